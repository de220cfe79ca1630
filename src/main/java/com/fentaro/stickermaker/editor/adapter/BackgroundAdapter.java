/*
 * Adapter for background choices that mixes bundled drawables with backgrounds listed on a server.
 * Positions below artworkImage.length show bundled images. Higher positions map to the background
 * names of the first entry in BaseActivity.allStickerArrayList. These load from a cached file in
 * the bg folder under the sdcardPath preference when it exists; otherwise they load from the
 * server URL with a download button on top. Tapping the button downloads the file, one download at
 * a time, and when it finishes or fails the whole list rebinds, so a downloaded row loses its
 * button and becomes selectable.
 */
package com.fentaro.stickermaker.editor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.activity.BaseActivity;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private static final String TAG = "BackgroundAdapter";
    Activity context;
    int[] artworkImage;
    /**
     * When true, rows use a fixed 100-pixel square instead of size.
     */
    boolean smallView = false;
    /**
     * Side length in pixels for each row when smallView is false; it stays 0 until setLayoutParams
     * is called.
     */
    int size = 0;
    /**
     * Row count supplied by the caller. Positions from artworkImage.length to arraySize - 1 index
     * the server background list, so that list needs at least arraySize - artworkImage.length
     * names.
     */
    int arraySize = 0;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    /**
     * Shared by all rows and false while a download is running, so a tap on any other download
     * button only shows a wait message.
     */
    private boolean isDownloadProgress = true;
    private Preferenc preferenc;

    public BackgroundAdapter(Activity context, int[] artworkImage, int arraySize) {
        this.context = context;
        this.artworkImage = artworkImage;
        this.arraySize = arraySize;
        preferenc = new Preferenc(this.context);
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    @Override
    public int getItemCount() {
        return arraySize;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Hidden on every bind; because the download callbacks rebind the whole list, this is what
        // clears the spinner after a download ends.
        viewHolder.downloadProgress.setVisibility(View.GONE);

        if (position < artworkImage.length) {
            viewHolder.imgDownload.setVisibility(View.GONE);

            RequestOptions requestOptions = new RequestOptions();
            // thumbnail(0.02f) first shows a copy at 2% of full size while the full image loads.
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(artworkImage[position])
                    .thumbnail(0.02f)
                    .into(viewHolder.imageView);

        } else {
            // The server index is the position minus the bundled count; e.g. 5 bundled images and
            // position 7 give background name 2.
            String backgroundURL = Constants.backgroundHalfURL + BaseActivity.allStickerArrayList.get(0).getBackground().get(position - artworkImage.length);
            Log.e(TAG, "sticker url : " + backgroundURL);
            File cacheFile = new File(preferenc.getString(Constants.sdcardPath) + "/bg/" + BaseActivity.allStickerArrayList.get(0).getBackground().get(position - artworkImage.length));

            // A cached file takes priority over the network, so a downloaded background is read
            // from disk on later binds.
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
                        .load(backgroundURL)
                        .thumbnail(0.02f)
                        .into(viewHolder.imageView);
            }
        }
        // The download overlay is given the same square as the image so the two stay the same
        // size.
        if (smallView) {
            viewHolder.imageView.getLayoutParams().height = 100;
            viewHolder.imageView.getLayoutParams().width = 100;
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.imgDownload.getLayoutParams().height = 100;
            viewHolder.imgDownload.getLayoutParams().width = 100;
        } else {
            viewHolder.imageView.getLayoutParams().height = size;
            viewHolder.imageView.getLayoutParams().width = size;
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.imgDownload.getLayoutParams().height = size;
            viewHolder.imgDownload.getLayoutParams().width = size;
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bundled rows report the literal string "null" as path. Server rows report only
                // once their file is cached, so a tap on an undownloaded row does nothing.
                if (position < artworkImage.length) {
                    mSingleCallback.onClickCallBack(null, position, "null", context);
                } else {
                    File cacheFile = new File(preferenc.getString(Constants.sdcardPath) + "/bg/" + BaseActivity.allStickerArrayList.get(0).getBackground().get(position - artworkImage.length));
                    if (cacheFile.exists()) {
                        mSingleCallback.onClickCallBack(null, position, cacheFile.getPath(), context);
                    }
                }
            }
        });
        viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; then the shared flag is taken before the request
                // starts.
                if (Constants.isConnected()) {
                    if (isDownloadProgress) {
                        isDownloadProgress = false;
                        viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        String stickerURL = Constants.backgroundHalfURL + BaseActivity.allStickerArrayList.get(0).getBackground().get(position - artworkImage.length);
                        File stickerPath = new File(preferenc.getString(Constants.sdcardPath) + "/bg/");
                        String imageFileName = BaseActivity.allStickerArrayList.get(0).getBackground().get(position - artworkImage.length);
                        Log.e(TAG, "download url : " + stickerURL);
                        viewHolder.imgDownload.setVisibility(View.GONE);
                        // Files are saved as sdcardPath/bg/<name>, the same path the bind and
                        // click code check for a cached copy.
                        DownoloadSticker(stickerURL, stickerPath.getPath(), imageFileName);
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

    public void smallView(boolean smallView) {
        this.smallView = smallView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_image_listrow, parent, false);

        ViewHolder vh = new ViewHolder(v);

        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return vh;
    }


    /**
     * Starts an asynchronous download of url into path/imageName. Both outcomes clear the flag and
     * rebind every row, so the next download can start and each row checks again whether its cache
     * file exists.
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
                notifyDataSetChanged();
                Log.e(TAG, "onError: ");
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
        // Returning the position makes every row its own view type, so holders are not recycled
        // across positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout layout;
        RelativeLayout imgDownload;
        ProgressBar downloadProgress;

        public ViewHolder(View v) {
            super(v);
            imgDownload = v.findViewById(R.id.imgDownload);
            imageView = v.findViewById(R.id.thumbnail_image);
            layout = v.findViewById(R.id.main);
            downloadProgress = v.findViewById(R.id.downloadProgress);
        }
    }

}
