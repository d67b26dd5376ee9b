/*
 * Declares the server calls as Retrofit methods. List calls are GET requests with a page query
 * parameter; changes are form-encoded POSTs.
 */
package com.dorlabex.quotes.Rest;

import com.dorlabex.quotes.Model.CategoryResponse;
import com.dorlabex.quotes.Model.CommonResponse;
import com.dorlabex.quotes.Model.NewsFeedResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The quotes server's calls. Lists come in pages counted from 1; every answer carries success
 * and, when that is false, errorMessage.
 */
public interface ApiInterface {
    /**
     * The page is sent as a string here but as an int in getCategoryList; both become the page
     * query.
     */
    @GET("getNewsFeed")
    Call<NewsFeedResponse> getNewsFeed(@Query("page") String page);

    /**
     * The colours are sent as code strings. The notify field is how the notify button asks the
     * server to notify topic subscribers.
     */
    @FormUrlEncoded
    @POST("addQuote")
    Call<CommonResponse> addQuote(@Field("quoteBy") String quoteBy, @Field("quoteMessage") String quoteMessage,
                                  @Field("categoryId") String categoryId, @Field("colourCode") String colourCode,
                                  @Field("textColourCode") String textColourCode, @Field("notify") String notify);

    /**
     * Identifies the quote by _id and has no notify field, so an edit never asks for a
     * notification.
     */
    @FormUrlEncoded
    @POST("editQuote")
    Call<CommonResponse> editQuote(@Field("_id") String id, @Field("quoteBy") String quoteBy,
                                   @Field("quoteMessage") String quoteMessage, @Field("categoryId") String categoryId,
                                   @Field("colourCode") String colourCode, @Field("textColourCode") String textColourCode);

    /**
     * Deletes by the quote's _id alone.
     */
    @FormUrlEncoded
    @POST("deleteQuote")
    Call<CommonResponse> deleteQuote(@Field("_id") String id);

    /**
     * Only page 1 is requested by the screens shown.
     */
    @GET("getCategoryList")
    Call<CategoryResponse> getCategoryList(@Query("page") int page);

    @FormUrlEncoded
    @POST("addQuoteCategory")
    Call<CommonResponse> addQuoteCategory(@Field("categoryName") String categoryName);

    /**
     * Deletes by the category's _id.
     */
    @FormUrlEncoded
    @POST("deleteCategory")
    Call<CommonResponse> deleteCategory(@Field("_id") String id);
}
