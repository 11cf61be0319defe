// Stand-in for FastBle's scan callback (com.clj.fastble, not served by any registry).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Each device the first time the scan sees it. */
    public abstract void onScanning(BleDevice bleDevice);

    /** Every advertisement that passes the scan rule, repeats included. */
    public abstract void onLeScan(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
