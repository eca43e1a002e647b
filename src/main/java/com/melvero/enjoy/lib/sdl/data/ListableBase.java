/*
 * A minimal Listable with a fixed name and an optional id and list type. It always reports itself
 * as a non-final entry with zero products.
 */
package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.ListableType;

/**
 * Listable - Base class for media SDL entities
 */
public class ListableBase implements Listable
{
	private final String name;
	private String id;
	private ListableType listableType;

	/**
	 * The constructors that omit the id or the list type leave it null, so getId and getListType
	 * may return null.
	 */
	public ListableBase(final String name)
	{
		this.name = name;
	}

	public ListableBase(final String name, final String id)
	{
		this.name = name;
		this.id = id;
	}

	public ListableBase(final String name, final String id, final ListableType listableType)
	{
		this.name = name;
		this.id = id;
		this.listableType = listableType;
	}

	public ListableBase(final String name, final ListableType listableType)
	{
		this.name = name;
		this.listableType = listableType;
	}

	public String getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public boolean isFinalProduct()
	{
		return false;
	}

	public int getNumProducts()
	{
		return 0;
	}

	public ListableType getListType()
	{
		return this.listableType;
	}
}
