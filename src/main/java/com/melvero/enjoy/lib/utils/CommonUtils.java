package com.melvero.enjoy.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.type.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * Clase de métodos estáticos para utilerías de uso general.
 * 
 */
public class CommonUtils {
    
    private static String Tag = CommonUtils.class.getSimpleName();

    /**
     * 
     * Determina si hay conexión a la red.
     * 
     * @param context
     * @return
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm  != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo(); 
            if (ni != null) {
                // Only State.CONNECTED counts. A missing ConnectivityManager, no active network,
                // or a connecting state all return false.
                if (ni.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * 
     * Determina si hay conexión a la red vía celular.
     * 
     * @param context
     * @return
     */
    public static boolean isMobileNetworkActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm  != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo(); 
            if (ni != null) {
	        	if (ni.getState() == NetworkInfo.State.CONNECTED) {
	        		// True only when the active connected network is mobile; Wi-Fi returns false.
	        		if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
	        			return true;
	        	}
            }
        }
        
        return false;
    }
    
    
    /**
     * 
     * Método para análisis del heap de memoria.
     * 
     * @param commentary
     * @param context
     */    
    public static void memoryAnalysis(String commentary, Context context){
    	
        // getProcessMemoryInfo takes an array of pids; this one holds only the own process, so one
        // line is logged.
        int pid[] = new int[1];
        pid[0] = android.os.Process.myPid();
        if(context != null){
	        ActivityManager actMan = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        if(actMan != null){
	    		Debug.MemoryInfo mem[] = actMan.getProcessMemoryInfo(pid);
	    		for (final Debug.MemoryInfo memInfo : mem) {
	    			Log.v("MemAnalysis", commentary 
	    					+" dlk heap: " + memInfo.dalvikPss
	    					+" KB | nat heap: " + memInfo.nativePss
	    					+" KB | oth heap: " + memInfo.otherPss
	    					+" KB | TOTAL: " + memInfo.getTotalPss()+" KB\n");
	    		}
	        }
        }
    }
    
    /**
     * 
     * Método para establecer el lenguaje actual de la Aplicación.
     * 
     * @param that
     * @param lang
     */    
    public static void setLocale(Activity that, Language lang)
    {
    	if(lang != null)
    	{
    		try{
    			Locale locale = null;
    	    	String actualLang = null;
    	    	String actualCountry = null;
    	    	
    	    	// The code is split at the first '-': "es-MX" gives language "es" and country
    	    	// "MX"; "es" gives language only.
    	    	int countryPosition = lang.getCode().indexOf("-");
    	    	if(countryPosition != -1)
    	    	{
	    	    	actualLang = lang.getCode().substring(0, countryPosition);    	    	
	    	    	actualCountry = lang.getCode().substring(countryPosition+1);
    	    	}
    	    	else
    	    		actualLang = lang.getCode();
    	    	
    	    	if(actualCountry != null)
    	    		locale = new Locale(actualLang, actualCountry);
    	    	else
    	    		locale = new Locale(actualLang);  
    	    	
    	    	
    	    	// The default locale and the resources of both the activity and its base context
    	    	// are updated, so strings load in the new language from either.
    	    	Locale.setDefault(locale);
    	    	Configuration config = new Configuration();
    	    	config.locale = locale;
    	    	that.getBaseContext().getResources().updateConfiguration(config, that.getBaseContext().getResources().getDisplayMetrics());
    	    	that.getResources().updateConfiguration(config, that.getBaseContext().getResources().getDisplayMetrics());    	    	
    		}
    		catch(Exception ex)
    		{
    			Log.w(Tag, "couldnt change the app locale to " + lang.getCode(), ex);
    		}
    	}
    }
    
    /**
     * 
     * Método para formatear precios por bloques.
     * 
     * @param currencyFormat
     * @param inPrice
     */
    public static String formatPrice(String currencyFormat, double inPrice)
    {
    	String priceNum = null;
    	// Fractional prices: 12.35 gives "12.35"; 12.5 has round(1250)%10 == 0 and gives "12.5"
    	// ("12.50" for RealBrasileiro). Whole 12.0 gives "12" ("12.00" for RealBrasileiro).
    	if(inPrice-(int)inPrice > 0.0)
    	{
    		// String.format uses the default locale, so the decimal separator follows the locale
    		// set by setLocale.
    		if(inPrice > 0.0 && Math.round(inPrice*100) % 10 > 0)
    			priceNum = String.format("%.2f", inPrice);			
    		else if(AppSettings.getService().getCountry().getCurrency() == Currency.RealBrasileiro)
    			priceNum = String.format("%.2f", inPrice);
    		else
    			priceNum = String.format("%.1f", inPrice);
    	}   
    	else
    	{
    		if(AppSettings.getService().getCountry().getCurrency() == Currency.RealBrasileiro)
    			priceNum = String.format("%.2f", inPrice);   			
    		else
    			priceNum = String.format("%.0f", inPrice);
    	}
    	
    	if(currencyFormat!=null)
    	{
    		// Every "%1" is replaced: "$%1" with 12.5 gives "$12.5". A null format returns the
    		// bare number.
    		return currencyFormat.replace("%1", priceNum);    		
    	}
    	else
    		return priceNum; 
    }  
    
    /**
     * Compress a string into an array of bytes.
     * @param string the string to compress.
     * @return the byte array.
     */
    public static byte[] compress(final String string) {
        // Capacity is only an initial size hint; the stream grows as needed.
        final int BUFFER_SIZE = string.length();
        
        final ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] compressed = null;
        GZIPOutputStream gos;
        try {
            gos = new GZIPOutputStream(os);
            // Encoded as UTF-8, matching the decoding in decompress.
            gos.write(string.getBytes("UTF-8"));
            // Closing writes the gzip trailer. Reading the bytes before this gives incomplete gzip
            // data.
            gos.close();
            compressed = os.toByteArray();
            os.close();
        }
        catch (final IOException io) { /* do nothing */ }
        // Null if an IOException occurred.
        return compressed;        
    }
    
    /**
     * Decompress an array of bytes into a string.
     * @param compressed the byte array to decompress.
     * @return the string, or null when the bytes are not whole gzip data.
     */
    public static String decompress(final byte[] compressed) {
        final int BUFFER_SIZE = 128;
        
        final StringBuilder string = new StringBuilder();
        final ByteArrayInputStream is = new ByteArrayInputStream(compressed);
        
        GZIPInputStream gis;
        int bytesRead;
        final byte[] dataBuffer = new byte[BUFFER_SIZE];        
        try {
            gis = new GZIPInputStream(is, BUFFER_SIZE);
            
            int totalBytesRead = 0; 
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((bytesRead = gis.read(dataBuffer, 0, BUFFER_SIZE)) != -1) {
                baos.write(dataBuffer, 0, bytesRead);
                totalBytesRead += bytesRead;
            }
            // Decoding once after all chunks are collected keeps a multibyte character split
            // across 128-byte reads intact.
            string.append(new String(baos.toByteArray(), 0, totalBytesRead, "UTF-8"));
                        
            gis.close();
            is.close();
        }
        catch (final IOException io) { return null; }
        
        return string.toString();
    }
    /**
     * Compress a string into an array of bytes, prefixed with the string
     * length as a 4-byte little-endian integer.
     * @param string the string to compress.
     * @return the byte array.
     */
    public static byte[] compressNet(final String string) {
        // The prefix is the string's char count, not a byte count: 300 chars gives bytes 2C 01 00
        // 00.
        final byte[] lengthPrefix = ByteBuffer
                .allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(string.length())
                .array();
        
        final ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        byte[] compressed = null;
        GZIPOutputStream gos;
        try {
            gos = new GZIPOutputStream(os);
            // The platform default charset is used here and in decompressNet, so the two must stay
            // paired.
            gos.write(string.getBytes());
            gos.close();
            os.close();
        }
        catch (final IOException io) { /* do nothing */ }
        finally {
        	// Layout is [4-byte prefix][gzip data], sized from whatever the stream holds.
        	compressed = new byte[4+os.toByteArray().length];
        }
        System.arraycopy(lengthPrefix, 0, compressed, 0, 4);
        System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
        return compressed;                
    }
    
    /**
     * Decompress an array of bytes (skipping the 4-byte length prefix) into a string.
     * @param compressed the byte array to decompress.
     * @return the string, or null when the bytes are not whole gzip data.
     */
    public static String decompressNet(final byte[] compressed) {
        final int BUFFER_SIZE = 32;
                       
        final StringBuilder string = new StringBuilder();
        // The first 4 bytes are skipped; the length prefix is never read or checked.
        final ByteArrayInputStream is = new ByteArrayInputStream(compressed, 4, compressed.length-4);
        
        GZIPInputStream gis = null;
        int bytesRead;
        final byte[] data = new byte[BUFFER_SIZE];        
        try {
            gis = new GZIPInputStream(is, BUFFER_SIZE);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((bytesRead = gis.read(data)) != -1) {
                baos.write(data, 0, bytesRead);
            }
            string.append(new String(baos.toByteArray()));
            gis.close();
            is.close();
        }
        catch (final IOException io) { return null; }
        return string.toString();
    }
}
