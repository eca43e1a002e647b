/*
 * Describes one playable stream of a live channel: its id, owning channel id, URL, quality and
 * stream type. LiveChannel filters its streams by type and orders them by quality. The object goes
 * through a Parcel, with the two enums carried as ints.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.QualityType;
import com.melvero.enjoy.lib.sdl.data.type.StreamType;

public class LiveStream implements Parcelable {

	private String id;
	private String channelId;
	private String url;
	private QualityType quality;
	private StreamType type;

	/**
	 * Quality and type default to their Unknown values, so LiveChannel's SS filter skips a stream
	 * until its type is set.
	 */
	public LiveStream() {
		id = "";
		channelId = "";
		url = "";
		quality = QualityType.Unknown;
		type = StreamType.Unknown;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public QualityType getQuality() {
		return quality;
	}

	public void setQuality(QualityType quality) {
		this.quality = quality;
	}

	public StreamType getType() {
		return type;
	}

	public void setType(StreamType type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getChannelId());
		dest.writeString(getUrl());
		// Enums are written as their value() ints and decoded with fromInt in the Parcel
		// constructor, so the two mappings must agree.
		dest.writeInt(quality.value());
		dest.writeInt(type.value());
	}

	public static final Parcelable.Creator<LiveStream> CREATOR = new Parcelable.Creator<LiveStream>() {
		@Override
		public LiveStream createFromParcel(Parcel source) {
			return new LiveStream(source);
		}

		@Override
		public LiveStream[] newArray(int size) {
			return new LiveStream[size];
		}
	};

	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	private LiveStream(Parcel in) {
		setId(in.readString());
		setChannelId(in.readString());
		setUrl(in.readString());
		setQuality(QualityType.fromInt(in.readInt()));
		setType(StreamType.fromInt(in.readInt()));
	}

}
