/*
 * Holds the answer to the category list request.
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The category list answer. The whole object is cached as JSON under "categoryArrayListResponse".
 */
public class CategoryResponse extends CommonResponse {
    /**
     * A Gson answer without "result" leaves this field null.
     */
    @SerializedName("result")
    private List<CategoryObj> result;

    public List<CategoryObj> getResult() {
        return result;
    }
}
