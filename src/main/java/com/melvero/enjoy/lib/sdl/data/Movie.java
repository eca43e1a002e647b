/*
 * Extends Product with movie data: trailer, main video and ad file lists, resume and activity
 * values, SD and HD flags, PIN flags, series and season ids, and a playback right. It builds
 * deduplicated audio and subtitle lists from the main videos on first request and caches them
 * until clear() or setSubtitles replaces them. It filters video files down to those it treats as
 * playable. For parceling, Product's part comes first, followed by the Movie fields in a fixed
 * order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.DrmType;
import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.MediaType;
import com.melvero.enjoy.lib.sdl.data.type.MovieType;
import com.melvero.enjoy.lib.sdl.data.type.PlaybackRightType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;

import java.util.ArrayList;
import java.util.HashMap;

public class Movie extends Product implements Parcelable {

	/**
	 * Package-private rather than private. The constructor defaults it to -1.
	 */
	int year;
	private ArrayList<VideoFile> trailers;
	private ArrayList<VideoFile> videos;
	private ArrayList<VideoFile> ads;
	private int resumeTime;
	private boolean sd;
	private boolean hd;
	private boolean askPurchasePINForPlay;
	private boolean askParentalPINForPlay;
	private int lastActivityDate;
	private int seasonId;
	private int seriesId;

	/**
	 * Lazy caches, filled by getAudios and getSubtitles only when empty. Once filled they are not
	 * rebuilt when the video list changes, until clear() empties them.
	 */
	private ArrayList<Audio> _audioCache;
	private ArrayList<Subtitle> _subtitleCache;
	private MovieType movieType;
	private PlaybackRightType playAccess;

	/**
	 * Most numbers default to -1. seriesId has no assignment, so it starts at Java's default of 0.
	 */
	public Movie() {
		year = -1;
		setDuration(-1);
		this.trailers = new ArrayList<VideoFile>();
		this.videos = new ArrayList<VideoFile>();
		this.ads = new ArrayList<VideoFile>();
		resumeTime = -1;
		sd = false;
		hd = false;
		askPurchasePINForPlay = false;
		askParentalPINForPlay = false;
		lastActivityDate = -1;
		seasonId = -1;

		_audioCache = new ArrayList<Audio>();
		_subtitleCache = new ArrayList<Subtitle>();

		setMovieType(MovieType.Movie);
		setType(ProductType.Movie);
		playAccess = PlaybackRightType.SD;
	}

	@Override
	public void clear() {
		super.clear();
		if (trailers != null) {
			if (!trailers.isEmpty()) {
				trailers.clear();
			}
		}
		if (videos != null) {
			if (!videos.isEmpty()) {
				videos.clear();
			}
		}
		if (ads != null) {
			if (!ads.isEmpty()) {
				ads.clear();
			}
		}
		if (_audioCache != null) {
			if (!_audioCache.isEmpty()) {
				_audioCache.clear();
			}
		}
		if (_subtitleCache != null) {
			if (!_subtitleCache.isEmpty()) {
				_subtitleCache.clear();
			}
		}
	}

	/**
	 * Uses two passes over getVideos(). The first marks every language id as not yet seen. The
	 * second adds the first audio found for each id, in video order. For example, one video with
	 * en, fr and another with en, de give en from the first video, fr, then de. If no video has
	 * audio, the cache stays empty and is rebuilt on every call.
	 */
	public ArrayList<Audio> getAudios() {
		// Build the audio cache if it is empty.
		if (_audioCache != null) {
			if (_audioCache.isEmpty()) {
				// Check for duplicates.
				HashMap<String, Boolean> checker = new HashMap<String, Boolean>();
				for (VideoFile v : getVideos()) {
					for (Audio audio : v.getAudios()) {
						checker.put(audio.getLanguage().getId(), false);
					}
				}
				for (VideoFile v : getVideos()) {
					for (Audio audio : v.getAudios()) {
						if (!checker.get(audio.getLanguage().getId())) {
							checker.put(audio.getLanguage().getId(), true);
							_audioCache.add(audio);
						}
					}
				}
			}
		}

		return _audioCache;
	}

	/**
	 * Calls getAudios() first so the cache is built. Joins the language names with ", ", giving
	 * "A, B" for two entries or "" when there are none.
	 */
	public String getAudioDescription() {
		String desc = "";

		// This will populate the cache properly regardless of whether or not it has been called already.
		getAudios();

		if (_audioCache != null && !_audioCache.isEmpty()) {
			for (int i = 0; i < _audioCache.size(); i++) {
				if (i == 0) {
					desc = desc + _audioCache.get(i).getLanguage().getName();
				} else {
					desc = desc + ", " + _audioCache.get(i).getLanguage().getName();
				}
			}
		}

		return desc;
	}

	/**
	 * Uses a single pass over the videos field. It skips subtitles with a null language or
	 * language id "0" and keeps the first subtitle per language id. A null map entry counts as not
	 * seen, so no pre-marking pass is needed.
	 */
	public ArrayList<Subtitle> getSubtitles() {
		// Build the subtitle cache if it is empty.
		if (_subtitleCache != null) {
			if (_subtitleCache.isEmpty()) {
				// Check for duplicates.
				HashMap<String, Boolean> checker = new HashMap<String, Boolean>();
				for (VideoFile v : videos) {
					for (Subtitle sub : v.getSubtitles()) {
						Language lang = sub.getLanguage();
						if (lang != null) {
							// Skip entries with language ID "0"
							if (!lang.getId().equals("0")) {
								if (checker.get(lang.getId()) == null
										|| !checker.get(lang.getId()).booleanValue()) {
									checker.put(lang.getId(), true);
									_subtitleCache.add(sub);
								}
							}
						}
					}
				}
			}
		}

		return _subtitleCache;
	}

	// Replaces the subtitle cache with the given list.
	public void setSubtitles(ArrayList<Subtitle> subs) {
		if (subs != null) {
			if (_subtitleCache != null) {
				_subtitleCache.clear();
				_subtitleCache = null;
			}
			_subtitleCache = subs;
		}
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<VideoFile> getTrailers() {
		return trailers;
	}

	/**
	 * Returns a new list holding only files whose extension is exactly ".mp4", whose DRM is
	 * Widevine, Unknown or NoDrm, and whose quality is SD, LD or Unknown. HD and FullHD files are
	 * always left out. Empty input gives an empty list.
	 */
	private ArrayList<VideoFile> getPlayableMedias(ArrayList<VideoFile> medias) {
		ArrayList<VideoFile> playableMedias = new ArrayList<VideoFile>();
		for (VideoFile v : medias) {
			if (".mp4".equals(v.getExtension())) {
				if (v.getDrmType() == DrmType.Widevine
						|| v.getDrmType() == DrmType.Unknown
						|| v.getDrmType() == DrmType.NoDrm) {
					if (v.getQualityType() == QualityType.SD
							|| v.getQualityType() == QualityType.LD
							|| v.getQualityType() == QualityType.Unknown) {
						playableMedias.add(v);
					}
				}
			}
		}
		return playableMedias;
	}

	public ArrayList<VideoFile> getPlayableMedias(MediaType mediaType) {
		switch (mediaType) {
		case Movie:
			return getPlayableMedias(videos);
		case Trailer:
			return getPlayableMedias(trailers);
		// Any other media type falls back to the main video list.
		default:
			return getPlayableMedias(videos);
		}
	}

	public ArrayList<VideoFile> getPlayableTrailers() {
		return getPlayableMedias(trailers);
	}

	/**
	 * A null argument is ignored. The old list is cleared before the new one is stored. setVideos
	 * and setAds follow the same rule.
	 */
	public void setTrailers(ArrayList<VideoFile> trailers) {
		if (trailers != null) {
			if (this.trailers != null) {
				this.trailers.clear();
			}
			this.trailers = trailers;
		}
	}

	public ArrayList<VideoFile> getVideos() {
		return videos;
	}

	public ArrayList<VideoFile> getPlayableVideos() {
		return getPlayableMedias(videos);
	}

	public void setVideos(ArrayList<VideoFile> videos) {
		if (videos != null) {
			if (this.videos != null) {
				this.videos.clear();
			}
			this.videos = videos;
		}
	}

	public ArrayList<VideoFile> getAds() {
		return ads;
	}

	public ArrayList<VideoFile> getPlayableAds() {
		return getPlayableMedias(ads);
	}

	public void setAds(ArrayList<VideoFile> ads) {
		if (ads != null) {
			if (this.ads != null) {
				this.ads.clear();
			}
			this.ads = ads;
		}
	}

	public int getResumeTime() {
		return resumeTime;
	}

	public void setResumeTime(int resumeTime) {
		this.resumeTime = resumeTime;
	}

	public boolean isSd() {
		return sd;
	}

	public void setSd(boolean sd) {
		this.sd = sd;
	}

	public boolean isHd() {
		return hd;
	}

	public void setHd(boolean hd) {
		this.hd = hd;
	}

	public boolean askPurchasePINForPlay() {
		return askPurchasePINForPlay;
	}

	public void setAskPurchasePINForPlay(boolean askPurchasePINForPlay) {
		this.askPurchasePINForPlay = askPurchasePINForPlay;
	}

	public boolean askParentalPINForPlay() {
		return askParentalPINForPlay;
	}

	public void setAskParentalPINForPlay(boolean askParentalPINForPlay) {
		this.askParentalPINForPlay = askParentalPINForPlay;
	}

	public int getLastActivityDate() {
		return lastActivityDate;
	}

	public void setLastActivityDate(int lastActivityDate) {
		this.lastActivityDate = lastActivityDate;
	}

	public int getSeriesId() {
		return this.seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public int getSeasonId() {
		return this.seasonId;
	}

	public void setSeasonId(int seasonId) {
		this.seasonId = seasonId;
	}

	public void setMovieType(MovieType type) {
		this.movieType = type;
	}

	public MovieType getMovieType() {
		return this.movieType;
	}

	public PlaybackRightType getPlayAccess() {
		return playAccess;
	}

	public void setPlayAccess(PlaybackRightType playAccess) {
		this.playAccess = playAccess;
	}

	public void addTrailer(VideoFile v) {
		if (v != null) {
			trailers.add(v);
		}
	}

	/**
	 * Sets the HD flag for FullHD or HD files and the SD flag for anything else. Flags are only
	 * ever turned on, so adding one of each sets both.
	 */
	public void addMovie(VideoFile v) {
		if (v != null) {
			if (v.getQualityType() == QualityType.FullHD
					|| v.getQualityType() == QualityType.HD) {
				setHd(true);
			}
			else {
				setSd(true);
			}
			videos.add(v);
		}
	}

	@Override
	public QualityType getMaxPlayableQuality(QualityType quality) {
		switch (playAccess) {
		case None:
			return QualityType.Unknown;
		default:
			return super.getMaxPlayableQuality(quality);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(getYear());
		dest.writeTypedList(getTrailers());
		dest.writeTypedList(getVideos());
		dest.writeTypedList(getAds());
		dest.writeInt(getResumeTime());
		dest.writeInt(isSd() ? 1 : 0);
		dest.writeInt(isHd() ? 1 : 0);
		dest.writeInt(askPurchasePINForPlay() ? 1 : 0);
		dest.writeInt(askParentalPINForPlay() ? 1 : 0);
		dest.writeInt(getLastActivityDate());
		dest.writeInt(getSeasonId());
		dest.writeInt(getSeriesId());
		dest.writeInt(getMovieType().value());
		dest.writeInt(getPlayAccess().value());
	}

	public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {

		public Movie createFromParcel(Parcel in) {
			return new Movie(in);
		}

		public Movie[] newArray(int size) {
			return new Movie[size];
		}
	};

	/**
	 * The no-arg constructor is not run, and the list fields have no initializers. The null checks
	 * therefore create the lists before readTypedList fills them. The caches start empty and
	 * rebuild on demand.
	 */
	private Movie(Parcel in) {
		super(in);
		_audioCache = new ArrayList<Audio>();
		_subtitleCache = new ArrayList<Subtitle>();

		setYear(in.readInt());
		if (getTrailers() == null) {
			setTrailers(new ArrayList<VideoFile>());
		}
		in.readTypedList(getTrailers(), VideoFile.CREATOR);
		if (getVideos() == null) {
			setVideos(new ArrayList<VideoFile>());
		}
		in.readTypedList(getVideos(), VideoFile.CREATOR);
		if (getAds() == null) {
			setAds(new ArrayList<VideoFile>());
		}
		in.readTypedList(getAds(), VideoFile.CREATOR);
		setResumeTime(in.readInt());
		// Only the int 1 reads back as true.
		setSd((in.readInt() == 1 ? true : false));
		setHd((in.readInt() == 1 ? true : false));
		setAskPurchasePINForPlay((in.readInt() == 1 ? true : false));
		setAskParentalPINForPlay((in.readInt() == 1 ? true : false));
		setLastActivityDate(in.readInt());
		setSeasonId(in.readInt());
		setSeriesId(in.readInt());
		// The enums are decoded from the value() ints written by writeToParcel.
		setMovieType(MovieType.fromInt(in.readInt()));
		setPlayAccess(PlaybackRightType.fromInt(in.readInt()));
	}

	@Override
	public boolean isFinalProduct() {
		return true;
	}

	@Override
	public ListableType getListType() {
		return ListableType.FinalProduct;
	}

}
