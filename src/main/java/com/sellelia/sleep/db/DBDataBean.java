/*
 * Holds one row of the DBDataBean table as public fields, which Room maps one column per field,
 * and flattens those fields into a Parcel and back. writeToParcel and the Parcel constructor must
 * visit the fields in exactly the same order: id first as an int, then every String in declaration
 * order. A Parcel carries no field names, so a field added to one method but not the other shifts
 * every value after it. CREATOR is what Android uses to rebuild the object.
 */
package com.sellelia.sleep.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One brain-wave sample of a training session, as the DBDataBean table holds it. Parcelable, so a
 * list of rows can travel in a Bundle to the upload handler.
 */
@Entity
public class DBDataBean implements Parcelable {
    /**
     * With autoGenerate, an id left at 0 on insert is replaced by the next row id that SQLite
     * assigns. Rows read back carry their stored id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Every column from here on is text and may be null. Null survives both the database binding
     * and the Parcel round trip.
     */
    public String token;
    public String game_record_id;
    public String sn;
    public String delta_basic;
    public String theta_basic;
    public String low_alpha_basic;
    public String high_alpha_basic;
    public String low_beta_basic;
    public String high_beta_basic;
    public String low_gamma_basic;
    public String middle_gamma_basic;
    public String theta;
    public String high_beta;
    public String line_med;
    public String amp;
    public String high_alpha;
    public String line;
    public String low_beta;
    public String delta;
    public String low_alpha;
    public String intense;
    public String extend1;
    public String extend2;
    public String extend3;

    /**
     * DbDataDao_Impl needs this no-argument constructor: it creates an empty bean and then assigns
     * each field from the cursor.
     */
    public DBDataBean() {
    }

    /**
     * Reads in the same order as writeToParcel: one int, then 24 strings. Reordering either side
     * swaps values between fields without any error.
     */
    protected DBDataBean(Parcel in) {
        id = in.readInt();
        token = in.readString();
        game_record_id = in.readString();
        sn = in.readString();
        delta_basic = in.readString();
        theta_basic = in.readString();
        low_alpha_basic = in.readString();
        high_alpha_basic = in.readString();
        low_beta_basic = in.readString();
        high_beta_basic = in.readString();
        low_gamma_basic = in.readString();
        middle_gamma_basic = in.readString();
        theta = in.readString();
        high_beta = in.readString();
        line_med = in.readString();
        amp = in.readString();
        high_alpha = in.readString();
        line = in.readString();
        low_beta = in.readString();
        delta = in.readString();
        low_alpha = in.readString();
        intense = in.readString();
        extend1 = in.readString();
        extend2 = in.readString();
        extend3 = in.readString();
    }

    /**
     * Android finds the unmarshaller through this public static field, so the name CREATOR must
     * stay as it is.
     */
    public static final Creator<DBDataBean> CREATOR = new Creator<DBDataBean>() {
        @Override
        public DBDataBean createFromParcel(Parcel in) {
            return new DBDataBean(in);
        }

        @Override
        public DBDataBean[] newArray(int size) {
            return new DBDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as an int to match the readInt that opens the Parcel
        // constructor.
        dest.writeInt(id);
        dest.writeString(token);
        dest.writeString(game_record_id);
        dest.writeString(sn);
        dest.writeString(delta_basic);
        dest.writeString(theta_basic);
        dest.writeString(low_alpha_basic);
        dest.writeString(high_alpha_basic);
        dest.writeString(low_beta_basic);
        dest.writeString(high_beta_basic);
        dest.writeString(low_gamma_basic);
        dest.writeString(middle_gamma_basic);
        dest.writeString(theta);
        dest.writeString(high_beta);
        dest.writeString(line_med);
        dest.writeString(amp);
        dest.writeString(high_alpha);
        dest.writeString(line);
        dest.writeString(low_beta);
        dest.writeString(delta);
        dest.writeString(low_alpha);
        dest.writeString(intense);
        dest.writeString(extend1);
        dest.writeString(extend2);
        dest.writeString(extend3);
    }
}
