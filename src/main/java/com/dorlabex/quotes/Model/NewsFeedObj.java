/*
 * Gson model of a single quote, with each field bound to its JSON key through @SerializedName.
 * Every field is a String, and any key missing from the JSON leaves its field null. It is
 * Serializable, so it can be written with Java serialization. The adapters in this package read
 * the colour strings with or without a leading "#", and parse the date string as UTC.
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedObj implements Serializable{
    @SerializedName("_id")
    private String _id ;

    @SerializedName("quoteMessage")
    private String quoteMessage ;

    @SerializedName("imageURL")
    private String imageURL ;

    /**
     * Hex colour strings. NewsFeedAdapoter adds a "#" when there is none, so "FF0000" becomes
     * "#FF0000" before Color.parseColor. A string it cannot parse throws IllegalArgumentException.
     */
    @SerializedName("colourCode")
    private String colourCode ;

    @SerializedName("textColourCode")
    private String textColourCode;

    /**
     * Kept as raw text. NewsFeedAdapoter parses it with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * in UTC and displays it as "dd MMMM yyyy".
     */
    @SerializedName("date")
    private String date ;

    @SerializedName("categoryName")
    private String categoryName ;

    @SerializedName("categoryId")
    private String categoryId ;

    @SerializedName("quoteBy")
    private String quoteBy;

    public String getTextColourCode() {
        return textColourCode;
    }

    public void setTextColourCode(String textColourCode) {
        this.textColourCode = textColourCode;
    }

    public String getQuoteBy() {
        return quoteBy;
    }

    public void setQuoteBy(String quoteBy) {
        this.quoteBy = quoteBy;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getQuoteMessage() {
        return quoteMessage;
    }

    public void setQuoteMessage(String quoteMessage) {
        this.quoteMessage = quoteMessage;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getColourCode() {
        return colourCode;
    }

    public void setColourCode(String colourCode) {
        this.colourCode = colourCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
