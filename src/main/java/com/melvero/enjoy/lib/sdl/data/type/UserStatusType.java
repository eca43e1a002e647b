package com.melvero.enjoy.lib.sdl.data.type;

public enum UserStatusType {
    /// <summary>The user status is unknown.</summary>
    Unknown(0),

    /// <summary>The user status is active.</summary>
    Active(1),

    /// <summary>The user is awaiting email confirmation.</summary>
    AwaitingEmailConfirmation(2),

    /// <summary>The user is suspended.</summary>
    Suspended(3),

    /// <summary>The user is excluded.</summary>
    Excluded(4);


    private final int value;
    private UserStatusType(int val) {
        value = val;
    }
    public int value() { return value; }
    /**
     * Codes 0..4 double as ordinals, so reordering the constants would change the mapping. Any
     * other code yields Unknown rather than an exception.
     */
    public static UserStatusType fromInt(int val) {
        UserStatusType result;

        try {
            result = UserStatusType.values()[val];
        } catch (Exception exc) {
            result = UserStatusType.Unknown;
        }
        return result;
    }
}
