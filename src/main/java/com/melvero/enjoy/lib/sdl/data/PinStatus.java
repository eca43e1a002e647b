package com.melvero.enjoy.lib.sdl.data;

public enum PinStatus {

	/// <summary>Unknown PIN status.</summary>
	Unknown(0),

	/// <summary>The PIN has not been set yet.</summary>
	FirstUse(1),

	/// <summary>The PIN is enabled.</summary>
	Enabled(2),

	/// <summary>The PIN is disabled.</summary>
	Disabled(3);

	private final int value;
	private PinStatus(int val) {value = val;}
	public int value() {return value;}

	public static PinStatus fromInt(int val) {
		try {
			return PinStatus.values()[val];
		} catch (Exception exc) {
			return PinStatus.values()[0];
		}
	}
}
