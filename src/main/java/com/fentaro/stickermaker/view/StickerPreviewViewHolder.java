package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.custom.VTextView;

/**
 * Holds one preview cell with separate sticker and empty layouts.
 */
public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgStickerimage ;
    public ImageView btnDeleteIcon;
    public VTextView txtStickerCount;
    public RelativeLayout layoutStickerView,layoutEmptyView;

    public StickerPreviewViewHolder(View view) {
        super(view);
        // Each explicit cast throws ClassCastException here if the layout gives that id a
        // different view type.
        layoutStickerView = (RelativeLayout) view.findViewById(R.id.layoutStickerView);
          imgStickerimage = (ImageView) view.findViewById(R.id.imgStickerimage);
        layoutEmptyView = (RelativeLayout) view.findViewById(R.id.layoutEmptyView);
         txtStickerCount = (VTextView) view.findViewById(R.id.txtStickerCount);
          btnDeleteIcon = (ImageView) view.findViewById(R.id.btnDeleteIcon);
    }
}
