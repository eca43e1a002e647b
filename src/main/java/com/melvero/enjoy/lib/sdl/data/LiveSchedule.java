/*
 * Holds one program slot on a channel: the channel and program ids, the program name, the age
 * rating, and start and end times stored as longs. LiveChannel.getCurrentSchedule compares these
 * times with the current time. The object goes through a Parcel, writing and reading the six
 * fields in the same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveSchedule implements Parcelable {

  private String channelId;
  private String programId;
  private String programName;
  private long startTime;
  private long endTime;
  private String ageRating;

  /**
   * Defaults are empty strings and times of 0.
   */
  public LiveSchedule() {
    channelId = "";
    programId = "";
    programName = "";
    startTime = 0;
    endTime = 0;
    ageRating = "";
  }

  public String getChannelId() {
    return channelId;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public String getProgramId() {
    return programId;
  }

  public void setProgramId(String programId) {
    this.programId = programId;
  }

  public String getProgramName() {
    return programName;
  }

  public void setProgramName(String programName) {
    this.programName = programName;
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
   * NullPointerException; the same holds for setEndTime.
   */
  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(Long endTime) {
    this.endTime = endTime;
  }

  public String getAgeRating() {
    return ageRating;
  }

  public void setAgeRating(String ageRating) {
    this.ageRating = ageRating;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getChannelId());
    dest.writeString(getProgramId());
    dest.writeString(getProgramName());
    dest.writeLong(getStartTime());
    dest.writeLong(getEndTime());
    dest.writeString(getAgeRating());
  }

  public static final Parcelable.Creator<LiveSchedule> CREATOR = new Parcelable.Creator<LiveSchedule>() {
    @Override
    public LiveSchedule createFromParcel(Parcel source) {
      return new LiveSchedule(source);
    }

    @Override
    public LiveSchedule[] newArray(int size) {
      return new LiveSchedule[size];
    }
  };

  /**
   * Does not call the no-arg constructor; every field comes straight from the parcel.
   */
  private LiveSchedule(Parcel in) {
    setChannelId(in.readString());
    setProgramId(in.readString());
    setProgramName(in.readString());
    setStartTime(in.readLong());
    setEndTime(in.readLong());
    setAgeRating(in.readString());
  }

}
