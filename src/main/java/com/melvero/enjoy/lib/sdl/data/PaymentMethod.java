/*
 * Holds one payment option and its flags, and round-trips it through a Parcel in a fixed order:
 * id, type, isNew, userDefault, title.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.PaymentType;

public class PaymentMethod implements Parcelable
{
	private String title;
	private int Id;
	private PaymentType paymentType;
	/**
	 * User have to type the especific info/identifier (account name for example)
	 */
	private boolean isNew;
	/**
	 * App has to make an aditional call to say to the BO that this payment method should be saved as the default one
	 */
	private boolean userDefault;
	
	public PaymentMethod() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. A boolean is true only when its int is 1.
	 */
	public PaymentMethod(Parcel in)
	{
		this();
		setId(in.readInt());
		// The type travels as its int value and is mapped back with PaymentType.fromInt.
		setPaymentType(in.readInt());
		setIsNew(in.readInt() == 1);
		setUserDefault(in.readInt() == 1);
		setName(in.readString());
	}

	public int getId() {
		return Id;
	}

	public void setId(int p_id) {
		Id = p_id;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int p_type) {
		paymentType = PaymentType.fromInt(p_type);
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean p_new) {
		isNew = p_new;
	}

	public boolean isUserDefaultMethod() {
		return userDefault;
	}

	public void setUserDefault(boolean p_def) {
		userDefault = p_def;
	}
	
	public String getName() {
		return title;
	}

	public void setName(String p_name) {
		title = p_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order must be mirrored in the parcel constructor, or the fields are
		// read into the wrong setters.
		dest.writeInt(Id);
		dest.writeInt(paymentType.value());
		dest.writeInt(isNew ? 1 : 0);
		dest.writeInt(userDefault ? 1 : 0);
		dest.writeString(title);
	}
	
	  /**
	   * Parcel readers use this to rebuild instances through the parcel constructor.
	   */
	  public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {  
          @Override  
          public PaymentMethod createFromParcel(Parcel source) {
              return new PaymentMethod(source);  
          }  
  
          @Override  
          public PaymentMethod[] newArray(int size) {  
              return new PaymentMethod[size];  
          }  
      }; 
}
