package com.sellelia.sleep.bean;

import java.util.List;

/**
 * Reply of api/v1/diaryCalendar. isDay 0 fills date, isDay 1 fills list. Gson fills the fields by
 * name, so each JSON key is the field's name.
 */
public class CurrentSelectCalendar {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The month's days that have a diary, each "yyyy-M-d".
         */
        private List<String> date;
        /**
         * The day's diary, empty when there is none.
         */
        private List<ListDTO> list;

        public List<String> getDate() {
            return date;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private int status;
            private int sleepEfficiency;
            private int sleepTime;
            private int sleepDuration;
            private int nightTime;

            public int getStatus() {
                return status;
            }

            public int getSleepEfficiency() {
                return sleepEfficiency;
            }

            public int getSleepTime() {
                return sleepTime;
            }

            public int getSleepDuration() {
                return sleepDuration;
            }

            public int getNightTime() {
                return nightTime;
            }
        }
    }
}
