package com.melvero.enjoy.lib.cache;

public enum CacheMode {

	/// <summary>Cache disabled.</summary>
	Disabled(0),

	/// <summary>Cache enabled, updated with the user timestamp.</summary>
	EnableUpdateable(1),

	/// <summary>Do not read the cache, always update it.</summary>
	ForceUpdate(2);

	private final int value;
	private CacheMode(int val) {value = val;}
	public int value() {return value;}

	public static CacheMode fromInt(int val) {
		try {
			return CacheMode.values()[val];
		} catch (Exception exc) {
			return CacheMode.values()[0];
		}
	}
}
