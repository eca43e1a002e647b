/*
 * Carries a country's currency, starting as Currency.Unknown; unlike its neighbours it is not
 * Parcelable.
 */
package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.Currency;

public class Country {

	private Currency currency;

	public Country() {
		currency = Currency.Unknown;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

}
