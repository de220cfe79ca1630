/*
 * Shows one sticker pack taken from the static Constant.stickerPack. The header name, publisher
 * and tray icon come from the first entry, and a grid shows all the entries. The share button
 * sends every file in the pack's folder. The save button runs AsyncTaskRunner, which builds a new
 * StickerPack from that folder's files, registers it with StickerBook and fires the
 * ENABLE_STICKER_PACK intent. Constant.stickerPack must hold at least one entry before this
 * activity starts, because findViews reads index 0 without checking.
 */
package com.fentaro.stickermaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.StickerDetailsAdapter;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.custom.VTextView;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.StickerBook;
import com.fentaro.stickermaker.utils.StickerContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class StickerDetailsActivity extends BaseActivity {
    private static final String TAG = "StickerDetailsActivity";

    private ImageView btnBack;
    private ImageView imgTryIcon;
    public ImageView btnSharePack;
    private StickerDetailsAdapter stickerDetailsAdapter;
    private ArrayList<StickerPack> stickerPack;

    GridView gridView;
    private VTextView txtPackName;
    private VTextView txtPublisherName;
    private ImageView btnSaveStickerPack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_details);
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadGoogleNativeAds(this);
        // This is whatever list the launching screen last stored in Constant.stickerPack.
        stickerPack = Constant.stickerPack;
        preferenc.getInt(Constant.NativePriority,0);
        findViews();
    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        imgTryIcon = findViewById(R.id.imgTryIcon);
        btnSharePack = findViewById(R.id.btnSharePack);
        txtPackName = findViewById(R.id.txtPackName);
        txtPublisherName = findViewById(R.id.txtPublisherName);
        gridView = findViewById(R.id.gridview);
        btnSaveStickerPack = findViewById(R.id.btnSaveStickerPack);
        txtPackName.setText(stickerPack.get(0).getPackname());
        txtPublisherName.setText(stickerPack.get(0).getPublisher());

        // Prefers the downloaded copy at <external files>/<packname>/<name> and falls back to
        // loading the entry's remote URL when that file is absent.
        File imgFile = new File(getExternalFilesDir(null) + "" + File.separatorChar + stickerPack.get(0).getPackname() + File.separator + stickerPack.get(0).getName());
        if (imgFile.exists()) {
            Glide.with(getApplicationContext()).load(imgFile).into(imgTryIcon);
        } else {
            Glide.with(getApplicationContext()).load(stickerPack.get(0).getUrl()).into(imgTryIcon);
        }
        showSticker();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnSharePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<Uri> imageUris = new ArrayList<>();
                // The folder is named by the identifier, while the icon path uses the packname;
                // getStickers sets both to the category key, so for those entries they point at
                // the same folder.
                File folder = new File(getExternalFilesDir(null), stickerPack.get(0).getIdentifier() + "/");
                File folder_files[] = folder.listFiles();
                // listFiles returns null when the folder does not exist, in which case nothing is
                // shared.
                if (folder_files == null) {
                    return;
                }
                for (int i = 0; i < folder_files.length; i++) {
                    // Content URIs use the authority packageName + ".provider", which requires a
                    // FileProvider with that authority that covers this folder.
                    imageUris.add(FileProvider.getUriForFile(StickerDetailsActivity.this, getPackageName() + ".provider", folder_files[i]));
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // Grants the receiving app read access to the content URIs in EXTRA_STREAM.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("text/plain");
                // The second setType replaces the first, so the intent is sent as image/jpeg.
                shareIntent.setType("image/jpeg");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(shareIntent);
            }
        });
        btnSaveStickerPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on an AsyncTask so the folder scan and pack building stay off the main
                // thread.
                new AsyncTaskRunner(StickerDetailsActivity.this).execute();
            }
        });
    }

    public void showSticker() {
        stickerDetailsAdapter = new StickerDetailsAdapter(this, stickerPack);
        gridView.setAdapter(stickerDetailsAdapter);

        stickerDetailsAdapter.setItemClickCallback(new SingleCallback<Boolean, ArrayList<StickerPack>, Integer>() {
            @Override
            public void onSingleCallback(Boolean selected, ArrayList<StickerPack> stickerPackArrayList, Integer pos) {
                Log.e(TAG, "onSingleCallback: ");

            }
        });
    }

    /**
     * Inner class that works directly on the outer activity's stickerPack field, its resources and
     * runOnUiThread.
     */
    public class AsyncTaskRunner extends AsyncTask<Void, String, Void> {

        private static final String TAG = "AsyncTaskRunner";
        private Activity ctx;

        public AsyncTaskRunner(Activity context) {
            ctx = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File folder = new File(getExternalFilesDir(null), stickerPack.get(0).getIdentifier() + "/");
                File folder_files[] = folder.listFiles();
                // Needs more than three files, that is at least four; with three or fewer nothing
                // happens and no message appears. A missing folder makes listFiles return null,
                // and the resulting exception lands in the catch below, which shows a toast.
                if (folder_files.length > 3) {

                    if (new File(folder_files[0].getPath()).exists()) {
                        // A fresh random identifier is used, so each save creates a distinct pack,
                        // even when the same folder is saved twice.
                        String identifier = UUID.randomUUID().toString();

                        // The first file of the folder serves as tray image
                        Uri trayUri = Uri.parse("file://" + folder_files[0].getPath());

                        // Name and links come from the first entry, while the publisher is this
                        // app's name. listFiles guarantees no order, so which file becomes the
                        // tray image depends on the directory listing.
                        final StickerPack stickerPack = new StickerPack(
                                identifier,
                                StickerDetailsActivity.this.stickerPack.get(0).getPackname(),
                                getResources().getString(R.string.app_name),
                                trayUri, StickerDetailsActivity.this.stickerPack.get(0).getPublisherEmail(),
                                StickerDetailsActivity.this.stickerPack.get(0).getPublisherWebsite(),
                                StickerDetailsActivity.this.stickerPack.get(0).getPrivacyPolicyWebsite(),
                                StickerDetailsActivity.this.stickerPack.get(0).getLicenseAgreementWebsite(),
                                getApplicationContext());


                        // Registered before its stickers are added; the loop below then adds them
                        // to this same object.
                        StickerBook.addStickerPackExisting(stickerPack);

                        // Stickers
                        for (int i = 0; i < folder_files.length; i++) {
                            if (new File(folder_files[i].getPath()).exists()) {
                                Uri myUri = Uri.parse("file://" + folder_files[i].getPath());
                                stickerPack.addSticker(myUri, StickerDetailsActivity.this);
                            }
                        }


                        // Add Sticker Pack to WhatsApp
                        Intent intent = new Intent();
                        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                        intent.putExtra("sticker_pack_id", stickerPack.getIdentifier());
                        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                        intent.putExtra("sticker_pack_name", stickerPack.getName());

                        // Posted to the UI thread because doInBackground runs on a worker thread,
                        // and the Toast in the catch needs a thread with a Looper.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If no installed app handles the action, the
                                    // ActivityNotFoundException is caught here and an error toast
                                    // is shown.
                                    startActivityForResult(intent, 2000);
                                } catch (Exception e) {
                                    Toast.makeText(StickerDetailsActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                                    dismissDialog();
                                }
                            }
                        });

                    }
                }

            } catch (Exception e) {
                // Any failure while building the pack, including a null file listing, is logged,
                // and the user sees a toast that is posted to the UI thread.
                Log.e(TAG, "addStickerToWhatsApp:Exception " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StickerDetailsActivity.this, "Could not add the sticker pack.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
