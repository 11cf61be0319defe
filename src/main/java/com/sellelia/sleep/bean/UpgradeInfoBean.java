package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/firmware. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class UpgradeInfoBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * 1 when the bound ring's firmware is older than the latest.
         */
        private int is_upgrade;
        /**
         * The firmware file's URL.
         */
        private String url;
        /**
         * 1 when the upgrade is forced.
         */
        private int status;
        private String version;
        private String content;

        public int getIs_upgrade() {
            return is_upgrade;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }
    }
}
