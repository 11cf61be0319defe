package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/mine. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class MeInfoBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String nickName;
        private String avatar;
        /**
         * 1 male, 2 female, 0 unset.
         */
        private Integer sex;
        /**
         * The age in years, 0 unset.
         */
        private int birthday;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public Integer getSex() {
            return sex;
        }

        public int getBirthday() {
            return birthday;
        }
    }
}
