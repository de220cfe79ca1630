/*
 * Caches the title, sticker image row and add button of one inflated pack row for RecyclerView
 * binding, without repeated lookups.
 */
package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;

public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    public TextView sticker_pack_title;
    public View container;
    public LinearLayout imageRowView;
    public View addButton;

    public StickerPackListItemViewHolder(View view) {
        super(view);
        this.container = view;

        sticker_pack_title = view.findViewById(R.id.sticker_pack_title);
        imageRowView = view.findViewById(R.id.sticker_packs_list_item_image_list);
        // addButton is typed as a plain View, so any widget carrying that id fits here.
        addButton = view.findViewById(R.id.btnAddToWhatsApp);



    }
}
