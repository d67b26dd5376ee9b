/*
 * Lets the user pick a category, taking the list from the preferences cache when it exists and
 * from the server only otherwise. Once a list has been cached, every later opening uses the cache
 * without asking the server. getListData writes the cache only when the server returns a non-empty
 * list, so an empty answer is fetched again next time. Picking a row stores that CategoryObj and
 * closes the screen, leaving AddQuotesActivity to read the choice when it resumes.
 */
package com.dorlabex.quotes.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlabex.quotes.Adaptor.CategoryAdapter;
import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.CategoryResponse;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Picks the category of a new or edited quote. The list comes from the cached
 * "categoryArrayListResponse" in "MyPref", else from the server. A tap saves the category as Gson
 * JSON under "selectedCategory", which AddQuotesActivity reads in onResume, and closes the screen.
 */
public class CategoryListActivity extends AppCompatActivity {
    private CategoryAdapter feedAdapter;
    private ProgressBar login_progress;
    Context mContext;
    private View noDataView;
    /**
     * Shared by reference with the adapter. When the list comes from the cache it is filled before
     * the adapter exists, so no notify is needed.
     */
    ArrayList<CategoryObj> categoryArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Quotes Category");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListActivity.this.finish();
            }
        });
        this.mContext = this;
        this.login_progress = (ProgressBar) findViewById(R.id.login_progress);
        this.noDataView = findViewById(R.id.noDataView);
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Only the presence of the key is checked. Once it is written, the server is not asked
        // again on later openings.
        if (pref.contains("categoryArrayListResponse")) {
            CategoryResponse cached = new Gson().fromJson(pref.getString("categoryArrayListResponse", ""), CategoryResponse.class);
            // Reads back the same CategoryResponse JSON that getListData writes.
            this.categoryArrayList.addAll(cached.getResult());
        } else {
            // This runs before feedAdapter is created. That works because the answer is delivered
            // later on the main thread, by which time onCreate has set the adapter.
            getListData();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.notificationListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // false: the adapter marks the category saved under "selectedCategory"
        this.feedAdapter = new CategoryAdapter(this.categoryArrayList, this, false);
        this.feedAdapter.setItemClickeCallback(new CategoryAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(int position) {
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                // The whole object is stored, so the reader gets both the id and the name. commit
                // makes it durable before finish, so it is there before the opener's onResume.
                editor.putString("selectedCategory", new Gson().toJson(CategoryListActivity.this.categoryArrayList.get(position)));
                editor.commit();
                CategoryListActivity.this.finish();
            }
        });
        recyclerView.setAdapter(this.feedAdapter);
    }

    /**
     * Loads page 1 of the categories and caches the answer as AdminCategoryListActivity does.
     */
    public void getListData() {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Only page 1 is requested; later pages are never fetched here.
        Call<CategoryResponse> call1 = apiService.getCategoryList(1);
        call1.enqueue(new retrofit2.Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryListActivity.this.login_progress.setVisibility(View.GONE);
                CategoryResponse APIresponse = response.body();
                // A missing body or an unsuccessful answer leaves the list empty and writes no
                // cache. A toast appears only when there is a message.
                if (APIresponse == null || !APIresponse.getSuccess()) {
                    if (APIresponse != null) {
                        Toast.makeText(CategoryListActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // The list is empty at this point, because this method runs only when no cache was
                // found.
                CategoryListActivity.this.categoryArrayList.addAll(APIresponse.getResult());
                CategoryListActivity.this.feedAdapter.notifyDataSetChanged();
                // An empty result is not cached, so the next opening asks the server again.
                if (CategoryListActivity.this.categoryArrayList.isEmpty()) {
                    CategoryListActivity.this.noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                // The whole answer is serialised, including its success flag.
                editor.putString("categoryArrayListResponse", new Gson().toJson(APIresponse));
                editor.commit();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                CategoryListActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(CategoryListActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
