/*
 * Describes one image: its URL, width, height and ImageType, with empty, zero and Unknown
 * defaults. ImageUtils.getImage filters images by this type and compares their widths to pick the
 * widest or the narrowest one.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ImageType;

public class Image implements Parcelable {

	private String url;
	private int width;
	private int height;
	private ImageType type;

	public Image() {
		url = "";
		width = 0;
		height = 0;
		type = ImageType.Unknown;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ImageType getType() {
		return type;
	}

	public void setType(ImageType type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
		// The type travels as its int value() and is turned back by ImageType.fromInt on reading,
		// so it must not be null when written.
		dest.writeInt(type.value());
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			return new Image(source);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	private Image(Parcel in) {
		this();
		setUrl(in.readString());
		setWidth(in.readInt());
		setHeight(in.readInt());
		setType(ImageType.fromInt(in.readInt()));
	}

}
