package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/commonGears. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class CesLevelBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The CES level, 1 to 10, the user trained longest at.
         */
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
