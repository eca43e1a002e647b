package com.melvero.enjoy.lib.sdl.data.type;

public enum PaidType {

    /// <summary>Unknown paid type.</summary>
    Unknown(0),

    /// <summary>Expiring product.</summary>
    Expiring(1),

    /// <summary>Pack product.</summary>
    Packs(2),

    /// <summary>Other product from a pack.</summary>
    OtherFromPack(3),

    /// <summary>Other product.</summary>
    Other(4);

    private final int value;
    private PaidType(int val) {value = val;}
    public int value() {return value;}

    public static PaidType fromInt(int val) {
        try {
            return PaidType.values()[val];
        } catch (Exception exc) {
            return PaidType.values()[0];
        }
    }
}
