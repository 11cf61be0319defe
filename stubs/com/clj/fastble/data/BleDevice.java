// Stand-in for FastBle's BleDevice (com.clj.fastble), which no registry serves: a scanned
// Bluetooth LE device with its name, address and signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private BluetoothDevice mDevice;
    private String mName;
    private String mMac;
    private int mRssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        mDevice = device;
        mRssi = rssi;
        if (device != null) {
            mMac = device.getAddress();
            try {
                mName = device.getName();
            } catch (SecurityException e) {
                mName = null;
            }
        }
    }

    protected BleDevice(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mName = in.readString();
        mMac = in.readString();
        mRssi = in.readInt();
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeString(mName);
        dest.writeString(mMac);
        dest.writeInt(mRssi);
    }
}
