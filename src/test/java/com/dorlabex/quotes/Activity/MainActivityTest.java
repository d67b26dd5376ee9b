package com.dorlabex.quotes.Activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.FirebaseInstanceIDService;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    private MainActivity startFeed(int cards) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.notificationArrayList.size() == cards);
        return activity;
    }

    private SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void feedShowsTheCardsAndKeepsThemForTheDay() throws Exception {
        CategoryObj faith = addCategory("Faith");
        api.addQuote("Paul", "Love is patient", faith.get_id(), "ffffeb3b", "ff2196f3", "no").execute();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.notificationArrayList.size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View card = ((ViewPager) activity.findViewById(R.id.pagerView)).getChildAt(0);
        TextView quoteBy = (TextView) card.findViewById(R.id.quoteBy);
        assertEquals("Love is patient", ((TextView) card.findViewById(R.id.quotesText)).getText().toString());
        assertEquals("~ Paul", quoteBy.getText().toString());
        assertEquals("Faith", ((TextView) card.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(0xff2196f3, quoteBy.getCurrentTextColor());
        assertTrue(cache().getString("quotesArrayListResponse", "").contains("Love is patient"));

        // The same day, a resume shows the cached cards; a cache from an earlier day is reloaded.
        // Codes with a '#' work too, and each card keeps its own background.
        api.addQuote("John", "God is love", faith.get_id(), "#ff4caf50", "#ff000000", "no").execute();
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.notificationArrayList.size());
        cache().edit().putString("lastRefresh", "2000-01-01").commit();
        controller.pause().resume();
        waitFor(() -> activity.notificationArrayList.size() == 2);
        assertEquals("God is love", activity.notificationArrayList.get(0).getQuoteMessage());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerView);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean john = ((TextView) page.findViewById(R.id.quoteBy)).getText().toString().equals("~ John");
            GradientDrawable background = (GradientDrawable) page.findViewById(R.id.quotesBackgroundView).getBackground();
            assertEquals(john ? 0xff4caf50 : 0xffffeb3b, background.getColor().getDefaultColor());
        }
    }

    @Test
    public void feedShowsTheServersError() throws Exception {
        startFeed(0);
        waitFor(() -> "No quotes found".equals(ShadowToast.getTextOfLatestToast()));
        pointAppAt("/missing/");
        waitForAnswer(startFeed(0));
        pointAppAtNoServer();
        MainActivity activity = startFeed(0);
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
    }

    @Test
    public void lastCardLoadsTheNextPageAfterACachedStartToo() throws Exception {
        CategoryObj faith = addCategory("Faith");
        for (int i = 1; i <= 21; i++) {
            addQuote("Author", "Quote " + i, faith);
        }
        startFeed(10);
        // A second start the same day shows the cached page 1; its last card asks for page 2,
        // again after a try that found no server.
        MainActivity activity = startFeed(10);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerView);
        pointAppAtNoServer();
        pager.setCurrentItem(9);
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        pointAppAt("/");
        pager.setCurrentItem(8);
        pager.setCurrentItem(9);
        waitFor(() -> activity.notificationArrayList.size() == 20);
        assertEquals("Quote 2", activity.notificationArrayList.get(19).getQuoteMessage());

        // The cache keeps both pages, and the next start goes on with page 3.
        MainActivity again = startFeed(20);
        ((ViewPager) again.findViewById(R.id.pagerView)).setCurrentItem(19);
        waitFor(() -> again.notificationArrayList.size() == 21);
        assertEquals("Quote 1", again.notificationArrayList.get(20).getQuoteMessage());
    }

    @Test
    public void refreshReloadsAndToolbarImageGoesToTheFirstCard() throws Exception {
        CategoryObj faith = addCategory("Faith");
        addQuote("Paul", "Love is patient", faith);
        MainActivity activity = startFeed(1);
        addQuote("John", "God is love", faith);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> activity.notificationArrayList.size() == 2);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerView);
        pager.setCurrentItem(1);
        activity.findViewById(R.id.action_refresh).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    private void assertSharedScreenshot(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        assertEquals(android.os.Environment.DIRECTORY_PICTURES, image.getParentFile().getName());
    }

    @Test
    public void shareSavesTheScreenshotWhenAllowed() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startFeed(0);
        activity.findViewById(R.id.shareBtn).performClick();
        assertSharedScreenshot(activity);
    }

    @Test
    public void shareAsksForTheWritePermission() throws Exception {
        MainActivity activity = startFeed(0);
        activity.findViewById(R.id.shareBtn).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission dialog
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied! You cannot save image!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSharedScreenshot(activity);
    }

    @Test
    public void firstStartSubscribesToTheTopicOnce() throws Exception {
        startFeed(0);
        startFeed(0);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        assertEquals("subscribed to commonNotification", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getString("fcmTopicRegister", null));
    }

    @Test
    public void tokenRefreshSubscribesToTheTopic() {
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals("subscribed to commonNotification", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getString("fcmTopicRegister", null));
    }

    @Test
    public void notificationStartSkipsTheDaysCache() throws Exception {
        CategoryObj faith = addCategory("Faith");
        addQuote("Paul", "Love is patient", faith);
        startFeed(1);
        addQuote("John", "God is love", faith);
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("quoteMessage", "God is love").putExtra("quoteBy", "John");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        waitFor(() -> activity.notificationArrayList.size() == 2);

        // Extras with no quote, or an empty one, keep the day's cache and add no empty card.
        tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "commonNotification");
        assertEquals(2, Robolectric.buildActivity(MainActivity.class, tapped).setup().get().notificationArrayList.size());
        tapped.putExtra("quoteMessage", "");
        assertEquals(2, Robolectric.buildActivity(MainActivity.class, tapped).setup().get().notificationArrayList.size());
    }

    @Test
    public void adminButtonsShowAndOpenTheirScreens() throws Exception {
        MainActivity activity = startFeed(0);
        View addQuotesBtn = activity.findViewById(R.id.addQuotesBtn);
        View adminPanelBtn = activity.findViewById(R.id.adminPanelBtn);
        assertEquals(View.VISIBLE, addQuotesBtn.getVisibility());
        assertEquals(View.VISIBLE, adminPanelBtn.getVisibility());
        addQuotesBtn.performClick();
        assertEquals(AddQuotesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        adminPanelBtn.performClick();
        assertEquals(AdminPanelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchTurnsTheTopicOffAndOn() throws Exception {
        MainActivity main = startFeed(0);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        android.widget.Switch notificationSwitch = (android.widget.Switch) activity.findViewById(R.id.notificationSwitch);
        assertTrue(notificationSwitch.isChecked());
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", 0);

        notificationSwitch.performClick();
        assertEquals("false", prefs.getString("fcmTopicRegister", null));
        startFeed(0);
        notificationSwitch.performClick();
        assertEquals("true", prefs.getString("fcmTopicRegister", null));
        assertEquals("unsubscribed from commonNotification", ShadowLog.getLogsForTag("FirebaseMessaging").get(1).msg);
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseMessaging").size());
    }
}
