package com.melvero.enjoy.lib.sdl.data.type;

public enum ListableType {
    /// <summary>Unknown listable type.</summary>
    Unknown(0),

    /// <summary>The listable item is not final.</summary>
    NonFinal(1),

    /// <summary>The listable item is a non final product.</summary>
    NonFinalProduct(2),

    /// <summary>The listable item is a final product.</summary>
    FinalProduct(3),

    /// <summary>The listable item is a final item.</summary>
    FinalItem(4),

    /// <summary>The listable item is a final item check.</summary>
    FinalItemCheck(5),

    /// <summary>The listable item is a final item radio.</summary>
    FinalItemRadio(6),

    /// <summary>The listable item is a header.</summary>
    Header(7),

    /// <summary>The listable item is a final live channel.</summary>
    FinalLiveChannel(8);

    private final int value;
    private ListableType(int val) { value = val; }
    public int value() { return value; }

    /**
     * Declaration order must match the codes, since the code is the array index: 8 returns
     * FinalLiveChannel. A new constant must go at the end with the next code. Codes outside 0..8
     * return Unknown.
     */
    public static ListableType fromInt(int val) {
        try
        {
            return ListableType.values()[val];
        }
        catch (Exception exc)
        {
            return ListableType.values()[0];
        }
    }
}
