/*
 * Feeds a grid with a fixed 30 slots for one sticker pack. Slots that hold a sticker show its
 * image; the rest show an empty placeholder, or nothing when non-sticker views are hidden. Taps
 * are reported through a callback whose second argument acts as a command string, so the caller
 * must register it with setItemClickCallback before any tap. In tray-icon mode each sticker shows
 * a check box; tapping it makes that sticker the tray image of the pack at the saved PACK_POSITION
 * in the shared BaseActivity list, saves the whole list as JSON, and leaves the mode.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.custom.VTextView;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.view.RoundedImageView;

public class CustomStickerAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private StickerPack stickerPack;
    private SingleCallback<String, String, Integer> mSingleCallback;
    private Activity context;
    Preferenc preferenc;
    private boolean selectTryIcon;
    private boolean hideNonImageView;

    public CustomStickerAdapter(Activity activity, StickerPack sticker) {

        this.context = activity;
        this.stickerPack = sticker;
        // These static values are written only here, so they describe the pack passed at
        // construction even after setSticker swaps it.
        Constant.selectedstickerPack=sticker;
        Constant.selectedCustomStickerSize=sticker.getStickers().size();
        layoutInflater = LayoutInflater.from(context);
        preferenc=new Preferenc(context);

    }

    @Override
    public int getCount() {
        // The slot count is fixed whatever the pack size; a pack with 3 stickers gives image cells
        // at positions 0 to 2 and placeholders at 3 to 29.
        return 30;
    }


    @Override
    public Object getItem(int position) {

        return null;
    }


    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Shows or hides the check boxes on every sticker cell by forcing a full rebind.
     */
    public void setSelectTryIcon(boolean selectTryIcon)
    {
           this.selectTryIcon=selectTryIcon;
           notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /**
         * Display sticker images one at a time in the gridview
         */
        View view = convertView;

        // Rows are recycled, so every branch below sets all three visibilities explicitly to clear
        // state left by a previous position.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.sticker_list_row, null);
        }
        RelativeLayout layoutStickerView = view.findViewById(R.id.layoutStickerView);
        RoundedImageView stickerImage = view.findViewById(R.id.imgStickerimage);
        RelativeLayout layoutEmptyView = view.findViewById(R.id.layoutEmptyView);
        VTextView txtStickerCount = view.findViewById(R.id.txtStickerCount);
        VTextView txtStickerCount2 = view.findViewById(R.id.txtStickerCount2);
        ImageView checkBox = view.findViewById(R.id.checkBox);

        if (stickerPack != null) {
            if (stickerPack.getStickers() != null) {
                if (stickerPack.getStickers().size() > position) {
                    Sticker sticker= stickerPack.getSticker(position);
                    layoutEmptyView.setVisibility(View.GONE);
                    layoutStickerView.setVisibility(View.VISIBLE);
                    // thumbnail(0.02f) first shows a copy at 2% of full size while the full image
                    // loads.
                    Glide.with(context).load(sticker.getImageFileName()).thumbnail(0.02f).into(stickerImage);
                    if(selectTryIcon)
                    {
                        checkBox.setVisibility(View.VISIBLE);


                    }
                    else
                    {
                        checkBox.setVisibility(View.GONE);
                    }



                } else {
                    // With hideNonImageView set the slot is left blank instead of offering the
                    // empty placeholder.
                    if (hideNonImageView){
                        checkBox.setVisibility(View.GONE);
                        layoutStickerView.setVisibility(View.GONE);
                        layoutEmptyView.setVisibility(View.GONE);
                    }else {
                        checkBox.setVisibility(View.GONE);
                        layoutStickerView.setVisibility(View.GONE);
                        layoutEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                checkBox.setVisibility(View.GONE);
                layoutStickerView.setVisibility(View.GONE);
                layoutEmptyView.setVisibility(View.VISIBLE);
            }
        }  else {
            checkBox.setVisibility(View.GONE);
            layoutStickerView.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites the pack chosen by the PACK_POSITION preference, defaulting to 0,
                // rather than stickerPack itself, then persists the entire list under
                // ALL_PACK_DATA.
                BaseActivity.stickerPackArrayList.get(preferenc.getInt("PACK_POSITION",0)).setTrayImageFile(stickerPack.getSticker(position).getImageFileName());
                Gson gson = new Gson();
                String json = gson.toJson(BaseActivity.stickerPackArrayList);
                preferenc.putString("ALL_PACK_DATA", json);
                selectTryIcon = false;
                notifyDataSetChanged();
                // Clearing selectTryIcon before the rebind hides every check box; the callback
                // then gets "refresh" with the tapped position.
                mSingleCallback.onSingleCallback("","refresh",position);
            }
        });

        // Both labels show the 1-based slot number, so position 0 reads "1".
        txtStickerCount.setText(""+(position+1));

        txtStickerCount2.setText((position+1)+"");

        layoutEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPack != null) {
                    if (stickerPack.getStickers() != null) {
                        if (stickerPack.getStickers().size() > position) {
                            // Sends the pack identifier when the slot holds a sticker and an empty
                            // string otherwise.
                            mSingleCallback.onSingleCallback("", stickerPack.identifier, position);
                        } else {
                            mSingleCallback.onSingleCallback("", "", position);
                        }
                    } else {
                        mSingleCallback.onSingleCallback("", "", position);
                    }
                } else {
                    mSingleCallback.onSingleCallback("", "", position);
                }
            }
        });

        layoutStickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping an existing sticker asks the caller to enter delete mode for that
                // position.
                mSingleCallback.onSingleCallback("", "deleteMode", position);
            }
        });

        return view;
    }

    /**
     * Expects a position that holds a sticker; unlike getView it does not check the pack size.
     */
    public String getPath(int position) {
        return stickerPack.getSticker(position).getImageFileName();
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    public void setSticker(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        notifyDataSetChanged();
    }

    public void hideNonStickerView(boolean hide) {
        // Does not rebind, so the new setting shows at the next getView call.
        this.hideNonImageView = hide;
    }
}
