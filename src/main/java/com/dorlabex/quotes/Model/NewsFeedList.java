/*
 * Gson model for one page of quotes: the NewsFeedObj items under "data" and a flag under
 * "nextPage".
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsFeedList {

    /**
     * The flag is a Boolean object, so it is null rather than false when the JSON omits it.
     */
    @SerializedName("nextPage")
    private Boolean nextPage;

    @SerializedName("data")
    private List<NewsFeedObj> data;

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }


    public List<NewsFeedObj> getData() {
        return data;
    }

    public void setData(List<NewsFeedObj> data) {
        this.data = data;
    }

}
