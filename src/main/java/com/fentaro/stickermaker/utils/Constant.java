package com.fentaro.stickermaker.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.tradingapp.Apps;

import java.io.File;
import java.util.ArrayList;

/**
 * Preference keys, server URLs, state shared between screens and small helpers for the store,
 * sharing and bitmaps.
 */
public class Constant {

    // Preference keys of the ad settings
    public static final String showrate = "showrate";
    public static final String Priority = "Priority";
    public static final String NativePriority = "NativePriority";
    public static final String forcetotap = "forcetotap";
    public static final String showpopup = "showpopup";
    public static final String extraparameter = "extraparameter";
    public static final String type = "type";

    // Values of the "type" preference
    public static final String google = "google";
    public static final String facebook = "facebook";

    public static final String feedback_mail = "feedback@fentaro.example";
    public static final String feedback_subject = "Sticker Maker Feedback";

    // The trending app list is <tradingAppUrl><package>.json, its thumbnails <halfUrl><thumbnail>
    public static String tradingAppUrl = server("https://apps.example/trending/");
    public static String halfUrl = server("https://apps.example/thumbnails/");

    public static ArrayList<Apps> trandingAppArrayList = new ArrayList<>();
    /**
     * The catalogue folder opened in StickerDetailsActivity.
     */
    public static ArrayList<StickerPack> stickerPack = new ArrayList<>();
    public static ArrayList<StickerPack> selectedStickerModelArrayList = new ArrayList<>();
    public static StickerPack selectedstickerPack;
    public static int selectedCustomStickerSize = 0;
    public static Bitmap bitmap;
    public static Bitmap cropBitmap;

    /**
     * With the system property "stickermaker.server" set (e.g. http://127.0.0.1:8765), the scheme
     * and host of url are replaced by it; path and query stay. Otherwise url is returned as it is.
     */
    public static String server(String url) {
        String server = System.getProperty("stickermaker.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Opens the store page of the package, in the store app when there is one, else in a browser.
     */
    public static void toGooglePlay(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.store.example/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.store.example/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the publisher's list of apps in the store.
     */
    public static void moreApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Fentaro")));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.store.example/store/search?q=pub:Fentaro")));
        }
    }

    /**
     * Shares one image file through the app's GenericFileProvider.
     */
    public static void shareSticker(String path, Activity activity) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Decodes the image file at path; null when it can't be read.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Drops the "file://" scheme of a file URI string, leaving its path.
     */
    public static String removeFileScheme(String str) {
        if (str.startsWith("file://")) {
            return str.substring("file://".length());
        }
        return str;
    }

    /**
     * Scales the image so that its longer side is maxSize, keeping its aspect ratio.
     */
    public static Bitmap resizeImage(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, (int) (width / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, (int) (height * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
