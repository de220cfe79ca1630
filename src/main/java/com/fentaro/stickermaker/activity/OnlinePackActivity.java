/*
 * Fetches a server listing of sticker categories, shows the categories in a horizontal strip and
 * the chosen category's stickers in a 4-column grid, and on the add button downloads the selected
 * stickers into the app's external files folder and appends them to a saved pack. onCreate loads
 * the saved pack list from preferences under ALL_PACK_DATA, and findViews starts the asynchronous
 * listing request. The add flow chains startDowload, StartDownload and addToContentProvider. Each
 * step handles one index of Constant.selectedStickerModelArrayList and then calls the next step
 * with pos+1, so downloads run one at a time. When the index passes the end of the list, the
 * updated pack list is written back to preferences and the screen closes.
 */
package com.fentaro.stickermaker.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.CategoryAdapter;
import com.fentaro.stickermaker.adapter.StickerAdapter;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePackActivity extends BaseActivity {
    private static final String TAG = "OnlinePackActivity";

    private ImageView btnBack;
    private ImageView btnAddToWhatsApp;
    private RecyclerView stickerPackList;
    private RecyclerView stickerPack;
    private CategoryAdapter categoryAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Saved packs deserialized from preferences; addToContentProvider adds stickers to one of them
     * and persists the whole list.
     */
    ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinepack);
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadGoogleNativeAds(this);
        findViews();


        Type arrayListType = new TypeToken<ArrayList<StickerPack>>() {
        }.getType();
        // Gson yields null when nothing usable is stored, so the check below guarantees a non-null
        // list for the click handler and addToContentProvider.
        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), arrayListType);
        if(stickerPackArrayList==null){
            stickerPackArrayList=new ArrayList<StickerPack>();
        }
    }


    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        stickerPackList = findViewById(R.id.sticker_pack_list);
        stickerPack = findViewById(R.id.sticker_pack);
        btnAddToWhatsApp = findViewById(R.id.btnAddToWhatsApp);
        // Starts the network listing before the listeners are attached; getStickers shows the
        // progress dialog and fills both lists when the response arrives.
        getStickers();
        btnAddToWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-read on every click so that packs saved since onCreate are seen by the name
                // check and by addToContentProvider.
                Type arrayListType = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), arrayListType);
                if(stickerPackArrayList==null)
                    stickerPackArrayList=new ArrayList<>();
                Type arrayListType2 = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                // The selection is read from preferences under SELECTED_STICKER into the shared
                // static list that startDowload and addToContentProvider both index into.
                Constant.selectedStickerModelArrayList = new Gson().fromJson(preferenc.getString("SELECTED_STICKER"), arrayListType2);
                if(Constant.selectedStickerModelArrayList==null)
                    Constant.selectedStickerModelArrayList=new ArrayList<>();

                // With nothing selected the button just leaves the screen.
                if(Constant.selectedStickerModelArrayList.size()>0){
                    boolean isNewPack=true;
                    // Only the first selected sticker's packname is compared. For example, if the
                    // selection comes from category "cats" and a saved pack is named "cats",
                    // isNewPack becomes false and the click does nothing further.
                    for(int i=0;i<stickerPackArrayList.size();i++){
                        if(Constant.selectedStickerModelArrayList.get(0).getPackname().equals(stickerPackArrayList.get(i).name)){
                            isNewPack=false;
                        }
                    }

                    if(isNewPack){
                        // getStickers sets every uid to "", so stickers that came from the server
                        // listing pass this check and start the download chain at index 0.
                        if(Constant.selectedStickerModelArrayList.get(0).getUid().equals("")){
                            oneTime=true;
                            showDialog();
                            startDowload(0);
                        }
                    }
                }
                else{
                    onBackPressed();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Handles index pos, then moves on: it skips unsafe paths and files already on disk, otherwise
     * downloads and lets the download callback continue. The message shows the index before the
     * download, for example "(0/5)" for the first of five. Once pos reaches the list size, it
     * hands off to addToContentProvider(0). An exception is logged and ends the chain.
     */
    public void startDowload(int pos){
        progressDialog.setMessage("Downloading file. ("+pos+"/"+Constant.selectedStickerModelArrayList.size()+")");
        try {

            if(Constant.selectedStickerModelArrayList.size()>pos){
                // The target is <external files>/<packname>/<name>. Both the folder and the file
                // must resolve inside the base folder, so a name with ".." segments that leads
                // outside it is skipped rather than created.
                File base = new File(getExternalFilesDir(null)+"");
                File f = new File(getExternalFilesDir(null)+""+ File.separatorChar+Constant.selectedStickerModelArrayList.get(pos).getPackname());
                String filePath = f.getPath()+ File.separatorChar+Constant.selectedStickerModelArrayList.get(pos).getName();
                if (!isInsideBase(base, f) || !isInsideBase(base, new File(filePath))){
                    startDowload(pos+1);
                    return;
                }
                if(!f.exists())
                    f.mkdirs();
                // Files that are already present are not fetched again, so adding a pack again
                // reuses earlier downloads.
                if (new File(filePath).exists()){
                    startDowload(pos+1);
                }else{
                    StartDownload(Constant.selectedStickerModelArrayList.get(pos).getUrl(),f.getPath(), Constant.selectedStickerModelArrayList.get(pos).getName(),pos);
                }
            }else{
                addToContentProvider(0);
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }


    }

    /**
     * Walks the selection a second time and adds each sticker whose file exists on disk to the
     * saved pack at preference PACK_POSITION (default 0), which must be a valid index into
     * stickerPackArrayList. If the pack has no tray image yet, the first added file becomes the
     * tray image. After the last index, it persists the list, closes the dialog and goes back.
     */
    public void addToContentProvider(int pos){
        if(Constant.selectedStickerModelArrayList.size()>pos){
            File base = new File(getExternalFilesDir(null)+"");
            File f = new File(getExternalFilesDir(null)+""+ File.separatorChar+Constant.selectedStickerModelArrayList.get(pos).getPackname());
            String filePath = f.getPath()+ File.separatorChar+Constant.selectedStickerModelArrayList.get(pos).getName();
            if (!isInsideBase(base, f) || !isInsideBase(base, new File(filePath))){
                addToContentProvider(pos+1);
                return;
            }
            if(!f.exists())
                f.mkdirs();
            if (new File(filePath).exists()){
                File file = new File(filePath);
                // Caps the pack at 30 stickers. A pack holding 29 receives one more, and every
                // later file is skipped because the size is then 30.
                if(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().size()<30){
                    if(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getTrayImageFile().equals("")){
                        stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).setTrayImageFile(Uri.fromFile(file).toString());
                    }
                    Sticker sticker=new Sticker();
                    sticker.setEmojis(new ArrayList<>());
                    sticker.setImageFileName(Uri.fromFile(file).toString());
                    stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().add(sticker);
                }
            }
            addToContentProvider(pos+1);
        }else{
            // Saving the whole list under ALL_PACK_DATA is what lets the next onCreate or click
            // see the added stickers.
            String json=gson.toJson(stickerPackArrayList);
            preferenc.putString("ALL_PACK_DATA",json);
            dismissDialog();
            onBackPressed();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling such as "files2" from matching a base of "files". If resolution throws, the
     * result is false and the caller skips the entry.
     */
    private boolean isInsideBase(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads fileUrl to dirPath/fileName. Both success and error advance to pos+1, so one
     * failed file does not stop the chain. A failed file is then missing on disk and is skipped by
     * the exists check in addToContentProvider.
     */
    public void StartDownload(String fileUrl,String dirPath,String fileName,int pos){
        AndroidNetworking.download(fileUrl,dirPath,fileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        Log.e(TAG, "onProgress: totalBytes-  "+totalBytes+"   bytesDownloaded-  "+bytesDownloaded );
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        Log.e(TAG, "onDownloadComplete: "+(pos+1));
                        startDowload(pos+1);

                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "onError: "+anError.getMessage() );
                        Log.e(TAG, "onDownloadComplete: "+(pos+1));
                        startDowload(pos+1);
                    }
                });
    }

    /**
     * Expects a JSON object whose keys are category names, each mapping to an array of image file
     * names. For example, {"cats":["a.png","b.png"]} gives one list of two entries with identifier
     * and packname "cats", with URLs ending "cats/a.png" and "cats/b.png". Both a parse error and
     * a request failure only dismiss the dialog.
     */
    public void getStickers() {
        showDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.server("http://stickers-host.example/App/whatsapp_sticker_android/getAllSticker.php"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String jsonString = new String(bytes);
                stickerModelArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // k counts keys from 0. Since each key adds exactly one list, add(k, ...)
                    // always inserts at the current size, which is an append in key iteration
                    // order.
                    int k = -1;
                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                        ArrayList<StickerPack> stickerModels = new ArrayList<>();
                        String key = iter.next();

                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        k++;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String imgname = jsonArray.getString(j);
                            String url = Constant.server("http://stickers-host.example/App/whatsapp_sticker_android/" + key + "/" + imgname);
                            StickerPack stickerModel = new StickerPack();
                            stickerModel.setIdentifier(key);
                            stickerModel.setName(imgname);
                            stickerModel.setPackname(key);
                            stickerModel.setUrl(url);
                            stickerModel.setUid("");
                            stickerModels.add(stickerModel);
                            Log.e(TAG, "onSuccess: ");
                        }
                        stickerModelArrayList.add(k, stickerModels);
                    }

                    showStickerPackList(stickerModelArrayList);
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e(TAG, "onFailure: ");
                dismissDialog();
            }
        });
    }

    /**
     * The parameter shadows the stickerPackArrayList field. Tapping a category replaces the grid
     * with that category's stickers. The first category is shown at once, and an empty response
     * leaves the grid blank.
     */
    public void showStickerPackList(ArrayList<ArrayList<StickerPack>> stickerPackArrayList) {
        categoryAdapter = new CategoryAdapter(this, stickerPackArrayList);
        stickerPackList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerPackList.setAdapter(categoryAdapter);
        categoryAdapter.setItemClickCallback(new SingleCallback<Boolean, ArrayList<StickerPack>, Integer>() {
            @Override
            public void onSingleCallback(Boolean selected, ArrayList<StickerPack> stickerPackArrayList, Integer pos) {
                showSticker(stickerPackArrayList);
            }
        });
        if (!stickerPackArrayList.isEmpty()) {
            showSticker(stickerPackArrayList.get(0));
        }
    }

    /**
     * A new adapter is built on every category change, and the grid uses four columns; the click
     * callback only logs.
     */
    public void showSticker(ArrayList<StickerPack> stickerPackArrayList) {
        stickerAdapter = new StickerAdapter(this, stickerPackArrayList);
        stickerPack.setAdapter(stickerAdapter);
        stickerPack.setLayoutManager(new GridLayoutManager(this, 4));
        stickerAdapter.deSelectAllSticker();
        stickerAdapter.setItemClickCallback(new SingleCallback<Boolean, ArrayList<StickerPack>, Integer>() {
            @Override
            public void onSingleCallback(Boolean selected, ArrayList<StickerPack> stickerPackArrayList, Integer pos) {
                Log.e(TAG, "onSingleCallback: ");

            }
        });
    }
    boolean oneTime=true;
}
