package com.melvero.enjoy.lib.utils.image;

import com.melvero.enjoy.lib.sdl.data.Image;
import com.melvero.enjoy.lib.sdl.data.type.ImageType;

import java.util.ArrayList;

public class ImageUtils {

    /**
     * Returns, among the images of the given type, the widest one when big, the narrowest one otherwise.
     * @param type - the {@link ImageType} to look for.
     * @param big - true for the largest width, false for the smallest.
     * @param images - the images to search.
     * @return the image found, or null if no image has that type.
     */
    public static Image getImage(ImageType type, boolean big, ArrayList<Image> images) {
        Image result = null;

        for (Image current : images) {
            if (current.getType() == type) {
                if (result == null
                        || (big && current.getWidth() > result.getWidth())
                        || (!big && current.getWidth() < result.getWidth())) {
                    result = current;
                }
            }
        }

        return result;
    }
}
