/*
 * Shows quotes as swipeable cards in a ViewPager, fetching them page by page from a REST feed and
 * caching the loaded list for the current day in shared preferences. Each onResume runs
 * loadAPIData, which either restores that cache or calls getListData. getListData enqueues a
 * Retrofit call whose callback fills notificationArrayList, refreshes the adapter and rewrites the
 * cache. The page-change listener asks for the next page when the last card is selected, and
 * starts no new request while loadMore is set. A share button captures the main view as a bitmap,
 * saves it once write permission is held and passes the file to a share chooser.
 */
package com.dorlabex.quotes.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.dorlabex.quotes.Adaptor.NewsFeedAdapoter;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.Model.NewsFeedResponse;
import com.dorlabex.quotes.Model.RPResultListener;
import com.dorlabex.quotes.Model.RuntimePermissionUtil;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;
import com.tuyenmonkey.mkloader.MKLoader;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {


    /**
     * Backing list shared by reference with the adapter; every change to it is followed by
     * notifyDataSetChanged so the pager redraws.
     */
    ArrayList<NewsFeedObj> notificationArrayList = new ArrayList<>();
    /**
     * Last page requested from the feed; it starts at 1, is raised before a load-more call and is
     * put back if that call fails.
     */
    private int pageNumber = 1;
    /**
     * nextPage mirrors the server's next-page flag. loadMore is true while a request started from
     * the pager or the refresh menu is pending, and both callback paths clear it.
     */
    private boolean nextPage, loadMore;
    Context mContext;
    private MKLoader login_progress;
    private NewsFeedAdapoter feedAdapter;
    private ViewPager viewPager;
    private ImageButton addQuotesBtn;
    private ImageButton adminPanelBtn;
    private View noDataView;
    /**
     * bitmap holds the latest capture, and imagePath is the saved file that shareIt attaches.
     */
    private Bitmap bitmap;
    private File imagePath;

    /**
     * Requested with code 100, the same code onRequestPermissionsResult matches.
     */
    private static final String[] requestWritePermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        nextPage = false;
        loadMore = false;

        login_progress = (MKLoader) findViewById(R.id.login_progress);
        mContext = this;

        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Quotes");
        setSupportActionBar(toolbar);

        // The adapter gets the same list instance, so later in-place edits of
        // notificationArrayList reach it without a new adapter.
        feedAdapter = new NewsFeedAdapoter(this, notificationArrayList);
        viewPager = (ViewPager) findViewById(R.id.pagerView);
        viewPager.setAdapter(feedAdapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);
        viewPager.setPageTransformer(true, new RotateUpTransformer());


        // This flag lives in the "MyPrefs" file, separate from the "MyPref" file that holds the
        // feed cache.
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String result = pref.getString("fcmTopicRegister", null);

        // Subscribe to the common notification topic only once
        if (result == null) {
            FirebaseMessaging.getInstance().subscribeToTopic("commonNotification");

            SharedPreferences.Editor editor = pref.edit();
            // Any non-null value marks the subscription as done; the stored text itself is never
            // read back.
            editor.putString("fcmTopicRegister", "true");
            editor.commit();
        }


        addQuotesBtn = (ImageButton)findViewById(R.id.addQuotesBtn);
        addQuotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addQuotes = new Intent(getApplicationContext(), AddQuotesActivity.class);
                startActivity(addQuotes);
            }
        });

        adminPanelBtn = (ImageButton) findViewById(R.id.adminPanelBtn);
        adminPanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent adminPanel = new Intent(getApplicationContext(), AdminPanelActivity.class);
                startActivity(adminPanel);
            }
        });
        ImageView action_refresh = (ImageView) findViewById(R.id.action_refresh);
        action_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only returns the pager to the first card; it requests no new data.
                viewPager.setCurrentItem(0);
            }
        });

        // The string resource must equal "true" exactly; any other value hides both admin buttons.
        if(getString(R.string.is_admin_app).equals("true")){
            adminPanelBtn.setVisibility(View.VISIBLE);
            addQuotesBtn.setVisibility(View.VISIBLE);
        } else {
            adminPanelBtn.setVisibility(View.GONE);
            addQuotesBtn.setVisibility(View.GONE);
        }

        // Checked once here; the click handler below uses this captured value for the whole life
        // of the activity.
        final boolean hasWritePermission = RuntimePermissionUtil.checkPermissonGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        ImageView shareBtn = (ImageView) findViewById(R.id.shareBtn);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap that gets saved is the root-view capture of mainView on the next
                // lines, which replaces this pager capture.
                bitmap = ScreenShott.getInstance().takeScreenShotOfView(viewPager);
                View shareView = findViewById(R.id.mainView);
                bitmap = ScreenShott.getInstance().takeScreenShotOfRootView(shareView);

                if(hasWritePermission){
                    saveScreenshot();
                } else {
                    // Without permission the save is deferred; onRequestPermissionsResult calls
                    // saveScreenshot if the user grants it.
                    RuntimePermissionUtil.requestPermission(
                            MainActivity.this,
                            requestWritePermission,
                            100);
                }
            }
        });

    }

    /**
     * Chooses on each resume between a network fetch and the cached list. A quote in the launch
     * intent forces page 1 from the network. Otherwise the cache is reused only when it exists and
     * was written on the current calendar day.
     */
    void loadAPIData(){
        Intent intent = getIntent();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        String lastRefresh = pref.getString("lastRefresh", "");
        String quotesArrayListResponseJson = pref.getString("quotesArrayListResponse", "");

        NewsFeedObj detailObj;

        // An extras bundle is read key by key, with case-insensitive names and values turned to
        // text with toString; unknown keys are ignored, and in this branch the "detailObj"
        // serializable extra is not consulted.
        if(getIntent().getExtras() != null){
            detailObj = new NewsFeedObj();
            for (String key : intent.getExtras().keySet()) {
                if (key.equalsIgnoreCase("_id")) {
                    detailObj.set_id(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("categoryId")) {
                    detailObj.setCategoryId(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("categoryName")) {
                    detailObj.setCategoryName(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("date")) {
                    detailObj.setDate(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("colourCode")) {
                    detailObj.setColourCode(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("quoteMessage")) {
                    detailObj.setQuoteMessage(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("quoteBy")) {
                    detailObj.setQuoteBy(intent.getExtras().get(key).toString());
                } else if (key.equalsIgnoreCase("textColourCode")) {
                    detailObj.setTextColourCode(intent.getExtras().get(key).toString());
                }
            }
        } else {
            detailObj = (NewsFeedObj) intent.getSerializableExtra("detailObj");
        }


        // A quote delivered through the intent always triggers a fresh first page instead of the
        // cache.
        if(detailObj != null && !TextUtils.isEmpty(detailObj.getQuoteMessage())){
            getListData(true, false);
        } else {
            if (lastRefresh.isEmpty() || quotesArrayListResponseJson.isEmpty()) {
                getListData(true, false);
            } else {
                // Both dates are cut to yyyy-MM-dd, so the test compares calendar days: a cache
                // written earlier today is reused, while one from any earlier day is refetched.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = new Date();
                Date date2 = new Date();
                // If lastRefresh cannot be parsed, the ParseException is caught and neither branch
                // runs, so the list keeps whatever it held before.
                try {
                    date1 = sdf.parse(lastRefresh);
                    date2 = sdf.parse(sdf.format(new Date()));
                    Calendar cal1;
                    Calendar cal2;
                    cal1 = Calendar.getInstance();
                    cal2 = Calendar.getInstance();
                    cal1.setTime(date1);
                    cal2.setTime(date2);
                    if (cal1.before(cal2)) {
                        //The cal1 date is before cal2 date
                        getListData(true, false);
                    } else {
                        if (pref.contains("quotesArrayListResponse")) {
                            Gson gson = new Gson();
                            NewsFeedResponse quotesArrayListResponse = gson.fromJson(quotesArrayListResponseJson, NewsFeedResponse.class);
                            // Restoring sets nextPage from the cached response and pageNumber from
                            // prefs (default 1), so paging resumes after the last page that was
                            // cached.
                            nextPage = quotesArrayListResponse.getResult().getNextPage();
                            pageNumber = pref.getInt("pageNumber", 1);
                            notificationArrayList.clear();
                            if(detailObj != null && !TextUtils.isEmpty(detailObj.getQuoteMessage())){
                                notificationArrayList.add(detailObj);
                            }
                            for(NewsFeedObj obj : quotesArrayListResponse.getResult().getData()){
                                notificationArrayList.add(obj);
                            }
                            feedAdapter.notifyDataSetChanged();
                        } else {
                            getListData(true, false);
                        }

                    }
                } catch (ParseException e) {
                }
            }

        }
    }

    /**
     * Writes the current bitmap to the pictures folder and shares it; any exception is printed and
     * the share is skipped.
     */
    private void saveScreenshot() {
        try{
            imagePath = ScreenShott.getInstance()
                    .saveScreenshotToPicturesFolder(MainActivity.this, bitmap, "my_screenshot");

            shareIt();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only request code 100 is handled; results for other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {

                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Only one permission is requested, so index 0 holds its result.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            saveScreenshot();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(MainActivity.this, "Permission Denied! You cannot save image!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;
        }
    }

    /**
     * Needs imagePath set by saveScreenshot first. It sends an ACTION_SEND chooser carrying the
     * image as EXTRA_STREAM, a subject, and text ending in a store link built from this app's
     * package name.
     */
    private  void shareIt() {
        //sharing implementation here

        final String appPackageName = getPackageName();

        String shareBody = "\nLet me recommend you this Holy Bible Quotes application\n\n";
        shareBody += "https://play.google.com/store/apps/details?id=" + appPackageName;


        Uri uri = Uri.fromFile(imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareSubject = "Holy Bible Quotes Application";

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }



    /**
     * Settings opens its activity and reports the item as handled. Refresh sets loadMore so the
     * pager listener starts no overlapping page load, reloads page 1, and then still falls through
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
            return true;
        } else if (id == R.id.action_refresh) {
            loadMore = true;
            getListData(true, false);
        }

        return super.onOptionsItemSelected(item);
    }


    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Load the next page when the last item is reached
            if((notificationArrayList.size()-1) == position){

                // nextPage is false once the server reports its last page, which ends paging until
                // a refresh.
                if(nextPage && !loadMore)
                {
                    loadMore = true;
                    getListData(false, true);

                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }};



    /**
     * refresh clears the list before adding results, so page 1 replaces the content; loadMoreData
     * picks the next page instead of page 1. The spinner is shown here and hidden in either
     * callback.
     */
    public void getListData(Boolean refresh, Boolean loadMoreData){
        login_progress.setVisibility(View.VISIBLE);
        // Kept so a failed call can undo the change: after page 3, a load-more moves to 4, and a
        // failure sets it back to 3.
        final int previousPageNumber = pageNumber;
        if(loadMoreData){
            pageNumber++;
        } else {
            pageNumber = 1;
        }

        // The API takes the page number as a string.
        String page = ""+pageNumber;

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<NewsFeedResponse> call = apiService.getNewsFeed(page);
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // the list directly.
        call.enqueue(new Callback<NewsFeedResponse>() {
            @Override
            public void onResponse(Call<NewsFeedResponse> call, Response<NewsFeedResponse> response) {
                // Cleared before the body is checked, so a null or failed body still allows the
                // next load-more.
                loadMore = false;
                login_progress.setVisibility(View.GONE);
                NewsFeedResponse APIresponse = response.body();

                // A null body (non-2xx) shows nothing.
                if(APIresponse != null && APIresponse.getSuccess()) {
                    // nextPage is taken from every successful response, even one whose data list
                    // is null.
                    nextPage = APIresponse.getResult().getNextPage();
                    if(APIresponse.getResult().getData() != null){
                        // Without refresh the new items are appended, so page 2's cards follow
                        // page 1's.
                        if(refresh){
                            notificationArrayList.clear();
                        }

                        for(NewsFeedObj obj : APIresponse.getResult().getData()){
                            notificationArrayList.add(obj);
                        }
                        feedAdapter.notifyDataSetChanged();

                        //Save data as Cache
                        if(notificationArrayList.size() > 0) {
                            // The date is written in the same yyyy-MM-dd format that loadAPIData
                            // parses for its same-day check.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String currentDate = sdf.format(new Date());

                            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();

                            // The whole list is stored with the page it reached, so a restore
                            // shows every loaded page and goes on from the next one.
                            APIresponse.getResult().setData(notificationArrayList);
                            Gson gson = new Gson();
                            String json = gson.toJson(APIresponse);

                            editor.putString("quotesArrayListResponse", json);
                            editor.putString("lastRefresh", currentDate);
                            // Saved with the list so a same-day restore continues from this page.
                            editor.putInt("pageNumber", pageNumber);
                            editor.commit();
                        }
                    }
                } else if (APIresponse != null) {
                    Toast.makeText(mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<NewsFeedResponse> call, Throwable t) {
                loadMore = false;
                login_progress.setVisibility(View.GONE);
                // The list is unchanged, so paging goes on from the page it had reached
                pageNumber = previousPageNumber;
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Runs on every return to the foreground, including coming back from the add, admin or
     * settings screens, so each return re-applies the cache-or-fetch choice in loadAPIData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAPIData();
    }
}
