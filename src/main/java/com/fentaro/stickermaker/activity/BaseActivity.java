/*
 * Abstract base for the app's activities: onCreate makes the window fullscreen and creates
 * preferenc and gson, so subclasses must call super.onCreate before using them. It builds sticker
 * pack lists from JSON assets and provides progress, promo, rate and exit dialogs. Remote setup is
 * a chain: getPrivateAdsData stores ad settings in preferences and starts the chosen fullscreen ad
 * loaders, then calls getTrandingAppList, which fills Constant.trandingAppArrayList and opens the
 * promo and rate dialogs by those stored flags. The static adData and stickerPackArrayList fields
 * are shared by all subclass instances.
 */
package com.fentaro.stickermaker.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.model.AdData;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.tradingapp.Apps;
import com.fentaro.stickermaker.utils.AsyncTaskRunner;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    public Preferenc preferenc;
    /**
     * Static, so one value is shared across activities; inside adsDialog the parameter of the same
     * name hides it.
     */
    public static AdData adData;
    public ProgressDialog progressDialog;
    /**
     * getDefaultData and getDefaultSticker declare locals with this name, so neither writes to
     * this shared static list.
     */
    public static ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
    public AsyncTaskRunner taskRunner;
    ArrayList<ArrayList<StickerPack>> stickerModelArrayList = new ArrayList<>();
    public Gson gson;
    private static final String TAG = "BaseActivity";

    /**
     * preferenc and gson are created here, so nothing in a subclass may use them before
     * super.onCreate returns.
     */
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(this);
        gson = new Gson();
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    public boolean isConnected() {
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Each call builds a new non-cancelable dialog and overwrites the field, so dismissDialog can
     * only close the most recent one; show() goes through runOnUiThread so the display itself
     * happens on the main thread.
     */
    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    /**
     * Does nothing when no dialog was ever created or the current one is already hidden.
     */
    public void dismissDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Treats the toolbar up arrow as a back press and reports the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sizes the buffer from available(), reads the asset in one call and decodes it as UTF-8;
     * returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Starts from any packs saved as JSON under ALL_PACK_DATA, then appends one pack per entry of
     * the asset's sticker_packs array. Each appended pack takes the caller's name and publisher,
     * not the JSON's, plus the two store links read once from the top level. Example: two saved
     * packs and an asset with three entries give five packs, saved ones first.
     */
    public ArrayList<StickerPack> getDefaultData(String name, String publisher, String filename) {
        String android_play_store_link;
        // Local list hiding the static field, so the result goes only to the caller.
        ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
        String stickerlist = preferenc.getString("ALL_PACK_DATA");
        if (!stickerlist.equals("")) {
            // The anonymous TypeToken subclass keeps the full generic type, which Gson needs to
            // build StickerPack elements instead of plain maps.
            Type type = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            stickerPackArrayList = new Gson().fromJson(stickerlist, type);
        }
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset(filename));
            String identifier, tray_image_file, publisher_email, publisher_website, privacy_policy_website, license_agreement_website, ios_app_store_link;

            android_play_store_link = jsonObject.optString("android_play_store_link");
            ios_app_store_link = jsonObject.optString("ios_app_store_link");

            JSONArray sticker_packs = jsonObject.getJSONArray("sticker_packs");

            for (int i = 0; i < sticker_packs.length(); i++) {

                JSONObject sticker_pack_data = sticker_packs.getJSONObject(i);
                StickerPack stickerPack = new StickerPack();
                stickerPack.setAndroidPlayStoreLink(android_play_store_link);
                stickerPack.setIosAppStoreLink(ios_app_store_link);

                identifier = sticker_pack_data.optString("identifier");
                tray_image_file = sticker_pack_data.optString("tray_image_file");
                publisher_email = sticker_pack_data.optString("publisher_email");
                publisher_website = sticker_pack_data.optString("publisher_website");
                privacy_policy_website = sticker_pack_data.optString("privacy_policy_website");
                license_agreement_website = sticker_pack_data.optString("license_agreement_website");

                stickerPack.setIdentifier(identifier);
                stickerPack.setName(name);
                stickerPack.setPublisher(publisher);
                stickerPack.setTrayImageFile(tray_image_file);
                stickerPack.setPublisherEmail(publisher_email);
                stickerPack.setPublisherWebsite(publisher_website);
                stickerPack.setPrivacyPolicyWebsite(privacy_policy_website);
                stickerPack.setLicenseAgreementWebsite(license_agreement_website);

                // The pack is added before its stickers are parsed, so get(size - 1) below refers
                // to this same pack.
                stickerPackArrayList.add(stickerPack);

                ArrayList<Sticker> arrayList = new ArrayList<>();
                // optJSONArray returns null when stickers is missing or not an array; the pack
                // then receives an empty sticker list.
                JSONArray image_files_array = sticker_pack_data.optJSONArray("stickers");

                if (null != image_files_array) {
                    for (int j = 0; j < image_files_array.length(); j++) {
                        Sticker sticker = new Sticker();
                        JSONObject image_file_data = image_files_array.getJSONObject(j);
                        sticker.setImageFileName(image_file_data.optString("image_file"));
                        // Emojis are not read from the asset; each sticker starts with an empty
                        // list.
                        sticker.setEmojis(new ArrayList<>());
                        arrayList.add(sticker);
                    }
                }
                stickerPackArrayList.get(stickerPackArrayList.size() - 1).addSticker(arrayList);

            }
            return stickerPackArrayList;

        } catch (JSONException e) {
            // Packs added before the JSON error stay in the list, so the caller gets a partial
            // result instead of an exception.
            e.printStackTrace();
        }
        return stickerPackArrayList;
    }

    /**
     * Unlike getDefaultData, nothing is restored from preferences and name and publisher come from
     * each JSON entry. Index 0 is a header placeholder with only setHeader(true), so an asset with
     * three packs yields four entries and real packs start at index 1.
     */
    public ArrayList<StickerPack> getDefaultSticker(String nodefaultPackName) {
        ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset(nodefaultPackName));
            String name, identifier, publisher, tray_image_file, publisher_email, publisher_website, privacy_policy_website,
                    license_agreement_website;

            jsonObject.optString("android_play_store_link");
            jsonObject.optString("ios_app_store_link");
            JSONArray sticker_packs = jsonObject.getJSONArray("sticker_packs");

            StickerPack stickerPack = new StickerPack();
            stickerPack.setHeader(true);
            stickerPackArrayList.add(stickerPack);

            for (int i = 0; i < sticker_packs.length(); i++) {

                // As in getDefaultData, each entry gets its own StickerPack.
                stickerPack = new StickerPack();

                JSONObject sticker_pack_data = sticker_packs.getJSONObject(i);

                identifier = sticker_pack_data.optString("identifier");
                name = sticker_pack_data.optString("name");
                publisher = sticker_pack_data.optString("publisher");
                tray_image_file = sticker_pack_data.optString("tray_image_file");
                publisher_email = sticker_pack_data.optString("publisher_email");
                publisher_website = sticker_pack_data.optString("publisher_website");
                privacy_policy_website = sticker_pack_data.optString("privacy_policy_website");
                license_agreement_website = sticker_pack_data.optString("license_agreement_website");

                stickerPack.setIdentifier(identifier);
                stickerPack.setName(name);
                stickerPack.setPublisher(publisher);
                stickerPack.setTrayImageFile(tray_image_file);
                stickerPack.setPublisherEmail(publisher_email);
                stickerPack.setPublisherWebsite(publisher_website);
                stickerPack.setPrivacyPolicyWebsite(privacy_policy_website);
                stickerPack.setLicenseAgreementWebsite(license_agreement_website);

                stickerPackArrayList.add(stickerPack);
                ArrayList<Sticker> arrayList = new ArrayList<>();

                JSONArray image_files_array = sticker_pack_data.optJSONArray("stickers");

                if (null != image_files_array) {
                    for (int j = 0; j < image_files_array.length(); j++) {
                        Sticker sticker = new Sticker();
                        JSONObject image_file_data = image_files_array.getJSONObject(j);
                        sticker.setImageFileName(image_file_data.optString("image_file"));
                        sticker.setEmojis(new ArrayList<>());
                        arrayList.add(sticker);
                    }
                }
                // The pack just added is last in the list, so this attaches its parsed stickers,
                // or an empty list when stickers is absent.
                stickerPackArrayList.get(stickerPackArrayList.size() - 1).addSticker(arrayList);
                Log.e(TAG, "getDefaultData: ");

            }
            return stickerPackArrayList;

        } catch (JSONException e) {
            // A JSON error while parsing the asset or finding sticker_packs returns an empty list;
            // a later one returns the header plus the packs finished so far.
            e.printStackTrace();
        }
        return stickerPackArrayList;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email; recipient and
     * subject come from Constant.
     */
    public void sendFeedback() {

        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", Constant.feedback_mail, null));
        email.putExtra(Intent.EXTRA_SUBJECT, Constant.feedback_subject); //subject text
        email.putExtra(Intent.EXTRA_TEXT, "Text Here"); // text of mail
        startActivity(Intent.createChooser(email, "Send email..."));
    }

    /**
     * Does nothing when offline. On success the first element of the response array supplies five
     * integer settings stored in preferences; a missing key throws JSONException, which stops the
     * remaining stores and skips the app list request, while values already stored remain.
     */
    public void getPrivateAdsData() {

        if (MobileAdsclass.isConnected(this)) {

            AsyncHttpClient client = new AsyncHttpClient();

            client.get(Constant.server("https://ads.example/MoreApp/ManageAds/Services/ManageAds.php?appid=com.ocean.stickermaker.wasticker.whatsticker"), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when the request succeeds
                    Log.e(TAG, "onSuccess: ");
                    // Decoded with the platform default charset.
                    String data = new String(responseBody);
                    try {
                        JSONArray jsonArray = new JSONArray(data);

                        preferenc.putInt(Constant.showrate, jsonArray.getJSONObject(0).getInt("showrate"));
                        preferenc.putInt(Constant.Priority, jsonArray.getJSONObject(0).getInt("adspriority"));
                        preferenc.putInt(Constant.forcetotap, jsonArray.getJSONObject(0).getInt("forcetotap"));
                        preferenc.putInt(Constant.showpopup, jsonArray.getJSONObject(0).getInt("showpopup"));
                        preferenc.putInt(Constant.extraparameter, jsonArray.getJSONObject(0).getInt("extraparameter"));
                        Log.e(TAG, "getAdsManageData: "
                                + "Priority: " + preferenc.getInt(Constant.Priority, 0)
                                + "  showrate: " + preferenc.getInt(Constant.showrate, 0));

                        // extraparameter picks the ad loaders: 0 starts both, 1 only
                        // loadGoogleFullscreenAds, 2 only loadFacebookFullscreenAds, and any other
                        // value starts none.
                        if (preferenc.getInt(Constant.extraparameter, -1) == 0) {
                            MobileAdsclass.loadFacebookFullscreenAds(BaseActivity.this);
                            MobileAdsclass.loadGoogleFullscreenAds(BaseActivity.this);
                        } else if (preferenc.getInt(Constant.extraparameter, -1) == 1) {
                            MobileAdsclass.loadGoogleFullscreenAds(BaseActivity.this);
                        } else if (preferenc.getInt(Constant.extraparameter, -1) == 2) {
                            MobileAdsclass.loadFacebookFullscreenAds(BaseActivity.this);
                        }
                        // Called after the settings are stored, because the app list handler reads
                        // showpopup and showrate from preferences.
                        getTrandingAppList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                    Log.e(TAG, "onRetry: ");
                }
            });
        }
    }

    /**
     * When online, fetches the app list JSON for a fixed package id from Constant.tradingAppUrl
     * and rebuilds Constant.trandingAppArrayList from its apps array.
     */
    public void getTrandingAppList() {

        if (MobileAdsclass.isConnected(this)) {

            AsyncHttpClient client = new AsyncHttpClient();

            client.get(Constant.tradingAppUrl + "com.ocean.stickermaker.wasticker.whatsticker.json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when the request succeeds
                    Log.e(TAG, "onSuccess: ");
                   // The shared list is replaced before parsing, so a JSON error partway leaves it
                   // holding only the apps parsed up to that point, or nothing.
                   Constant. trandingAppArrayList = new ArrayList<>();

                    String data = new String(responseBody);
                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("apps");
                        // Each app needs all seven keys; getString and getInt throw on a missing
                        // one, which ends the loop and skips both dialogs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Apps apps = new Apps();

                            apps.setFree_tag(jsonArray.getJSONObject(i).getString("free_tag"));
                            apps.setIs_popup_app(jsonArray.getJSONObject(i).getInt("is_popup_app"));
                            apps.setMessage(jsonArray.getJSONObject(i).getString("message"));
                            apps.setPackage_name(jsonArray.getJSONObject(i).getString("package_name"));
                            apps.setSort(jsonArray.getJSONObject(i).getInt("sort"));
                            apps.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                            apps.setTitle(jsonArray.getJSONObject(i).getString("title"));

                            Constant. trandingAppArrayList.add(apps);
                        }

                        // No dialog for a screen already left. The popup needs at least one app. The
                        // popup and the rate dialog can both open on the same response.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (preferenc.getInt(Constant.showpopup, 0) == 1 && !Constant.trandingAppArrayList.isEmpty()) {
                            // The app shown is the entry at the index
                            // MobileAdsclass.getRandomNumber returns for the list size.
                            adsDialog(Constant. trandingAppArrayList.get(MobileAdsclass.getRandomNumber(Constant. trandingAppArrayList.size())));
                        }
                        if (preferenc.getInt(Constant.showrate, 0) == 1) {
                            rateDialog();
                        }

                        Log.e(TAG, "onSuccess: ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                    Log.e(TAG, "onRetry: ");
                }
            });
        }
    }



    /**
     * Promotes one app in a dialog that back presses and outside taps cannot close. When
     * forcetotap is 1 the No Thanks button is hidden, so the only way out is the button or the
     * whole card, both of which open the app's store page and dismiss.
     */
    public void adsDialog(final Apps adData) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersTranspret);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ads_dialog);
        Button btnFree = dialog.findViewById(R.id.btnFree);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainView = dialog.findViewById(R.id.mainView);

        if (preferenc.getInt(Constant.forcetotap, 0) == 1) {
            btnNoThanks.setVisibility(View.GONE);
        } else {
            btnNoThanks.setVisibility(View.VISIBLE);
        }
        // The thumbnail is a relative path joined to Constant.halfUrl; Glide loads it into the
        // logo asynchronously.
        String url = Constant.halfUrl + adData.getThumbnail();

        Glide.with(this).load(url).into(imgLogo);
        txtTitle.setText(adData.getTitle());
        txtDescription.setText(adData.getMessage());
        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.toGooglePlay(adData.getPackage_name(), BaseActivity.this);
                dialog.dismiss();
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.toGooglePlay(adData.getPackage_name(), BaseActivity.this);
                dialog.dismiss();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Cancelable, unlike adsDialog. Only the rate button stores isRated as 1; No Thanks or back
     * leaves the preference unchanged, and this method does not check isRated before showing.
     */
    public void rateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersTranspret);
        dialog.setContentView(R.layout.rateapp_dialog);

        Button btn5StareRate = dialog.findViewById(R.id.btn5StareRate);
        Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);

        btn5StareRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.toGooglePlay(getPackageName(), BaseActivity.this);
                preferenc.putInt("isRated", 1);
                dialog.dismiss();
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Exit confirmation with a native ad loaded into its placeholder. Close finishes this activity
     * and also the static MainStickerActivity instance when one is held; continue only dismisses.
     */
    public void exitApp() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app_dialog);


        TextView btnRate = dialog.findViewById(R.id.btnRate);
        TextView closeApp = dialog.findViewById(R.id.closeApp);
        ImageView btnContinue = dialog.findViewById(R.id.btnContinue);



        FrameLayout frameLayout = dialog.findViewById(R.id.fl_adplaceholder);
        MobileAdsclass.loadGoogleNativeAds(this, frameLayout);

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                if (MainStickerActivity.mainStickerActivity != null) {
                    MainStickerActivity.mainStickerActivity.finish();
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's store page but leaves the dialog open.
                Constant.toGooglePlay(getPackageName(), BaseActivity.this);
            }
        });
        dialog.show();
    }

}
