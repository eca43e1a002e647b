/*
 * Keeps a user's profile, products grouped by paid type, a favorites list, a queue, custom
 * key-value fields, and two pin states with attempt counters. Products enter through
 * addUserProduct or setUserProducts. These route each item by its own paid type, merge into an
 * existing entry with the same id and product type instead of duplicating it, and copy flagged
 * items into favorites. update merges another User into this one and skips empty or unset values,
 * while clear empties the collections but leaves scalar fields alone. Product and favorite lookups
 * share one linear search helper.
 */
package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.PaidType;
import com.melvero.enjoy.lib.sdl.data.type.PinType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class User {

	/***********************************
	 * Class Fields
	 ***********************************/
	
	private Vector<Product> favoriteMovies;
	
	/**
	 * Holds one vector per PaidType, filled by the constructor. Most methods call get(pt) without
	 * a null check and rely on every key being present. The map is final, so setters refill these
	 * vectors rather than replacing the map.
	 */
	private final ConcurrentHashMap<PaidType, Vector<Product>> userProducts = new ConcurrentHashMap<PaidType, Vector<Product>>();
	
	private HashMap<String, String> customFields;
	
	private int id;
	
	private String firstName;
	
	private String lastName;
	
	private String email;

	private String mobileNumber;

	private int type;
	
	private int gender;
	
	private double eWallet;
	
	private Date birthDate;
	
	private int status;
	
	private boolean playlistsSubscribed;
	
	private PinStatus parentalPinStatus;
	
	private PinStatus purchasePinStatus;
	
	private int minimumAgeRating;
	
	/**
	 * Starts at -1. update only copies a positive timestamp, and setQueue stamps a new queue with
	 * this value.
	 */
	private long timestamp; 
	
	private Queue queue;
	
	private String audioLanguagePreference;

	private int purchasePinAttemps;

	private int parentalPinAttemps;
	
	private final static String Tag = "User";
	
	public final static int MAX_PIN_ATTEMPS = 3;

	/***********************************
	 * Constructors
	 ***********************************/

	public User(){
		// Init Lists
		this.favoriteMovies = new Vector<Product>();
		// Pre-creating an empty vector for each PaidType lets clearUserProducts,
		// getNumUserProducts and update index the map without null checks.
		for (PaidType pt:PaidType.values()){
			this.userProducts.put(pt, new Vector<Product>());
		}		
		setPlaylistsSubscribed(false);
		this.parentalPinStatus = PinStatus.Unknown;
		this.purchasePinStatus = PinStatus.Unknown;
		this.queue = new Queue();
		this.customFields = new HashMap<String, String>();
		// Epoch zero and -1 act as unset markers. update copies a birth date or timestamp only
		// when its value is above 0, so these defaults never overwrite real values.
		setBirthDate(new Date(0));
		setTimestamp(-1);
	}


	/***********************************
	 * Public Methods
	 ***********************************/


	public void clear(){
		// Reset Lists
		clearUserProducts();
		// Scalar fields such as names, pin statuses and attempt counters are not reset here.
		if (this.customFields!= null){
			this.customFields.clear();
		}
		if (this.queue != null){
			this.queue.clear();
		}
		if (this.favoriteMovies != null){
			this.favoriteMovies.clear();
		}
	}

	/*
	 * METHOD: User update(User new)
	 * DESCRIPTION: Updates fields with new non empty values
	 * RETURNS: User updated
	 * */
	public User update(User newUser) {
		// Collections and nullable strings are taken only when they carry data. Type, eWallet,
		// gender, status, pin statuses, minimum age rating and audio language are copied
		// unconditionally, even when they are zero or null in newUser.
		if (newUser != null) {
			// Movies
			if ((newUser.getFavoriteMovies() != null)
					&& (!newUser.getFavoriteMovies().isEmpty())) {
				setFavoriteMovies(newUser.getFavoriteMovies());
			}
			// User Products
			ConcurrentHashMap<PaidType, Vector<Product>> nup=newUser.getUserProducts();
			if ((nup!=null) && (!nup.isEmpty())){
				// Products are replaced only when the incoming lists hold at least one item in
				// total. For example, sizes 0, 2 and 0 sum to 2, so the current lists are cleared
				// and refilled, while all-empty lists keep the current products. nup.get(pt)
				// assumes newUser has a vector for every PaidType, as its constructor provides.
				int countUPs = 0;
				for (PaidType pt:PaidType.values()){
					countUPs += nup.get(pt).size();
				}
				if (countUPs>0){
					clearUserProducts();
					for (PaidType pt:PaidType.values()){
						// clear is false because the lists were just emptied. Each product goes
						// through addUserProduct, so it lands in the list of its own paid type
						// rather than pt, and flagged ones are also added to favorites.
						setUserProducts(nup.get(pt),false);
					}
				}
			}
			if (newUser.getFirstName() != null) {
				this.firstName = newUser.getFirstName();
			}
			if (newUser.getLastName() != null) {
				this.lastName = newUser.getLastName();
			}
			if (newUser.getEmail() != null) {
				this.email = newUser.getEmail();
			}
			if (newUser.getMobileNumber() != null) {
				this.mobileNumber = newUser.getMobileNumber();
			}
			this.type=newUser.getType();
			this.eWallet = newUser.geteWallet();
			// A birth date at or before the epoch, such as the constructor's new Date(0), counts
			// as unset.
			if (newUser.getBirthDate().getTime() > 0) {
				this.birthDate = newUser.getBirthDate();
			}
			this.gender=newUser.getGender();
			this.status=newUser.getStatus();
			this.parentalPinStatus = newUser.getParentalPinStatus();
			this.purchasePinStatus = newUser.getPurchasePinStatus();
			this.minimumAgeRating = newUser.getMinimumAgeRating();
			if (newUser.getTimestamp() > 0) {
				this.timestamp = newUser.getTimestamp();
			}
			if ((newUser.getQueue() != null)
					&& (newUser.getQueue().getAll() > 0)) {
				// The queue, and the custom-field map below, are taken by reference, so afterwards
				// this user and newUser share the same objects.
				this.queue = newUser.getQueue();
			}
			this.audioLanguagePreference = newUser.getAudioLanguagePreference();
			if (!newUser.getCustomFields().isEmpty()) {
				this.customFields = newUser.getCustomFields();
			}
		}
		return this;
	}
		
	/*
	 * METHOD: void deleteUserProduct(Product product)
	 * DESCRIPTION: Deletes User Product
	 * */
	public void deleteUserProduct(Product product) {
		// Only the list for product.getPaidType() is searched, and just the first entry with the
		// same id and type is removed. An Unknown paid type does nothing, and favorites are left
		// untouched.
		PaidType pt = product.getPaidType();
		if (pt != PaidType.Unknown){
			Log.d(Tag,"Deleting user product - " + product.getType() + " [" + product.getId() + "," + product.getPackType() + "]");
			findProductInList(product.getId(), product.getType(), this.userProducts.get(pt),true);
		}
	}

	/*
	 * METHOD: void clearUserProducts()
	 * DESCRIPTION: Clears all User Products Lists
	 * */
	public void clearUserProducts(){
		for (PaidType pt:PaidType.values()){
			this.userProducts.get(pt).clear();
		}
	}
	
	/*
	 * METHOD: void addUserProduct(Product product)
	 * DESCRIPTION: Adds new User Product to list
	 * */
	public void addUserProduct(Product product){
		// A product with an Unknown paid type is not stored among user products, but it can still
		// be added to favorites when its favorite flag is set.
		PaidType pt = product.getPaidType();
		if (pt != PaidType.Unknown){
			addUserProduct(pt,product);			
		}
		if (product.isFavorite()){
			addFavorite(product);
		}
	}
	
	/*
	 * METHOD: void addUserProduct(PaidType key, Product up)
	 * DESCRIPTION: Adds substitute/add product into User Products Vector
	 * RETURNS: void
	 * */
	public void addUserProduct(final PaidType key, final Product up){
		// An existing entry with the same id and product type is merged in place via update,
		// keeping its position and identity. Otherwise up is appended, and the key's vector is
		// created if absent.
		Product product = findUserProduct(key, up.getId(), up.getType()); 
		if (product == null){
			Vector<Product> movies = this.userProducts.get(key);
			if (movies == null){
				movies = new Vector<Product>();
				this.userProducts.put(key, movies);
			}
			Log.d(Tag,"Adding user product - " + key + " " + up.getType() + " [" + up.getId() + "," + up.getPackType() + "," + up.getPackId() +"]");
			movies.add(up);
		} else {
			Log.d(Tag,"Updating user product - " + key + " " + up.getType() + " [" + up.getId() + "," + up.getPackType() +"]");
			product.update(up);
		}
	}

	/*
	 * METHOD: find product into a list
	 * DESCRIPTION: Looks for a product
	 * RETURNS: Product or null if not found
	 * */
	private Product findProductInList(final String pId, final ProductType pt, Vector<Product> products, final boolean delete) {
		// Scans linearly and stops at the first entry whose id equals pId and whose type is pt.
		// With delete set it removes and returns that entry, so each call removes at most one
		// element. Stored ids must be non-null because equals is called on them.
		Product found=null;
		for (int i=0; ((found==null) && (i<products.size())) ;i++){
			if ((products.get(i).getId().equals(pId)) && (products.get(i).getType()==pt)){
				if (delete) {
					found = products.remove(i);
				}else{
					found = products.get(i);
				}
			}
		}
		return found;
	}
	
	/*
	 * METHOD: Product findUserProduct(PaidType key, String id, ProductType pt)
	 * DESCRIPTION: Looks for a product
	 * RETURNS: Product or null if not found
	 * */
	public Product findUserProduct(PaidType key, final String id, final ProductType pt){
		return findProductInList(id,pt,this.userProducts.get(key),false);
	}

	public boolean isUserProduct(PaidType key, final String id, ProductType type){
		// Episodes are looked up as movies, so an Episode query only matches entries stored with
		// type Movie. The two-argument overload below does the same.
		if ((type==ProductType.Episode)){
			type=ProductType.Movie;
		}
		boolean encontrado=findUserProduct(key,id,type)!=null;
		Log.d(Tag,"isUserProduct("+id+","+type+") = " + encontrado);
		return (encontrado);
	}
	public boolean isUserProduct(final String id, ProductType type){
		if ((type==ProductType.Episode)){
			type=ProductType.Movie;
		}
		return (findUserProduct(id,type)!=null);
	}
	public Product findUserProduct(final String id, final ProductType pt){
		Product found=null;
		PaidType[] pts = PaidType.values();
		// Starts at index 1, so the list of the first declared PaidType is never searched. The
		// loop ends at the first match across the remaining lists.
		for (int i=1; ((found==null) && (i<pts.length)) ;i++){
			found = findUserProduct(pts[i], id, pt);
			Log.d(Tag,"isUserProduct("+id+","+pts[i].name()+") = " + found);
		}
		return found;
	}
	
	public int getNumUserProducts(){
		int count=0;
		for (PaidType pt:PaidType.values()){
			// Counts entries across all paid-type lists; favorites are not included.
			count+=this.userProducts.get(pt).size();
		}
		return count;
	}
	
	/*
	 * METHOD: void addFavorite(Product fav)
	 * DESCRIPTION: Adds product to Favorite list
	 * */
	public void addFavorite(Product fav){
		// Duplicates are detected by id and type through isFavorite, which treats an Episode as a
		// Movie when matching.
		if (!isFavorite(fav.getId(), fav.getType())){
			Log.d(Tag,"Adding User Product as a favorite " + fav.getType() + " [" + fav.getId() + "," + fav.getPackType() + "]");
			this.favoriteMovies.add(fav);
		}
	}
	

	/*
	 * METHOD: void deleteFavorite(Product fav)
	 * DESCRIPTION: Removes product from Favorite list
	 * */
	public void deleteFavorite(Product fav){
		findFavorite(fav, true);
	}
	
	/*
	 * METHOD: Product findFavorite(Product pr, boolean delete)
	 * DESCRIPTION: Looks for a product into the favorites list
	 * RETURNS: Product or null if not found
	 * */
	private Product findFavorite(final Product pr, final boolean delete){
		ProductType pt=pr.getType();
		// Uses the same Episode-to-Movie mapping as isFavorite, so deletion and lookup match the
		// same entries.
		if (pt==ProductType.Episode){
			pt=ProductType.Movie;
		}
		return findProductInList(pr.getId(), pt, this.favoriteMovies, delete);
	}
	
	/*
	 * METHOD: boolean isFavorite(final String id, final ProductType pt)
	 * DESCRIPTION: Looks for a product into the favorites list
	 * RETURNS: true if found, false otherwise
	 * */
	public boolean isFavorite(final String id, final ProductType pt){
		ProductType ptype = pt;
		if (ptype==ProductType.Episode){
			ptype=ProductType.Movie;
		}
		return (findProductInList(id, ptype, favoriteMovies,false)!=null);
	}
	
	/*
	 * METHOD: boolean isFavorite(final Product fav)
	 * DESCRIPTION: Looks for a product into the favorites list
	 * RETURNS: true if found or product is favorite, false otherwise
	 * */
	public boolean isFavorite(final Product fav){
		return findFavorite(fav,false)!= null || fav.isFavorite();
	}
	
	/***********************************
	 * Getter/Setter Methods
	 ***********************************/

	public Vector<Product> getFavoriteMovies() {
		return favoriteMovies;
	}

	public void setFavoriteMovies(Vector<Product> favoriteMovies) {
		this.favoriteMovies = favoriteMovies;
	}

	public ConcurrentHashMap<PaidType, Vector<Product>> getUserProducts() {
		return userProducts;
	}

	public void setUserProducts(Vector<Product> userProducts){
		setUserProducts(userProducts,true);
	}
	
	/**
	 * With clear true, as in the one-argument overload, every paid-type list is emptied first. A
	 * null vector leaves everything unchanged, including no clearing. Favorites are not cleared,
	 * and each product is routed through addUserProduct, which adds flagged ones to them.
	 */
	public void setUserProducts(Vector<Product> userProducts, boolean clear) {
		if (userProducts != null){
			if (clear){
				for (PaidType pt:PaidType.values()){
					this.userProducts.get(pt).clear();
				}
			}
			for (Product p: userProducts){
				addUserProduct(p);
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }

	public String getMobileNumber() { return this.mobileNumber; }

	public void setEmail(String email) {
		this.email = email;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
		
	public int getGender() {
		return gender;
	}
	
	public double geteWallet() {
		return eWallet;
	}

	public void seteWallet(double eWallet) {
		this.eWallet = eWallet;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setParentalPinStatus(PinStatus parentalPinStatus) {
		this.parentalPinStatus = parentalPinStatus;
	}

	public PinStatus getParentalPinStatus() {
		return this.parentalPinStatus;
	}
	
	public void setPurchasePinStatus(PinStatus purchasePinStatus) {
		this.purchasePinStatus = purchasePinStatus;
	}

	public PinStatus getPurchasePinStatus() {
		return this.purchasePinStatus;
	}

	public void setPlaylistsSubscribed(boolean playlistsSubscribed) {
		this.playlistsSubscribed = playlistsSubscribed;
	}

	public boolean isPlaylistsSubscribed() {
		return playlistsSubscribed;
	}
	
	public void setMinimumAgeRating(int minimumAgeRating) {
		this.minimumAgeRating = minimumAgeRating;
	}
	
	public int getMinimumAgeRating(){
		return this.minimumAgeRating;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Queue getQueue() {
		return this.queue;
	}

	public void setQueue(Queue queue) {
		// A null queue is ignored. The old queue is cleared before it is replaced, and the new one
		// is stamped with this user's timestamp, which stays -1 until set.
		if (queue != null){
			this.queue.clear();
			this.queue = queue;
			this.queue.setTimeStamp(this.timestamp);
		}
	}
	
	public boolean isParentalAllowed(AgeRating ar){
		// A null rating or a Disabled pin allows access. With Enabled, the minimum age rating must
		// exceed the rating's age: 18 allows age 12 but not 18. Any other status, including the
		// initial Unknown, denies access.
		return (ar==null) || (this.parentalPinStatus==PinStatus.Disabled) || ((this.parentalPinStatus==PinStatus.Enabled) && (this.minimumAgeRating > ar.getAge()));
	}

	public String getCustomField(final String key) {
		String result=null;
		// A null key returns null without touching the map.
		if (key!=null){
			result = this.customFields.get(key);
		}
		return result;
	}

	public void addCustomField(final String key, final String value){
		if ((key != null) && (value != null)){
			this.customFields.put(key, value);
		}
	}

	public HashMap<String, String> getCustomFields(){
		return this.customFields;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setAudioLanguagePreference(final String lang) {
		this.audioLanguagePreference = lang;
	}

	public String getAudioLanguagePreference() {
		return this.audioLanguagePreference;
	}

	public int getPurchasePinAttemps() {
		return purchasePinAttemps;
	}

	public void setPurchasePinAttemps(int pinAttemps) {
		this.purchasePinAttemps = pinAttemps;
	}

	public int getParentalPinAttemps() {
		return parentalPinAttemps;
	}

	public void setParentalPinAttemps(int pinAttemps) {
		this.parentalPinAttemps = pinAttemps;
	}

	public int getPinAttempts(PinType pinType) {
		// Pin types other than parental and purchase control have no counter and read as 0. The
		// setter and incrementer below ignore them too.
		if (pinType == PinType.ParentalControl){
			return this.parentalPinAttemps;
		}else if (pinType == PinType.PurchaseControl){
			return this.purchasePinAttemps;
		}
		return 0;
	}
	
	public void setPinAttempts(PinType pinType, int pinAttempts){
		if (pinType == PinType.ParentalControl){
			this.parentalPinAttemps = pinAttempts;
		}else if (pinType == PinType.PurchaseControl){
			this.purchasePinAttemps = pinAttempts;
		}
	}
	
	public void incrementPinAttempts(PinType pinType) {
		if (pinType == PinType.ParentalControl){
			this.parentalPinAttemps++;
		}else if (pinType == PinType.PurchaseControl){
			this.purchasePinAttemps++;
		}
	}
}
