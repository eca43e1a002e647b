/*
 * Numbers the streaming format: Unknown as 0 and Smooth Streaming as 1.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum StreamType {

    /// <summary>Unknown stream type.</summary>
    Unknown(0),

    /// <summary>Smooth Streaming.</summary>
    SS(1);

    private final int value;
    private StreamType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Any number other than 0 or 1 returns Unknown.
     */
    public static StreamType fromInt(int val) {
        try {
            return StreamType.values()[val];
        } catch (Exception exc) {
            return StreamType.values()[0];
        }
    }
}
