/*
 * Numbers a pack's status, Unknown as 0 and Inactive as 1, matching their positions.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum PackStatusType {

    /// <summary>Unknown pack status.</summary>
    Unknown(0),

    /// <summary>Inactive pack.</summary>
    Inactive(1);

    private final int value;
    private PackStatusType(int val) {value = val;}
    public int value() {return value;}

    /**
     * A number outside 0 to 1, for example 2, gives Unknown.
     */
    public static PackStatusType fromInt(int val) {
        try {
            return PackStatusType.values()[val];
        } catch (Exception exc) {
            return PackStatusType.values()[0];
        }
    }
}
