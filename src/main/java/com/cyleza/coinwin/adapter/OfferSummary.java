/*
 * Carries the same seventeen offer properties as OfferInfo, in the same shape. The values are
 * fixed at construction and read back through getters only. Every property is a string except
 * enabled, which is a nullable Boolean.
 */
package com.cyleza.coinwin.adapter;

public class OfferSummary {

    private String id;
    private String name;
    private String description;
    private String url;
    private String country;
    private String city;
    private String time;
    private String subtitle;
    private String title;
    private String image;
    private String type;
    private String duration;
    private String amount;
    private String point;
    private String videoId;
    private String extra;
    private Boolean enabled;

    /**
     * Argument order differs from the field order: the third argument is country, the fourth is
     * url, the sixth is description and the seventh is subtitle. A mix-up between these string
     * parameters is not caught by the compiler.
     */
    public OfferSummary(String id, String name, String country, String url, String city, String description, String subtitle, String time, String title, String image, String type, String duration, String amount, String point, String videoId, String extra,Boolean enabled) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.country = country;
        this.city = city;
        this.time=time;
        this.subtitle=subtitle;
        this.title=title;
        this.image=image;
        this.type=type;
        this.duration=duration;
        this.amount=amount;
        this.point=point;
        this.videoId=videoId;
        this.extra=extra;
        this.enabled=enabled;
    }

    /**
     * Hands back the stored Boolean as is, which may be null.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
    public String getUrl() {
        return url;
    }
    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getCountry() {
        return country;
    }
    public String getTime() {
        return time;
    }
    public String getCity() {
        return city;
    }
    public String getDuration() {
        return duration;
    }
    public String getAmount() {
        return amount;
    }
    public String getPoint() {
        return point;
    }
    public String getVideoId() {
        return videoId;
    }
    public String getExtra() {
        return extra;
    }
    /**
     * Returned unchanged as stored.
     */
    public String getType() {
        return type;
    }
}
