/*
 * Numbers a PIN's purpose: 0 unknown, 1 parental control, 2 purchase control, each equal to its
 * position.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum PinType {

    /// <summary>Unknown PIN type.</summary>
    Unknown(0),

    /// <summary>Parental control PIN.</summary>
    ParentalControl(1),

    /// <summary>Purchase control PIN.</summary>
    PurchaseControl(2);

    private final int value;
    private PinType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Numbers beyond 2 or below 0 fall back to Unknown.
     */
    public static PinType fromInt(int val) {
        try {
            return PinType.values()[val];
        } catch (Exception exc) {
            return PinType.values()[0];
        }
    }
}
