package com.sellelia.sleep.bean;

import java.util.List;

/**
 * Reply of api/v1/diaryList: seven days, oldest first, the last one today. Gson fills the fields
 * by name, so each JSON key is the field's name.
 */
public class WeekDayInfoBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The diary's id, 0 when the day has no diary.
         */
        private int id;
        /**
         * Percent of the time in bed spent asleep.
         */
        private int sleepEfficiency;
        /**
         * Seconds from going to bed to falling asleep.
         */
        private int sleepTime;
        /**
         * Seconds asleep.
         */
        private int sleepDuration;
        private int nightTime;
        /**
         * The rating, 1 (very poor) to 5 (very good).
         */
        private int status;

        public int getId() {
            return id;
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

        public int getStatus() {
            return status;
        }
    }
}
