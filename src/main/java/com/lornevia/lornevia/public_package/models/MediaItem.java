/*
 * Holds one media entry as plain fields and lets it travel between Android components as a
 * Parcelable. The fields are 48 strings that start empty and 4 boolean flags that start false.
 * Code fills a fresh item through its setters. writeToParcel flattens all 52 fields into a Parcel
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. No value is parsed or checked: prices, counts and ratings stay as the text
 * they were set to.
 */
package com.lornevia.lornevia.public_package.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Android rebuilds instances through the public static CREATOR field. That field, the Parcel
 * constructor and writeToParcel have to change together whenever a field is added or removed.
 */
public class MediaItem implements Parcelable {
    /**
     * Every String field starts as "", so a newly built item returns empty text rather than null
     * from its getters. An item rebuilt from a Parcel gets whatever was written, so a field set to
     * null before writing comes back as null.
     */
    private String id = "";
    private String title = "";
    private String image = "";
    private String thumbnail = "";
    private String url = "";
    private String author = "";
    private String date = "";

    /**
     * Values such as price, rating, size, year and days are kept as the text given to the setter.
     * Nothing here converts them, so a caller that needs a number must parse it and handle empty
     * text.
     */
    private String price = "";
    private String currency = "";
    private String rating = "";
    private String size = "";
    private String duration = "";
    private String subtitle = "";
    private String description = "";
    private String director = "";
    private String contentType = "";
    private String year = "";
    private String days = "";
    private String packageIds = "";
    private String producer = "";
    private String summary = "";
    private String trailer = "";
    private String tags = "";
    private String quality = "";
    private String notes = "";
    private String source = "";
    private String publisher = "";
    private String seriesName = "";
    private String episode = "";
    private String shortLink = "";
    private String coverUrl = "";
    private String bannerUrl = "";
    /**
     * Both flags start false and travel in the Parcel as one byte each, 1 for true and 0 for
     * false.
     */
    private boolean favorite = false;
    private boolean downloaded = false;
    private String qrImagePath = "";
    /**
     * extraInfo is read and written in this class only by the parcel code, where it sits between
     * bannerUrl and oldPrice.
     */
    private String extraInfo = "";
    // Fields filled only by the item details response.
    private String oldPrice = "";
    private String likeCount = "";
    private String dislikeCount = "";
    private String views = "";
    private String playCount = "";
    private String path = "";
    private String commentCount = "";
    private String mimeType = "";
    private String autoplay = "";
    private String embed = "";
    private String embedOptions = "";
    private String unique = "";
    private String baseUrl = "";
    private String accessState = "";
    /**
     * These per-item flags are separate from the canLike and canRate settings in AppPreferences,
     * which are read from stored preferences under their own keys.
     */
    private boolean canLike = false;
    private boolean canRate = false;

    /**
     * Leaves every field at its default, empty strings and false flags, for callers to fill
     * through the setters.
     */
    public MediaItem() {
    }

    public String getPrice() {
        return price;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRating() {
        return rating;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Returning 0 declares that the Parcel holds no file descriptors or other special objects;
     * only strings and bytes are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuality() {
        return quality;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getEpisode() {
        return episode;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getQrImagePath() {
        return qrImagePath;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setQrImagePath(String qrImagePath) {
        this.qrImagePath = qrImagePath;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProducer() {
        return producer;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPackageIds() {
        return packageIds;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getDays() {
        return days;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getYear() {
        return year;
    }

    public void setPackageIds(String packageIds) {
        this.packageIds = packageIds;
    }

    public String getSize() {
        return size;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getContentType() {
        return contentType;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDirector() {
        return director;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getImage() {
        return image;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDate() {
        return date;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    // The details response sends the play count as "playing".
    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public String getEmbed() {
        return embed;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public String getEmbedOptions() {
        return embedOptions;
    }

    public void setEmbedOptions(String embedOptions) {
        this.embedOptions = embedOptions;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // "0" when the item may be played, "1" when it must be bought first.
    public String getAccessState() {
        return accessState;
    }

    public void setAccessState(String accessState) {
        this.accessState = accessState;
    }

    /**
     * Named without a get or is prefix; returns the flag stored by setCanLike, false for a new
     * item.
     */
    public boolean canLike() {
        return canLike;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    /**
     * Returns the flag stored by setCanRate, false for a new item.
     */
    public boolean canRate() {
        return canRate;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    /**
     * Writes 48 strings and 4 bytes in a fixed sequence. The Parcel carries no field names, so
     * MediaItem(Parcel) must read the same types in the same order. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.author);
        dest.writeString(this.date);

        dest.writeString(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.rating);
        dest.writeString(this.size);
        dest.writeString(this.duration);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.director);
        dest.writeString(this.contentType);
        dest.writeString(this.year);
        dest.writeString(this.days);
        dest.writeString(this.packageIds);
        dest.writeString(this.producer);
        dest.writeString(this.summary);
        dest.writeString(this.trailer);
        dest.writeString(this.tags);
        dest.writeString(this.quality);
        dest.writeString(this.notes);
        dest.writeString(this.source);
        dest.writeString(this.publisher);
        dest.writeString(this.seriesName);
        dest.writeString(this.episode);
        dest.writeString(this.shortLink);
        // The two flags sit between shortLink and qrImagePath, so the reader must take two bytes
        // at that same spot; reading a string there instead would shift every later field.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeString(this.qrImagePath);
        // coverUrl and bannerUrl are written after qrImagePath, not where they are declared. The
        // constructor follows this write order, not the declaration order.
        dest.writeString(this.coverUrl);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.extraInfo);
        dest.writeString(this.oldPrice);
        dest.writeString(this.likeCount);
        dest.writeString(this.dislikeCount);
        dest.writeString(this.views);
        dest.writeString(this.playCount);
        dest.writeString(this.path);
        dest.writeString(this.commentCount);
        dest.writeString(this.mimeType);
        dest.writeString(this.autoplay);
        dest.writeString(this.embed);
        dest.writeString(this.embedOptions);
        dest.writeString(this.unique);
        dest.writeString(this.baseUrl);
        dest.writeString(this.accessState);
        // canLike and canRate are the last two bytes in the Parcel.
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRate ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores the fields by reading exactly the sequence that writeToParcel produced. If a string
     * were added to the writes after accessState but not read here, the two byte reads for canLike
     * and canRate would take data from that string, and every item would come back with wrong
     * flags.
     */
    protected MediaItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.author = in.readString();
        this.date = in.readString();

        this.price = in.readString();
        this.currency = in.readString();
        this.rating = in.readString();
        this.size = in.readString();
        this.duration = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.director = in.readString();
        this.contentType = in.readString();
        this.year = in.readString();
        this.days = in.readString();
        this.packageIds = in.readString();
        this.producer = in.readString();
        this.summary = in.readString();
        this.trailer = in.readString();
        this.tags = in.readString();
        this.quality = in.readString();
        this.notes = in.readString();
        this.source = in.readString();
        this.publisher = in.readString();
        this.seriesName = in.readString();
        this.episode = in.readString();
        this.shortLink = in.readString();
        // Any nonzero byte becomes true; writeToParcel only writes 1 or 0.
        this.favorite = in.readByte() != 0;
        this.downloaded = in.readByte() != 0;
        this.qrImagePath = in.readString();
        // Read at the same spot they were written, after qrImagePath, to match the write order.
        this.coverUrl = in.readString();
        this.bannerUrl = in.readString();
        this.extraInfo = in.readString();
        this.oldPrice = in.readString();
        this.likeCount = in.readString();
        this.dislikeCount = in.readString();
        this.views = in.readString();
        this.playCount = in.readString();
        this.path = in.readString();
        this.commentCount = in.readString();
        this.mimeType = in.readString();
        this.autoplay = in.readString();
        this.embed = in.readString();
        this.embedOptions = in.readString();
        this.unique = in.readString();
        this.baseUrl = in.readString();
        this.accessState = in.readString();
        this.canLike = in.readByte() != 0;
        this.canRate = in.readByte() != 0;
    }

    /**
     * Android uses this to unpack items, for example from an Intent extra or a Bundle.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MediaItem[size];
        }
    };
}
