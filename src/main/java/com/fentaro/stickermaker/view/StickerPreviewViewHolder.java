/*
 * Caches a sticker layout and an empty layout of one preview cell, plus the image, count text and
 * delete icon views, so RecyclerView binding avoids repeated lookups.
 */
package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.custom.VTextView;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgStickerimage ;
    public ImageView btnDeleteIcon;
    public VTextView txtStickerCount;
    public RelativeLayout layoutStickerView,layoutEmptyView;

    public StickerPreviewViewHolder(View view) {
        super(view);
        // No container field is kept here, but the root row stays reachable through the superclass
        // itemView.
        layoutStickerView = view.findViewById(R.id.layoutStickerView);
        imgStickerimage = view.findViewById(R.id.imgStickerimage);
        layoutEmptyView = view.findViewById(R.id.layoutEmptyView);
        txtStickerCount = view.findViewById(R.id.txtStickerCount);
        btnDeleteIcon = view.findViewById(R.id.btnDeleteIcon);
    }
}
