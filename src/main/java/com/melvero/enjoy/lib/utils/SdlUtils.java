package com.melvero.enjoy.lib.utils;

import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.VideoFile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Utilerías de uso global para SDL.
 * 
 */
public class SdlUtils {

	private final static String Tag = "SdlUtils";
	
	/**
	 * 
	 * Busca el siguiente producto en una lista de productos.
	 * 
	 * @param product
	 * @param siblings
	 * @return
	 */
	static public Product findNextProduct(Product product, ArrayList<Product> siblings){
		Product next = null;
		
		// Ids are compared case-insensitively and only the first match counts. A match in last
		// place or no match returns null.
		for (int i = 0; i < siblings.size(); i++) {
			if(product.getId().equalsIgnoreCase(siblings.get(i).getId())){
				if (i != (siblings.size()-1)){
					next = siblings.get(i+1);
				}
				break;
			}
		}

		return next;
	}
	
	/**
	 * 
	 * Busca el producto anterior en una lista de productos.
	 * 
	 * @param product
	 * @param siblings
	 * @return
	 */
	static public Product findPreviousProduct(Product product, ArrayList<Product> siblings){
		Product previous = null;
		
		for (int i = 0; i < siblings.size(); i++) {
			// A match at index 0 does not stop the loop, so a later entry with the same id can
			// still yield its predecessor.
			if(product.getId().equalsIgnoreCase(siblings.get(i).getId())){
				if (i != 0){
					previous = siblings.get(i-1);
					break;
				}
			}
		}
		
		return previous;
	}
	
	/**
	 * 
	 * Índice del video según el idioma preferido.
	 * 
	 * @param videos
	 * @return siempre -2
	 */
	public static int getVideoByPreferredLanguage(ArrayList<VideoFile> videos) {
		return -2;
	}
	
	
	/**
	 * 
	 * Valida la consistencia de un número con formato de PIN.
	 * 
	 * @param pin Cadena conteniendo 4 dígitos a validar.
	 * @return
	 */	
	static public boolean validatePin(String pin){
        // Exactly four digits and nothing else: "0123" passes, "123" and "12345" fail. A null pin
        // throws.
        Pattern pattern = Pattern.compile("^\\d{4}$");
        Matcher matcher = pattern.matcher(pin);				
        return matcher.matches();
	}
}
