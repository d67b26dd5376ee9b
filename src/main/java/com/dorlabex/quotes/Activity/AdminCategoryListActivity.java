/*
 * Admin screen listing quote categories. Tapping one asks for confirmation and then deletes it on
 * the server. The list comes from the "categoryArrayListResponse" JSON in "MyPref" when that key
 * exists, otherwise from getListData, which requests page 1 and rewrites the cache. After a
 * successful delete, deleteCategory calls getListData(true), so the list is cleared, refilled from
 * the server, and the cache is updated or removed. The add button opens AddCategoryActivity, which
 * removes the same cache key on success, so a later visit to this screen fetches from the server
 * again.
 */
package com.dorlabex.quotes.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlabex.quotes.Adaptor.CategoryAdapter;
import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.CategoryResponse;
import com.dorlabex.quotes.Model.CommonResponse;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AdminCategoryListActivity extends AppCompatActivity {
    /**
     * Created in onCreate after the list is filled from the cache or the request is queued, and
     * notified by getListData when results arrive.
     */
    private CategoryAdapter feedAdapter;
    private boolean loadMore;
    private ProgressBar login_progress;
    Context mContext;
    private boolean nextPage;
    private View noDataView;
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter in onCreate. The callbacks change it and then call
     * notifyDataSetChanged.
     */
    ArrayList<CategoryObj> categoryArrayList = new ArrayList<>();
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_category_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar background and drop the translucent status flag
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Quotes Category List");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminCategoryListActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
        try {
            this.login_progress = (ProgressBar) findViewById(R.id.login_progress);
            this.noDataView = findViewById(R.id.noDataView);
            this.noDataView.setVisibility(View.GONE);
            this.mContext = this;
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            // Use the cached category list when there is one, otherwise fetch it
            if (pref.contains("categoryArrayListResponse")) {
                Gson gson = new Gson();
                String categoryArrayListResponseJson = pref.getString("categoryArrayListResponse", "");
                CategoryResponse categoryArrayListResponse = gson.fromJson(categoryArrayListResponseJson, CategoryResponse.class);
                // The cache holds the whole CategoryResponse as JSON, as written by getListData,
                // and its result list is copied into categoryArrayList in order.
                for (CategoryObj obj : categoryArrayListResponse.getResult()) {
                    this.categoryArrayList.add(obj);
                }
            } else {
                // false means append. The list is still empty, and the callback can only run on
                // the main thread after onCreate returns, by which time feedAdapter has been
                // assigned.
                getListData(false);
            }
            Button addCategoryBtn = (Button) findViewById(R.id.addCategoryBtn);
            addCategoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(AdminCategoryListActivity.this.mContext, AddCategoryActivity.class);
                    AdminCategoryListActivity.this.startActivity(i);
                }
            });
            this.recyclerView = (RecyclerView) findViewById(R.id.notificationListView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            // Every row is shown from categoryArrayList, so adding to or clearing that list and
            // calling notifyDataSetChanged is enough to update the view.
            this.feedAdapter = new CategoryAdapter(this.categoryArrayList, this, true);
            this.feedAdapter.setItemClickeCallback(new CategoryAdapter.ItemClickCallback() {
                @Override
                public void onItemClick(int position) {
                    // The item is taken by position when the row is tapped, and kept final so the
                    // Yes handler can delete exactly that item.
                    final CategoryObj item = AdminCategoryListActivity.this.categoryArrayList.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminCategoryListActivity.this.mContext);
                    builder.setTitle("Are You Sure!");
                    builder.setMessage("Do you want to delete this Quotes Category?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AdminCategoryListActivity.this.deleteCategory(item);
                        }
                    });
                    // No does nothing beyond closing the dialog, and the list is left as it is.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            });
            this.recyclerView.setAdapter(this.feedAdapter);
        } catch (ArithmeticException e) {
            System.out.println(" The Array list" + e);
        }
        System.out.println("rest of the code...");
    }

    /**
     * With refresh true the list is cleared before the results are added, and with false they are
     * appended. A local pageNumber of 1 is used, so only the first page is requested.
     */
    public void getListData(final Boolean refresh) {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        int pageNumber = 1;
        Call<CategoryResponse> call1 = apiService.getCategoryList(pageNumber);
        call1.enqueue(new retrofit2.Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                AdminCategoryListActivity.this.login_progress.setVisibility(View.GONE);
                CategoryResponse APIresponse = response.body();
                // A null body (non-2xx) shows nothing and leaves the list unchanged.
                if (APIresponse != null && !APIresponse.getSuccess()) {
                    Toast.makeText(AdminCategoryListActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                } else if (APIresponse != null && APIresponse.getResult() != null) {
                    // Clearing happens only once a successful result has arrived, so a failed
                    // reload leaves the current rows on screen.
                    if (refresh) {
                        AdminCategoryListActivity.this.categoryArrayList.clear();
                    }
                    for (CategoryObj obj : APIresponse.getResult()) {
                        AdminCategoryListActivity.this.categoryArrayList.add(obj);
                    }
                    AdminCategoryListActivity.this.feedAdapter.notifyDataSetChanged();
                    // An empty list shows noDataView and drops the stored list, so the deleted
                    // categories are not read back from it.
                    if (AdminCategoryListActivity.this.categoryArrayList.size() == 0) {
                        AdminCategoryListActivity.this.noDataView.setVisibility(View.VISIBLE);
                        AdminCategoryListActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove("categoryArrayListResponse").commit();
                        return;
                    }
                    // On a non-empty list, noDataView is hidden and the whole response is stored
                    // as JSON, the same form onCreate parses back.
                    AdminCategoryListActivity.this.noDataView.setVisibility(View.GONE);
                    SharedPreferences pref = AdminCategoryListActivity.this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    Gson gson = new Gson();
                    // The full response object is serialized, not just the list, so getResult()
                    // works when it is read back from the cache.
                    String json = gson.toJson(APIresponse);
                    editor.putString("categoryArrayListResponse", json);
                    editor.commit();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                AdminCategoryListActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AdminCategoryListActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes by the item's id. The item is not removed locally; on success the whole list is
     * reloaded with refresh set, so the rows match the server.
     */
    public void deleteCategory(CategoryObj itme) {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonResponse> call1 = apiService.deleteCategory(itme.get_id());
        call1.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                AdminCategoryListActivity.this.login_progress.setVisibility(View.GONE);
                CommonResponse APIresponse = response.body();
                // A null body or an unsuccessful reply leaves the list untouched, and only a reply
                // with a body shows the server's message.
                if (APIresponse == null || !APIresponse.getSuccess()) {
                    if (APIresponse != null) {
                        Toast.makeText(AdminCategoryListActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    AdminCategoryListActivity.this.getListData(true);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure leaves the list and the cache unchanged and shows only the
                // generic network error.
                AdminCategoryListActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AdminCategoryListActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
