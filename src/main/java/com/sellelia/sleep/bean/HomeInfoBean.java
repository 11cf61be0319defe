package com.sellelia.sleep.bean;

import java.util.List;

/**
 * Reply of api/v1/home. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class HomeInfoBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The bound ring's sn, "" when no ring is bound.
         */
        private String sn;
        private int userId;
        private List<EncyclopediaDTO> encyclopedia;

        public String getSn() {
            return sn;
        }

        public int getUserId() {
            return userId;
        }

        public List<EncyclopediaDTO> getEncyclopedia() {
            return encyclopedia;
        }

        public static class EncyclopediaDTO {
            /**
             * An int, because it goes into an int extra that api/v1/chapterLists takes back.
             */
            private int id;
            private String name;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
