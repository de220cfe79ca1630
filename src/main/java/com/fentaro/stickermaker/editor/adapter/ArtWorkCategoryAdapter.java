/*
 * Adapter for a row of artwork categories, each an icon and a name, with exactly one highlighted.
 * A row whose position equals selected_position is drawn with the selected colour and icon. A tap
 * reports the position to the callback, moves the selection and rebinds the old and new rows. Each
 * row's font is set once, when its holder is created.
 */
package com.fentaro.stickermaker.editor.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;

import java.util.ArrayList;

public class ArtWorkCategoryAdapter extends RecyclerView.Adapter<ArtWorkCategoryAdapter.ViewHolder> {

    /**
     * Index of the highlighted row; it starts at 0, so the first category is selected before any
     * tap.
     */
    int selected_position = 0;
    Activity context;
    /**
     * Parallel arrays indexed by position: normal icon, selected icon and name. The row count
     * comes from artworkIconNormal, so the other two must be at least as long.
     */
    int artworkIconNormal[];
    int artworkIconSelected[];
    String artworkName[];
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;

    public ArtWorkCategoryAdapter(Activity context, int artworkIcon[], int bottomCategoryIcon[],String[] bottomCategory) {
        this.context = context;
        this.artworkIconNormal = artworkIcon;
        this.artworkIconSelected = bottomCategoryIcon;
        this.artworkName = bottomCategory;
    }

    @Override
    public int getItemCount() {
        return artworkIconNormal.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (selected_position == position) {

            viewHolder.name.setText(artworkName[position]);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.selected_color));
            viewHolder.imageView.setImageResource(artworkIconSelected[position]);
        } else {
            viewHolder.name.setText(artworkName[position]);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.normal_color));
            viewHolder.imageView.setImageResource(artworkIconNormal[position]);
        }
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mSingleCallback must be set through setItemClickCallback before any tap; the
                // list and path arguments sent are null and empty.
                mSingleCallback.onClickCallBack(null, position, "", context);
                // The old row is rebound first to clear its highlight, then the new one is marked;
                // e.g. with 0 selected, a tap on 2 rebinds rows 0 and 2.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });

    }

    //attach click listeners
    public void setItemClickCallback(final OnClickCallback onItemClickCallback) {
        this.mSingleCallback = onItemClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artwork_listrow, parent, false);

        ViewHolder vh = new ViewHolder(v);

        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return vh;
    }

    /**
     * Walks the view tree depth-first, recursing into nested groups and giving each text view a
     * typeface freshly created from the asset.
     */
    public void setMyFontNormal(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);

            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if ((child instanceof TextView)) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));
            } else if ((child instanceof Button)) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));
            } else if ((child instanceof EditText)) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder across
        // positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        LinearLayout layout;

        public ViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.item_image);
            name = v.findViewById(R.id.name);
            layout = v.findViewById(R.id.lay);
            // Applies the font to the whole row subtree rooted at R.id.main when the holder is
            // built.
            setMyFontNormal(v.findViewById(R.id.main));
        }
    }

}
