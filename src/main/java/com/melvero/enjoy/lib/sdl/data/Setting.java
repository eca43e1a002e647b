/*
 * Holds one settings entry with a name, an info text and an activity class. The pin type stays -1
 * unless the four-argument constructor supplies one.
 */
package com.melvero.enjoy.lib.sdl.data;

public class Setting {

	/***********************************
	 * Class Fields
	 ***********************************/

	public String name;
	
	public String info;
	
	public Class<?> p_activity;

	public int PinType = -1;

	/***********************************
	 * Constructors
	 ***********************************/

	public Setting(String name, String info, Class<?> activity) {
		this.name 		= name;
		this.info 		= info;
		this.p_activity 	= activity;
	}

	public Setting(String name, String info, Class<?> activity, int pinType) {
		this.name 		= name;
		this.info 		= info;
		this.p_activity 	= activity;
		this.PinType 	= pinType;
	}

}
