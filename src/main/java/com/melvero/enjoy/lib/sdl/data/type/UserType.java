/*
 * Numbers the user account type, Unknown as 0 and one specific account kind as 1, equal to their
 * positions.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum UserType {

    /// <summary>Unknown user type.</summary>
    Unknown(0),

    /// <summary>Telefonica user.</summary>
    Telefonica(1);

    private final int value;
    private UserType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Any other number returns Unknown.
     */
    public static UserType fromInt(int val) {
        try {
            return UserType.values()[val];
        } catch (Exception exc) {
            return UserType.values()[0];
        }
    }
}
