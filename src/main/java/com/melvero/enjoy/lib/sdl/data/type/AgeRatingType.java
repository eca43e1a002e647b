package com.melvero.enjoy.lib.sdl.data.type;

public enum AgeRatingType {

    /// <summary>The age rating of the product is unknown.</summary>
    Unknown(0),

    /// <summary>There is no suitable restriction for the product.</summary>
    GeneralAudience(1),

    /// <summary>Parental Guidance suggested.</summary>
    PG(2),

    /// <summary>Parents Strongly Cautioned.</summary>
    PG13(3),

    /// <summary>Restricted.</summary>
    R(4),

    /// <summary>No children under 17.</summary>
    NC17(5),

    /// <summary>The product is only for adults.</summary>
    X(6);

    private final int value;
    private AgeRatingType(int val) {
        value = val;
    }

    public int value() { return value;}

    /**
     * Each constant's code must match its ordinal, so reordering or inserting a constant out of
     * sequence breaks the mapping. Codes outside 0..6 fall back to Unknown.
     */
    public static AgeRatingType fromInt (int val) {
        try {
            return AgeRatingType.values()[val];
        } catch (Exception exc) {
            return AgeRatingType.values()[0];
        }
    }
}
