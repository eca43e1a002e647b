/*
 * Holds the highlight kind, with Unknown, numbered 0, as its only constant.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum HighlightType {

    /// <summary>Unknown highlight type.</summary>
    Unknown(0);

    private final int value;
    private HighlightType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Every number resolves to Unknown, because index 0 is also the fallback.
     */
    public static HighlightType fromInt(int val) {
        try {
            return HighlightType.values()[val];
        } catch (Exception exc) {
            return HighlightType.values()[0];
        }
    }
}
