package com.melvero.enjoy.lib.sdl.data.type;

public enum ProductStatusType {
    /// <summary>Status hasn't been defined.</summary>
    Unknown(0),

    /// <summary>Status is user.</summary>
    User(1),

    /// <summary>Status is simple.</summary>
    Simple(2),

    /// <summary>Status is detail.</summary>
    Detail(3);

    private final int value;
    private ProductStatusType(int val) { value = val; }
    public int value() { return value; }

    /**
     * Codes 0..3 equal the ordinals and index the array directly. Anything else returns Unknown.
     */
    public static ProductStatusType fromInt(int val) {
        try
        {
            return ProductStatusType.values()[val];
        }
        catch (Exception exc)
        {
            return ProductStatusType.Unknown;
        }
    }
}
