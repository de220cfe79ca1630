/*
 * Lists sticker packs grouped in inner lists. A group is shown only if a folder named after its
 * first pack exists under the app's external files directory. When it does, position 0 shows just
 * a header, while later positions show the name and up to five preview images loaded from that
 * folder, spaced to fill the row. Tapping a group stores its position in preferences and the group
 * itself in Constant.stickerPack, then opens StickerDetailsActivity.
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

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.StickerDetailsActivity;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.view.DefaultStickerPackListItemViewHolder;

import java.io.File;
import java.util.ArrayList;

public class DefaultStickerPackListAdapter extends RecyclerView.Adapter<DefaultStickerPackListItemViewHolder> {

    @NonNull
    private ArrayList<ArrayList<StickerPack>> stickerPacks;
    @NonNull
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    /**
     * Preview count per row, also used to divide the free width into gaps, so it must stay above
     * 1.
     */
    private int maxNumberOfStickersInARow = 5;
    private Activity activity;

    public DefaultStickerPackListAdapter(Activity activity, ArrayList<ArrayList<StickerPack>> stickerPacks, @NonNull OnAddButtonClickedListener onAddButtonClickedListener) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.activity = activity;
    }

    public void setData(ArrayList<ArrayList<StickerPack>> stickerPacks) {
        // Copies the outer list, so later changes to the caller's list do not reach the adapter
        // until setData is called again.
        this.stickerPacks = new ArrayList<>(stickerPacks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DefaultStickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_stickerpacks_listitem, parent, false);
        return new DefaultStickerPackListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DefaultStickerPackListItemViewHolder holder, final int position) {

        // The folder path is built from the first pack's name, so every group must hold at least
        // one pack.
        File out = new File(activity.getExternalFilesDir(null) + File.separator + (stickerPacks.get(position).get(0).getPackname()));

        if (out.exists()) {

            // Position 0 is used as a header row rather than a pack row.
            if(position == 0){

                holder.mianView.setVisibility(View.GONE);
                holder.txtheader.setVisibility(View.VISIBLE);
            }
            else {
                holder.txtheader.setVisibility(View.GONE);
                holder.mianView.setVisibility(View.VISIBLE);
                holder.sticker_pack_title.setText(stickerPacks.get(position).get(0).getPackname());

                // Clearing first keeps a recycled row from keeping previews of its previous group.
                holder.imageRowView.removeAllViews();
                int min = Math.min(maxNumberOfStickersInARow, stickerPacks.get(position).size());
                for (int i = 0; i < min; i++) {
                    SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(activity).inflate(R.layout.sticker_pack_list_item_image, holder.imageRowView, false);
                    // Each preview file sits in the group folder and is named by the pack entry at
                    // the same index.
                    File out2 = new File(activity.getExternalFilesDir(null) + File.separator + (stickerPacks.get(position).get(0).getPackname()) + File.separator + stickerPacks.get(position).get(i).getName());
                    Glide.with(activity).load(out2).into(view);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    int expectedSpace = maxNumberOfStickersInARow * holder.imageRowView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
                    int actualSpace = holder.imageRowView.getMeasuredWidth();
                    // Example: 5 previews of 40 px in a 300 px row give expectedSpace 200 and
                    // betweenSpace (300 - 200) / 4 = 25; with 5 px of existing side margins, each
                    // gap adds 20 px to the right margin. If the row is not yet measured its width
                    // reads 0, betweenSpace goes negative and no margin is added.
                    int betweenSpace = (actualSpace - expectedSpace) / (maxNumberOfStickersInARow - 1);
                    int marginOffset = layoutParams.leftMargin + layoutParams.rightMargin;
                    int marginBetween = betweenSpace - marginOffset;
                    if (i == min - 1 || marginBetween <= 0) {
                        // don't set margin for last item of the sticker pack
                    } else {
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + marginBetween, layoutParams.bottomMargin);
                        view.setLayoutParams(layoutParams);
                    }
                    holder.imageRowView.addView(view);
                }


                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position stored here is the adapter position, which counts the
                        // header row as 0.
                        new Preferenc(view.getContext()).putInt("DEFAULT_PACK_POSITION", position);
                        Constant.stickerPack = stickerPacks.get(position);
                        Intent intent = new Intent(activity, StickerDetailsActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        }
        else {

            // Groups without a folder collapse both views, leaving an empty row.
            holder.mianView.setVisibility(View.GONE);
            holder.txtheader.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Listener supplied at construction and kept as a final field.
     */
    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }

}
