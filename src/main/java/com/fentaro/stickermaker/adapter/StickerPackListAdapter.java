/*
 * Lists sticker packs. Each row shows the pack title and a preview strip of up to five sticker
 * images spaced across the row's measured width. The add button passes the pack to the listener
 * given at construction. Tapping the row saves the bound index under "PACK_POSITION" and starts
 * NewPackActivity, so later screens read that position from preferences.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.view.StickerPackListItemViewHolder;

import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    /**
     * Caps the preview count and is also the slot count used to spread the previews evenly.
     */
    private int maxNumberOfStickersInARow = 5;
    @NonNull
    private List<StickerPack> stickerPacks;
    @NonNull
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    private Activity activity;

    public StickerPackListAdapter(Activity activity, @NonNull List<StickerPack> stickerPacks, @NonNull OnAddButtonClickedListener onAddButtonClickedListener) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View stickerPackRow = layoutInflater.inflate(R.layout.stickerpacks_listitem, parent, false);
        return new StickerPackListItemViewHolder(stickerPackRow);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder viewHolder, final int index) {
        final StickerPack sticker = stickerPacks.get(index);


        viewHolder.sticker_pack_title.setText(sticker.name);
        // Rows are recycled, so old previews are cleared before new ones are added.
        viewHolder.imageRowView.removeAllViews();
        // A pack with 2 stickers shows 2 previews; one with 12 shows 5.
        int numberOfStickersToBeShownInPreview = Math.min(maxNumberOfStickersInARow, stickerPacks.get(index).getStickers().size());

        for (int i = 0; i < numberOfStickersToBeShownInPreview; i++) {
            SimpleDraweeView sticker_preview = (SimpleDraweeView) LayoutInflater.from(activity).inflate(R.layout.sticker_pack_list_item_image, viewHolder.imageRowView, false);
            // Fresco loads the preview straight from the sticker's image file name used as a URI.
            sticker_preview.setImageURI(stickerPacks.get(index).getStickers().get(i).getImageFileName());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sticker_preview.getLayoutParams();
            // Example: a 600 px row with 100 px previews leaves 600 - 5*100 = 100 px. Split over 4
            // gaps that is 25 px, and with 5 px left and right margins the extra right margin is
            // 15 px. Before the row is measured its width is 0, so the result is negative and no
            // margin is added.
            int widthWithoutPadding = viewHolder.imageRowView.getMeasuredWidth() -
                    maxNumberOfStickersInARow *
                            viewHolder.imageRowView.getContext().getResources().
                                    getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            int dividerSize = widthWithoutPadding / (maxNumberOfStickersInARow - 1) - layoutParams.leftMargin - layoutParams.rightMargin;

            // The last preview gets no extra gap, so the strip ends flush.
            if (i != numberOfStickersToBeShownInPreview - 1 && dividerSize > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + dividerSize, layoutParams.bottomMargin);
                sticker_preview.setLayoutParams(layoutParams);
            }
            viewHolder.imageRowView.addView(sticker_preview);
        }

        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddButtonClickedListener.onAddButtonClicked(sticker);
            }
        });
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferenc preferenc = new Preferenc(view.getContext());
                // Stores the index captured at bind time. If the list changes without a rebind,
                // that index can point at a different pack.
                preferenc.putInt("PACK_POSITION", index);

                Intent intent = new Intent(activity, NewPackActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Implemented by the host screen to handle adding a pack. It receives the StickerPack bound to
     * the row whose button was tapped.
     */
    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }
}
