/*
 * Adapter for one category's sticker art, listing bundled drawables first and then names of art on
 * the server. Server items load from a cached file in the art<category> folder under the
 * sdcardPath preference. If there is no cached copy, they load from artworkHalfURL + categoryName
 * + "/" + name with a download button. The button downloads into that folder, one download at a
 * time, and when it finishes or fails every row rebinds so the button and spinner update. A row
 * tap reports its position, with the cached path for server items.
 */
package com.fentaro.stickermaker.editor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private static final String TAG = "StickerAdapter";
    Activity context;
    int offlineSticker[];
    List<String> serverArt;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    int size = 0;
    int arraySize = 0;
    boolean smallView = false;
    /**
     * Numeric category, used only to build the local folder name art<category>; categoryName is
     * what goes into the server URL.
     */
    private int category;
    private String categoryName;
    /**
     * Shared across rows and false while any download runs, so taps on other download buttons show
     * a wait message.
     */
    private boolean isDownloadProgress = true;
    private Preferenc preferenc;

    public StickerAdapter(Activity context, int artworkIcon[], List<String> serverArt, String categoryname, int category) {
        this.context = context;
        this.serverArt = serverArt;
        this.offlineSticker = artworkIcon;
        this.category = category;
        this.categoryName = categoryname;
        preferenc = new Preferenc(this.context);

        // serverArt may be null, meaning bundled art only. E.g. 4 bundled and 6 server names give
        // 10 rows, and positions 4 to 9 map to server names 0 to 5.
        if (serverArt != null) {
            arraySize = serverArt.size() + artworkIcon.length;
        } else {
            arraySize = artworkIcon.length;
        }
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    public void smallView(boolean smallView) {
        this.smallView = smallView;
    }

    @Override
    public int getItemCount() {
        return arraySize;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // INVISIBLE keeps the spinner's space in the layout; resetting it on each bind clears it
        // after the rebind that follows a download.
        viewHolder.downloadProgress.setVisibility(View.INVISIBLE);
        if (position < offlineSticker.length) {
            viewHolder.imgDownload.setVisibility(View.GONE);

            RequestOptions requestOptions = new RequestOptions();
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(offlineSticker[position])
                    .thumbnail(0.02f)
                    .into(viewHolder.imageView);
        } else {

            String artURLPrefix = Constants.artworkHalfURL;
            String url = artURLPrefix + categoryName + "/" + serverArt.get(position - offlineSticker.length);
            Log.e(TAG, "art url : " + url);
            // The cache path must match where downloads are saved,
            // sdcardPath/art<category>/<name>, or downloaded art will never be found.
            File cacheFile = new File(preferenc.getString(Constants.sdcardPath) + "/art" + category + "/" + serverArt.get(position - offlineSticker.length));

            if (cacheFile.exists()) {
                viewHolder.imgDownload.setVisibility(View.GONE);

                RequestOptions requestOptions = new RequestOptions();
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(cacheFile.getPath())
                        .thumbnail(0.02f)
                        .into(viewHolder.imageView);
            } else {
                viewHolder.imgDownload.setVisibility(View.VISIBLE);

                RequestOptions requestOptions = new RequestOptions();
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(url)
                        .thumbnail(0.02f)
                        .into(viewHolder.imageView);
            }
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bundled rows send an empty path. Server rows fire only once cached, so tapping
                // undownloaded art does nothing until its download completes.
                if (position < offlineSticker.length) {
                    mSingleCallback.onClickCallBack(null, position, "", context);
                } else {
                    File cacheFile = new File(preferenc.getString(Constants.sdcardPath) + "/art" + category + "/" + serverArt.get(position - offlineSticker.length));

                    if (cacheFile.exists()) {
                        mSingleCallback.onClickCallBack(null, position, cacheFile.getPath(), context);
                    }
                }
            }
        });
        viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isConnected()) {
                    // The flag is cleared before the request starts and set back only in the
                    // download callbacks.
                    if (isDownloadProgress) {
                        isDownloadProgress = false;
                        viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        String artURLPrefix = Constants.artworkHalfURL;
                        String artDownloadURL = artURLPrefix + categoryName + "/" + serverArt.get(position - offlineSticker.length);
                        File artFile = new File(preferenc.getString(Constants.sdcardPath) + "/art" + category + "/");
                        String imageFileName = serverArt.get(position - offlineSticker.length);
                        Log.e(TAG, "download url : " + artDownloadURL);
                        // The button is hidden at once so this row cannot start a second request.
                        // The rebind after the download shows it again if the file is still
                        // missing.
                        viewHolder.imgDownload.setVisibility(View.GONE);
                        DownoloadSticker(artDownloadURL, artFile.getPath(), imageFileName);

                    } else {
                        Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                }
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
                .inflate(R.layout.art_listrow, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return viewHolder;
    }


    /**
     * Starts an asynchronous download of url to path/imageName; both callbacks free the shared
     * flag and rebind all rows.
     */
    public void DownoloadSticker(String url, String path, String imageName) {
        AndroidNetworking.download(url, path, imageName).build().startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                isDownloadProgress = true;
                notifyDataSetChanged();
                Log.e(TAG, "onDownloadComplete: ");
            }

            @Override
            public void onError(ANError anError) {
                isDownloadProgress = true;
                Log.e(TAG, "onError: ");
                notifyDataSetChanged();

                Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a separate view type, so holders are never shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        RelativeLayout layout;
        RelativeLayout imgDownload;
        ProgressBar downloadProgress;

        public ViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.item_image);
            imgDownload = view.findViewById(R.id.imgDownload);
            name = view.findViewById(R.id.name);
            layout = view.findViewById(R.id.lay);
            downloadProgress = view.findViewById(R.id.downloadProgress);
        }
    }

}
