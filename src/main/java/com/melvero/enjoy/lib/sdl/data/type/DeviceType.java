/*
 * Names the device kind with a single constant, sphAndroid, numbered 0.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum DeviceType {

    /// <summary>Android smartphone.</summary>
    sphAndroid(0);

    private final int value;
    private DeviceType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Any number, valid or not, resolves to sphAndroid, since index 0 is also the fallback.
     */
    public static DeviceType fromInt(int val) {
        try {
            return DeviceType.values()[val];
        } catch (Exception exc) {
            return DeviceType.values()[0];
        }
    }
}
