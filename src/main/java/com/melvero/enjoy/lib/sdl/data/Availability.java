/*
 * Holds what is known about access to a product: expiry, access reason, rental hours left, source
 * product, release window, prices and a mandatory subscription. It also moves this data across
 * Android Parcels. writeToParcel and the private Parcel constructor are a pair, so they must read
 * and write the same fields in the same order and with the same types. CREATOR is what the
 * platform calls to rebuild an instance. Dates start at the epoch (0 ms), and the price list
 * starts empty rather than null.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.AccessReasonType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.Date;

/**
 * Availability entity
 */
public class Availability implements android.os.Parcelable
{
	private Date expirationDate;
	/**
	 * The enum fields start at Unknown so that value() can be called during parceling even when no
	 * setter has run.
	 */
	private AccessReasonType accessReason = AccessReasonType.Unknown;
	private int rentalHoursLeft;
	private String sourceProductId;
	private ProductType sourceProductType = ProductType.Unknown;
	private Date releaseStart = new Date((long)0);
	private Date releaseEnd = new Date((long)0);
	private ArrayList<Price> prices;
	private boolean haveMandatorySubscription;
	private int mandatorySubscriptionId;
	private String mandatorySubscriptionMessage;

	public Availability()
	{
		this.expirationDate = new Date((long)0);
        this.prices = new ArrayList<>();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Dates are flattened to epoch milliseconds. This field and the other date, enum and list
		// fields are dereferenced here, so they must be non-null when the object is parceled.
		dest.writeLong(expirationDate.getTime());
		dest.writeInt(accessReason.value());
		dest.writeInt(rentalHoursLeft);
		dest.writeString(sourceProductId);
		dest.writeInt(sourceProductType.value());
		dest.writeLong(releaseStart.getTime());
		dest.writeLong(releaseEnd.getTime());
		dest.writeTypedList(prices);
		// The boolean is written as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(haveMandatorySubscription ? 1 : 0);
		dest.writeInt(mandatorySubscriptionId);
		dest.writeString(mandatorySubscriptionMessage);
	}

	public static final Parcelable.Creator<Availability> CREATOR = new Parcelable.Creator<Availability>() {
		public Availability createFromParcel(Parcel in) {
			return new Availability(in);
		}

		public Availability[] newArray(int size) {
			return new Availability[size];
		}
	};

	private Availability(Parcel in) {
		// this() runs first so that prices already holds an empty list for readTypedList to fill.
		this();
		this.setExpirationDate(new Date(in.readLong()));
		this.setAccessReason(AccessReasonType.fromInt(in.readInt()));
		this.setRentalHoursLeft(in.readInt());
		this.setSourceProductId(in.readString());
		this.setSourceProductType(ProductType.fromInt(in.readInt()));
		this.setReleaseStart(new Date(in.readLong()));
		this.setReleaseEnd(new Date(in.readLong()));
		in.readTypedList(this.prices, Price.CREATOR);
		this.setHaveMandatorySubscription(in.readInt() == 1);
		// The int becomes a string only because the setter takes a string, and
		// setMandatorySubscriptionId parses it back. For example, 42 becomes "42" and then 42
		// again.
		this.setMandatorySubscriptionId(String.valueOf(in.readInt()));
		this.setMandatorySubscriptionMessage(in.readString());
	}

	public String getSourceProductId()
	{
		return sourceProductId;
	}

	public void setSourceProductId(String sourceProductId)
	{
		this.sourceProductId = sourceProductId;
	}

	public ProductType getSourceProductType()
	{
		return sourceProductType;
	}

	public void setSourceProductType(ProductType sourceProductType)
	{
		this.sourceProductType = sourceProductType;
	}

	public Date getExpirationDate()
	{
		return this.expirationDate;
	}

	public void setExpirationDate(Date expDate)
	{
		this.expirationDate = expDate;
	}
	
	public AccessReasonType getAccessReason()
	{
		return this.accessReason;		
	}
	
	public void setAccessReason(AccessReasonType type)
	{
		this.accessReason = type;
	}
	
	public void setRentalHoursLeft(int hours)
	{
		this.rentalHoursLeft = hours;
	}
	
	public int getRentalHoursLeft()
	{
		return this.rentalHoursLeft;				
	}
	
	public void setReleaseStart(Date rStart)
	{
		this.releaseStart = rStart;
	}
	
	public Date getReleaseStart()
	{
		return this.releaseStart;
	}

	public void setReleaseEnd(Date rEnd)
	{
		this.releaseEnd = rEnd;
	}

	public Date getReleaseEnd()
	{
		return this.releaseEnd;
	}	

	public void setPrices(ArrayList<Price> prices)
	{
		this.prices = prices;
	}
	
	/**
	 * A price already present by equals is skipped, so adding the same price twice leaves one
	 * entry.
	 */
	public void addPrice(Price price)
	{
		if(!prices.contains(price))
			this.prices.add(price);
	}

	public ArrayList<Price> getPrices()
	{
		return this.prices;
	}
	
	public void setHaveMandatorySubscription(boolean hms)
	{
		this.haveMandatorySubscription = hms;
	}
	
	public boolean haveMandatorySubscription()
	{
		return this.haveMandatorySubscription;
	}
	
	public void setMandatorySubscriptionId(String id)
	{
		// Parses a decimal string. Input such as "abc" or null raises NumberFormatException.
		this.mandatorySubscriptionId = Integer.parseInt(id);
	}
	
	public int getMandatorySubscriptionId()
	{
		return this.mandatorySubscriptionId;
	}
	
	public void setMandatorySubscriptionMessage(String message)
	{
		this.mandatorySubscriptionMessage = message;
	}
	
	public String getMandatorySubscripitonMessage()
	{
		return this.mandatorySubscriptionMessage;
	}
}
