/*
 * Holds the status fields that every server answer shares.
 */
package com.dorlabex.quotes.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Every server answer: whether the call succeeded, and the message to show when it did not.
 */
public class CommonResponse {
    /**
     * A boxed Boolean, so it is null when the answer has no success field.
     */
    @SerializedName("success")
    private Boolean success;

    @SerializedName("errorMessage")
    private String errorMessage;

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
