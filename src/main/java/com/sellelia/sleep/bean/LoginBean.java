package com.sellelia.sleep.bean;

/**
 * Reply of api/login. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class LoginBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Without the "Bearer " prefix, which the caller adds.
         */
        private String token;
        /**
         * 1 when this login created the account, else 0.
         */
        private int isNewUser;

        public String getToken() {
            return token;
        }

        public int getIsNewUser() {
            return isNewUser;
        }
    }
}
