/*
 * Maps the adult content filter setting to an int that equals each constant's position.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum AdultFilterType {

    /// <summary>Unknown adult filter, no filter sent.</summary>
    Unknown(0),

    /// <summary>Non adult content only.</summary>
    NonAdultOnly(1);

    private final int value;
    private AdultFilterType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Looks up by position; an out-of-range number such as 5 or -1 falls back to Unknown.
     */
    public static AdultFilterType fromInt(int val) {
        try {
            return AdultFilterType.values()[val];
        } catch (Exception exc) {
            return AdultFilterType.values()[0];
        }
    }
}
