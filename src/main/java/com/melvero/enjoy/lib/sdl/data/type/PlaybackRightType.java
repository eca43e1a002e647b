package com.melvero.enjoy.lib.sdl.data.type;

public enum PlaybackRightType {

    /// <summary>Unknown playback right.</summary>
    Unknown(0),

    /// <summary>No playback right.</summary>
    None(1),

    /// <summary>Playback right up to standard definition.</summary>
    SD(2);

    private final int value;
    private PlaybackRightType(int val) {value = val;}
    public int value() {return value;}

    public static PlaybackRightType fromInt(int val) {
        try {
            return PlaybackRightType.values()[val];
        } catch (Exception exc) {
            return PlaybackRightType.values()[0];
        }
    }
}
