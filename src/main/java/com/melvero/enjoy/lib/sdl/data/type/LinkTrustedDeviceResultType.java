package com.melvero.enjoy.lib.sdl.data.type;

public enum LinkTrustedDeviceResultType {
    /// <summary>Unknown result.</summary>
    Unknown(-1),

    /// <summary>The request was successfully processed.</summary>
    Success(0),

    /// <summary>The user has reached the maximum number of devices.</summary>
    MaximumNumberOfDevices(50),

    /// <summary>The user could not register the device.</summary>
    NotRegistered(53);

    private final int value;
    private LinkTrustedDeviceResultType(int val) { value = val; }
    public int value() { return value; }

    /**
     * Codes are sparse (-1, 0, 50, 53), so this searches by value instead of indexing. Any
     * unmatched code, such as 51, returns Unknown.
     */
    public static LinkTrustedDeviceResultType fromInt(int val) {
        for (LinkTrustedDeviceResultType type : LinkTrustedDeviceResultType.values())
        {
            if (type.value() == val)
                return type;
        }
        return LinkTrustedDeviceResultType.Unknown;
    }
}
