/*
 * Caches the title view of one inflated category row once, so RecyclerView binding can reuse it
 * without repeated lookups.
 */
package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle;
    public View container;
    public LinearLayout imageRowView;

    public CategoryViewHolder(View view) {
        super(view);
        // This is the same object the superclass stores as itemView.
        this.container = view;

        txtTitle = view.findViewById(R.id.txtTitle);

    }
}
