/*
 * On creation, the external files path is saved as Constants.sdcardPath and the editor catalogue
 * is loaded into the static allStickerArrayList, which every subclass and adapter reads.
 * getArtwork picks the source: a server reply when connected, else the JSON saved by an earlier
 * fetch. setArtwork turns either source into the one-entry list and reports whether parsing
 * worked. Only a parsed server reply is saved, starts the font downloads and calls the
 * onArtworkLoaded hook that subclasses override. Font downloads run one per missing file and only
 * log how they end.
 */
package com.fentaro.stickermaker.editor.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.fentaro.stickermaker.editor.model.AllStickerArtwork;
import com.fentaro.stickermaker.editor.utils.Configure;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the editor screens. It keeps the editor catalogue (server stickers, fonts and
 * backgrounds): fetched from the server when connected and kept as JSON under
 * Constants.offlineData, else read back from there. The catalogue's fonts are downloaded to
 * Configure.GetFileDir(ctx)/font/.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "EditorBaseActivity";
    /**
     * One entry once a catalogue is known; empty before, so the adapters fall back to their
     * bundled items.
     */
    public static ArrayList<AllStickerArtwork> allStickerArrayList = new ArrayList<>();
    public Preferenc preferenc;
    public Gson gson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(this);
        gson = new Gson();
        // Saved before getArtwork and before any subclass setup, because file paths for stickers,
        // art and saved packs are built from this value.
        preferenc.putString(Constants.sdcardPath, getExternalFilesDir(null).getPath());
        getArtwork();
    }

    public void getArtwork() {
        // When offline, the saved JSON is the only source, and the result of setArtwork is
        // ignored. If nothing readable was saved, the list keeps whatever it held before.
        if (Constants.isConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Constant.server("https://artwork.example/StickerMaker/getArtwork.php"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    // The reply is saved only after it parses, so a malformed reply never replaces
                    // the last good offline copy.
                    if (setArtwork(data)) {
                        preferenc.putString(Constants.offlineData, data);
                        // Safe to read index 0 here, because setArtwork has just returned true
                        // after putting the parsed entry there.
                        downloadFonts();
                        onArtworkLoaded();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "onFailure: " + error);
                    // A failed request falls back to the saved copy but does not call
                    // onArtworkLoaded, so screens already shown keep their current lists.
                    setArtwork(preferenc.getString(Constants.offlineData));
                }
            });
        } else {
            setArtwork(preferenc.getString(Constants.offlineData));
        }
    }

    /**
     * Called when a fetched catalogue has been kept, for screens shown before it arrived.
     */
    protected void onArtworkLoaded() {
    }

    private boolean setArtwork(String data) {
        try {
            AllStickerArtwork allStickerArtwork = gson.fromJson(data, AllStickerArtwork.class);
            if (allStickerArtwork != null) {
                // A new list replaces the reference instead of clearing the old one, so code still
                // holding the old list keeps the previous catalogue.
                allStickerArrayList = new ArrayList<>();
                allStickerArrayList.add(allStickerArtwork);
                return true;
            }
        } catch (Exception e) {
            // Any parse exception ends here and the method returns false, leaving the current list
            // unchanged.
            Log.e(TAG, "setArtwork: " + e.getMessage());
        }
        return false;
    }

    private void downloadFonts() {
        if (allStickerArrayList.get(0).getFonts() == null) {
            return;
        }
        File folder = new File(Configure.GetFileDir(this).getPath() + File.separator + "font/");
        for (String font : allStickerArrayList.get(0).getFonts()) {
            // Fonts already on disk are skipped, so each one downloads only once. The file is
            // saved under its catalogue name, which is the name PosterActivity later opens from
            // this same folder.
            if (!new File(folder, font).exists()) {
                AndroidNetworking.download(Constant.server("https://artwork.example/StickerMaker/font/") + font, folder.getPath(), font).build().startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e(TAG, "font downloaded");
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "font onError: " + anError.getMessage());
                    }
                });
            }
        }
    }
}
