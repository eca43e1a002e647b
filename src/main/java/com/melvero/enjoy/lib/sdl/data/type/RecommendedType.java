package com.melvero.enjoy.lib.sdl.data.type;

public enum RecommendedType {

    /// <summary>The recommended type is unknown.</summary>
    Unknown(0),

    /// <summary>Sort by most viewed.</summary>
    MostView(1),

    /// <summary>Sort by best rated.</summary>
    BestRated(2),

    /// <summary>Sort by personal.</summary>
    Personal(3),

    /// <summary>Sort by editorial.</summary>
    Editorial(4);

    private final int value;
    private RecommendedType(int val) { value = val; }
    public int value() { return value; }

    /**
     * This works because each code equals its ordinal. A code below 0 or above 4 yields Unknown
     * instead of an exception.
     */
    public static RecommendedType fromInt(int val) {
        RecommendedType type;
        try {
            type = RecommendedType.values()[val];
        } catch (Exception exc) {
            type = RecommendedType.Unknown;
        }

        return type;
    }
}
