package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/version. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class UpdateBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * 1 when a newer version than the one sent exists.
         */
        private int upgrade;
        /**
         * 1 when the update is forced.
         */
        private int status;
        private String size;
        private String remarks;
        private String version;
        /**
         * The APK's download URL.
         */
        private String link;

        public int getUpgrade() {
            return upgrade;
        }

        public int getStatus() {
            return status;
        }

        public String getSize() {
            return size;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getVersion() {
            return version;
        }

        public String getLink() {
            return link;
        }
    }
}
