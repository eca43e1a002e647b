package com.melvero.enjoy.lib.sdl.data.type;

public enum MovieSortType {

    /// <summary>Unknown type.</summary>
    Unknown(0),

    /// <summary>Sort by relevance.</summary>
    Relevance(1),

    /// <summary>Sort by title.</summary>
    Title(2),

    /// <summary>Sort by released date.</summary>
    ReleaseDate(3),

    /// <summary>Sort by expiration date.</summary>
    ExpirationDate(4),

    /// <summary>Sort by popularity.</summary>
    Popularity(5);

    private final int value;
    private MovieSortType(int val) {value = val;}

    public int value() {return value;}

    /**
     * The code is treated as an ordinal, so constants must stay in code order. Codes below 0 or
     * above 5 map to Unknown.
     */
    public static MovieSortType fromInt(int val)
    {
        MovieSortType type;

        try {
            type = MovieSortType.values()[val];
        } catch (Exception exc) {
            type = MovieSortType.Unknown;
        }

        return type;
    }

}
