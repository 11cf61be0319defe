package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/music. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class MusicBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String musicUrl;
        private String backgroundPic;

        public String getMusicUrl() {
            return musicUrl;
        }

        public String getBackgroundPic() {
            return backgroundPic;
        }
    }
}
