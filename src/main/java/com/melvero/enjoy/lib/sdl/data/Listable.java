package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.ListableType;

/**
 * The Listable interface represents any object that can be displayed within a list.
 */
public interface Listable
{
    /**
     * Get the Id of the Listable entity.
     * @return Listable entity's Id.
     */
    String getId();

    /**
     * Get the Name of the Listable entity.
     * @return Listable entity's Name.
     */
    String getName();

    /**
     * Indicates if the Listable instance represents the final product or if the instance of an aggregate of products.
     * @return True, if the Listable instance is the final product, false otherwise.
     */
    boolean isFinalProduct();

    /**
     * If the listable isn't a final product, it could represent an aggregate of elements.
     * @return the numbers of elements represented by the listable entity.
     */
    int getNumProducts();

    /**
     * Get the Listable entity type.
     * @return Listable entity type.
     */
    ListableType getListType();

    /**
     * Used to represent a "Listable" entity that will call methods to show more contents for a list level.
     */
    interface ListableMoreListener
    {
        /**
         * Method invoked in order to notify that more contents has to be showm in the specified list level.
         * @param targetLevel target level.
         */
        void onLoadMoreSelected(final int targetLevel);
    }
}
