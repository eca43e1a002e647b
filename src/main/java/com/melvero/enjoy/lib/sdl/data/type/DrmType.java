/*
 * Enumerates DRM kinds with integer codes; fromInt maps a code back to its constant.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum DrmType {

    /// <summary>Unknown DRM type.</summary>
    Unknown(0),

    /// <summary>No DRM.</summary>
    NoDrm(1),

    /// <summary>Widevine DRM.</summary>
    Widevine(2);

    private final int value;
    private DrmType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Out-of-range codes such as 5 or -1 fall back to Unknown.
     */
    public static DrmType fromInt(int val) {
        try {
            return DrmType.values()[val];
        } catch (Exception exc) {
            return DrmType.values()[0];
        }
    }
}
