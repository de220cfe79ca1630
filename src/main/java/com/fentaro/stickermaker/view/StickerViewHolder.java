/*
 * Caches the root view, sticker image and check image of one grid cell for RecyclerView binding.
 */
package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgSticker, checkbox1;
    public View container;

    public StickerViewHolder(View view) {
        super(view);
        this.container = view;
        imgSticker = view.findViewById(R.id.imgSticker);
        // checkbox1 is an ImageView, so any checked look depends on the image set on it.
        checkbox1 = view.findViewById(R.id.checkbox1);

    }
}
