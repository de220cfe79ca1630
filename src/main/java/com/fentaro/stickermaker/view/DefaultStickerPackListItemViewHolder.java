/*
 * Caches the header, pack title, sticker image row and main layout of one inflated sticker pack
 * row for RecyclerView binding, which avoids repeated view-tree searches.
 */
package com.fentaro.stickermaker.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;

public class DefaultStickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    public TextView txtheader;

    public TextView sticker_pack_title;
    public View container;
    public LinearLayout imageRowView;
    public LinearLayout mianView;

    public DefaultStickerPackListItemViewHolder(View view) {
        super(view);
        this.container = view;
        // Each lookup searches only this row's own hierarchy, and findViewById returns null when
        // the layout lacks that id.
        txtheader = view.findViewById(R.id.txtheader);
        sticker_pack_title = view.findViewById(R.id.sticker_pack_title);
        imageRowView = view.findViewById(R.id.sticker_packs_list_item_image_list);
        mianView = view.findViewById(R.id.mianView);

    }
}
