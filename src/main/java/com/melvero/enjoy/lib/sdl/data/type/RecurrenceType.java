package com.melvero.enjoy.lib.sdl.data.type;

public enum RecurrenceType {

    /// <summary>Can watch anytime.</summary>
    Unknown(0),

    /// <summary>Can watch a day.</summary>
    Daily(1),

    /// <summary>Can watch a week.</summary>
    Weekly(2),

    /// <summary>Can watch a month.</summary>
    Monthly(3),

    /// <summary>Can watch a quarter.</summary>
    Quarter(4),

    /// <summary>Can watch a half.</summary>
    Half(5),

    /// <summary>Can watch a year.</summary>
    Yearly(6),

    /// <summary>Can watch a two days.</summary>
    TwoDays(7),

    /// <summary>Can watch a three days.</summary>
    ThreeDays(8),

    /// <summary>Can watch a four days.</summary>
    FourDays(9),

    /// <summary>Can watch a five days.</summary>
    FiveDays(10),

    /// <summary>Can watch a six days.</summary>
    SixDays(11);

    private final int value;
    private RecurrenceType(int r) {value = r;}
    public int value() {return value;}

    /**
     * The code is the array index, so the multi-day constants must stay after Yearly in code
     * order: 7 gives TwoDays and 11 gives SixDays. Codes outside 0..11 fall back to Unknown.
     */
    public static RecurrenceType fromInt(int val) {
        try {
            return RecurrenceType.values()[val];
        } catch (Exception exc) {
            return RecurrenceType.values()[0];
        }
    }
}
