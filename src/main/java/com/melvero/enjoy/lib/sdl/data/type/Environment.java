/*
 * Names the environment with a single constant, Development, numbered 0.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum Environment {

    /// <summary>Development environment.</summary>
    Development(0);

    private final int value;
    private Environment(int val) {value = val;}
    public int value() {return value;}

    /**
     * Every number resolves to Development, because index 0 is also the fallback.
     */
    public static Environment fromInt(int val) {
        try {
            return Environment.values()[val];
        } catch (Exception exc) {
            return Environment.values()[0];
        }
    }
}
