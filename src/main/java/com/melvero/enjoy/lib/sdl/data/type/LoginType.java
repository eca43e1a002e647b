package com.melvero.enjoy.lib.sdl.data.type;

public enum LoginType {

    /// <summary>Anonymous login.</summary>
    Anonymous(0),

    /// <summary>Login with user and password.</summary>
    UserPassword(1),

    /// <summary>Login with user code.</summary>
    UserCode(2),

    /// <summary>Login with device.</summary>
    Device(3);

    private final int value;
    private LoginType(int val) {value = val;}
    public int value() {return value;}

    public static LoginType fromInt(int val) {
        try {
            return LoginType.values()[val];
        } catch (Exception exc) {
            return LoginType.values()[0];
        }
    }
}
