package com.melvero.enjoy.lib.sdl.data.type;

public enum OffsetType {

    /// <summary>Unknown offset type.</summary>
    Unknown(0),

    /// <summary>The category was offsets.</summary>
    Category(1),

    /// <summary>The movie was offsets.</summary>
    Movie(2),

    /// <summary>The bundle was offsets.</summary>
    Bundle(3),

    /// <summary>The subscription was offsets.</summary>
    Subscription(4),

    /// <summary>The playlist was offsets.</summary>
    Playlist(5),

    /// <summary>The season was offsets.</summary>
    Season(6),

    /// <summary>The serie was offsets.</summary>
    Serie(7),

    /// <summary>The search was offsets.</summary>
    Search(8),

    /// <summary>The favorite was offsets.</summary>
    Favorites(9);

    private int value;
    private OffsetType(int code) {value = code;}
    public int value() { return value; }

    /**
     * The code doubles as the array index, so 9 returns Favorites. Adding a constant anywhere but
     * the end, with the next code, would shift the mapping. Out-of-range codes give Unknown.
     */
    public static OffsetType fromInt(int val) {
        try {
            return OffsetType.values()[val];
        } catch (Exception exc) {
            return OffsetType.values()[0];
        }
    }
}
