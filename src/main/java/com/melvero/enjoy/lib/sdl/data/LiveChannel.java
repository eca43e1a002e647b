/*
 * Holds one live TV channel as a Product: its flags, listing fields, genres, images, program
 * schedule and streams. getCurrentSchedule matches the schedule against the time reported by the
 * app's Service. getSSVideoStreams and getSSVideoStreamsMaxQuality pick out and order the
 * channel's SS-type streams. The object goes through an Android Parcel, and writeToParcel and the
 * private Parcel constructor must handle the fields in the same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;
import com.melvero.enjoy.lib.sdl.data.type.StreamType;

import java.util.ArrayList;
import java.util.ListIterator;

public class LiveChannel extends Product implements Parcelable {

	private String id;
	private String name;
	private String description;
	private boolean isActive;
	private boolean isPpv;
	private boolean isDvr;
	private boolean requiresPin;
	private boolean isSubscribed;
	private boolean isFavorite;
	private String callLetter;
	private String channelNumber;
	private String epgId;

	private ArrayList<Genre> genres;
	private ArrayList<Image> images;
	private ArrayList<LiveSchedule> schedule;
	private ArrayList<LiveStream> streams;

	/**
	 * Every string starts empty, every flag false and every list empty, so the getters return null
	 * only if a setter was given null.
	 */
	public LiveChannel() {
		id = "";
		name = "";
		description = "";
		isActive = false;
		isPpv = false;
		isDvr = false;
		requiresPin = false;
		isSubscribed = false;
		isFavorite = false;
		callLetter = "";
		channelNumber = "";
		epgId = "";

		genres = new ArrayList<Genre>();
		images = new ArrayList<Image>();
		schedule = new ArrayList<LiveSchedule>();
		streams = new ArrayList<LiveStream>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isPpv() {
		return isPpv;
	}

	public void setPpv(boolean isPpv) {
		this.isPpv = isPpv;
	}

	public boolean isDvr() {
		return isDvr;
	}

	public void setDvr(boolean isDvr) {
		this.isDvr = isDvr;
	}

	public boolean isRequiresPin() {
		return requiresPin;
	}

	public void setRequiresPin(boolean requiresPin) {
		this.requiresPin = requiresPin;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getCallLetter() {
		return callLetter;
	}

	public void setCallLetter(String callLetter) {
		this.callLetter = callLetter;
	}

	public String getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(String channelNumber) {
		this.channelNumber = channelNumber;
	}

	public String getEpgId() {
		return epgId;
	}

	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}

	public ArrayList<Genre> getGenres() {
		return genres;
	}

	public void setGenres(ArrayList<Genre> genres) {
		this.genres = genres;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> icons) {
		this.images = icons;
	}

	@Override
	public ListableType getListType() {
		return ListableType.FinalLiveChannel;
	}

	public ArrayList<LiveSchedule> getSchedule() {
		return schedule;
	}

	public void setSchedule(ArrayList<LiveSchedule> schedule) {
		this.schedule = schedule;
	}

	/**
	 * Walks the schedule in list order and returns the first entry whose half-open interval
	 * [start, end) contains the time from service.getTime(false). For example, an entry from 100
	 * to 200 matches at 100 and 199 but not at 200. Returns null when the list is empty or no
	 * entry matches. The shared Service is fetched from AppSettings on every call.
	 */
	public LiveSchedule getCurrentSchedule() {
    LiveSchedule schedule = null;

    Service service = AppSettings.getService();
    long currentTime = service.getTime(false);
    ListIterator<LiveSchedule> iterator = this.schedule.listIterator();
    while (iterator.hasNext()) {
      schedule = iterator.next();
			boolean current = schedule.getStartTime() <= currentTime
					&& currentTime < schedule.getEndTime();
			if (current) {
				break;
			}
			else {
			  // Resetting here means a loop that runs out without a match returns null rather than
			  // the last entry it checked.
			  schedule = null;
			}
		}

		return schedule;
	}

	public boolean isFinalProduct() {
		return true;
	}

	public ArrayList<LiveStream> getStreams() {
		return streams;
	}

	public void setStreams(ArrayList<LiveStream> streams) {
		this.streams = streams;
	}

	/**
	 * Returns null when the channel has no streams at all, but an empty list when it has streams
	 * and none are SS, so callers must handle both. The SS streams are regrouped by quality.
	 * Streams with equal quality keep their original relative order.
	 */
	public ArrayList<LiveStream> getSSVideoStreams() {
		ArrayList<LiveStream> ss_streams = new ArrayList<LiveStream>();
		if (!streams.isEmpty()) {
			ArrayList<LiveStream> tmp_streams = new ArrayList<LiveStream>();
			for (int i = 0; i < streams.size(); i++) {
				LiveStream stream = streams.get(i);
				if (stream.getType() == StreamType.SS) {
					tmp_streams.add(stream);
				}
			}
			// Goes through QualityType.fromInt from the highest index down to 0; with four enum
			// values that is 3, 2, 1, 0. A stream is copied only when its quality equals one of
			// the values returned for these indexes.
			for (int i = QualityType.values().length - 1; i >= 0; i--) {
				QualityType quality = QualityType.fromInt(i);
				for (int j = 0; j < tmp_streams.size(); j++) {
					if (tmp_streams.get(j).getQuality() == quality) {
						ss_streams.add(tmp_streams.get(j));
					}
				}
			}
		}
		else {
			ss_streams = null;
		}

		return ss_streams;
	}

	/**
	 * Works on the fresh list from getSSVideoStreams and trims it from the end while an entry's
	 * quality value() is below the given value. It stops at the first entry from the end that
	 * meets the value. With list values 3, 2, 1 and a threshold of 2, only the last entry is
	 * removed. Entries before that stopping point are never checked. Returns null when the channel
	 * has no streams.
	 */
	public ArrayList<LiveStream> getSSVideoStreamsMaxQuality(
			QualityType qualityType) {
		ArrayList<LiveStream> liveStreams = getSSVideoStreams();
		if (liveStreams == null)
			return null;
		for (int i = liveStreams.size() - 1; i > -1; i--) {
			if (liveStreams.get(i).getQuality().value() >= qualityType.value()) {
				break;
			}
			else {
				liveStreams.remove(i);
			}
		}
		return liveStreams;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans travel as ints 1 or 0. The order here is the only contract with the Parcel
	 * constructor below, so adding a field means changing both in the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getName());
		dest.writeString(getDescription());
		dest.writeInt(isActive() ? 1 : 0);
		dest.writeInt(isPpv() ? 1 : 0);
		dest.writeInt(isDvr() ? 1 : 0);
		dest.writeInt(isRequiresPin() ? 1 : 0);
		dest.writeInt(isSubscribed() ? 1 : 0);
		dest.writeInt(isFavorite() ? 1 : 0);
		dest.writeString(getCallLetter());
		dest.writeString(getChannelNumber());
		dest.writeString(getEpgId());
		dest.writeTypedList(getGenres());
		dest.writeTypedList(getImages());
		dest.writeTypedList(getSchedule());
		dest.writeTypedList(getStreams());
	}

	public static final Parcelable.Creator<LiveChannel> CREATOR = new Parcelable.Creator<LiveChannel>() {

		public LiveChannel createFromParcel(Parcel source) {
			return new LiveChannel(source);
		}

		public LiveChannel[] newArray(int size) {
			return new LiveChannel[size];
		}
	};

	/**
	 * Calling this() first gives non-null empty lists. readTypedList then fills those lists from
	 * the parcel, and the null checks only matter if that changes.
	 */
	private LiveChannel(Parcel in) {
		this();

		setId(in.readString());
		setName(in.readString());
		setDescription(in.readString());
		// Only the int 1 reads back as true; any other value gives false.
		setActive((in.readInt() == 1 ? true : false));
		setPpv((in.readInt() == 1 ? true : false));
		setDvr((in.readInt() == 1 ? true : false));
		setRequiresPin((in.readInt() == 1 ? true : false));
		setSubscribed((in.readInt() == 1 ? true : false));
		setFavorite((in.readInt() == 1 ? true : false));
		setCallLetter(in.readString());
		setChannelNumber(in.readString());
		setEpgId(in.readString());
		if (genres == null) {
			genres = new ArrayList<Genre>();
		}
		in.readTypedList(genres, Genre.CREATOR);
		if (images == null) {
			images = new ArrayList<Image>();
		}
		in.readTypedList(images, Image.CREATOR);
		if (schedule == null) {
			schedule = new ArrayList<LiveSchedule>();
		}
		in.readTypedList(schedule, LiveSchedule.CREATOR);
		if (streams == null) {
			streams = new ArrayList<LiveStream>();
		}
		in.readTypedList(streams, LiveStream.CREATOR);
	}

}
