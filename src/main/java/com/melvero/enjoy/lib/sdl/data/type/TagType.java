/*
 * Numbers the kind of tag put on content: Unknown 0, Favorite 1, Stars rating 2.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum TagType {

    /// <summary>Unknown tag type.</summary>
    Unknown(0),

    /// <summary>Favorite tag.</summary>
    Favorite(1),

    /// <summary>Stars rating tag.</summary>
    Stars(2);

    private final int value;
    private TagType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Numbers past 2, or below 0, fall back to Unknown.
     */
    public static TagType fromInt(int val) {
        try {
            return TagType.values()[val];
        } catch (Exception exc) {
            return TagType.values()[0];
        }
    }
}
