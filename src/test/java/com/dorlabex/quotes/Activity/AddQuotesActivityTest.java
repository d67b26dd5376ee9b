/*
 * Tests AddQuotesActivity against a server provided by ServerTest through helpers such as
 * addCategory, api, waitFor and pointAppAt. Each test fills the form directly and writes
 * "selectedCategory" the way the category picker does. It then pauses and resumes the activity,
 * because the screen reads that choice only in onResume. Server answers arrive asynchronously, so
 * the tests wait with waitFor before checking toasts, preferences, finishing or data on the
 * server.
 */
package com.dorlabex.quotes.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.ServerTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddQuotesActivityTest extends ServerTest {

    /**
     * The same "MyPref" file the activities use; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(AddQuotesActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Picks a colour in the picker that the view opens, as a person taps it and Select. */
    private int pickColour(AddQuotesActivity activity, int view, int item) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.quoteBy)); // the focused field
        activity.findViewById(view).performClick();
        // Lets the picker dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatch grid of the colour picker library; item selects a swatch by its position.
        GridView palette = (GridView) dialog.findViewById(com.jrummyapps.android.colorpicker.R.id.gridView);
        palette.getChildAt(item).findViewById(com.jrummyapps.android.colorpicker.R.id.cpv_color_panel_view).performClick();
        // The positive button is the picker's Select.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the colour now shown in the preview that belongs to the chosen picker:
        // selectedColourView for the background, selectedTextColourView for the text.
        return ((ColorDrawable) activity.findViewById(view == R.id.selectBacgroundColour
                ? R.id.selectedColourView : R.id.selectedTextColourView).getBackground()).getColor();
    }

    @Test
    public void addQuoteNeedsEachFieldThenSendsItAndTheFeedShowsIt() throws Exception {
        CategoryObj faith = addCategory("Faith");
        ActivityController<AddQuotesActivity> controller = Robolectric.buildActivity(AddQuotesActivity.class).setup();
        AddQuotesActivity activity = controller.get();
        View save = activity.findViewById(R.id.saveQuotesBtn);
        assertEquals("Add Quote", ((TextView) save).getText().toString());
        save.performClick();
        assertEquals("Quoted by  is must required", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.quoteBy, "Paul");
        save.performClick();
        assertEquals("Quote Category is must required", ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("selectedCategory", new Gson().toJson(faith)).commit();
        // The pause and resume makes the activity run onResume and read the category just written.
        controller.pause().resume();
        save.performClick();
        assertEquals("Quote Messaage is must required", ShadowToast.getTextOfLatestToast());

        int background = pickColour(activity, R.id.selectBacgroundColour, 1);
        int text = pickColour(activity, R.id.selectTextColour, 2);
        assertTrue(background != text && background != -1);
        // The picks are saved under these keys, and a new form starts from them (see below).
        assertEquals(background, prefs().getInt("selectedColour", 0));
        assertEquals(text, prefs().getInt("selectedTextColour", 0));
        type(activity, R.id.quoteMessage, "Love is patient");
        // These placeholder values are there so the save can be seen emptying them.
        prefs().edit().putString("quotesArrayListResponse", "cached").putString("lastRefresh", "2026-01-01").commit();
        save.performClick();
        // The activity finishes only after a successful save answer.
        waitFor(activity::isFinishing);
        // The cache is overwritten with an empty string, not removed.
        assertEquals("", prefs().getString("quotesArrayListResponse", null));

        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed loads from the server because the cache was just emptied, so exactly one quote
        // appears.
        waitFor(() -> feed.notificationArrayList.size() == 1);
        // Lets the pager lay out its first card before the card is read.
        shadowOf(Looper.getMainLooper()).idle();
        View card = ((ViewPager) feed.findViewById(R.id.pagerView)).getChildAt(0);
        TextView message = (TextView) card.findViewById(R.id.quotesText);
        assertEquals("Love is patient", message.getText().toString());
        assertEquals(text, message.getCurrentTextColor());
        GradientDrawable cardBackground = (GradientDrawable) card.findViewById(R.id.quotesBackgroundView).getBackground();
        // The card's background is a GradientDrawable whose colour is the picked background
        // colour.
        assertEquals(background, cardBackground.getColor().getDefaultColor());

        // A new quote starts from the colours picked last.
        AddQuotesActivity next = Robolectric.buildActivity(AddQuotesActivity.class).setup().get();
        assertEquals(background, ((ColorDrawable) next.findViewById(R.id.selectedColourView).getBackground()).getColor());
    }

    @Test
    public void notifyButtonAsksTheServerToNotify() throws Exception {
        prefs().edit().putString("selectedCategory", new Gson().toJson(addCategory("Faith"))).commit();
        AddQuotesActivity activity = Robolectric.buildActivity(AddQuotesActivity.class).setup().get();
        type(activity, R.id.quoteBy, "Paul");
        type(activity, R.id.quoteMessage, "Love is patient");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            activity.findViewById(R.id.saveQuotesNotifyBtn).performClick();
            waitFor(activity::isFinishing);
        } finally {
            // Restored in finally so later tests print normally even when waitFor throws.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Topic commonNotification notified: Love is patient"));
    }

    @Test
    public void addQuoteShowsTheServersError() throws Exception {
        // The category is deleted on the server, so the quote refers to a category that no longer
        // exists. The server then answers with a failure and its message.
        CategoryObj gone = addCategory("Faith");
        api.deleteCategory(gone.get_id()).execute();
        prefs().edit().putString("selectedCategory", new Gson().toJson(gone)).commit();
        AddQuotesActivity activity = Robolectric.buildActivity(AddQuotesActivity.class).setup().get();
        type(activity, R.id.quoteBy, "Paul");
        type(activity, R.id.quoteMessage, "Love is patient");
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(() -> "Category not found".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save leaves the form open for another try.
        assertFalse(activity.isFinishing());

        // A 404 has no body and leaves the screen open; no server at all is said.
        View progress = activity.findViewById(R.id.login_progress);
        // This points the app at a path the server does not have, so the answer is a 404 without a
        // body.
        pointAppAt("/missing/");
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitForAnswer(activity);
        // No server at all sends the call to onFailure, which shows network_error and hides the
        // progress bar.
        pointAppAtNoServer();
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editQuoteFillsTheFormAndSavesTheChange() throws Exception {
        addQuote("Paul", "Love is patient", addCategory("Faith"));
        String hope = new Gson().toJson(addCategory("Hope"));
        // This stale choice must not replace the quote's own category when the form opens; the
        // "Faith" check below proves it.
        prefs().edit().putString("selectedCategory", hope).commit(); // picked for an earlier quote
        NewsFeedObj quote = api.getNewsFeed("1").execute().body().getResult().getData().get(0);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddQuotesActivity.class).putExtra("quotesObj", quote);
        ActivityController<AddQuotesActivity> controller = Robolectric.buildActivity(AddQuotesActivity.class, edit).setup();
        AddQuotesActivity activity = controller.get();
        assertEquals("Paul", ((EditText) activity.findViewById(R.id.quoteBy)).getText().toString());
        assertEquals("Faith", ((EditText) activity.findViewById(R.id.categoryId)).getText().toString());
        assertEquals("Edit Quote", ((TextView) activity.findViewById(R.id.saveQuotesBtn)).getText().toString());
        // The notify button is hidden in edit mode.
        assertEquals(View.GONE, activity.findViewById(R.id.saveQuotesNotifyBtn).getVisibility());

        type(activity, R.id.quoteMessage, "Love is kind");
        // The first save fails, so the activity must stay open and the second save must still
        // work.
        pointAppAtNoServer();
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        pointAppAt("/");
        activity.findViewById(R.id.categoryId).performClick();
        // This writes the choice the way a tap in the picker would, after the click that opens the
        // picker.
        prefs().edit().putString("selectedCategory", hope).commit(); // as the picker saves a tap
        controller.pause().resume();
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(activity::isFinishing);
        // The saved row is read back from the server to confirm the edit reached it.
        NewsFeedObj saved = api.getNewsFeed("1").execute().body().getResult().getData().get(0);
        assertEquals("Love is kind", saved.getQuoteMessage());
        assertEquals("Hope", saved.getCategoryName());

        // Codes with a '#', as this screen's defaults are, or none at all, open too.
        quote.setColourCode("#ffffeb3b");
        quote.setTextColourCode(null);
        AddQuotesActivity coded = Robolectric.buildActivity(AddQuotesActivity.class, edit.putExtra("quotesObj", quote)).setup().get();
        // The '#' form of the code is parsed into the preview colour.
        assertEquals(0xffffeb3b, ((ColorDrawable) coded.findViewById(R.id.selectedColourView).getBackground()).getColor());
    }

    @Test
    public void pickedCategoryIsSavedMarkedAndShown() throws Exception {
        addCategory("Faith");
        addCategory("Hope");
        ActivityController<AddQuotesActivity> controller = Robolectric.buildActivity(AddQuotesActivity.class).setup();
        controller.get().findViewById(R.id.categoryId).performClick();
        // The intent the category field started, which is then used to open the picker.
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, pick).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.notificationListView);
        // Both categories come from the server, because nothing is cached yet.
        waitFor(() -> rows.getChildCount() == 2);
        // Tapping the second row saves "Hope" and finishes the picker.
        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        controller.pause().resume();
        assertEquals("Hope", ((EditText) controller.get().findViewById(R.id.categoryId)).getText().toString());

        // Opened again, the list comes from the cache and marks the saved category.
        server.stop();
        // With the server stopped, the rows can only come from the cache.
        CategoryListActivity again = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView marked = (RecyclerView) again.findViewById(R.id.notificationListView);
        ImageView hope = (ImageView) marked.getChildAt(1).findViewById(R.id.selectedBtn);
        // The second row shows the checked radio drawable because "Hope" is the saved choice.
        assertEquals(R.drawable.ic_radio_button_checked, shadowOf(hope.getDrawable()).getCreatedFromResId());
    }
}
