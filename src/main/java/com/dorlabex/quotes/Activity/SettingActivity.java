/*
 * Shows a switch for quote notifications, setting its initial state from the saved
 * "fcmTopicRegister" value. Each toggle subscribes to or unsubscribes from the Firebase topic and
 * records the new state at once.
 */
package com.dorlabex.quotes.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlabex.quotes.R;

/**
 * Turns quote notifications on and off: the "commonNotification" topic, recorded as
 * fcmTopicRegister "true" or "false" in "MyPrefs", so MainActivity does not subscribe again.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        // "MyPrefs" is a separate preferences file from the "MyPref" used by the quote and
        // category screens.
        final SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Switch notificationSwitch = (Switch) findViewById(R.id.notificationSwitch);
        // A missing key (null) or any value other than "true" shows the switch off.
        notificationSwitch.setChecked("true".equals(pref.getString("fcmTopicRegister", null)));
        // The listener is attached after setChecked, so setting the initial state does not
        // subscribe or unsubscribe.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("commonNotification");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("commonNotification");
                }
                // String.valueOf gives "true" or "false", matching the check above. The value is
                // written whether or not the topic call later succeeds.
                pref.edit().putString("fcmTopicRegister", String.valueOf(isChecked)).commit();
            }
        });
    }
}
