/*
 * Shows a pack's stickers in an AdapterView. Each cell loads the local file at
 * externalFilesDir/packname/name when that file exists, and falls back to the sticker's URL
 * otherwise. Tapping a sticker whose local file exists opens a centered dialog with the image, a
 * share button that passes the file path to Constant.shareSticker, and a close button.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;

public class StickerDetailsAdapter extends BaseAdapter {

    private static final String TAG = "StickerDetailsAdapter";
    private Activity activity;
    private Preferenc preferenc;
    private SingleCallback<String, String, Integer> mSingleCallback;
    private ArrayList<StickerPack> stickerPack;
    private AssetManager assetManager;
    private LayoutInflater layoutInflater;

    public StickerDetailsAdapter(final Activity activity, ArrayList<StickerPack> stickerPacks) {
        this.activity = activity;
        this.stickerPack = stickerPacks;
        layoutInflater = LayoutInflater.from(this.activity);
        preferenc = new Preferenc(this.activity);
        assetManager = this.activity.getAssets();

    }

    @Override
    public int getCount() {
        return stickerPack.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed: callers using getItem get null and must read stickers from
        // the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Inflates only when no recycled view is passed in. Inflating with a null parent means the
        // root's layout_ attributes from XML are not applied.
        if (view == null) {

            view = layoutInflater.inflate(R.layout.sticker_details_list_row, null);

        }

        final ImageView imgSticker = view.findViewById(R.id.imgSticker);
        // With externalFilesDir ".../files", packname "Cats" and name "a.webp", the path becomes
        // ".../files/Cats/a.webp". The click handler rebuilds the same path.
        final File storageDir = new File("" + activity.getExternalFilesDir(null) +
                File.separatorChar + stickerPack.get(position).getPackname() + File.separator + stickerPack.get(position).getName());
        // With no local file, Glide loads the URL instead, with default options.
        if (storageDir.exists()) {
            Glide.with(activity)
                    .load(storageDir.getPath())
                    .into(imgSticker);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(activity)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(stickerPack.get(position).getUrl())
                    .into(imgSticker);
        }
        imgSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while decoding or opening the dialog is printed and swallowed, so
                // a bad file leaves the grid usable.
                try {
                    File storageDir = new File("" + activity.getExternalFilesDir(null) +
                            File.separatorChar + stickerPack.get(position).getPackname() + File.separator + stickerPack.get(position).getName());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The preview and its share need the local copy; a sticker only shown from
                    // its URL opens none.
                    Bitmap bitmap = BitmapFactory.decodeFile(storageDir.getAbsolutePath(), options);

                    if (storageDir.exists()) {
                        showSticker(bitmap, storageDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing and only the share or
     * close button dismisses it. The window is set to a transparent background and wrap-content
     * size, then centered.
     */
    public void showSticker(Bitmap bitmap, final File file) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.show_sticker_dialog);
        dialog.setCancelable(false);
        ImageView imgSticker = dialog.findViewById(R.id.imgSticker);
        ImageView imgShareSticker = dialog.findViewById(R.id.imgShareSticker);
        ImageView imgCancelDialog = dialog.findViewById(R.id.imgCancelDialog);
        Glide.with(activity)
                .load(bitmap)
                .into(imgSticker);

        imgShareSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares by file path, so the local file must still exist when the button is
                // pressed.
                Constant.shareSticker(file.getPath(), activity);
                dialog.dismiss();
            }
        });

        imgCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }
}
