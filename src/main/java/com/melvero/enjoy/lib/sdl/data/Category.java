/*
 * Category nodes form a browsable tree of categories that hold products and per-type product
 * counts, and each node acts as a non-final Listable entry. Children and products are added
 * through lookups that avoid duplicates. A child whose id is already known is merged with update,
 * and a product is skipped when one with the same id and type exists. update copies every field
 * from another category, sharing its lists and map by reference rather than copying them.
 */
package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Category entity
 */
public class Category implements Listable
{
    private String id;
    private String name;
    private ArrayList<Image> covers;
    private int childrenCount;
    private boolean hasChildren;
    private boolean hasFeaturedMovies;
    private boolean hasMovies;
    private boolean isAdult;
    private boolean isRootNode;
    private Category parent;
    private ArrayList<Category> children;
    private int numProducts;
    /**
     * A type with no entry reads as 0 through getProductCount.
     */
    private HashMap<ProductType, Integer> productCounts;
    private ArrayList<Product> products;
    private String parentId;

    public Category()
    {
        super();
        id = "";
        name = "";
        covers = new ArrayList<>();
        childrenCount = 0;
        isAdult = false;
        isRootNode = false;
        parent = null;
        children = new ArrayList<>();
        productCounts = new HashMap<>();
        products = new ArrayList<>();
    }

    public void clear()
    {
        if (covers != null) {
            if (!covers.isEmpty()) {
                covers.clear();
            }
        }
        if (products != null) {
            if (!products.isEmpty()) {
                products.clear();
            }
        }
        if (productCounts != null) {
            if (!productCounts.isEmpty()) {
                productCounts.clear();
            }
        }
        // children is never null, because the constructor sets it and setChildren ignores null, so
        // the loop needs no guard. Each child is cleared before the list is emptied, so the whole
        // subtree is released depth first.
        for (Category cat :
                children) {
            cat.clear();
        }
        children.clear();
        childrenCount = 0;
    }

    public Category getParent()
    {
        return parent;
    }

    public List<? extends Listable> getChildren()
    {
        return children;
    }

    /**
     * Linear search by id that returns the first match or null. Objects.equals lets two null ids
     * match each other.
     */
    private Category checkExisting(Category cat) {
        int i = 0;
        Category found = null;

        while (found == null && i < children.size()) {
            if (Objects.equals(children.get(i).getId(), cat.getId())) {
                found = children.get(i);
            }
            i++;
        }

        return found;
    }

    public boolean hasChildren()
    {
        return hasChildren;
    }

    /**
     * A child whose id already exists is merged into the existing node with update instead of
     * being added again. childrenCount grows only for new children.
     */
    public void addChildren(Category cat)
    {
        Category found = checkExisting(cat);

        if (found == null) {
            (children).add(cat);
            childrenCount++;
        }
        else {
            found.update(cat);
        }
    }

    public ArrayList<? extends Listable> getProducts()
    {
        return this.products;
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(String p_id)
    {
        this.id = p_id;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String p_name)
    {
        this.name = p_name;
    }

    public ArrayList<Image> getCovers()
    {
        return this.covers;
    }

    public void setCovers(ArrayList<Image> p_covers)
    {
        this.covers = p_covers;
    }

    public int getChildrenCount()
    {
        return this.childrenCount;
    }

    public void setChildrenCount(int p_childrenCount)
    {
        this.childrenCount = p_childrenCount;
    }

    public boolean isAdult()
    {
        return this.isAdult;
    }

    public void setAdult(boolean p_isAdult)
    {
        this.isAdult = p_isAdult;
    }

    public boolean isRootNode()
    {
        return this.isRootNode;
    }

    public void setRootNode(boolean p_isRootNode)
    {
        this.isRootNode = p_isRootNode;
    }

    public void setParent(Category p_parent)
    {
        this.parent = p_parent;
    }

    /**
     * Null is ignored, so children stays non-null. The count is re-derived from the new list's
     * size.
     */
    public void setChildren(ArrayList<Category> p_children)
    {
        if (p_children != null) {
            this.children = p_children;
            this.childrenCount = this.children.size();
        }
    }

    public boolean hasFeaturedMovies()
    {
        return this.hasFeaturedMovies;
    }

    public void setHasFeaturedMovies(boolean p_hasFeaturedMovies)
    {
        this.hasFeaturedMovies = p_hasFeaturedMovies;
    }

    public boolean hasMovies()
    {
        return this.hasMovies;
    }

    public void setHasMovies(boolean p_hasMovies)
    {
        this.hasMovies = p_hasMovies;
    }

    public void setNumProducts(int numProducts)
    {
        this.numProducts = numProducts;
    }

    public int getNumProducts()
    {
        return this.numProducts;
    }

    /**
     * Null keeps the current list. Otherwise numProducts follows the new list's size, so a list of
     * 5 gives 5.
     */
    public void setProducts(ArrayList<Product> p_products)
    {
        if (p_products != null) {
            this.products = p_products;
            this.numProducts = this.products.size();
        }
    }

    /**
     * Matches on both id and getType, so two products that share an id but differ in type are both
     * kept by addProduct.
     */
    public Product checkExisting(Product in) {
        int i = 0;
        Product found = null;

        while (found == null && i < products.size()) {
            if (Objects.equals(products.get(i).getId(), in.getId()) && products.get(i).getType() == in.getType()) {
                found = products.get(i);
            }
            i++;
        }

        return found;
    }

    public void addProduct(Product in)
    {
        if (checkExisting(in) == null) {
            products.add(in);
        }
    }

    /* Listable INTERFACE */
    public boolean isFinalProduct()
    {
        return false;
    }

    /* Listable INTERFACE */
    public ListableType getListType()
    {
        return ListableType.NonFinal;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setProductCount(ProductType pt, int value)
    {
        productCounts.put(pt, value);
    }

    /**
     * A type with no entry gives 0 instead of null.
     */
    public int getProductCount(ProductType pt)
    {
        Integer res = productCounts.get(pt);

        if (res != null) {
            return res;
        }
        return 0;
    }

    public boolean isHasChildren()
    {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren)
    {
        this.hasChildren = hasChildren;
    }

    public boolean isHasFeaturedMovies()
    {
        return hasFeaturedMovies;
    }

    public HashMap<ProductType, Integer> getProductCounts() {
        return productCounts;
    }

    public void setProductCounts(HashMap<ProductType, Integer> counts) {
        if (counts != null)
            productCounts = counts;
    }

    /**
     * Later setters overwrite earlier ones. setChildren derives childrenCount from the list size,
     * then setChildrenCount replaces it with the source's stored count. setProducts runs after
     * setNumProducts, so numProducts ends as the product list size. The lists, the map and the
     * parent are taken by reference, so both categories share them afterwards.
     */
    public Category update(Category cat)
    {
        setAdult(cat.isAdult());
        setName(cat.getName());
        setCovers(cat.getCovers());
        setHasFeaturedMovies(cat.hasFeaturedMovies());
        setHasMovies(cat.hasMovies());
        setHasChildren(cat.hasChildren());
        setAdult(cat.isAdult());
        setRootNode(cat.isRootNode());
        setParent(cat.getParent());
        // The cast holds for Category sources, because their children field is always an
        // ArrayList<Category>.
        setChildren((ArrayList<Category>) cat.getChildren());
        setChildrenCount(cat.getChildrenCount());
        setNumProducts(cat.getNumProducts());
        setProductCounts(cat.getProductCounts());
        setProducts((ArrayList<Product>) cat.getProducts());
        setParentId(cat.getParentId());

        return this;
    }
}
