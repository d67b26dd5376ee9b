package com.dorlabex.quotes.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminTest extends ServerTest {

    private static RecyclerView rows(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.notificationListView);
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void adminPanelListsQuotesPageAfterPage() throws Exception {
        CategoryObj faith = addCategory("Faith");
        for (int i = 1; i <= 11; i++) {
            addQuote("Author", "Quote " + i, faith);
        }
        AdminPanelActivity activity = Robolectric.buildActivity(AdminPanelActivity.class).setup().get();
        waitFor(() -> activity.quotesArrayList.size() == 10);
        rows(activity).scrollToPosition(9);
        waitFor(() -> activity.quotesArrayList.size() == 11);
        assertEquals("Quote 1", activity.quotesArrayList.get(10).getQuoteMessage());

        activity.findViewById(R.id.adminCategoryBtn).performClick();
        assertEquals(AdminCategoryListActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void adminPanelEditAndRowTapOpenTheQuote() throws Exception {
        addQuote("Paul", "Love is patient", addCategory("Faith"));
        AdminPanelActivity activity = Robolectric.buildActivity(AdminPanelActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 1);
        rows(activity).getChildAt(0).findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddQuotesActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Love is patient", ((NewsFeedObj) edit.getSerializableExtra("quotesObj")).getQuoteMessage());
        rows(activity).getChildAt(0).performClick();
        assertEquals(AddQuotesActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void adminPanelDeletesAQuoteOnlyOnYes() throws Exception {
        CategoryObj faith = addCategory("Faith");
        addQuote("Paul", "Love is patient", faith);
        addQuote("John", "God is love", faith);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        prefs.edit().putString("quotesArrayListResponse", "cached").commit();
        AdminPanelActivity activity = Robolectric.buildActivity(AdminPanelActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 2);

        rows(activity).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        answerDialog(Dialog.BUTTON_NEGATIVE);
        rows(activity).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        answerDialog(Dialog.BUTTON_POSITIVE);
        waitFor(() -> activity.quotesArrayList.size() == 1);
        assertEquals("Love is patient", activity.quotesArrayList.get(0).getQuoteMessage());
        assertEquals(1, api.getNewsFeed("1").execute().body().getResult().getData().size());
        assertEquals("", prefs.getString("quotesArrayListResponse", null));
    }

    @Test
    public void categoryAdminDeletesOnYesAndOpensAddCategory() throws Exception {
        addCategory("Faith");
        addCategory("Hope");
        AdminCategoryListActivity activity = Robolectric.buildActivity(AdminCategoryListActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 2);
        rows(activity).getChildAt(0).performClick();
        answerDialog(Dialog.BUTTON_POSITIVE);
        waitFor(() -> activity.categoryArrayList.size() == 1);
        assertEquals("Hope", api.getCategoryList(1).execute().body().getResult().get(0).getCategoryName());

        activity.findViewById(R.id.addCategoryBtn).performClick();
        assertEquals(AddCategoryActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void addCategoryNeedsANameAndRenewsTheCategoryLists() throws Exception {
        addCategory("Faith");
        AdminCategoryListActivity before = Robolectric.buildActivity(AdminCategoryListActivity.class).setup().get();
        waitFor(() -> before.categoryArrayList.size() == 1);

        AddCategoryActivity activity = Robolectric.buildActivity(AddCategoryActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.categoryId);
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        assertEquals("Quote Category is must required", ShadowToast.getTextOfLatestToast());
        name.setText("  ");
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(() -> "categoryName is required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        name.setText("Hope");
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(activity::isFinishing);

        AdminCategoryListActivity after = Robolectric.buildActivity(AdminCategoryListActivity.class).setup().get();
        waitFor(() -> after.categoryArrayList.size() == 2);
        CategoryListActivity picker = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals(2, picker.categoryArrayList.size());
    }

    @Test
    public void adminScreensOutliveA404AndSayWhenNoServerAnswers() throws Exception {
        pointAppAt("/missing/");
        waitForAnswer(Robolectric.buildActivity(AdminPanelActivity.class).setup().get());
        waitForAnswer(Robolectric.buildActivity(AdminCategoryListActivity.class).setup().get());
        waitForAnswer(Robolectric.buildActivity(CategoryListActivity.class).setup().get());
        AddCategoryActivity activity = Robolectric.buildActivity(AddCategoryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.categoryId)).setText("Hope");
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitForAnswer(activity);
        assertFalse(activity.isFinishing());

        pointAppAtNoServer();
        activity.findViewById(R.id.saveQuotesBtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
    }
}
