package com.melvero.enjoy.lib.sdl.data.type;

public enum RoleType {

    /// <summary>Unknown type.</summary>
    Unknown(0),

    /// <summary>Miscellaneous staff.</summary>
    MiscStaff(1),

    /// <summary>The role is a director.</summary>
    Director(2),

    /// <summary>The role is an actor.</summary>
    Actor(3),

    /// <summary>The role is a producer.</summary>
    Producer(4),

    /// <summary>The role is a writer.</summary>
    Writer(5),

    /// <summary>The role is a composer.</summary>
    Composer(6);


    private final int value;

    private RoleType(int val) {
        value = val;
    }

    public int value() { return value; }

    /**
     * Each code equals its ordinal, so the code indexes values() directly and 3 returns Actor.
     * Codes outside 0..6 give Unknown.
     */
    public static RoleType fromInt(int val) {
        RoleType role;
        try {
            role = values()[val];
        } catch (Exception exc) {
            role = Unknown;
        }

        return role;
    }

}
