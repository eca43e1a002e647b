package com.melvero.enjoy.lib.sdl.data.type;

public enum EventType {

    /// <summary>Unknown event.</summary>
    UNKNOWN(0),

    /// <summary>The event was a play.</summary>
    PLAY(1),

    /// <summary>The event was a resume.</summary>
    RESUME(2),

    /// <summary>The event was a stop.</summary>
    STOP(3),

    /// <summary>The event was a buffering.</summary>
    BUFFERING(4),

    /// <summary>The event was an error.</summary>
    ERROR(5);

    private final int value;
    private EventType(int val) {value = val;}
    public int value() { return value; }

    /**
     * The code is used as the array index, so declaration order must match the codes. Codes
     * outside 0..5 return UNKNOWN, the first constant.
     */
    public static EventType fromInt(int val) {
        try
        {
            return EventType.values()[val];
        }
        catch (Exception exc)
        {
            return EventType.values()[0];
        }
    }
}
