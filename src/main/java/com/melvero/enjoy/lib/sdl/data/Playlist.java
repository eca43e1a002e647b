/*
 * Models a pack typed as Playlist that can carry a channel number. The channel number is copied on
 * update, appended after the pack data when parcelled, and used to order playlists through the
 * ascending comparator.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.Comparator;

public class Playlist extends Pack implements Parcelable {

	private int channelNumber;

	public Playlist() {
		// -1 marks a playlist with no channel.
		this.channelNumber = -1;
		super.setType(ProductType.Playlist);
	}

	/**
	 * Some playlists have associated real channel. Return -1 if the playlist is
	 * not associated to a channel.
	 * 
	 * @return
	 */
	public int getChannelNumber() {
		return channelNumber;
	}

	/**
	 * Playlist may belong to a specific real channel
	 * 
	 * @param channelNumber
	 */
	public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}

	/**
	 * The pack fields are copied first, then the channel number, even when it is -1.
	 */
	public Playlist update(Playlist p_playlist) {
		Playlist t_playlist = p_playlist;
		super.update(t_playlist);
		setChannelNumber(t_playlist.getChannelNumber());
		return this;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The channel is written after all pack data, matching the parcel constructor, which reads
		// it after super(in).
		writePackToParcel(dest, flags);
		dest.writeInt(getChannelNumber());
	}
	
	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {  
        @Override  
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);  
        }  

        @Override  
        public Playlist[] newArray(int size) {  
            return new Playlist[size];  
        }  
    };  

	private Playlist (Parcel in)
	{
		super(in);
		setChannelNumber(in.readInt());
	}
	
	/**
	 * Orders playlists by channel number, smallest first, so unassigned playlists with -1 sort
	 * ahead. For example, channels 5, 2, -1 sort to -1, 2, 5.
	 */
	public static final Comparator<Playlist> CHANEL_NUMBER_ASCENDANT = new Comparator<Playlist>()
	{
		 @Override
	        public int compare(Playlist lhs, Playlist rhs) {
		        Integer a1 = new Integer(lhs.channelNumber);
		        Integer a2 = new Integer(rhs.getChannelNumber());
		        return a1.compareTo(a2);
	        }	
	};


}
