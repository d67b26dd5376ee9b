/*
 * Form that either creates a quote or edits one, depending on whether a quote arrives in the
 * intent extra "quotesObj". The category and the two colours are shared with other screens through
 * the "MyPref" preferences. CategoryListActivity is opened from here and the chosen category is
 * read back from "selectedCategory" in onCreate and onResume, while onColorSelected stores each
 * picked colour there. validateForm checks the three text fields in order and then calls
 * editQuotes or addQuotes. Both turn the colours into hex strings, send the request, and on
 * success blank the cached quote list through clearData before closing the screen.
 */
package com.dorlabex.quotes.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.Model.CommonResponse;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Response;

public class AddQuotesActivity extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * These dialog ids let onColorSelected tell which of the two pickers returned a colour.
     */
    private static final int BACKGROUND_COLOUR_DIALOG_ID = 0;
    private static final int TEXT_COLOUR_DIALOG_ID = 1;
    private EditText categoryId;
    /**
     * Always set in onCreate before onResume reads it. It is true exactly when a quote was passed
     * in the intent.
     */
    private Boolean editQuotes;
    /**
     * Set when the user taps the category field, so onResume accepts a newly chosen category even
     * while a quote is being edited.
     */
    private boolean categoryListOpened;
    private ProgressBar login_progress;
    Context mContext;
    private NewsFeedObj newsFeedObj;
    private EditText quoteBy;
    private EditText quoteMessage;
    /**
     * ARGB colour ints. After onCreate they are never 0, unless a fully transparent colour is
     * later picked in the colour dialog.
     */
    private int selectedTextColour;
    private int selectedColour;
    private View selectedColourView;
    /**
     * The category the quote is saved under. Both addQuotes and editQuotes send its id.
     */
    private CategoryObj selectedObj;
    private View selectedTextColourView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar background and drop the translucent status flag
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Quotes");
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddQuotesActivity.this.finish();
            }
        });
        // A passed quote means the screen edits it instead of adding a new one
        this.newsFeedObj = (NewsFeedObj) getIntent().getSerializableExtra("quotesObj");
        this.mContext = this;
        this.login_progress = (ProgressBar) findViewById(R.id.login_progress);
        this.categoryId = (EditText) findViewById(R.id.categoryId);
        this.quoteMessage = (EditText) findViewById(R.id.quoteMessage);
        this.quoteBy = (EditText) findViewById(R.id.quoteBy);
        // Tapping the category field opens the list instead of taking typed text. The choice comes
        // back through preferences in onResume, not as an activity result.
        this.categoryId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddQuotesActivity.this.categoryListOpened = true;
                Intent intent = new Intent(AddQuotesActivity.this.mContext, CategoryListActivity.class);
                AddQuotesActivity.this.startActivity(intent);
            }
        });
        this.selectedColourView = findViewById(R.id.selectedColourView);
        this.selectedTextColourView = findViewById(R.id.selectedTextColourView);
        // The "MyPref" file is shared with the category screens.
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        if (this.newsFeedObj != null) {
            this.editQuotes = true;
            if (this.newsFeedObj.getQuoteMessage() != null) {
                this.quoteMessage.setText(this.newsFeedObj.getQuoteMessage());
            }
            if (this.newsFeedObj.getQuoteBy() != null) {
                this.quoteBy.setText(this.newsFeedObj.getQuoteBy());
            }
            // The category is rebuilt only when both its id and its name are present. Otherwise
            // selectedObj stays unset and the field stays empty.
            if (this.newsFeedObj.getCategoryId() != null && this.newsFeedObj.getCategoryName() != null) {
                this.selectedObj = new CategoryObj();
                this.selectedObj.set_id(this.newsFeedObj.getCategoryId());
                this.selectedObj.setCategoryName(this.newsFeedObj.getCategoryName());
                this.categoryId.setText(this.newsFeedObj.getCategoryName());
            }
            // Stored codes carry no '#', so one is added here, unless the code has one, as the
            // defaults below do. For example, "ffff0000" becomes "#ffff0000", which parses to
            // -65536. A missing code leaves 0, "no colour chosen".
            String colourCodeString = this.newsFeedObj.getColourCode();
            String textColourCodeString = this.newsFeedObj.getTextColourCode();
            if (colourCodeString != null) {
                this.selectedColour = Color.parseColor(colourCodeString.contains("#") ? colourCodeString : "#" + colourCodeString);
            }
            if (textColourCodeString != null) {
                this.selectedTextColour = Color.parseColor(textColourCodeString.contains("#") ? textColourCodeString : "#" + textColourCodeString);
            }
        } else {
            // A new quote starts from whatever category and colours are stored in preferences, so
            // choices made on an earlier visit carry over.
            this.editQuotes = false;
            if (pref.contains("selectedCategory")) {
                Gson gson = new Gson();
                String categoryObjStr = pref.getString("selectedCategory", "");
                this.selectedObj = gson.fromJson(categoryObjStr, CategoryObj.class);
                this.categoryId.setText(this.selectedObj.getCategoryName());
            }
            // getInt returns 0 when the key is absent, and the check below turns 0 into white.
            this.selectedColour = pref.getInt("selectedColour", 0);
            this.selectedTextColour = pref.getInt("selectedTextColour", 0);
        }
        // 0 stands for "no colour chosen". A picked fully transparent black (also 0) reads the
        // same, and becomes opaque white.
        if (this.selectedColour != 0) {
            this.selectedColourView.setBackgroundColor(this.selectedColour);
        } else {
            this.selectedColour = Color.WHITE;
            this.selectedColourView.setBackgroundColor(this.selectedColour);
        }
        if (this.selectedTextColour != 0) {
            this.selectedTextColourView.setBackgroundColor(this.selectedTextColour);
        } else {
            this.selectedTextColour = Color.WHITE;
            this.selectedTextColourView.setBackgroundColor(this.selectedTextColour);
        }
        Button saveQuotesBtn = (Button) findViewById(R.id.saveQuotesBtn);
        Button saveQuotesNotifyBtn = (Button) findViewById(R.id.saveQuotesNotifyBtn);
        // In edit mode the notify button is hidden, because editQuotes sends no notify flag.
        if (this.editQuotes) {
            saveQuotesBtn.setText("Edit Quote");
            saveQuotesNotifyBtn.setVisibility(View.GONE);
        } else {
            saveQuotesBtn.setText("Add Quote");
        }
        saveQuotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false is passed on to addQuotes, which sends it as "no".
                AddQuotesActivity.this.validateForm(false);
            }
        });
        saveQuotesNotifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true is sent as "yes" by addQuotes. The edit path never reads it.
                AddQuotesActivity.this.validateForm(true);
            }
        });
        View selectBacgroundColour = findViewById(R.id.selectBacgroundColour);
        selectBacgroundColour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddQuotesActivity.this.hideSoftKeyboard();
                // The picker starts from the current background colour, or white when that is 0.
                // Its id routes the result to the background case in onColorSelected. The alpha
                // slider lets the user choose transparency, which the hex string sent later keeps
                // as its first two digits.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setAllowPresets(false).setDialogId(BACKGROUND_COLOUR_DIALOG_ID).setColor(AddQuotesActivity.this.selectedColour != 0 ? AddQuotesActivity.this.selectedColour : Color.WHITE).setShowAlphaSlider(true).show(AddQuotesActivity.this);
            }
        });
        View selectTextColour = findViewById(R.id.selectTextColour);
        selectTextColour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddQuotesActivity.this.hideSoftKeyboard();
                // Same picker as above, but TEXT_COLOUR_DIALOG_ID routes the result to the text
                // colour case.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setAllowPresets(false).setDialogId(TEXT_COLOUR_DIALOG_ID).setColor(AddQuotesActivity.this.selectedTextColour != 0 ? AddQuotesActivity.this.selectedTextColour : Color.WHITE).setShowAlphaSlider(true).show(AddQuotesActivity.this);
            }
        });
    }

    public void hideSoftKeyboard() {
        // Hides the keyboard belonging to the focused field's window before a colour picker is
        // shown.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Checks quoteBy, then the category, then the message, and stops at the first empty one with a
     * Toast and focus on that field. notify matters only when adding a quote.
     */
    public void validateForm(Boolean notify) {
        if (TextUtils.isEmpty(this.quoteBy.getText().toString())) {
            Toast.makeText(this.mContext, "Quoted by  is must required", Toast.LENGTH_LONG).show();
            this.quoteBy.requestFocus();
        } else if (TextUtils.isEmpty(this.categoryId.getText().toString())) {
            Toast.makeText(this.mContext, "Quote Category is must required", Toast.LENGTH_LONG).show();
            this.categoryId.requestFocus();
        } else if (TextUtils.isEmpty(this.quoteMessage.getText().toString())) {
            Toast.makeText(this.mContext, "Quote Messaage is must required", Toast.LENGTH_LONG).show();
            this.quoteMessage.requestFocus();
        } else if (this.editQuotes) {
            editQuotes();
        } else {
            addQuotes(notify);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("lifecycle", "onResume invoked");
        // onResume also runs right after onCreate, so a new quote reads selectedCategory twice on
        // first start. On return from CategoryListActivity it picks up the new choice.
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Pick up the category chosen in CategoryListActivity. A quote being edited keeps its own
        // until the list is opened from here.
        if (pref.contains("selectedCategory") && (!this.editQuotes || this.categoryListOpened)) {
            Gson gson = new Gson();
            String categoryObjStr = pref.getString("selectedCategory", "");
            this.selectedObj = gson.fromJson(categoryObjStr, CategoryObj.class);
            this.categoryId.setText(this.selectedObj.getCategoryName());
        }
    }

    public void addQuotes(Boolean notify) {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // These defaults, white background and black text, apply only when the matching colour is
        // 0. After onCreate that happens only for a picked fully transparent colour.
        String colourCode = "#ffffff";
        String textColourCode = "#000000";
        if (this.selectedColour != 0) {
            // Integer.toHexString gives the ARGB value with no '#'. For example, -65536 becomes
            // "ffff0000" and -1 becomes "ffffffff". The "#ffffff" and "#000000" defaults keep their
            // '#'.
            colourCode = Integer.toHexString(this.selectedColour);
        }
        if (this.selectedTextColour != 0) {
            textColourCode = Integer.toHexString(this.selectedTextColour);
        }
        // notify is sent as "yes" or "no". selectedObj must be set by now, because its id is read
        // here.
        Call<CommonResponse> call1 = apiService.addQuote(this.quoteBy.getText().toString(), this.quoteMessage.getText().toString(), this.selectedObj.get_id().toString(), colourCode, textColourCode, notify ? "yes" : "no");
        call1.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                AddQuotesActivity.this.login_progress.setVisibility(View.GONE);
                CommonResponse APIresponse = response.body();
                // The cache is cleared before finishing, so the list reloads the new quote instead
                // of showing the stored copy. A null body (non-2xx) shows nothing, as in editQuotes.
                if (APIresponse != null && APIresponse.getSuccess()) {
                    AddQuotesActivity.this.clearData();
                    AddQuotesActivity.this.finish();
                } else if (APIresponse != null) {
                    Toast.makeText(AddQuotesActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                AddQuotesActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AddQuotesActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Invalidates the cached quote list so it gets reloaded
    public void clearData() {
        // The keys are set to empty strings rather than removed, so a contains() check on them
        // still returns true. commit writes synchronously, so this finishes before finish() is
        // called.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("quotesArrayListResponse", "");
        editor.putString("lastRefresh", "");
        editor.commit();
    }

    /**
     * Sends the same fields as addQuotes plus the quote's own id, with no notify flag. The colours
     * are converted to hex in the same way.
     */
    public void editQuotes() {
        this.login_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String colourCode = "#ffffff";
        String textColourCode = "#000000";
        if (this.selectedColour != 0) {
            colourCode = Integer.toHexString(this.selectedColour);
        }
        if (this.selectedTextColour != 0) {
            textColourCode = Integer.toHexString(this.selectedTextColour);
        }
        // newsFeedObj is non-null here, because validateForm calls this method only when
        // editQuotes is true, and that is set only when a quote was passed in.
        String quotesId = this.newsFeedObj.get_id();
        Call<CommonResponse> call1 = apiService.editQuote(quotesId, this.quoteBy.getText().toString(), this.quoteMessage.getText().toString(), this.selectedObj.get_id().toString(), colourCode, textColourCode);
        call1.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                AddQuotesActivity.this.login_progress.setVisibility(View.GONE);
                CommonResponse APIresponse = response.body();
                // A failure with a body shows the server's message and keeps the form open for
                // another try. A null body returns without any message.
                if (APIresponse == null || !APIresponse.getSuccess()) {
                    if (APIresponse != null) {
                        Toast.makeText(AddQuotesActivity.this.mContext, APIresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                AddQuotesActivity.this.clearData();
                AddQuotesActivity.this.finish();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                AddQuotesActivity.this.login_progress.setVisibility(View.GONE);
                Toast.makeText(AddQuotesActivity.this.mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the picked colour in preferences before updating the field and its swatch, so the
     * next new-quote screen starts from it. This also happens while editing. Dialog ids other than
     * the two known ones are ignored.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        switch (dialogId) {
            case BACKGROUND_COLOUR_DIALOG_ID:
                editor.putInt("selectedColour", color);
                editor.commit();
                this.selectedColour = color;
                this.selectedColourView.setBackgroundColor(this.selectedColour);
                return;
            case TEXT_COLOUR_DIALOG_ID:
                editor.putInt("selectedTextColour", color);
                editor.commit();
                this.selectedTextColour = color;
                this.selectedTextColourView.setBackgroundColor(this.selectedTextColour);
                return;
            default:
                return;
        }
    }

    /**
     * Nothing happens when a picker closes without a choice, so the previous colour stays.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
