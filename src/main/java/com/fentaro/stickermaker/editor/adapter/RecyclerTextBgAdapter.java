/*
 * Lists background drawables for text as image tiles, with an overlay image over the chosen one. A
 * tap rebinds just the previous and the tapped tile so the overlay moves. setSelected sets the
 * choice from outside and rebinds all tiles. Nothing outside the adapter is told about a tap;
 * callers that need the choice must track it themselves.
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

public class RecyclerTextBgAdapter extends RecyclerView.Adapter<RecyclerTextBgAdapter.ViewHolder> {
    Context context;
    int[] images;
    /**
     * With fewer than 500 images this start value matches no tile, so none shows the overlay at
     * first.
     */
    int selected_position = 500;

    public RecyclerTextBgAdapter(Context mContext, int[] images) {
        this.context = mContext;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }


    @Override
    public RecyclerTextBgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /**
         * below line is to inflate our layout.
         */

        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_adapterbg, parent, false));
        // Each new holder sets the parent's id to its view type, which is the position, and turns
        // off focus for the parent.
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerTextBgAdapter.ViewHolder holder, final int position) {

        RequestOptions requestOptions = new RequestOptions();

        // The resource id is loaded with a 2%-size thumbnail request shown first; the empty
        // RequestOptions add no settings.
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
                // The old tile is rebound before and the new one after the index changes, so
                // exactly these two tiles redraw their overlay.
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
        // Returning the position makes every tile its own view type, so RecyclerView never hands
        // one tile's holder to another.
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
