/*
 * Extends a pack with three subscription enums, each starting as Unknown, and marks the product
 * type as Subscription. The setters for subscription type and recurrence ignore Unknown, so merges
 * keep known values. A ProvisioningOnly purchase type disables renting, and canRent reports false
 * for it whatever the parent says. Parcel writing stores the pack fields first and then the three
 * enum values as ints, and the parcel constructor reads them back in that order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.RecurrenceType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionPurchaseType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionType;

public class Subscription extends Pack implements Parcelable {

	/***********************************
	 * Class Fields
	 ***********************************/
	
	private SubscriptionType subsType;

	private RecurrenceType recurrence;
		
	private SubscriptionPurchaseType purchaseType;

	/***********************************
	 * Constructors
	 ***********************************/
	
	public Subscription() {
		super();
		this.subsType 		= SubscriptionType.Unknown;
		this.recurrence 	= RecurrenceType.Unknown;
		this.purchaseType 	= SubscriptionPurchaseType.Unknown;
		setType(ProductType.Subscription);
	}

	
	/***********************************
	 * Public Methods
	 ***********************************/
	
	public Subscription update(Subscription sub){
		// A null argument returns this unchanged. The pack fields are merged first, then the enums
		// go through the setters, so an Unknown type or recurrence in sub does not overwrite known
		// values here. The purchase type is always copied.
		if (sub != null){
			// Pack Fields
			((Pack) this).update(sub);
			setSubsType(sub.getSubsType());
			setRecurrence(sub.getRecurrence());
			setPurchaseType(sub.getPurchaseType());
		}
		return this;
	}


	public SubscriptionType getSubsType() {
		return this.subsType;
	}


	public void setSubsType(SubscriptionType subsType) {
		if ( subsType != SubscriptionType.Unknown )
			this.subsType = subsType;
	}


	public RecurrenceType getRecurrence() {
		return this.recurrence;
	}


	public void setRecurrence(RecurrenceType recurrence) {
		if ( recurrence != RecurrenceType.Unknown )
			this.recurrence = recurrence;
	}

	
	public void setPurchaseType(SubscriptionPurchaseType purchaseType) {
		this.purchaseType = purchaseType;
		// Also clears the parent's rent flag, so the stored pack state agrees with canRent.
		if ( this.purchaseType == SubscriptionPurchaseType.ProvisioningOnly ){
			setCanRent(false);
		}
	}


	public SubscriptionPurchaseType getPurchaseType() {
		return this.purchaseType;
	}

	@Override
	public boolean canRent() {
		if (this.purchaseType == SubscriptionPurchaseType.ProvisioningOnly){
			return false;
		}
		return super.canRent();
	}


	
	
	/***********************************
	 * Parcelable Methods
	 ***********************************/
	
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * The write order must match the parcel constructor: pack fields, then subscription type,
	 * recurrence and purchase type.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Pack Fields
		writePackToParcel(dest, flags);
		// Subscription Fields
		dest.writeInt(getSubsType().value());
		dest.writeInt(getRecurrence().value());
		dest.writeInt(getPurchaseType().value());
	}


	public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
		public Subscription createFromParcel(Parcel in) {
			return new Subscription(in);
		}


		public Subscription[] newArray(int size) {
			return new Subscription[size];
		}
	};

	
	private Subscription(Parcel in) {
		super(in);
		// Subscription Fields
		this.subsType = SubscriptionType.fromInt(in.readInt());
		this.recurrence = RecurrenceType.fromInt(in.readInt());
		// Purchase type goes through the setter, so a parcelled ProvisioningOnly value also clears
		// the rent flag. Type and recurrence are assigned directly and bypass the setters' Unknown
		// filter.
		setPurchaseType(SubscriptionPurchaseType.fromInt(in.readInt()));
	}


}
