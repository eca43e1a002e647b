package com.melvero.enjoy.lib.sdl.data.type;

public enum RegisterFieldType {

    /// <summary>The field is unknown.</summary>
    Unknown(0),

    /// <summary>The field is a text box.</summary>
    Text(1),

    /// <summary>The field is a password box.</summary>
    Password(2),

    /// <summary>The field is a combo box.</summary>
    SingleSelect(3),

    /// <summary>The field is a check box.</summary>
    Checkbox(4),

    /// <summary>The field is a date box.</summary>
    Date(5);

    private final int value;
    private RegisterFieldType(int val) { value = val;}
    public int value() { return value; }
    /**
     * This relies on codes 0..5 matching declaration order. Any other code, negative ones
     * included, returns Unknown rather than throwing.
     */
    public static RegisterFieldType fromInt(int val)
    {
        try {
            return RegisterFieldType.values()[val];
        } catch (Exception exc) {
            return RegisterFieldType.values()[0];
        }
    }
}
