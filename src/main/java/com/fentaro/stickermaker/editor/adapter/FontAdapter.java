/*
 * Fills a font-picker grid with the bundled asset fonts first, followed by any downloaded fonts
 * listed in the first entry of the shared BaseActivity.allStickerArrayList. The constructor fixes
 * the item count once. When offline, it may rebuild that shared list from JSON saved in
 * preferences. getView draws each cell in its font and highlights the cell stored by setSelected.
 * A tap reports the font name through the callback set with setItemClickCallback, which must be
 * set before any tap. A downloaded font is reported only once its file is on disk.
 */
package com.fentaro.stickermaker.editor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.activity.BaseActivity;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;
import com.fentaro.stickermaker.editor.model.AllStickerArtwork;
import com.fentaro.stickermaker.editor.utils.Configure;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {
    private Activity mContext;
    private final String[] fontNames;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    /**
     * Count reported to the grid: bundled names plus, when the shared list has an entry with
     * fonts, that entry's font count; it is set only in the constructor, so later list changes are
     * not reflected.
     */
    int arraySize;
    private static final String TAG = "FontAdapter";
    /**
     * -1 means no cell is highlighted; setSelected changes it.
     */
    int selPos = -1;
    private Preferenc preferenc;
    private boolean isDownloadProgress = true;


    public FontAdapter(Activity c, String[] fontname) {
        mContext = c;
        fontNames = fontname;
        preferenc = new Preferenc(mContext);
        // Online, the count depends only on what the shared list already holds; with no list, only
        // bundled fonts are counted.
        if (Constants.isConnected()) {
            if (BaseActivity.allStickerArrayList != null) {

                // An empty shared list or a null font list throws here, and the catch falls back
                // to the bundled count.
                try {
                    arraySize = fontNames.length + BaseActivity.allStickerArrayList.get(0).getFonts().size();
                } catch (Exception e) {
                    arraySize = fontNames.length;
                }
            } else {
                arraySize = fontNames.length;
            }
        }else {
            // When offline, the saved JSON replaces the shared list with one parsed entry, so taps
            // on extra fonts can read get(0). The bundled fonts are listed in any case.
            arraySize = fontNames.length;
            // A null or empty saved string leaves the shared list as it was and the count at the
            // bundled length.
            String offlineData = preferenc.getString(Constants.offlineData);
            if (offlineData != null) {
                if (offlineData.equals("")) {
                    arraySize = fontNames.length;
                } else {
                    BaseActivity.allStickerArrayList = new ArrayList<>();
                    Gson gson = new Gson();
                    AllStickerArtwork allStickerArtwork = gson.fromJson(offlineData, AllStickerArtwork.class);
                    BaseActivity.allStickerArrayList.add(allStickerArtwork);
                    // If the parsed entry has no fonts, the count stays at the bundled length, but
                    // the shared list still holds that entry.
                    if (allStickerArtwork.getFonts() != null) {
                        arraySize = fontNames.length + BaseActivity.allStickerArrayList.get(0).getFonts().size();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return arraySize;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return 0 for every position; cells get their data only in getView
        // and report it through the click callback.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItemClickCallback(final OnClickCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }


    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder gridViewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh view is inflated and tagged with its holder; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.libtext_grid_assets_main, null);
            gridViewHolder = new ViewHolder();
            gridViewHolder.layItem = convertView.findViewById(R.id.layItem);
            gridViewHolder.txtView = convertView.findViewById(R.id.grid_text);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (ViewHolder) convertView.getTag();
        }
        // Cell 0 shows the system default face, so fontNames[0] is never loaded from assets, but a
        // tap still reports that name.
        if (position == 0) {
            gridViewHolder.txtView.setTypeface(Typeface.DEFAULT);
        } else {
            // For positions at or past fontNames.length this throws, because extra fonts are not
            // read from assets here; such a cell shows the default face, not a recycled one.
            try {
                String fontName = "font/" + fontNames[position];
                Typeface fontType = Typeface.createFromAsset(mContext.getAssets(), fontName);
                gridViewHolder.txtView.setTypeface(fontType);
            } catch (Exception e) {
                Log.e(TAG, "getView: font not found");
                gridViewHolder.txtView.setTypeface(Typeface.DEFAULT);
            }
        }
        // Colour and background are reset on every bind, so a recycled cell that was highlighted
        // before does not keep the selected look.
        gridViewHolder.txtView.setTextColor(mContext.getResources().getColor(R.color.black));
        gridViewHolder.txtView.setBackground(null);
        if (selPos >= 0) {
            if (position == selPos) {
                gridViewHolder.txtView.setTextColor(mContext.getResources().getColor(R.color.white));
                gridViewHolder.txtView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_gradiant_bg));
            }
        }
        gridViewHolder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with 10 bundled names and 3 downloaded fonts the count is 13, and
                // tapping position 11 gives pos 1, the second downloaded font, looked up under
                // font/ inside the app's file directory.
                if (position < fontNames.length) {
                    mSingleCallback.onClickCallBack(null,
                            position, fontNames[position], mContext);
                } else {
                    // Downloaded fonts follow the bundled ones; only report them once the file exists
                    int pos = position - fontNames.length;
                    File dirFile = Configure.GetFileDir(mContext);
                    File folder;
                    folder = new File(dirFile.getPath() + File.separator + "font/");
                    File file = new File(folder.getPath() + "/" + BaseActivity.allStickerArrayList.get(0).getFonts().get(pos));
                    // If the file is not on disk yet, the tap does nothing: there is no callback
                    // and the highlight does not change.
                    if (file.exists()) {
                        mSingleCallback.onClickCallBack(null,
                                position, BaseActivity.allStickerArrayList.get(0).getFonts().get(pos), mContext);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the highlighted position and rebinds every cell; passing -1 clears the highlight.
     */
    public void setSelected(int selected_position) {
        this.selPos = selected_position;
        notifyDataSetChanged();
    }

    /**
     * Keeps a cell's views so rebinding a recycled cell skips findViewById.
     */
    public class ViewHolder {
        TextView txtView;
        RelativeLayout layItem;
    }
}
