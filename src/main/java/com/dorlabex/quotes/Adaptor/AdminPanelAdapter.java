/*
 * Binds a list of NewsFeedObj quotes to admin_cell rows in a RecyclerView, showing each quote's
 * text and its author. The whole cell, the edit icon and the delete icon in each row all send taps
 * to one ItemClickCallback, passing the row's adapter position. So the callback must be set
 * through setItemClickeCallback before the first tap. The list is kept by reference, so the caller
 * owns any change to it and must notify the adapter.
 */
package com.dorlabex.quotes.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlabex.quotes.Model.NewsFeedObj;
import com.dorlabex.quotes.R;

import java.util.List;

public class AdminPanelAdapter extends RecyclerView.Adapter<AdminPanelAdapter.AdminPanelViewHolder> {
    private List<NewsFeedObj> listData;
    private LayoutInflater inflater;
    private ItemClickCallback itemClickCallback;
    private NewsFeedObj selectedObj;
    private Context context;

    /**
     * The index is the adapter position at tap time. It can be RecyclerView.NO_POSITION (-1) if
     * the row is tapped while a change to it is still pending, so implementers should check it
     * before indexing the list.
     */
    public interface ItemClickCallback {
        void onItemClick(int index);
        void onClickEditBtn(int index);
        void onClickDeleteBtn(int index);
    }

    public void setItemClickeCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * Also reads the "selectedCategory" JSON string from the private "MyPref" preferences, if that
     * key exists, and parses it with Gson into selectedObj. When the key is absent, selectedObj
     * stays null.
     */
    public AdminPanelAdapter(List<NewsFeedObj> listData, Context c){
        inflater = LayoutInflater.from(c);
        this.listData = listData;
        context = c;

        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (pref.contains("selectedCategory")) {
            Gson gson = new Gson();
            String categoryObjStr = pref.getString("selectedCategory", "");
            selectedObj = gson.fromJson(categoryObjStr, NewsFeedObj.class);
        }
    }

    @Override
    public AdminPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.admin_cell, parent, false);
        AdminPanelViewHolder viewHolder = new AdminPanelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdminPanelViewHolder holder, int position) {
        NewsFeedObj itme = listData.get(position);
        // A null field clears the text, so a recycled holder does not keep the text of the row it
        // showed before.
        if (itme.getQuoteMessage() != null){
            holder.quotesText.setText(itme.getQuoteMessage());
        } else {
            holder.quotesText.setText("");
        }
        if (itme.getQuoteBy() != null){
            // The author gets a "~ " prefix, so quoteBy "Plato" is shown as "~ Plato".
            String quoteBy = "~ " + itme.getQuoteBy() ;
            holder.quoteBy.setText(quoteBy);
        } else {
            holder.quoteBy.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class AdminPanelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView quotesText, quoteBy;
        private View container;
        private ImageView editBtn, deleteBtn;

        public AdminPanelViewHolder(View itemView) {
            super(itemView);

            quotesText = (TextView) itemView.findViewById(R.id.quotesText);
            quoteBy = (TextView) itemView.findViewById(R.id.quoteBy);
            deleteBtn = (ImageView)itemView.findViewById(R.id.deleteBtn);
            editBtn = (ImageView)itemView.findViewById(R.id.editBtn);
            // The row's own click target is the view with id admin_cell. onClick tells the three
            // listened views apart only by their ids.
            container = itemView.findViewById(R.id.admin_cell);

            deleteBtn.setOnClickListener(this);
            editBtn.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not stored at bind time, so a row that
            // moved after binding still reports its current index.
            if (v.getId() == R.id.admin_cell) {
                itemClickCallback.onItemClick(getAdapterPosition());
            } else if (v.getId() == R.id.deleteBtn) {
                itemClickCallback.onClickDeleteBtn(getAdapterPosition());
            } else if (v.getId() == R.id.editBtn) {
                itemClickCallback.onClickEditBtn(getAdapterPosition());

            }
        }
    }
}
