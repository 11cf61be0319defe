/*
 * Holds one set of integer readings plus a BleDevice reference, as plain mutable fields with
 * getter and setter pairs and a toString for logging. There are two parallel groups of eight band
 * values, one with a _websocketdata suffix and one without, alongside sleep, okDai, att, med and
 * amp. Nothing is checked or derived. Each setter stores its argument as given, and an unset field
 * reads 0, or null for bleDevice.
 */
package com.sellelia.sleep.db;

import com.clj.fastble.data.BleDevice;

public class BasicData {

    /**
     * Fields are package-private, so code in com.sellelia.sleep.db can read and write them
     * directly, bypassing the setters.
     */
    int sleep;
    /**
     * The eight *_websocketdata fields mirror the eight plain band fields below by name. The two
     * sets are stored separately, and nothing in this class copies one into the other.
     */
    int  delta_websocketdata;
    int  theta_websocketdata;
    int  low_alpha_websocketdata;
    int  high_alpha_websocketdata;
    int  low_beta_websocketdata;
    int  high_beta_websocketdata;
    int  low_gamma_websocketdata;
    int  middle_gamma_websocketdata;

    /**
     * Plain accessors with no range checks, so negative or out-of-range ints are kept exactly as
     * given.
     */
    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getDelta_websocketdata() {
        return delta_websocketdata;
    }

    public void setDelta_websocketdata(int delta_websocketdata) {
        this.delta_websocketdata = delta_websocketdata;
    }

    public int getTheta_websocketdata() {
        return theta_websocketdata;
    }

    public void setTheta_websocketdata(int theta_websocketdata) {
        this.theta_websocketdata = theta_websocketdata;
    }

    public int getLow_alpha_websocketdata() {
        return low_alpha_websocketdata;
    }

    public void setLow_alpha_websocketdata(int low_alpha_websocketdata) {
        this.low_alpha_websocketdata = low_alpha_websocketdata;
    }

    public int getHigh_alpha_websocketdata() {
        return high_alpha_websocketdata;
    }

    public void setHigh_alpha_websocketdata(int high_alpha_websocketdata) {
        this.high_alpha_websocketdata = high_alpha_websocketdata;
    }

    public int getLow_beta_websocketdata() {
        return low_beta_websocketdata;
    }

    public void setLow_beta_websocketdata(int low_beta_websocketdata) {
        this.low_beta_websocketdata = low_beta_websocketdata;
    }

    public int getHigh_beta_websocketdata() {
        return high_beta_websocketdata;
    }

    public void setHigh_beta_websocketdata(int high_beta_websocketdata) {
        this.high_beta_websocketdata = high_beta_websocketdata;
    }

    public int getLow_gamma_websocketdata() {
        return low_gamma_websocketdata;
    }

    public void setLow_gamma_websocketdata(int low_gamma_websocketdata) {
        this.low_gamma_websocketdata = low_gamma_websocketdata;
    }

    public int getMiddle_gamma_websocketdata() {
        return middle_gamma_websocketdata;
    }

    public void setMiddle_gamma_websocketdata(int middle_gamma_websocketdata) {
        this.middle_gamma_websocketdata = middle_gamma_websocketdata;
    }

    /**
     * okDai, att and med default to 0 until set, like every int field here.
     */
    int okDai;
    /**
     * 注意力
     */
    int att;
    /**
     * 情绪
     */
    int med;
    /**
     * Declared on one line, but each field still has its own getter and setter further down.
     */
    int delta, theta, low_alpha, high_alpha, low_beta, high_beta, low_gamma, middle_gamma;
    int amp;

    /**
     * Null until setBleDevice is called. The object is held by reference, so later changes to that
     * device are visible through this field.
     */
    BleDevice bleDevice;

    public int getOkDai() {
        return okDai;
    }

    public void setOkDai(int okDai) {
        this.okDai = okDai;
    }

    public int getAtt() {
        return att;
    }

    public void setAtt(int att) {
        this.att = att;
    }

    public int getMed() {
        return med;
    }

    public void setMed(int med) {
        this.med = med;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getTheta() {
        return theta;
    }

    public void setTheta(int theta) {
        this.theta = theta;
    }

    public int getLow_alpha() {
        return low_alpha;
    }

    public void setLow_alpha(int low_alpha) {
        this.low_alpha = low_alpha;
    }

    public int getHigh_alpha() {
        return high_alpha;
    }

    public void setHigh_alpha(int high_alpha) {
        this.high_alpha = high_alpha;
    }

    public int getLow_beta() {
        return low_beta;
    }

    public void setLow_beta(int low_beta) {
        this.low_beta = low_beta;
    }

    public int getHigh_beta() {
        return high_beta;
    }

    public void setHigh_beta(int high_beta) {
        this.high_beta = high_beta;
    }

    public int getLow_gamma() {
        return low_gamma;
    }

    public void setLow_gamma(int low_gamma) {
        this.low_gamma = low_gamma;
    }

    public int getMiddle_gamma() {
        return middle_gamma;
    }

    public void setMiddle_gamma(int middle_gamma) {
        this.middle_gamma = middle_gamma;
    }

    public int getAmp() {
        return amp;
    }

    public void setAmp(int amp) {
        this.amp = amp;
    }

    /**
     * Returns the same reference that was last set, or null.
     */
    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Starts with bleDevice, then lists the remaining fields in declaration order, except sleep,
     * which is not printed. A null device prints as "null".
     */
    @Override
    public String toString() {
        return "BasicData{" +
                "bleDevice=" + bleDevice +
                ", delta_websocketdata=" + delta_websocketdata +
                ", theta_websocketdata=" + theta_websocketdata +
                ", low_alpha_websocketdata=" + low_alpha_websocketdata +
                ", high_alpha_websocketdata=" + high_alpha_websocketdata +
                ", low_beta_websocketdata=" + low_beta_websocketdata +
                ", high_beta_websocketdata=" + high_beta_websocketdata +
                ", low_gamma_websocketdata=" + low_gamma_websocketdata +
                ", middle_gamma_websocketdata=" + middle_gamma_websocketdata +
                ", okDai=" + okDai +
                ", att=" + att +
                ", med=" + med +
                ", delta=" + delta +
                ", theta=" + theta +
                ", low_alpha=" + low_alpha +
                ", high_alpha=" + high_alpha +
                ", low_beta=" + low_beta +
                ", high_beta=" + high_beta +
                ", low_gamma=" + low_gamma +
                ", middle_gamma=" + middle_gamma +
                ", amp=" + amp +
                '}';
    }
}
