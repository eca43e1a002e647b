package com.melvero.enjoy.lib.sdl.data.type;

public enum ProductType {

    /// <summary>The product type is unknown.</summary>
    Unknown(0),

    /// <summary>The product is a credit offering.</summary>
    Credit(1),

    /// <summary>The product is a movie offering.</summary>
    Movie(2),

    /// <summary>The product is a bundle offering.</summary>
    Bundle(3),

    /// <summary>The product is a subscription offering.</summary>
    Subscription(4),

    /// <summary>The product is a playlist offering.</summary>
    Playlist(5),

    /// <summary>The product is a season offering.</summary>
    Season(6),

    /// <summary>The product is a serie offering.</summary>
    Serie(7),

    /// <summary>The product is an episode offering.</summary>
    Episode(8),

    /// <summary>The product is a live channel offering.</summary>
    LiveChannel(9);

    private final int value;
    private ProductType(int val) { value = val; }
    public int value() {return value;}

    /**
     * Indexing by code works only while every code equals its ordinal, from 0 through 9 with no
     * gaps, so 9 returns LiveChannel. Any code outside that range returns Unknown, the first
     * constant.
     */
    public static ProductType fromInt(int val) {
        try {
            return ProductType.values()[val];
        }
        catch (Exception exc) {
            return ProductType.values()[0];
        }
    }
}
