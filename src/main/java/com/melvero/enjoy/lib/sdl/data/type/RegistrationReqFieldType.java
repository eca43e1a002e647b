package com.melvero.enjoy.lib.sdl.data.type;

public enum RegistrationReqFieldType {
    /// <summary>The registration field type is unknown.</summary>
    Unknown(0),

    /// <summary>The registration field is for first name.</summary>
    FirstName(1),

    /// <summary>The registration field is for last name.</summary>
    LastName(2),

    /// <summary>The registration field is for password.</summary>
    Password(3),

    /// <summary>The registration field is for email.</summary>
    Email(4),

    /// <summary>The registration field is for a custom type.</summary>
    Custom(5),

    /// <summary>The registration field is for birth date.</summary>
    BirthDate(6),

    /// <summary>The registration field is for gender.</summary>
    Gender(7);

    private final int value;

    private RegistrationReqFieldType(int val) {
        value = val;
    }

    public int value() {
        return value;
    }

    /**
     * The code is used directly as the ordinal, so FirstName through Gender must keep codes 1..7
     * in declaration order; for example, 6 returns BirthDate. Codes outside 0..7 return Unknown.
     */
    public static RegistrationReqFieldType fromInt(int val) {
        try {
            return RegistrationReqFieldType.values()[val];
        } catch (Exception exc) {
            return RegistrationReqFieldType.values()[0];
        }
    }
}
