/*
 * Holds one page of the quote feed as Gson builds it.
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One page of the quote feed. The whole object is cached as JSON under "quotesArrayListResponse".
 */
public class NewsFeedResponse extends CommonResponse {
    /**
     * Carries the rows and the nextPage flag that AdminPanelActivity reads.
     */
    @SerializedName("result")
    private NewsFeedList result;

    public NewsFeedList getResult() {
        return result;
    }
}
