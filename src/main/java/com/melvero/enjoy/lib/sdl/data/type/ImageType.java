/*
 * Maps integer image codes to image kinds, where each code equals the constant's position in the
 * declaration.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum ImageType {
    Unknown(0),
    Cover(1),
    VideoFrame(2),
    Banner(3),
    Icon(4),
    Background(5),
    Logo(6),
    Poster(7);


    private int value;
    private ImageType(int code) { value = code; }
    public int value() { return value; }

    public static ImageType fromInt(int val) {
        try {
            // Uses the code directly as the index into values(); a negative code or one above 7
            // throws and yields Unknown.
            return ImageType.values()[val];
        } catch (Exception exc) {
            return ImageType.values()[0];
        }
    }
}
