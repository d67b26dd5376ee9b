/*
 * On each token refresh, subscribes the app to the "commonNotification" messaging topic and
 * records this by storing "true" under "fcmTopicRegister" in the private "MyPrefs" preferences.
 */
package com.dorlabex.quotes.Model;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("commonNotification");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcmTopicRegister", "true");
        // commit writes synchronously and returns only after the flag is saved.
        editor.commit();
    }
}
