package com.melvero.enjoy.lib.sdl.data.type;

public enum AccessReasonType {

    /// <summary>The request was sent, but the server has not responded yet.</summary>
    Pending(-2),

    /// <summary>The user cannot access the product.</summary>
    CantAccess(-1),

    /// <summary>The access reason hasn't been defined.</summary>
    Unknown(0),

    /// <summary>The product is free of charge.</summary>
    Free(1),

    /// <summary>The product was rented.</summary>
    Rental(2),

    /// <summary>The product was purchased.</summary>
    Purchase(3),

    /// <summary>The user accesses the product through its subscription.</summary>
    Subscription(4),

    /// <summary>The user accesses the product through its playlist.</summary>
    Playlist(5);


    private final int value;
    private AccessReasonType(int value) { this.value = value; }

    public int value() { return value; }

    /**
     * Codes run from -2 to 5, so adding 2 turns a code into its ordinal: -2 gives Pending at index
     * 0, and 5 gives Playlist at index 7.
     */
    public static AccessReasonType fromInt(int val)
    {
        AccessReasonType type = AccessReasonType.Unknown;
        try
        {
            type = values()[val + 2];
        }
        catch (Exception exc) {
            // Any code outside -2..5 lands here and maps to Unknown.
            type = AccessReasonType.Unknown;
        }

        return type;
    }
}
