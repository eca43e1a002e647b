package com.melvero.enjoy.lib.sdl.data;

import android.text.TextUtils;

import com.melvero.enjoy.lib.sdl.data.type.QueueType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Includes every item from the user queue
 *
 */
public class Queue
{
	/**
	 * Maximum amount of items that client will show in the user interface
	 * and that he wants to retrieve in a request
	 */
	public static final int MaxVisibleItems = 10;
	
	//Total amount of items in the user queue
	private int all;
	/**
	 * These counts are set separately from the lists in items.
	 */
	private int lastViewed;
	private int lastChance;
	private int rented;
	private int favorites;
	
	private HashMap<QueueType, ArrayList<Product>> items;
	
	private ArrayList<Product> queueSummary;
	
	
	//Datetime of when the amounts in this object where retrieved
	private long timeStamp;
	
	/**
	 * Every queue type starts with an empty list, so get(type) is non-null on a fresh Queue.
	 */
	public Queue()
	{
		items = new HashMap<QueueType, ArrayList<Product>>();
		items.put(QueueType.All, new ArrayList<Product>());
		items.put(QueueType.Favorites, new ArrayList<Product>());
		items.put(QueueType.Rented, new ArrayList<Product>());
		items.put(QueueType.LastChance, new ArrayList<Product>());
		items.put(QueueType.LastViewed, new ArrayList<Product>());
		queueSummary = new ArrayList<Product>();
	}
	public void clear(){
		if(items != null){
			for (QueueType queueTp : QueueType.values() ){
				ArrayList<Product> tempList = items.get(queueTp);
				if(tempList != null){
					tempList.clear();
				}
			}
			// Also removes the map entries. After clear, get(type) returns null until addItem
			// creates that list again.
			items.clear();
		}
		if(queueSummary != null){ 
			queueSummary.clear();
		}
		all = 0;
		lastViewed= 0;
		lastChance= 0;
		rented= 0;
		favorites = 0;
		
	}
	/**
	 * Total amount of items in the user queue
	 * @return
	 */
	public int getAll()
	{
		return all;
	}
	
	/**
	 * Total amount of items in the user queue
	 * @param all
	 */
	public void setAll(int all)
	{
		this.all = all;
	}
	
	public int getLastViewed()
	{
		return lastViewed;
	}
	public void setLastViewed(int count)
	{
		lastViewed = count;
	}
	
	public int getLastChance()
	{
		return lastChance;
	}
	public void setLastChance(int count)
	{
		lastChance = count;
	}
	
	public int getRented()
	{
		return rented;
	}
	public void setRented(int count)
	{
		rented = count;
	}
	
	public int getFavorites()
	{
		return favorites;
	}
	public void setFavorites(int count)
	{
		favorites = count;
	}
	
	public HashMap<QueueType, ArrayList<Product>> getItems() {
		return items;
	}
	public void setItems(HashMap<QueueType, ArrayList<Product>> items) {
		this.items = items;
	}
	/**
	 * Creates the list for a type on first use. An item already equal to one in the list is
	 * skipped.
	 */
	public void addItem(QueueType type, Product pr){
		ArrayList<Product> list = items.get(type);
		if (list == null){
			list = new ArrayList<Product>();
			items.put(type, list);
		}
		if (list.contains(pr) == false){
			list.add(pr);
		}
	}
	
	public ArrayList<Product> getQueueSummary(){
		return queueSummary;
	}
	public void setQueueSummary(ArrayList<Product> items){
		queueSummary = items;
	}
	public void addSummaryItem(Product pr){
		// Rejects an item that is equal to one already present, and also one sharing both type and
		// id with an existing entry.
		if(queueSummary.contains(pr) == false && isInSummary(pr) == false)
			queueSummary.add(pr);
	}
	
	private boolean isInSummary(Product pr)
	{
		Product found = null;
		for(int i=0; found == null && (i<queueSummary.size()); i++)
		{
			Product t_pr = queueSummary.get(i);
			// TextUtils.equals treats two null ids as equal.
			if(t_pr.getType() == pr.getType()
					&& TextUtils.equals(t_pr.getId(), pr.getId()))
				found = t_pr;
		}
		return found != null;
	}

	/**
	 * Moment the counts were filled, as supplied by the caller.
	 */
	public void setTimeStamp(long filledDateTime) {
		timeStamp = filledDateTime;
	}
	
	public long getTimeStamp()
	{
		return this.timeStamp;
	}

}
