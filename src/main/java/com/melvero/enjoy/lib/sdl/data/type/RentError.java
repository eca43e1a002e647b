/*
 * Maps rental error codes from -4 to 0 onto constants declared in ascending code order.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum RentError  {
    MethodsError(-4),
    TypeError(-3),
    CreditsError(-2),
    PricesError(-1),
    Unknown(0);


    private final int value;

    private RentError(int v) { value = v; }

    public int value() { return value;  }

    public static RentError fromInt(int val) {
        try {
            // Adding 4 turns a code into its position, so -2 becomes index 2, which is
            // CreditsError.
            return RentError.values()[val + 4];

        } catch (Exception exc) {
            return RentError.values()[0];
        }
    }

}
