/*
 * Shows a one-field form for naming a new quote category and posts that name to the server.
 * onCreate wires the back arrow and the save button. The save handler checks that the field is not
 * empty and only then calls addCategory. addCategory queues the request through Retrofit and
 * handles the reply in its callbacks. On success it removes the cached category list from the
 * "MyPref" preferences, so screens that read that cache fetch the list again, and then closes
 * itself.
 */
package com.dorlabex.quotes.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.CommonResponse;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Response;

public class AddCategoryActivity extends AppCompatActivity {
    /**
     * The text in this field is sent as the new category's name, both for the empty check and for
     * the request.
     */
    private EditText categoryId;
    /**
     * Made visible when addCategory starts, and hidden again in both the success and the failure
     * callbacks.
     */
    private ProgressBar login_progress;
    Context mContext;
    private EditText quoteBy;
    private CategoryObj selectedObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar background and drop the translucent status flag
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Quotes Category");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCategoryActivity.this.finish();
            }
        });
        // Set before any click can happen, because the click handler and the Retrofit callbacks
        // build their Toasts from it.
        this.mContext = this;
        this.login_progress = (ProgressBar) findViewById(R.id.login_progress);
        this.categoryId = (EditText) findViewById(R.id.categoryId);
        ((Button) findViewById(R.id.saveQuotesBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true only for a zero-length string, so a name made only of
                // spaces passes this check and is sent.
                if (TextUtils.isEmpty(AddCategoryActivity.this.categoryId.getText().toString())) {
                    Toast.makeText(AddCategoryActivity.this.mContext, "Quote Category is must required", Toast.LENGTH_LONG).show();
                    AddCategoryActivity.this.categoryId.requestFocus();
                    return;
                }
                AddCategoryActivity.this.addCategory();
            }
        });
    }

    /**
     * Sends the typed text as the new category's name. The progress bar is shown until a
     * response comes back.
     */
    public void addCategory() {
        this.login_progress.setVisibility(View.VISIBLE);
        // A service proxy is created from ApiClient's Retrofit instance each time a category is
        // added.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonResponse> call1 = apiService.addQuoteCategory(this.categoryId.getText().toString());
        // enqueue runs the request off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they can change views directly.
        call1.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                AddCategoryActivity.this.login_progress.setVisibility(View.GONE);
                CommonResponse APIresponse = response.body();
                // On success the screen closes and returns to the previous one. Otherwise it stays
                // open with the server's message, so the text can be corrected and resent. A null
                // body (non-2xx) shows no message.
                if (APIresponse != null && APIresponse.getSuccess()) {
                    // The category lists read this cache first, so it is dropped to show the new one.
                    AddCategoryActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove("categoryArrayListResponse").commit();
                    // The cache removal above uses commit, which writes synchronously, so the key
                    // is gone before this screen closes and the previous one resumes.
                    AddCategoryActivity.this.finish();
                } else if (APIresponse != null) {
                    Toast.makeText(AddCategoryActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // onFailure covers transport errors such as having no connection. HTTP error codes
                // arrive in onResponse instead.
                AddCategoryActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AddCategoryActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
