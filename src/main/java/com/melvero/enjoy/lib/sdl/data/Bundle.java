/*
 * A Pack typed as ProductType.Bundle with a release end date on top. update merges another bundle
 * into this one. The Parcel pair writes the Pack fields first and the release end last, and
 * super(in) reads them back in that same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.Date;

/**
 * Bundle
 */
public class Bundle extends Pack implements android.os.Parcelable
{
	private Date releaseEnd;
	
	public Bundle()
	{
		super();
		this.releaseEnd = new Date((long)0);
		this.setType(ProductType.Bundle);
	}
	
	public Bundle update(Bundle b)
	{
		if(b != null)
		{
			super.update(b);
			this.setReleaseEnd(b.getReleaseEnd());
		}

		return this;
	}

	public void setReleaseEnd(Date releaseEnd)
	{
		// Null or epoch-zero dates are ignored, so update keeps the current end date when the
		// source bundle has none.
		if(releaseEnd != null && releaseEnd.getTime() != 0)
			this.releaseEnd = releaseEnd;
	}

	public Date getReleaseEnd()
	{
		return this.releaseEnd;
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writePackToParcel(dest, flags);
		dest.writeLong(releaseEnd.getTime());
	}

	public static final Parcelable.Creator<Bundle> CREATOR = new Parcelable.Creator<Bundle>() {
		public Bundle createFromParcel(Parcel in) {
			return new Bundle(in);
		}

		public Bundle[] newArray(int size) {
			return new Bundle[size];
		}
	};

	private Bundle(Parcel in) {
		super(in);
		// Assigned directly rather than through the setter, so a parceled zero date is kept as it
		// is.
		this.releaseEnd = new Date(in.readLong());
	}
}
