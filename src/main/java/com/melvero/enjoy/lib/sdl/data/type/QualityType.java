/*
 * Ranks video quality from Unknown (0) through LD, SD and HD to FullHD (4); Price and VideoFile
 * parcel it by value().
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum QualityType {

    /// <summary>Unknown quality.</summary>
    Unknown(0),

    /// <summary>Low definition.</summary>
    LD(1),

    /// <summary>Standard definition.</summary>
    SD(2),

    /// <summary>High definition.</summary>
    HD(3),

    /// <summary>Full high definition.</summary>
    FullHD(4);

    private final int value;
    private QualityType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Indexes by position, so 3 gives HD and 7 gives Unknown.
     */
    public static QualityType fromInt(int val) {
        try {
            return QualityType.values()[val];
        } catch (Exception exc) {
            return QualityType.values()[0];
        }
    }
}
