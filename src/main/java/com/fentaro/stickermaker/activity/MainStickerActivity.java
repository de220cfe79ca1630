/*
 * Shows two sticker-pack lists: the user's own packs, stored as a JSON array in preferences, and
 * default packs fetched from a server as a JSON object that maps each category name to an array of
 * image file names. After the server list is parsed, a chain of callbacks downloads the image
 * files one at a time into the app's external files directory, using mainPosition and subPosition
 * as shared cursors. Packs with at least three stickers can be sent to an external app through an
 * enable-sticker-pack intent. A full-screen dialog creates a new named pack and opens
 * NewPackActivity.
 */
package com.fentaro.stickermaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.DefaultStickerPackListAdapter;
import com.fentaro.stickermaker.adapter.StickerPackListAdapter;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.tradingapp.TradingAppActivity;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.StickerBook;
import com.fentaro.stickermaker.utils.StickerContentProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the add, settings and create-pack views itself, and reloads the user's packs
 * from preferences in both onCreate and onResume.
 */
public class MainStickerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainStickerActivity";

    static {
        // Runs once when the class loads; if the native "webp" library cannot be found,
        // UnsatisfiedLinkError is thrown and the activity class cannot be used.
        System.loadLibrary("webp");
    }

    /**
     * The user's packs as last decoded from preferences; the create dialog checks new names for
     * duplicates against this list.
     */
    ArrayList<StickerPack> stickerPackList = new ArrayList<>();
    public LinearLayout createStickerPackView;
    private LinearLayoutManager packLayoutManager;
    /**
     * Public static reference to the most recently created instance, assigned in onCreate.
     */
    public static MainStickerActivity mainStickerActivity;
    private RecyclerView mstickerPackList;
    private RecyclerView default_sticker_pack_list;

    private StickerPackListAdapter stickerPackListAdapter;
    private DefaultStickerPackListAdapter defaultStickerPackListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sticker_activity);
        MobileAdsclass.loadGoogleNativeAds(this);

        // The request is asynchronous and its success handler fills the default list. Without a
        // connection, nothing is requested and the default list stays empty.
        if (isConnected()) {
            getStickers();
        }

        mainStickerActivity = this;

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        preferenc.putString(Constant.type, Constant.google);
        getPrivateAdsData();
        Fresco.initialize(this);
        SoLoader.init(this, false);
        preferenc.putString(Constant.type, Constant.facebook);
        StickerBook.init(this);
        Fresco.initialize(this);
        SoLoader.init(this, false);

        mstickerPackList = findViewById(R.id.sticker_pack_list);
        default_sticker_pack_list = findViewById(R.id.default_sticker_pack_list);
        createStickerPackView = findViewById(R.id.createStickerPackView);

        findViewById(R.id.imgAdd).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        findViewById(R.id.btnCreateCustomPack).setOnClickListener(this);


        // An empty string or "[]" both mean there are no saved packs; the prompt to create one is
        // then shown over an empty list.
        String ALL_DATA = preferenc.getString("ALL_PACK_DATA");

        if (ALL_DATA.equals("[]") || ALL_DATA.equals("")) {
            createStickerPackView.setVisibility(View.VISIBLE);
            showStickerPackList(new ArrayList<StickerPack>());
        } else{
            Type type = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            // Gson needs the TypeToken to build a list of StickerPack rather than a list of
            // generic maps.
            stickerPackList = new Gson().fromJson(ALL_DATA, type);
            createStickerPackView.setVisibility(View.GONE);
            showStickerPackList(stickerPackList);
        }


    }


    /**
     * Builds a fresh adapter and layout manager on every call. onResume calls this each time the
     * screen returns, so it must be safe to repeat.
     */
    @SuppressLint("WrongConstant")
    public void showStickerPackList(List<StickerPack> stickerPackList) {
        stickerPackListAdapter = new StickerPackListAdapter(MainStickerActivity.this, stickerPackList, onAddButtonClickedListener);
        mstickerPackList.setAdapter(stickerPackListAdapter);
        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Without this count check, each onResume would add another divider decoration and the
        // lines would stack.
        if (mstickerPackList.getItemDecorationCount() == 0) {
            mstickerPackList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        }
        mstickerPackList.setLayoutManager(packLayoutManager);
    }

    /**
     * Takes one inner list per server category. It is called once per successful fetch, before any
     * image has been downloaded; startSubDownload passes the same list to setData again after each
     * category finishes.
     */
    public void showDefaultStickerPackList(ArrayList<ArrayList<StickerPack>> stickerPackList) {
        defaultStickerPackListAdapter = new DefaultStickerPackListAdapter(MainStickerActivity.this, stickerPackList, defaultAddButtonClickedListener);
        defaultStickerPackListAdapter.setData(stickerPackList);
        default_sticker_pack_list.setAdapter(defaultStickerPackListAdapter);
        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        default_sticker_pack_list.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        default_sticker_pack_list.setLayoutManager(packLayoutManager);
    }

    /**
     * Gate for sending a user pack to the external app; the same logic is repeated for default
     * packs below.
     */
    private StickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener =
            new StickerPackListAdapter.OnAddButtonClickedListener() {
                @Override
                public void onAddButtonClicked(StickerPack stickerPack) {
                    // Packs with fewer than three stickers are not sent; for example, a pack of 2
                    // gets the "Invalid Action" dialog instead.
                    if (stickerPack.getStickers().size() >= 3) {
                        Intent intent = new Intent();
                        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                        intent.putExtra("sticker_pack_id", stickerPack.identifier);
                        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                        intent.putExtra("sticker_pack_name", stickerPack.name);
                        try {
                            // Request code 200 marks this result. If no installed app handles the
                            // action, ActivityNotFoundException is caught and a toast is shown
                            // instead of crashing.
                            startActivityForResult(intent, 200);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainStickerActivity.this,
                                    R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainStickerActivity.this)
                                .setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        alertDialog.setTitle("Invalid Action");
                        alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have " +
                                "at least 3 stickers. Please add more stickers first.");
                        alertDialog.show();
                    }
                }
            };


    /**
     * Same three-sticker rule and intent as for user packs, applied to packs from the default
     * list.
     */
    private DefaultStickerPackListAdapter.OnAddButtonClickedListener defaultAddButtonClickedListener =
            new DefaultStickerPackListAdapter.OnAddButtonClickedListener() {
                @Override
                public void onAddButtonClicked(StickerPack stickerPack) {
                    if (stickerPack.getStickers().size() >= 3) {
                        Intent intent = new Intent();
                        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                        intent.putExtra("sticker_pack_id", stickerPack.identifier);
                        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                        intent.putExtra("sticker_pack_name", stickerPack.name);
                        try {
                            startActivityForResult(intent, 200);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainStickerActivity.this,
                                    R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainStickerActivity.this)
                                .setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        alertDialog.setTitle("Invalid Action");
                        alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have " +
                                "at least 3 stickers. Please add more stickers first.");
                        alertDialog.show();
                    }
                }
            };

    /**
     * Full-screen dialog that reads a pack name, rejects empty or duplicate names, saves the pack
     * data and moves on to NewPackActivity.
     */
    private void creatPackDialog() {
        final Dialog dialog = new Dialog(MainStickerActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.new_pack_dialog);
        // Back does not close the dialog; only the cancel button dismisses it.
        dialog.setCancelable(false);

        final FrameLayout fl_ad_placeholder = dialog.findViewById(R.id.fl_adplaceholder);
        MobileAdsclass.loadGoogleNativeAds(MainStickerActivity.this, fl_ad_placeholder);


        final EditText etPackName = dialog.findViewById(R.id.etPackName);
        ImageView btnCancelPack = dialog.findViewById(R.id.btnCancelPack);
        ImageView btnCreatePack = dialog.findViewById(R.id.btnCreatePAck);

        // Forces the soft keyboard open once the name field takes focus.
        etPackName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });


        btnCancelPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCreatePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isAleryExist = false;
                if (etPackName.getText().toString().length() > 0) {
                    // The name match is exact and case-sensitive, so "Cats" and "cats" count as
                    // different packs. A name of only spaces passes the length check.
                    for (int i = 0; i < stickerPackList.size(); i++) {
                        if (stickerPackList.get(i).name.equals(etPackName.getText().toString())) {
                            isAleryExist = true;
                        }
                    }

                    if (!isAleryExist) {
                        // The list returned by getDefaultData, built from the entered name, the
                        // app name and "contents.json", is serialised and saved as the full pack
                        // data.
                        ArrayList<StickerPack> obj = new ArrayList<>(getDefaultData(etPackName.getText().toString()
                                , getResources().getString(R.string.app_name), "contents.json"));
                        String sticker_pack_list_string = gson.toJson(obj);
                        preferenc.putString("ALL_PACK_DATA", sticker_pack_list_string);

                        // Saves the index of the last pack; with three packs in obj the stored
                        // value is 2.
                        preferenc.putInt("PACK_POSITION", obj.size() - 1);
                        Intent intent = new Intent(MainStickerActivity.this, NewPackActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainStickerActivity.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage("This Pack Name Is Already Exists..");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(MainStickerActivity.this, "Please enter sticker pack name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // The floating add icon and the create-pack button both open the same dialog.
        switch (v.getId()) {
            case R.id.btnCreateCustomPack:
                creatPackDialog();
                break;
            case R.id.imgAdd:
                creatPackDialog();
                break;
            case R.id.imgSettings:
                Intent settingintent = new Intent(MainStickerActivity.this, SettingsActivity.class);
                startActivity(settingintent);
                break;
        }
    }

    /**
     * Fetches the default catalogue. Each key of the response becomes one category, and each name
     * in its array becomes a StickerPack whose identifier and pack name are the key, whose name is
     * the file name, and whose URL is built from the key and file name.
     */
    public void getStickers() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.server("http://stickers.example/App/whatsapp_sticker_android/getAllSticker.php"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                // Replaced on every successful response, so the list and adapter always reflect
                // the latest catalogue.
                stickerModelArrayList = new ArrayList<>();
                try {
                    JSONObject jObject = new JSONObject(str);

                    // Counts keys from -1, so the first category gets index 0 and each add below
                    // lands at the end. For {"cats":["a.webp","b.webp"],"dogs":["c.webp"]}, index
                    // 0 holds two models and index 1 holds one.
                    int position = -1;
                    Iterator<String> iter = jObject.keys();
                    while (iter.hasNext()) {

                        ArrayList<StickerPack> list = new ArrayList<>();
                        String key = iter.next();
                        JSONArray value = jObject.getJSONArray(key);
                        position = position + 1;

                        for (int i = 0; i < value.length(); i++) {
                            String imageName = value.getString(i);
                            String url = Constant.server("http://stickers.example/App/whatsapp_sticker_android/" + key + "/" + imageName);
                            StickerPack model = new StickerPack();
                            model.setIdentifier(key);
                            model.setName(imageName);
                            model.setPackname(key);
                            model.setUrl(url);
                            model.setUid("");
                            list.add(model);
                        }
                        stickerModelArrayList.add(position, list);


                    }
                    // Shows the list first, then starts the background downloads; startCategory
                    // returns at once if the response had no keys.
                    showDefaultStickerPackList(stickerModelArrayList);
                    startCategory();

                    Log.e(TAG, "onSuccess: complate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "onFailure: " + error.getMessage());

            }
        });
    }


    /**
     * Cursors into stickerModelArrayList, by category and then by file, shared by the download
     * methods and callbacks. Only one download is in flight at a time, so they are advanced by one
     * path at once.
     */
    int mainPosition = 0, subPosition = 0;

    /**
     * Continues the chain while categories remain. After the last one, mainPosition equals the
     * size and the chain stops.
     */
    public void startCategory() {

        if (mainPosition < stickerModelArrayList.size()) {
            Log.e(TAG, "startCategory: " + mainPosition);
            startSubDownload();
        }
    }


    /**
     * Handles the file at the current cursors. It skips the file when the path escapes the storage
     * folder or the file already exists, and otherwise starts a download whose callback comes back
     * here. When a category runs out, it resets subPosition, moves to the next category and
     * refreshes the adapter.
     */
    public void startSubDownload() {
        if (subPosition < stickerModelArrayList.get(mainPosition).size()) {
            Log.e(TAG, "startSubDownload: " + subPosition);
            File baseDir = new File(String.valueOf(getExternalFilesDir(null)));
            File file = new File(getExternalFilesDir(null) + File.separator + stickerModelArrayList.get(mainPosition).get(subPosition).getPackname());
            String file_path = file.getPath() + File.separator + stickerModelArrayList.get(mainPosition).get(subPosition).getName();
            File f = new File(file_path);
            // Both checks must pass. A pack name of "../x" resolves outside the base folder, and a
            // file name of "../y" resolves outside the pack folder; such entries are skipped
            // without writing anything.
            if (!isInsideFolder(baseDir, file) || !isInsideFolder(file, f)) {
                Log.e(TAG, "skip file : " + f);
                subPosition = subPosition + 1;
                startSubDownload();
                return;
            }
            // Creates the category folder before the download writes into it.
            if (!file.exists()) {
                file.mkdirs();

            }
            // Files left from earlier runs are not fetched again, so a second launch only
            // downloads new entries.
            if (f.exists()) {
                Log.e(TAG, "exist file : " + f);
                subPosition = subPosition + 1;
                startSubDownload();

            } else {
                StartDownload(stickerModelArrayList.get(mainPosition).get(subPosition).getUrl(), file.getPath(), stickerModelArrayList.get(mainPosition).get(subPosition).getName(), subPosition);
            }
        } else {
            // Example: with two files in category 0, subPosition reaches 2, so it resets to 0,
            // category 1 begins and the adapter is given the data so far.
            subPosition = 0;
            mainPosition = mainPosition + 1;
            defaultStickerPackListAdapter.setData(stickerModelArrayList);
            startCategory();
        }

    }

    /**
     * Compares canonical paths, which resolve "..", ".", and symbolic links. The separator added
     * to the folder path stops "/files/cats2" from matching the folder "/files/cats". A target
     * equal to the folder itself fails, because it lacks the trailing separator. An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads url into file_path/name. postion is the cursor value when the download started,
     * and the callbacks move on from that value.
     */
    public void StartDownload(String url, String file_path, String name, int postion) {
        AndroidNetworking.download(url, file_path, name)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Moves to the next file and re-enters the chain from the callback.
                        subPosition = postion + 1;
                        Log.e(TAG, "onDownloadComplete: " + subPosition);
                        startSubDownload();

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "onError: " + anError.getMessage());
                        // Errors advance the cursor just like success, so a failed file is skipped
                        // rather than retried and the rest of the catalogue still downloads.
                        subPosition = postion + 1;
                        Log.e(TAG, "onDownloadComplete: " + subPosition);
                        startSubDownload();
                    }
                });
    }


    /**
     * Re-reads the saved pack data so packs created or edited in NewPackActivity appear on return,
     * using the same empty test as onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String ALL_DATA = preferenc.getString("ALL_PACK_DATA");
        if (ALL_DATA.equals("[]") || ALL_DATA.equals("")) {
            createStickerPackView.setVisibility(View.VISIBLE);
            showStickerPackList(new ArrayList<StickerPack>());
        } else {
            Type type = new TypeToken<ArrayList<StickerPack>>() {}.getType();
            createStickerPackView.setVisibility(View.GONE);
            stickerPackList = new Gson().fromJson(ALL_DATA, type);
            showStickerPackList(stickerPackList);
        }

    }



    @Override
    public void onBackPressed() {
        // When the popup preference equals 1 and the trending-app list has entries, Back opens
        // TradingAppActivity instead of exiting; otherwise it calls exitApp.
        if (preferenc.getInt(Constant.showpopup, 0) == 1) {
            if (Constant.trandingAppArrayList != null && Constant.trandingAppArrayList.size() > 0) {
                Intent intent = new Intent(MainStickerActivity.this, TradingAppActivity.class);
                startActivity(intent);
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }

}
