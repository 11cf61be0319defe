package com.sellelia.sleep.bean;

/**
 * Reply of api/v1/addAssess. Gson fills the fields by name, so each JSON key is the field's name.
 */
public class ScoreBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * An int, like PgListBean's, so both screens hand the score screen the same extra type.
         */
        private int score;
        private String createdAt;
        private String assessContent;
        private String statement;

        public int getScore() {
            return score;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getAssessContent() {
            return assessContent;
        }

        public String getStatement() {
            return statement;
        }
    }
}
