/*
 * A plain holder for the currency, business email and merchant code of two payment providers. It
 * has one setter and one getter per field, with no checks or defaults, so any value never set
 * reads as null.
 */
package com.melvero.enjoy.lib.sdl.data;

public class InstancePaymentSettings
{
	String PaypalCurrency;
	String PaypalBusinessEmail;
	
	String WorldpayCurrency;
	String WorldpayMerchantCode;
	
	public void setPaypalCurrency(String p_currency)
	{
		PaypalCurrency = p_currency;		
	}
	
	public void setPaypalBusinessEmail(String p_email)
	{
		PaypalBusinessEmail = p_email;
	}
	
	public String getPayPalCurrency()
	{
		return PaypalCurrency;		
	}
	
	public String getPayPalBussinessEmail()
	{
		return PaypalBusinessEmail;
	}
	
	public void setWorldpayCurrency(String currency)
	{
		WorldpayCurrency = currency;
	}
	
	public String getWorldpayCurrency()
	{
		return WorldpayCurrency;
	}
	
	public void setWorldpayMerchantCode(String code)
	{
		WorldpayMerchantCode = code;
	}
	
	public String getWorldpayMerchantCode()
	{
		return WorldpayMerchantCode;
	}
}
