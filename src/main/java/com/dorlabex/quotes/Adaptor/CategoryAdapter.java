/*
 * Shows CategoryObj names in category_cell rows and marks the stored choice with a checked radio
 * icon. The choice is the "selectedCategory" JSON in the private "MyPref" preferences, read once
 * in the constructor unless fromAdminPanel is true. When it is true, binding sets no radio image
 * and the layout's default is shown. Taps on a cell go to the ItemClickCallback with the row's
 * adapter position.
 */
package com.dorlabex.quotes.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
    private List<CategoryObj> listData;
    private LayoutInflater inflater;
    private ItemClickCallback itemClickCallback;
    private CategoryObj selectedObj;
    private Context context;
    private Boolean fromAdminPanel;

    public interface ItemClickCallback {
        void onItemClick(int index);
    }

    public void setItemClickeCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * fromAdminPanel is a Boolean object that is unboxed in the test below, so passing null throws
     * NullPointerException.
     */
    public CategoryAdapter(List<CategoryObj> listData, Context c, Boolean fromAdminPanel){
        inflater = LayoutInflater.from(c);
        this.listData = listData;
        context = c;
        this.fromAdminPanel = fromAdminPanel;

        // selectedObj is set only here, so a later change to the stored choice shows only in a new
        // adapter.
        if (!fromAdminPanel) {
            SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            if (pref.contains("selectedCategory")) {
                Gson gson = new Gson();
                String categoryObjStr = pref.getString("selectedCategory", "");
                selectedObj = gson.fromJson(categoryObjStr, CategoryObj.class);
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_cell, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryObj itme = listData.get(position);
        // A null name leaves the TextView untouched, so the holder keeps whatever text it last
        // showed.
        if (itme.getCategoryName() != null) {
            holder.categoryName.setText(itme.getCategoryName());
        }

        // The icon is set only when both this row and the stored selection have ids, and the ids
        // are compared with equals. For example, a stored id "a1" checks the row whose id is "a1"
        // and unchecks every other row that has an id.
        if (itme.get_id() != null && selectedObj != null) {
            if (selectedObj.get_id() != null && itme.get_id().equals(selectedObj.get_id())) {
                holder.selectedBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_button_checked));
            } else
                holder.selectedBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_button_unchecked));
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView categoryName;
        private View container;
        private ImageView selectedBtn;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            container = itemView.findViewById(R.id.categoryCell);
            selectedBtn = (ImageView) itemView.findViewById(R.id.selectedBtn);

            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the categoryCell container has this listener, so this is the only id that can
            // arrive here.
            if (v.getId() == R.id.categoryCell) {
                itemClickCallback.onItemClick(getAdapterPosition());
            }
        }
    }
}
