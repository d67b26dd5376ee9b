package com.dorlabex.quotes.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Pager of quote cards. Each page's view is returned as its own key object.
 */
public class NewsFeedAdapoter extends PagerAdapter {
    private List<NewsFeedObj> listData;
    private Context mContext;

    public NewsFeedAdapoter(Context context, List<NewsFeedObj> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        NewsFeedObj itme = listData.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.quotes_cell, collection, false);
        TextView dateText, quotesText, quoteBy, categoryName;
        ImageView favoriteBtn;
        dateText = (TextView) itemView.findViewById(R.id.date);
        quotesText = (TextView) itemView.findViewById(R.id.quotesText);
        quoteBy = (TextView) itemView.findViewById(R.id.quoteBy);
        categoryName = (TextView) itemView.findViewById(R.id.categoryName);


        favoriteBtn = (ImageView) itemView.findViewById(R.id.favoriteBtn);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The trailing 'Z' marks UTC, so the time is read in UTC and shown as the device's calendar
        // day. Dates in any other shape are logged, and the date view is left as the layout sets
        // it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(itme.getDate());
            SimpleDateFormat postFormater = new SimpleDateFormat("dd MMMM yyyy");
            String newDateStr = postFormater.format(date);
            dateText.setText(newDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        View quotesBackgroundView = itemView.findViewById(R.id.quotesBackgroundView);
        if (itme.getColourCode() != null) {
            // The background is reset to the rounded shape first. This is needed because the cast
            // below only works on a GradientDrawable. mutate() gives this page its own copy, so
            // the colour is not shared with the other pages.
            quotesBackgroundView.setBackgroundResource(R.drawable.round_quotes_textview);
            GradientDrawable drawable = (GradientDrawable) quotesBackgroundView.getBackground().mutate(); // cast to allow runtime changes
            String colourCodeString = itme.getColourCode();
            // Both "FF8800" and "#FF8800" become "#FF8800". An unknown colour makes parseColor
            // throw.
            if (!colourCodeString.contains("#")) {
                colourCodeString = "#" + colourCodeString;
            }
            int myColor = Color.parseColor(colourCodeString);
            drawable.setColor(myColor);
        }



        // As for the background, "#" is prepended unless present. A missing code gives black, the
        // text colour that AddQuotesActivity sends by default.
        String colourCodeString = itme.getTextColourCode() != null ? itme.getTextColourCode() : "#000000";
        if (!colourCodeString.contains("#")) {
            colourCodeString = "#" + colourCodeString;
        }
        View l1 = itemView.findViewById(R.id.line1);
        View l2 = itemView.findViewById(R.id.line2);
        l1.setBackgroundColor(Color.parseColor(colourCodeString));
        l2.setBackgroundColor(Color.parseColor(colourCodeString));

        if (itme.getQuoteBy() != null){
            String quoteMsg = "~ " + itme.getQuoteBy();
            quoteBy.setText(quoteMsg);
            quoteBy.setTextColor(Color.parseColor(colourCodeString));
        }
        if (itme.getQuoteMessage() != null) {
            quotesText.setText(itme.getQuoteMessage());
            quotesText.setTextColor(Color.parseColor(colourCodeString));
        }
        if (itme.getCategoryName() != null) {
            categoryName.setText(itme.getCategoryName());
            categoryName.setTextColor(Color.parseColor(colourCodeString));
        }
        collection.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches the view that instantiateItem returns.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages instead of
        // keeping stale cards.
        return POSITION_NONE;
    }


}
