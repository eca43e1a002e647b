/*
 * Describes one registered device: row id, enabled flag, device identifier, friendly name and a
 * device type number, with empty or zero defaults. The type is kept as a raw int, not a DeviceType
 * value. writeToParcel and the private Parcel constructor handle the five fields in the same
 * order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {

	private int id;
	private boolean enabled;
	private String deviceId;
	private String friendlyName;
	private int deviceTypeId;

	public Device() {
		id = 0;
		enabled = false;
		deviceId = "";
		friendlyName = "";
		deviceTypeId = 0;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public int getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// The flag travels as an int, 1 for true and 0 for false.
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(deviceId);
		dest.writeString(friendlyName);
		dest.writeInt(deviceTypeId);
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel source) {
			return new Device(source);
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};

	private Device(Parcel in) {
		this();
		setId(in.readInt());
		// Only exactly 1 reads back as enabled; 0 or any other number gives false.
		setEnabled(in.readInt() == 1);
		setDeviceId(in.readString());
		setFriendlyName(in.readString());
		setDeviceTypeId(in.readInt());
	}

}
