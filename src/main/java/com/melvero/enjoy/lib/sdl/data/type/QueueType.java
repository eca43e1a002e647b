package com.melvero.enjoy.lib.sdl.data.type;

public enum QueueType {

    /// <summary> Unknown type.</summary>
    Unknown(0),

    /// <summary>All queue type.</summary>
    All(1),

    /// <summary>LastViewed queue type.</summary>
    LastViewed(2),

    /// <summary>LastChance queue type.</summary>
    LastChance(3),

    /// <summary>Rented queue type.</summary>
    Rented(4),

    /// <summary>Favorites queue type.</summary>
    Favorites(5),

    /// <summary>Season queue type.</summary>
    Season(6);

    private final int value;
    private QueueType(int val) {value = val;}
    public int value() {return value;}

    /**
     * The code is used as the ordinal, so constants must stay in code order. Codes outside 0..6
     * return Unknown.
     */
    public static QueueType fromInt(int val) {
        try {
            return QueueType.values()[val];
        } catch (Exception exc) {
            return QueueType.values()[0];
        }
    }
}
