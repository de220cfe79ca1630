/*
 * Shows one row per category of sticker packs, titles it with the name of the category's first
 * pack, and tracks a single selected row. Tapping a row marks it as selected and redraws every row
 * so only that one takes the highlight color. It then passes the row's pack list and index to the
 * callback, which must be set through setItemClickCallback before any tap.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.view.CategoryViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private static final String TAG = "StickerPackListAdapter";

    @NonNull
    ArrayList<ArrayList<StickerPack>> stickerPacks;
    ArrayList<StickerPack> stickerPackList;
    private SingleCallback<Boolean, ArrayList<StickerPack>, Integer> mSingleCallback;
    private Activity activity;
    /**
     * Index of the highlighted row; starting at 0 highlights the first category before any tap.
     */
    int pos = 0;
    public CategoryAdapter(Activity activity, @NonNull ArrayList<ArrayList<StickerPack>> stickerPacks) {
        this.stickerPacks = stickerPacks;
        this.activity=activity;
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int index) {
        // Each inner list must hold at least one pack, since the title is read from element 0.
        holder.txtTitle.setText(stickerPacks.get(index).get(0).getPackname());

        if (pos==index)
            holder.txtTitle.setTextColor(activity.getResources().getColor(R.color.selected_category));
        else
            holder.txtTitle.setTextColor(activity.getResources().getColor(R.color.textColor));


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos=index;
                stickerPackList = stickerPacks.get(index);
                // Rebinding all rows is what moves the highlight from the old row to the new one.
                notifyDataSetChanged();
                mSingleCallback.onSingleCallback(true,stickerPackList,index);
            }
        });

    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

}
