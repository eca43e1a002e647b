package com.melvero.enjoy.lib.sdl.data.type;

public enum MovieType {

    /// <summary>Unknown movie type.</summary>
    Unknown(0),

    /// <summary>A movie.</summary>
    Movie(1),

    /// <summary>An episode of a season.</summary>
    Episode(2),

    /// <summary>A season of a series.</summary>
    Season(3),

    /// <summary>A series.</summary>
    Series(4);

    private final int value;
    private MovieType(int val) {value = val;}
    public int value() {return value;}

    public static MovieType fromInt(int val) {
        try {
            return MovieType.values()[val];
        } catch (Exception exc) {
            return MovieType.values()[0];
        }
    }
}
