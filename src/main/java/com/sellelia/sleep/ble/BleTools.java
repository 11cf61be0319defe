package com.sellelia.sleep.ble;

public class BleTools {

    /**
     * Splits the hex string into 2-character items and drops the item at index, e.g.
     * ("111111111111", 4) gives "1111111111". An index outside the items drops nothing.
     */
    public static String removeItemFromStrArr(String str, int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= str.length(); i += 2) {
            if (i / 2 != index) {
                sb.append(str, i, i + 2);
            }
        }
        return sb.toString();
    }
}
