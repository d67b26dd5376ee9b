/*
 * Shows every quote to an admin and lets them edit or delete one. onResume always reloads page 1
 * into quotesArrayList, and the scroll listener appends later pages while the server's nextPage
 * flag is true. The adapter holds the same list object, so each change is followed by
 * notifyDataSetChanged. The loadMore flag stops a second append request while one is still
 * running. Deleting a quote goes from the confirm dialog to deleteQuotes. That method then empties
 * the cached feed and calls getListData(true), so the list and the cache both lose the quote.
 */
package com.dorlabex.quotes.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlabex.quotes.Adaptor.AdminPanelAdapter;
import com.dorlabex.quotes.Model.CommonResponse;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.Model.NewsFeedResponse;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Admin list of quotes, loaded page after page as the list reaches its end. A row or its edit
 * button opens AddQuotesActivity with the quote, the delete button asks to confirm, and the button
 * above the list opens AdminCategoryListActivity.
 */
public class AdminPanelActivity extends AppCompatActivity {
    /**
     * Built over quotesArrayList itself, not a copy, so each change to that list must be followed
     * by notifyDataSetChanged.
     */
    private AdminPanelAdapter feedAdapter;
    /**
     * nextPage is the server's word that a further page exists. loadMore is true from the moment
     * an append request is sent until its answer or failure. Refresh calls never set loadMore.
     */
    private boolean nextPage, loadMore;
    private ProgressBar login_progress;
    Context mContext;
    private View noDataView;
    /**
     * The rows on screen. The index passed to the adapter callbacks is a position in this list.
     */
    ArrayList<NewsFeedObj> quotesArrayList = new ArrayList<>();
    /**
     * The last page that was asked for, counted from 1 as the server counts.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Admin Panel");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminPanelActivity.this.finish();
            }
        });
        this.mContext = this;
        this.login_progress = (ProgressBar) findViewById(R.id.login_progress);
        this.noDataView = findViewById(R.id.noDataView);
        findViewById(R.id.adminCategoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdminPanelActivity.this.startActivity(new Intent(AdminPanelActivity.this.mContext, AdminCategoryListActivity.class));
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.notificationListView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.feedAdapter = new AdminPanelAdapter(this.quotesArrayList, this);
        // A tap on a row takes the same path as the edit button.
        this.feedAdapter.setItemClickeCallback(new AdminPanelAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(int index) {
                onClickEditBtn(index);
            }

            @Override
            public void onClickEditBtn(int index) {
                Intent intent = new Intent(AdminPanelActivity.this.mContext, AddQuotesActivity.class);
                // AddQuotesActivity reads the quote under "quotesObj" and opens in edit mode with
                // its fields filled.
                intent.putExtra("quotesObj", AdminPanelActivity.this.quotesArrayList.get(index));
                AdminPanelActivity.this.startActivity(intent);
            }

            @Override
            public void onClickDeleteBtn(int index) {
                // The quote object is taken now, not the index. If the list changes while the
                // dialog is open, Yes still deletes the quote that was tapped.
                final NewsFeedObj item = AdminPanelActivity.this.quotesArrayList.get(index);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminPanelActivity.this.mContext);
                builder.setTitle("Are You Sure!");
                builder.setMessage("Do you want to delete this Quote?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdminPanelActivity.this.deleteQuotes(item);
                    }
                });
                // A null listener means No only closes the dialog.
                builder.setNegativeButton("No", null);
                builder.show();
            }
        });
        recyclerView.setAdapter(this.feedAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Load the next page when the last row shows
                if (nextPage && !loadMore && linearLayoutManager.findLastVisibleItemPosition() == quotesArrayList.size() - 1) {
                    // Set before the request starts, so further scroll events during it send
                    // nothing. For example, with 20 rows the last visible position 19 equals size
                    // - 1, so page 2 is requested once.
                    loadMore = true;
                    getListData(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 again each time the screen shows, so an edit made meanwhile is seen.
        getListData(true);
    }

    /**
     * refresh=true loads page 1 in place of the list, otherwise the next page is appended.
     */
    public void getListData(final Boolean refresh) {
        // Both callbacks hide the progress bar again.
        this.login_progress.setVisibility(View.VISIBLE);
        // Kept so a failed request can undo the increment. For example, on page 3 a scroll asks
        // for 4; if that fails, pageNumber returns to 3 and the next scroll asks for 4 again.
        final int previousPageNumber = this.pageNumber;
        this.pageNumber = refresh ? 1 : this.pageNumber + 1;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The page goes to the server as a string query parameter.
        Call<NewsFeedResponse> call1 = apiService.getNewsFeed("" + this.pageNumber);
        call1.enqueue(new retrofit2.Callback<NewsFeedResponse>() {
            @Override
            public void onResponse(Call<NewsFeedResponse> call, Response<NewsFeedResponse> response) {
                // Cleared on every answer, including errors, so paging can start again.
                AdminPanelActivity.this.loadMore = false;
                AdminPanelActivity.this.login_progress.setVisibility(View.GONE);
                NewsFeedResponse APIresponse = response.body();
                // The list is cleared only when the answer arrives, so the old rows stay visible
                // while page 1 loads. On refresh it is cleared even when the answer is an error,
                // which leaves the list empty and shows noDataView.
                if (refresh) {
                    AdminPanelActivity.this.quotesArrayList.clear();
                }
                if (APIresponse != null && APIresponse.getSuccess()) {
                    // nextPage changes only on a successful answer; otherwise it keeps its last
                    // value.
                    AdminPanelActivity.this.nextPage = APIresponse.getResult().getNextPage();
                    AdminPanelActivity.this.quotesArrayList.addAll(APIresponse.getResult().getData());
                } else if (APIresponse != null) {
                    Toast.makeText(AdminPanelActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
                AdminPanelActivity.this.feedAdapter.notifyDataSetChanged();
                // The empty view depends only on the list, whichever branch ran above.
                AdminPanelActivity.this.noDataView.setVisibility(AdminPanelActivity.this.quotesArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<NewsFeedResponse> call, Throwable t) {
                AdminPanelActivity.this.loadMore = false;
                AdminPanelActivity.this.login_progress.setVisibility(View.GONE);
                // On failure the rows stay as they were; only the page counter is put back.
                AdminPanelActivity.this.pageNumber = previousPageNumber;
                Toast.makeText(AdminPanelActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes the quote on the server, drops the feed cache as AddQuotesActivity.clearData does, and
     * reloads the list.
     */
    public void deleteQuotes(NewsFeedObj itme) {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonResponse> call1 = apiService.deleteQuote(itme.get_id());
        call1.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                AdminPanelActivity.this.login_progress.setVisibility(View.GONE);
                CommonResponse APIresponse = response.body();
                // A missing body, as with an HTTP error, returns quietly. A failure with a message
                // shows that message. In both cases nothing is cleared and nothing is reloaded.
                if (APIresponse == null || !APIresponse.getSuccess()) {
                    if (APIresponse != null) {
                        Toast.makeText(AdminPanelActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // The cached feed and its refresh time are overwritten with empty strings, not
                // removed. This keeps a cached copy from still showing the deleted quote.
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("quotesArrayListResponse", "");
                editor.putString("lastRefresh", "");
                // commit writes synchronously, so the cache is already empty when the reload
                // starts.
                editor.commit();
                // The reload also sets pageNumber back to 1.
                AdminPanelActivity.this.getListData(true);
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                AdminPanelActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AdminPanelActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
