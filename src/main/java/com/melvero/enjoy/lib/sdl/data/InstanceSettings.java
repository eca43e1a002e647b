/*
 * Holds instance-wide configuration: name, currency format, heartbeat intervals, the root category
 * and channel, age ratings, disallowed events, supported user types, registration details, client
 * URLs, languages, legal conditions and feature flags. Age ratings are kept in their natural
 * ordering: getAgeRatings and setAgeRatings sort them in place, and getMaxAgeRating relies on that
 * order. The age-rating and disallowed-event lists start empty, while registration images,
 * languages and most strings start null.
 */
package com.melvero.enjoy.lib.sdl.data;

import com.melvero.enjoy.lib.sdl.data.type.UserType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * InstanceSettings entity
 */
public class InstanceSettings
{
	private String currencyFormat;
	private String name;
	private int heartbeatFrequency;
	private Category rootCategory;
	private String rootChannelId;
	private ArrayList<AgeRating> ageRatings;
	private ArrayList<String> disallowedEvents;
	private UserType supportedUserTypes;
	private boolean useCallCenterForTEFUserRegistration;
	/**
	 * This default holds until setMandatoryPackageMessage is called. The MandatoryPackage setters
	 * and getters read and write this field and the id below.
	 */
	private String mandatorySubscriptionMessage = "";
	private int mandatorySubscriptionId = 0;
	private ArrayList<Image> registrationImages;
	private String registrationPhone;
	private String pcClientUrl;
	/**
	 * A format pattern with two %s slots, filled in order with product id and product type. For
	 * example, String.format with "12" and "3" gives
	 * /Movie/ProductDetails?productId=12&productType=3.
	 */
	private final String pcClientProductDetailUrl = "/Movie/ProductDetails?productId=%s&productType=%s";
	private ArrayList<Language> languages;
	private String CustomizationCssPath;
	private LegalConditions legalConditions;
	private boolean playlistsEnabled;
	private boolean liveOttEnabled;
	private int playbackHeartbeatInterval;

	public InstanceSettings()
	{
		this.ageRatings = new ArrayList<>();
		this.disallowedEvents = new ArrayList<>();

		// Playlists are turned off explicitly, while liveOttEnabled relies on the boolean default
		// of false.
		setPlaylistsEnabled(false);
	}
	
	/**
	 * An event already listed is ignored, so each event name appears once.
	 */
	public void addDisallowedEvent(String ev)
	{
		if(!disallowedEvents.contains(ev))
			this.disallowedEvents.add(ev);
	}
	
	public boolean isDisallowedEvent(String ev)
	{
		return this.disallowedEvents.contains(ev);
	}

    public ArrayList<AgeRating> getAgeRatings()
    {
        // Sorts the stored list in place on every call, and callers receive that same list object.
        Collections.sort(this.ageRatings);
        return this.ageRatings;
    }

    public void setAgeRatings(ArrayList<AgeRating> ageRatings)
    {
        // Sorts the caller's list in place before keeping it, so a null list throws here.
        Collections.sort(ageRatings);
        this.ageRatings = ageRatings;
    }

    /**
     * Returns null when no ratings exist. Otherwise it returns the last entry of the sorted list,
     * which is the greatest under AgeRating's ordering.
     */
    public AgeRating getMaxAgeRating()
    {
        AgeRating age = null;

        if (ageRatings != null && ageRatings.size() > 0) {
            age = getAgeRatings().get(ageRatings.size() - 1);
        }

        return age;
    }

    public String getRootChannelId()
	{
	    return this.rootChannelId;
	}

	public void setRootChannelId(String rootChannelId)
	{
	    this.rootChannelId = rootChannelId;
	}

	public void addAgeRating(AgeRating ar)
	{
		if(!this.ageRatings.contains(ar))
			this.ageRatings.add(ar);
	}

    public Image getAgeRatingIcon(int p_rating)
    {
        Image result = null;
        AgeRating found = getAgeRating(p_rating);

        if (found != null) {
            result = found.getIcon();
        }

        return result;
    }

    /**
     * Matches on getOrder, not on the id. The first rating with that order wins, and null means
     * none matched.
     */
    public AgeRating getAgeRating(int p_rating)
    {
        for(int index = 0; index < this.ageRatings.size(); index++)
        {
            if(this.ageRatings.get(index).getOrder() == p_rating)
            {
                return this.ageRatings.get(index);
            }
        }

        return null;
    }
	
	/**
	 * Same scan as getAgeRating, but keyed on getId.
	 */
	public AgeRating getAgeRatingById(int p_ratingId)
	{
		for(int index = 0; index < this.ageRatings.size(); index++)	
			if(this.ageRatings.get(index).getId() == p_ratingId)
				return this.ageRatings.get(index);
		
		return null;
	}
	
	public String getCurrencyFormat()
	{
	    return this.currencyFormat;
	}

	public void setCurrencyFormat(String cf)
	{
	    this.currencyFormat = cf;
	}
	
	public Category getRootCategory()
	{
	    return this.rootCategory;
	}

	public void setRootCategory(Category rc)
	{
	    this.rootCategory = rc;
	}

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

	public void setHeartbeatFrequency(int heartbeatFrequency)
	{
		this.heartbeatFrequency = heartbeatFrequency;
	}

	public int getHeartbeatFrequency()
	{
		return this.heartbeatFrequency;
	}

	public void setDisallowedEvents(ArrayList<String> disallowedEvents)
	{
		this.disallowedEvents = disallowedEvents;
	}

	public ArrayList<String> getDisallowedEvents()
	{
		return this.disallowedEvents;
	}

	public UserType getSupportedUserTypes()
	{
		return this.supportedUserTypes;
	}

	/**
	 * The raw int is converted through UserType.fromInt when it is set.
	 */
	public void setSupportedUserTypes(int type)
	{
		this.supportedUserTypes = UserType.fromInt(type);
	}

	public void setUseCallCenter(boolean p_use)
	{
		this.useCallCenterForTEFUserRegistration = p_use;
	}

	public boolean useCallCenter()
	{
		return this.useCallCenterForTEFUserRegistration;
	}

	public void setMandatoryPackageId(int p_id)
	{
		this.mandatorySubscriptionId = p_id;
	}

	public int getMandatoryPackageId()
	{
		return this.mandatorySubscriptionId;
	}

	public void setMandatoryPackageMessage(String p_message)
	{
		this.mandatorySubscriptionMessage = p_message;
	}

	public String getMandatoryPackageMessage()
	{
		return this.mandatorySubscriptionMessage;
	}

	public void setRegistrationImages(ArrayList<Image> images) {
		registrationImages = new ArrayList<>();
		this.registrationImages = images;
	}

	public void addRegistrationImage(Image img) {
		if (registrationImages == null) {
			registrationImages = new ArrayList<>();
		}
		this.registrationImages.add(img);
	}

	public ArrayList<Image> getRegistrationImages() {
		return this.registrationImages;
	}

	public void setRegistrationPhone(String registrationPhone)
	{
		this.registrationPhone = registrationPhone;
	}

	/**
	 * A null phone becomes "" so callers can use the result without a null check.
	 */
	public String getRegistrationPhone()
	{
		if (registrationPhone != null) {
			return registrationPhone;
		}

		return "";
	}

	public String getPcClientUrl()
	{
		return pcClientUrl;
	}

	public void setPcClientUrl(String pcClientUrl)
	{
		this.pcClientUrl = pcClientUrl;
	}

	public String getPcClientProductDetailUrl()
	{
		return pcClientProductDetailUrl;
	}

	public void setLanguages(ArrayList<Language> langs)
	{
		languages = langs;
	}

	public ArrayList<Language> getLanguages()
	{
		return languages;
	}

	/**
	 * Linear search comparing each language's id with equals. Returns null when the list is unset
	 * or nothing matches.
	 */
	public Language getLanguageForId(String langId)
	{
		if (languages != null) {
			for (int i = 0; i < languages.size(); i++) {
				if (languages.get(i).getId().equals(langId)) {
					return languages.get(i);
				}
			}
		}

		return null;
	}

	public void setCustomizationCssPath(String path)
	{
		// Drops the first character, so "/styles/custom.css" becomes "styles/custom.css". The path
		// must be non-null and non-empty, or substring throws.
		CustomizationCssPath = path.substring(1);
	}

	public String getCustomizationCssPath()
	{
		return CustomizationCssPath;
	}

	public void setLegalConditions(LegalConditions conditions)
	{
		this.legalConditions = conditions;
	}

	public LegalConditions getLegalConditions()
	{
		return this.legalConditions;
	}

	public boolean isPlaylistsEnabled() {
		return playlistsEnabled;
	}

	public void setPlaylistsEnabled(boolean playlistsEnabled) {
		this.playlistsEnabled = playlistsEnabled;
	}


	public boolean isLiveOttEnabled() {
		return liveOttEnabled;
	}

	public void setLiveOttEnabled(boolean liveOttEnabled) {
		this.liveOttEnabled = liveOttEnabled;
	}

	public int getPlaybackHeartbeatInterval()
	{
		return playbackHeartbeatInterval;
	}

	public void setPlaybackHeartbeatInterval(int playbackHeartbeatInterval)
	{
		this.playbackHeartbeatInterval = playbackHeartbeatInterval;
	}
}
