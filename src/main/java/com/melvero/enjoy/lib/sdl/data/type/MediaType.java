package com.melvero.enjoy.lib.sdl.data.type;

public enum MediaType {

    /// <summary>Unknown media.</summary>
    Unknown(0),

    /// <summary>The media is a movie.</summary>
    Movie(1),

    /// <summary>The media is a trailer.</summary>
    Trailer(2),

    /// <summary>The media is a teaser.</summary>
    Teaser(3),

    /// <summary>The media is an interview.</summary>
    Interview(4),

    /// <summary>The media is a making of.</summary>
    MakingOf(5),

    /// <summary> The media is a Download2Play </summary>
    Download2Play(16);

    private final int value;
    private MediaType(int val){value = val;}

    public int value() {return value;}

    /**
     * Download2Play uses 16, which leaves a gap, so codes are matched by value rather than by
     * index. The loop doesn't stop early, and an unmatched code stays Unknown.
     */
    public static MediaType fromInt(int val)
    {
        MediaType type = MediaType.Unknown;

        for (MediaType t : MediaType.values()) {
            if (t.value() == val)
                type = t;
        }
        return type;
    }

}
