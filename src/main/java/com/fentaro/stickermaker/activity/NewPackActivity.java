/*
 * Shows one stored sticker pack as an editable grid and lets the user finish it, send it to
 * WhatsApp, share it or delete it. All packs live as one Gson JSON array under the preference key
 * ALL_PACK_DATA, and the pack in use is the one at the index stored under PACK_POSITION. onCreate
 * and onResume reload that array into the inherited stickerPackArrayList before setGridViewData
 * builds the adapter. Each edit changes the list in memory and then writes the whole array back.
 * The isBack flag marks a tray-icon selection mode, which refreshTryIcon and the back button
 * leave.
 */
package com.fentaro.stickermaker.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.CustomStickerAdapter;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.custom.VEditText;
import com.fentaro.stickermaker.custom.VTextView;
import com.fentaro.stickermaker.editor.activity.PosterActivity;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.StickerBook;
import com.fentaro.stickermaker.utils.StickerContentProvider;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

public class NewPackActivity extends BaseActivity {

    /**
     * Built anew by each setGridViewData call; the dialogs and refreshTryIcon use it, so they only
     * work after the grid has been set up.
     */
    public CustomStickerAdapter customStickerAdapter;
    public ImageView btnBack, btnDeletePack, btnSharePack, btnAddTryIcon, btnSaveStickerPack;
    public VEditText txtPublisharName;
    public VTextView txtTile;
    public GridView gridview;
    /**
     * True while the grid is in tray-icon selection mode; onBackPressed then leaves that mode
     * instead of closing the activity, and refreshTryIcon clears it once a tray image exists.
     */
    public boolean isBack = false;
    private static final String TAG = "NewPackActivity";

    /**
     * The Gson TypeToken is needed because of erasure: a plain ArrayList.class would turn each
     * pack into a map instead of a StickerPack.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpack);

//Facebook Ads
        MobileAdsclass.loadFacebookNativeBannerAds(NewPackActivity.this);
        MobileAdsclass.showFullscreenAds(NewPackActivity.this);

        // Gson returns null when the stored JSON is absent or empty, so the list falls back to
        // empty here.
        Type type = new TypeToken<ArrayList<StickerPack>>(){}.getType();
        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
        if (stickerPackArrayList == null) {
            stickerPackArrayList = new ArrayList<>();
        }
        findViews();
        // Views must be bound first, because setGridViewData attaches the adapter to gridview and
        // refreshTryIcon changes the buttons.
        setGridViewData();

    }

    /**
     * Binds the views and attaches each click handler; all handlers act on the pack at
     * PACK_POSITION.
     */
    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTile = findViewById(R.id.txtTile);
        btnDeletePack = findViewById(R.id.btnDeletePack);
        btnSharePack = findViewById(R.id.btnSharePack);
        btnAddTryIcon = findViewById(R.id.btnAddTryIcon);
        txtPublisharName = findViewById(R.id.txtPublisharName);
        gridview = findViewById(R.id.gridview);
        btnSaveStickerPack = findViewById(R.id.btnSaveStickerPack);

        btnSaveStickerPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the sticker list exists, it has at least three entries, and
                // a tray image is set. For example, a pack with 2 stickers shows "Add min 3
                // stickers." and never reaches the tray check.
                if (stickerPackArrayList != null) {
                    if (stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers() != null) {
                        if (stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().size() > 2) {
                            if (stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getTrayImageFile().equals("")) {
                                Toast.makeText(NewPackActivity.this, "Add try icon.", Toast.LENGTH_SHORT).show();
                            } else {
                                addStickerToWhatsApp(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)));
                            }
                        } else {
                            Toast.makeText(NewPackActivity.this, "Add min 3 stickers.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewPackActivity.this, "something want to wrong code 2", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewPackActivity.this, "Add min 3 stickers", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAddTryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tray image the general picker dialog opens. Otherwise the grid enters
                // selection mode: the other views are hidden and isBack is set, so the next back
                // press or the adapter's "refresh" callback restores them.
                if (stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getTrayImageFile().equals("")) {
                    imagePickerDialog();
                } else {
                    customStickerAdapter.hideNonStickerView(true);
                    txtTile.setText("Select Tryicon Sticker");
                    isBack = true;
                    btnSaveStickerPack.setVisibility(View.GONE);
                    btnDeletePack.setVisibility(View.GONE);
                    btnSharePack.setVisibility(View.GONE);
                    btnAddTryIcon.setVisibility(View.GONE);
                    customStickerAdapter.setSelectTryIcon(true);
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDeletePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePackDialog();
            }
        });
        btnSharePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each sticker's stored file URI is turned into a path and then into a content URI
                // from the FileProvider with authority packageName + ".provider";
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read those URIs.
                ArrayList<Uri> images = new ArrayList<Uri>();
                int packPosition = preferenc.getInt("PACK_POSITION", 0);
                for (int i = 0; i < stickerPackArrayList.get(packPosition).getStickers().size(); i++) {
                    images.add(FileProvider.getUriForFile(NewPackActivity.this, getPackageName() + ".provider", new File(Uri.parse(stickerPackArrayList.get(packPosition).getStickers().get(i).getImageFileName()).getPath())));


                }
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND_MULTIPLE");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The second setType call replaces the first, so the intent is sent as image/jpeg.
                share.setType("text/plain");
                share.setType("image/jpeg");
                share.putParcelableArrayListExtra("android.intent.extra.STREAM", images);
                startActivity(share);


            }
        });
    }

    /**
     * Builds a new StickerPack from the stored one. When the list is non-empty, the identifier is
     * always a fresh random UUID, so each save yields a new ID; an empty list leaves it blank.
     * On an exception the user is told that the pack could not be added.
     */
    public void addStickerToWhatsApp(StickerPack stickerPack) {
        try {
            String filename = "";

            // Both branches assign a new random UUID, so a stored identifier is never reused here.
            if (stickerPackArrayList != null && stickerPackArrayList.size() > 0) {
                filename = stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getIdentifier();
                if (filename.equals("")) {
                    filename = UUID.randomUUID().toString();
                } else {
                    filename = UUID.randomUUID().toString();
                }
            }
            Uri tryIconUri = Uri.parse(stickerPack.getTrayImageFile());
            StickerPack sticker_pack = new StickerPack(filename, stickerPack.getName(), stickerPack.getPublisher(), tryIconUri, stickerPack.getPublisherEmail(), stickerPack.getPublisherWebsite(), stickerPack.getPrivacyPolicyWebsite(), stickerPack.getLicenseAgreementWebsite(), NewPackActivity.this);
            // The new pack is registered with StickerBook before its stickers are added, and each
            // sticker URI is taken from the stored pack in list order.
            StickerBook.addStickerPackExisting(sticker_pack);
            for (int i = 0; i < stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().size(); i++) {
                Uri stickerUri = Uri.parse(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().get(i).getImageFileName());
                sticker_pack.addSticker(stickerUri, this);
            }
            addStickerPackToWhatsApp(sticker_pack);

        } catch (Exception e) {
            Log.e(TAG, "addStickerToWhatsApp:Exception " + e.getMessage());
            Toast.makeText(NewPackActivity.this, "Could not add the sticker pack.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes the new identifier back into the stored pack and saves ALL_PACK_DATA before it
     * launches the ENABLE_STICKER_PACK intent. The saved data therefore holds the ID that was
     * handed over, even if the launch fails. The pack ID, the content provider authority and the
     * name go as extras, and the result comes back with request code 2000.
     */
    private void addStickerPackToWhatsApp(StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.getIdentifier());
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPack.getName());
        stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).setIdentifier(stickerPack.getIdentifier());
        String toJson = gson.toJson(stickerPackArrayList);
        preferenc.putString("ALL_PACK_DATA", toJson);
        try {
            startActivityForResult(intent, 2000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            dismissDialog();
        }
    }

    /**
     * Drops repeated images from the current pack, clears the saved sticker selection, then
     * rebuilds the adapter and tray button. Each time it runs it starts from a fresh adapter.
     */
    public void setGridViewData() {
        StickerPack data = stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0));
        // Remove stickers whose image file appears more than once in the pack
        for (int i = 0; i < data.getStickers().size(); i++) {
            Log.d(TAG, "setGridViewData: 1st for loop");
            // data refers to the same StickerPack object inside stickerPackArrayList, so a removal
            // shrinks the bound of both loops at once. For example, [a, b, a] loses one "a" when
            // i=0 and j=2, leaving [a, b], and the loops stop. Each removal is saved right away.
            for (int j = 0; j < data.getStickers().size(); j++) {
                if (i != j) {
                    Log.d(TAG, "\n setGridViewData: getStickers().get(i)" + data.getStickers().get(i).getImageFileName());
                    Log.d(TAG, "\n setGridViewData: getStickers().get(j)" + data.getStickers().get(j).getImageFileName());
                    if (data.getStickers().get(i).getImageFileName().equals(data.getSticker(j).getImageFileName())) {
                        Log.d(TAG, "setGridViewData: equal");
                        stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().remove(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().get(j));
                        String toJson = gson.toJson(stickerPackArrayList);
                        preferenc.putString("ALL_PACK_DATA", toJson);
                        data = stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0));
                    } else {
                        data = stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0));
                    }
                }
            }
        }

        // Clears the selection list and saves the empty list as SELECTED_STICKER, so no selection
        // from an earlier visit carries over into the new adapter.
        Constant.selectedStickerModelArrayList = new ArrayList<>();
        String json = new Gson().toJson(Constant.selectedStickerModelArrayList);
        preferenc.putString("SELECTED_STICKER", json);
        customStickerAdapter = new CustomStickerAdapter(this, stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)));
        gridview.setAdapter(customStickerAdapter);
        // Called after the adapter is created, because it changes the adapter's modes and the tray
        // button.
        refreshTryIcon();

        customStickerAdapter.setItemClickCallback(new SingleCallback<String, String, Integer>() {
            @Override
            public void onSingleCallback(String responsestr, String key, Integer position) {
                // The adapter sends a key to pick the action: "refresh" leaves selection mode,
                // "deleteMode" opens the per-sticker options for that position, and any other key
                // opens the add-sticker picker.
                if (key.equals("refresh")) {
                    refreshTryIcon();
                } else if (key.equals("deleteMode")) {
                    OptionDialog(position);
                } else {
                    imagePickerDialog();
                }
            }
        });

    }

    /**
     * A confirmation dialog that cannot be cancelled; only its two buttons close it.
     * ColorDrawable(0) makes the window background transparent, so only the layout shows.
     */
    public void deletePackDialog() {
        final Dialog dialog = new Dialog(NewPackActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.delete_pack_dialog);
        dialog.setCancelable(false);
        VTextView btnNo = dialog.findViewById(R.id.btnNo);
        VTextView btnDelete = dialog.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the packs from preferences before removing, so the deletion acts on the
                // saved state rather than the copy in memory.
                Type type = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
                if (stickerPackArrayList == null) {
                    stickerPackArrayList = new ArrayList<>();
                }
                if (stickerPackArrayList != null) {
                    if (stickerPackArrayList.size() > 0) {
                        // getInt returns an int, so List.remove(int) runs and the pack at
                        // PACK_POSITION is removed by index, not by value.
                        stickerPackArrayList.remove(preferenc.getInt("PACK_POSITION", 0));
                        String toJson = gson.toJson(stickerPackArrayList);
                        preferenc.putString("ALL_PACK_DATA", toJson);
                        // Leaves the screen after deleting, because PACK_POSITION now points at a
                        // different pack or past the end of the list.
                        onBackPressed();
                    } else {
                        Toast.makeText(NewPackActivity.this, "No Pack Found..", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens edit, delete, share and cancel options for the sticker at the grid position passed in;
     * every button closes the dialog when done.
     */
    public void OptionDialog(final int position) {
        final Dialog dialog = new Dialog(NewPackActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.option_dialog);
        dialog.setCancelable(false);
        ImageView btnEdit = dialog.findViewById(R.id.btnEdit);
        ImageView btnDelete = dialog.findViewById(R.id.btnDelete);
        ImageView btnShare = dialog.findViewById(R.id.btnShare);
        ImageView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saves the position under EXISTING_STICKER_POSITION and fills the static
                    // editor fields before PosterActivity starts. Constants.bitmap becomes a blank
                    // STICKER_SIZE square ARGB_8888 canvas. Constants.sticker is loaded from the
                    // file path with the scheme removed and each %20 turned back into a space.
                    preferenc.putInt("EXISTING_STICKER_POSITION", position);
                    Constants.bitmap = Bitmap.createBitmap(StickerPack.STICKER_SIZE, StickerPack.STICKER_SIZE, Bitmap.Config.ARGB_8888);
                    Constants.sticker = Constant.getBitmap(new File(Constant.removeFileScheme(customStickerAdapter.getPath(position))).getPath().replace("%20", " "));

                    Intent intent = new Intent(NewPackActivity.this, PosterActivity.class);
                    intent.putExtra("ratio", "cropImg");
                    // A sticker value of 2 and a real editStickerPosition mark an edit; the
                    // picker's create path sends 1 and -1 instead.
                    intent.putExtra("sticker", 2);
                    intent.putExtra("editStickerPosition", position);
                    intent.putExtra("loadUserFrame", true);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the sticker, saves the list, gives the adapter the changed pack and
                // lowers the shared Constant.selectedCustomStickerSize counter by one.
                stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().remove(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getStickers().get(position));
                String toJson = gson.toJson(stickerPackArrayList);
                preferenc.putString("ALL_PACK_DATA", toJson);
                customStickerAdapter.setSticker(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)));
                Constant.selectedCustomStickerSize--;
                dialog.dismiss();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored URI is turned into a file and then shared as a FileProvider content
                // URI through a chooser; any exception is printed and the dialog still closes.
                File file = new File(Uri.parse(customStickerAdapter.getPath(position)).getPath());
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(NewPackActivity.this, getPackageName() + ".provider", file));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Leaves tray-icon selection mode by showing the pack buttons again and turning off the
     * adapter's selection flags. Only when the pack has a tray image does it also show the tray
     * button, reset isBack and the title, and load the image with Glide. With no tray image,
     * isBack and the tray button stay as they were.
     */
    public void refreshTryIcon() {
        btnSaveStickerPack.setVisibility(View.VISIBLE);
        customStickerAdapter.hideNonStickerView(false);
        customStickerAdapter.setSelectTryIcon(false);
        btnDeletePack.setVisibility(View.VISIBLE);
        btnSharePack.setVisibility(View.VISIBLE);
        if (stickerPackArrayList != null) {
            if (!stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getTrayImageFile().equals("")) {
                btnAddTryIcon.setVisibility(View.VISIBLE);
                isBack = false;
                btnAddTryIcon.setBackground(getResources().getDrawable(R.drawable.ic_tray_icon_normal));
                txtTile.setText("Create Sticker");
                RequestOptions requestOptions = new RequestOptions();
                // thumbnail(0.02f) first shows a copy at 2% of the full size while the full image
                // loads into the button.
                Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(stickerPackArrayList.get(preferenc.getInt("PACK_POSITION", 0)).getTrayImageFile()).thumbnail(0.02f)
                        .into(btnAddTryIcon);
            }
        }
    }

    /**
     * Offers two ways to add a sticker: draw one in PosterActivity or take one from
     * OnlinePackActivity.
     */
    private void imagePickerDialog() {
        Dialog pdialog = new Dialog(this);
        pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdialog.setContentView(R.layout.gallery_pick_dialog);
        pdialog.setCancelable(false);
        LinearLayout btnCreateSticker = pdialog.findViewById(R.id.btnCreateSticker);
        LinearLayout btnAddFromCategory = pdialog.findViewById(R.id.btnAddFromCategory);
        ImageView btnCancelPop = pdialog.findViewById(R.id.btnCancel);
        btnCreateSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // Gives the editor a blank STICKER_SIZE square canvas; editStickerPosition -1
                // marks a new sticker, not an edit.
                Constants.bitmap = Bitmap.createBitmap(StickerPack.STICKER_SIZE, StickerPack.STICKER_SIZE, Bitmap.Config.ARGB_8888);
                intent = new Intent(NewPackActivity.this, PosterActivity.class);
                intent.putExtra("ratio", "cropImg");
                intent.putExtra("sticker", 1);
                intent.putExtra("loadUserFrame", true);
                intent.putExtra("editStickerPosition", -1);
                pdialog.dismiss();
                startActivity(intent);

            }
        });

        btnAddFromCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online catalog opens only when Constant.isConnected reports a connection;
                // the dialog closes in either case.
                if (Constant.isConnected(NewPackActivity.this)) {
                    Intent intent = new Intent(NewPackActivity.this, OnlinePackActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(NewPackActivity.this, "No Internet Connected.", Toast.LENGTH_SHORT).show();
                }
                pdialog.dismiss();
            }
        });

        btnCancelPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdialog.dismiss();
            }
        });

        pdialog.show();
    }

    /**
     * Reloads the packs from preferences and rebuilds the grid, so stickers added or edited in
     * other screens show on return. On first launch this runs right after onCreate, so
     * setGridViewData runs twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Type type = new TypeToken<ArrayList<StickerPack>>(){}.getType();
        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
        if (stickerPackArrayList == null) {
            stickerPackArrayList = new ArrayList<>();
        }
        setGridViewData();
    }

    @Override
    public void onBackPressed() {
        if (isBack) {
            refreshTryIcon();
        } else {
            super.onBackPressed();
        }
    }

}
