/*
 * Gson model of one assessment type's history: the days since the last result, the scores for the
 * line chart and the result rows. DataDTO and ListDTO also implement Parcelable so the data can
 * travel as an Intent extra to PgDetailActivity. Each writeToParcel and its Parcel constructor
 * must handle the fields in the same order with matching calls, or the values come back shifted.
 */
package com.sellelia.sleep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/v1/assessList: one assessment type's past results. Gson fills the fields by name,
 * so each JSON key is the field's name. DataDTO goes into an Intent, so it and ListDTO are
 * Parcelable.
 */
public class PgListBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Parcelable {
        /**
         * Days since the last result of this type.
         */
        private Integer days;
        /**
         * The scores, oldest first.
         */
        private List<Integer> lineChart;
        /**
         * The results, newest first.
         */
        private List<ListDTO> list;

        protected DataDTO(Parcel in) {
            // readValue pairs with writeValue, which records the value's kind, so a null days
            // survives the round trip.
            days = (Integer) in.readValue(Integer.class.getClassLoader());
            // readList fills an existing list, so one is created first.
            lineChart = new ArrayList<>();
            in.readList(lineChart, Integer.class.getClassLoader());
            // ListDTO.CREATOR rebuilds each row that writeTypedList wrote.
            list = in.createTypedArrayList(ListDTO.CREATOR);
        }

        /**
         * Android looks up this static CREATOR field by name when it unpacks the extra.
         */
        public static final Creator<DataDTO> CREATOR = new Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel in) {
                return new DataDTO(in);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };

        public Integer getDays() {
            return days;
        }

        public List<Integer> getLineChart() {
            return lineChart;
        }

        public List<ListDTO> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is days, lineChart, list, matching the Parcel constructor above.
            dest.writeValue(days);
            dest.writeList(lineChart);
            dest.writeTypedList(list);
        }

        public static class ListDTO implements Parcelable {
            /**
             * An int, like ScoreBean's, so both screens hand the score screen the same extra type.
             */
            private int score;
            private String createdAt;
            private String assessContent;
            private String statement;

            protected ListDTO(Parcel in) {
                // readInt matches the primitive score. The three strings follow in the order
                // writeToParcel writes them, and writeString and readString carry null as well.
                score = in.readInt();
                createdAt = in.readString();
                assessContent = in.readString();
                statement = in.readString();
            }

            public static final Creator<ListDTO> CREATOR = new Creator<ListDTO>() {
                @Override
                public ListDTO createFromParcel(Parcel in) {
                    return new ListDTO(in);
                }

                @Override
                public ListDTO[] newArray(int size) {
                    return new ListDTO[size];
                }
            };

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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is score, createdAt, assessContent, statement, matching the ListDTO
                // constructor.
                dest.writeInt(score);
                dest.writeString(createdAt);
                dest.writeString(assessContent);
                dest.writeString(statement);
            }
        }
    }
}
