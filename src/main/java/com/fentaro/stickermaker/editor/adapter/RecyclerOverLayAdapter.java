/*
 * Shows drawable resources as image tiles and marks one of them with an overlay image. A tap moves
 * the mark by rebinding only the old and the new item. setSelected lets outside code set the mark
 * and rebind every item. The selection lives only in this adapter, and taps are not reported to
 * any listener.
 */
package com.fentaro.stickermaker.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaro.stickermaker.R;

public class RecyclerOverLayAdapter extends RecyclerView.Adapter<RecyclerOverLayAdapter.ViewHolder> {
    Context context;
    int[] images;
    /**
     * 500 matches no position in a list shorter than that, so nothing is marked until a tap or a
     * setSelected call.
     */
    int selected_position = 500;

    public RecyclerOverLayAdapter(Context mContext, int[] images) {
        this.context = mContext;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }


    @Override
    public RecyclerOverLayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /**
         * below line is to inflate our layout.
         */

        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_adapter, parent, false));
        // Runs whenever a holder is created. It gives the parent RecyclerView the position-based
        // view type as its id and keeps the list from taking focus.
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerOverLayAdapter.ViewHolder holder, final int position) {

        RequestOptions requestOptions = new RequestOptions();

        // thumbnail(0.02f) first shows a copy at 2% of full size while the full image loads; the
        // request options are the defaults.
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(images[position]).thumbnail(0.02f)
                .into(holder.imageView);


        if (selected_position == position) {
            holder.viewImage.setVisibility(View.VISIBLE);
        } else {
            holder.viewImage.setVisibility(View.INVISIBLE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding the old position first hides its mark, then the new position shows it;
                // position is the value captured when this item was bound.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);

            }
        });

    }

    public void setSelected(int selected_position) {
        this.selected_position = selected_position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, viewImage;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            layout = itemView.findViewById(R.id.lay);
        }
    }

}
