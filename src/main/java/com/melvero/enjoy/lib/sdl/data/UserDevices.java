/*
 * Wraps a list of devices with two counts, a maximum and a current value, and carries them across
 * a Parcel. getEnabledDevices builds a new list of only the enabled devices, and addDevice skips a
 * device the list already contains by equals. The parcel holds the device list, then maximum, then
 * current.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

/**
 * Container class for the list of
 * {@link com.melvero.enjoy.lib.sdl.data.Device}
 */
public class UserDevices implements Parcelable {

	private final String Tag = "UserDevices";

	private ArrayList<Device> devices = new ArrayList<Device>();

	/***********************************
	 * Getter/Setter Methods
	 ***********************************/

	public ArrayList<Device> getDevices() {
		return devices;
	}

	/**
	 * Returns a fresh list, so changes to it do not affect the stored devices. Each device's
	 * enabled state is logged as it is checked.
	 */
	public ArrayList<Device> getEnabledDevices() {
		ArrayList<Device> enabledDevices = new ArrayList<Device>();
		
		for (Device device : devices) {
			Log.i(Tag, "Device.isEnabled: " + device.isEnabled());
			
			if(device.isEnabled()) {
				enabledDevices.add(device);
			}
		}
		return enabledDevices;
	}

	public void setDevices(ArrayList<Device> devices) {
		this.devices = devices;
	}

	public void addDevice(Device device) {
		if (!devices.contains(device)) {
			this.devices.add(device);
		}
	}

	private int maximum;

	public UserDevices() {
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	private int current;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	/***********************************
	 * Parcelable Methods
	 ***********************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(getDevices());
		dest.writeInt(getMaximum());
		dest.writeInt(getCurrent());
	}

	public static final Parcelable.Creator<UserDevices> CREATOR = new Parcelable.Creator<UserDevices>() {
		public UserDevices createFromParcel(Parcel in) {
			return new UserDevices(in);
		}

		public UserDevices[] newArray(int size) {
			return new UserDevices[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel writes them. The device list is read into the
	 * instance list that the field initializer already created.
	 */
	private UserDevices(Parcel in) {
		this();
		if (getDevices() == null) {
			setDevices(new ArrayList<Device>());
		}
		in.readTypedList(getDevices(), Device.CREATOR);
		setMaximum(in.readInt());
		setCurrent(in.readInt());
	}
}
