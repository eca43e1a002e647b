package com.melvero.enjoy.lib.sdl.data;

import android.util.Log;

/**
 * Result of a purchase request, with an optional redirect to finish the transaction.
 */
public class Purchase
{
	/**
	 * Transaction id associated to the current purchase
	 */
	private String transactionId;
	/**
	 * An integer reference to the transaction current status
	 * If it is a success or not
	 */
	private int transactionStatus;
	/**
	 * If we need to redirect the user to a url to finish
	 * the transaction this is the url.
	 */
	private String redirectUrl;
	
	private Product product;
	
	
	public Purchase() {
	}
	
	public void setTransactionId(String token){
		transactionId = token;
	}
	public String getTransactionId(){
		return transactionId;
	}
	public void setTransactionStatus(int status){
		transactionStatus = status;
	}
	public int getTransactionStatus(){
		return transactionStatus;
	}
	public void setRedirectURL(String url){
		redirectUrl = url;
	}
	public String getRedirectURL(){
		return redirectUrl;
	}
	
	public void setProduct(Product p_prod)
	{
		product = p_prod;
	}
	
	public Product getProduct()
	{
		return product;
	}
	
    /**
     * Returns the text after the last "token=" in the redirect URL, e.g. "a?token=xyz" gives
     * "xyz". If the marker is absent, the whole URL is returned. A redirect URL must be set before
     * calling.
     */
    public String getPurchaseToken() {
    	String purchaseToken = "";
    	String[] urlsplit = redirectUrl.split("token=");
    	Log.w("MBMV", "purchase token retrieved");
    	return urlsplit[urlsplit.length-1];
    }
}
