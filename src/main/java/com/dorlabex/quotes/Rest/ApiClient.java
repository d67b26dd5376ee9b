/*
 * Provides a single Retrofit instance with a Gson converter and main-thread callbacks. It is
 * rebuilt only when the quotes.baseUrl property changes.
 */
package com.dorlabex.quotes.Rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the quotes server. The server's address is the system property
 * quotes.baseUrl (ending in '/'); by default the stub server of stubs/server on this machine.
 */
public class ApiClient {
    /**
     * Shared by every caller of getClient.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("quotes.baseUrl", "http://localhost:8080/");
        // The client is reused while the property stays the same. A changed property builds a new
        // client, so services created after that point use the new server, while calls already
        // made with an earlier service keep the old one.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Callbacks run on the main thread, as the activities touch their views in them.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
