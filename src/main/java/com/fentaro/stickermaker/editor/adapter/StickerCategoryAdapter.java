/*
 * Binds category tabs whose selection is one index that starts at 0, so the first tab looks
 * selected before any tap. Binding picks the icon array and text colour by comparing that index
 * with the position. A tap first reports the position through the callback, then rebinds the old
 * and new tabs to swap their look. Each holder applies an asset font to its text views when it is
 * built. setItemClickCallback must be called before the first tap, because onClick calls the
 * callback directly.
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

/**
 * Category tabs that show a name plus a normal or selected icon. icons and iconsSelected are
 * indexed by the same position, so each must be at least as long as names, which sets the count.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

    Activity context;
    int[] stickerImgSelected;
    String[] categoryNames;
    int[] stickerImgNormal;
    /**
     * Called with null for the list, the tapped position, an empty string and the activity.
     */
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    int selected_position = 0;


    public StickerCategoryAdapter(Activity mContext, String[] names, int[] icons, int[] iconsSelected) {

        this.context = mContext;
        this.categoryNames = names;
        this.stickerImgNormal = icons;
        this.stickerImgSelected = iconsSelected;
    }

    @Override
    public int getItemCount() {
        return categoryNames.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The name is set the same way in both branches; only the text colour and the icon array
        // depend on selection.
        if (selected_position == position) {
            holder.name.setText(categoryNames[position]);
            holder.name.setTextColor(context.getResources().getColor(R.color.selected_color));
            holder.imageView.setImageResource(stickerImgSelected[position]);

        } else {
            holder.name.setText(categoryNames[position]);
            holder.name.setTextColor(context.getResources().getColor(R.color.normal_color));
            holder.imageView.setImageResource(stickerImgNormal[position]);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before the selection moves, so inside it selected_position
                // still holds the previous tab.
                mSingleCallback.onClickCallBack(null,
                        position, "", context);
                // Change the state
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });

    }

    public void setItemClickCallback(final OnClickCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.artwork_listrow, parent, false));
        // Each holder creation sets the parent's id to the view type, which equals the position,
        // and turns off the parent's focus.
        parent.setId(viewType);

        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so one holder is built per position and setMyFontNormal runs
        // once for each tab.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.lay);
            // R.id.main has to be a ViewGroup, because the found view is taken as one for the font
            // walk.
            setMyFontNormal(itemView.findViewById(R.id.main));
        }
    }


    /**
     * Walks the view tree depth first, recursing into each child group. It sets the asset font on
     * every TextView it reaches, and Button and EditText qualify because they are TextView
     * subclasses. A new Typeface is read from assets for each such view.
     */
    public void setMyFontNormal(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {

                setMyFontNormal((ViewGroup) view);

            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));

            } else if (view instanceof Button) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));

            } else if (view instanceof EditText) {

                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "VarelaRound-Regular_0.ttf"));
            }
        }
    }
}
