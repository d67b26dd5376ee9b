/*
 * Holds one quote category as Gson builds it from server JSON.
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Quote category filled by Gson from the category list. It is stored as JSON under
 * "selectedCategory" once picked.
 */
public class CategoryObj {
    /**
     * The server's id for the category, which delete calls send back as _id.
     */
    @SerializedName("_id")
    private String _id;

    @SerializedName("categoryName")
    private String categoryName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
