/*
 * Shows candidate stickers in a RecyclerView, marks the ones already in the pack being edited, and
 * lets the user toggle each one in or out. The shared state lives in static fields:
 * Constant.selectedstickerPack is the pack being edited, Constant.selectedStickerModelArrayList
 * holds the selected entries, and Constant.selectedCustomStickerSize is a running count capped at
 * 30. The selected list is stored as JSON under "SELECTED_STICKER". The constructor and every
 * click reload it, change it, and write it back. A checkbox click that deselects also edits the
 * pack at "PACK_POSITION" in BaseActivity.stickerPackArrayList and saves all packs under
 * "ALL_PACK_DATA".
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.view.StickerViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private static final String TAG = "StickerPackListAdapter";

    public Preferenc preferenc;
    /**
     * Each StickerPack here is a single sticker entry with packname, name, url and isSelected.
     * After each click the field is replaced by a copy holding the same objects in the same order.
     */
    ArrayList<StickerPack> stickerPackList;
    private SingleCallback<Boolean, ArrayList<StickerPack>, Integer> mSingleCallback;
    private Activity activity;


    /**
     * Constant.selectedstickerPack must be non-null before construction, because its stickers are
     * read at once. The constructor restores the saved selection and flags every candidate that
     * already sits in the pack being edited.
     */
    public StickerAdapter(Activity activity, ArrayList<StickerPack> stickerPackList) {
        this.stickerPackList = stickerPackList;
        this.activity = activity;
        preferenc = new Preferenc(activity);

        for (int j = 0; j < Constant.selectedstickerPack.getStickers().size(); j++) {
            Log.d(TAG, "StickerAdapter: " + Constant.selectedstickerPack.getStickers().get(j).imageFileName);
            Log.d(TAG, "StickerAdapter: " + Constant.selectedstickerPack.getStickers().get(j).getImageFileName());
        }

        Type type = new TypeToken<ArrayList<StickerPack>>() {
        }.getType();
        String storedJson = preferenc.getString("SELECTED_STICKER");
        Gson gson = new Gson();
        // Gson gives null for a null or empty JSON string, so the check below replaces a null
        // result with an empty list and later adds and loops cannot fail.
        Constant.selectedStickerModelArrayList = gson.fromJson(storedJson, type);

        if ((Constant.selectedStickerModelArrayList == null)) {
            Constant.selectedStickerModelArrayList = new ArrayList<StickerPack>();
        }
        // Compares every candidate with every pack sticker, so the work grows with the product of
        // the two sizes.
        for (int j = 0; j < this.stickerPackList.size(); j++) {

            for (int x = 0; x < Constant.selectedstickerPack.getStickers().size(); x++) {

                // Compare "<folder><file>" of the pack sticker with "<packname><name>" of the list entry
                String[] split = Constant.selectedstickerPack.getSticker(x).getImageFileName().split("/");
                // The key is the last two path segments joined with no separator. For example,
                // ".../Cats/happy%20cat.webp" becomes "Catshappy cat.webp", which matches packname
                // "Cats" plus name "happy cat.webp". A file name with no "/" throws
                // ArrayIndexOutOfBoundsException here.
                String p = split[split.length - 2] + split[split.length - 1];
                // Only "%20" is decoded; any other percent escape stays as it is and will not
                // match.
                String string1 = p.replace("%20", " ");
                String string2 = this.stickerPackList.get(j).getPackname() + this.stickerPackList.get(j).getName();

                if (string1.equals(string2)) {
                    Log.d(TAG, "onBindViewHolder: string1.equals(string2)");

                    // Guards against adding the same URL twice when a pack holds duplicate paths
                    // or the list was already restored from preferences.
                    if (!equal(this.stickerPackList.get(j))) {
                        Constant.selectedStickerModelArrayList.add(this.stickerPackList.get(j));
                    }
                    // The flag is set even when the entry was already in the saved list, so its
                    // checkmark still shows.
                    this.stickerPackList.get(j).isSelected = true;
                }

            }
        }

    }

    // Checks whether the selected list already holds an entry with the same URL
    public boolean equal(StickerPack value) {
        boolean found = false;
        for (int j = 0; j < Constant.selectedStickerModelArrayList.size(); j++) {
            if (Constant.selectedStickerModelArrayList.get(j).getUrl().equals(value.getUrl())) {
                found = true;
            }
        }
        return found;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_list_item, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Loads the thumbnail from the entry's URL and shows the checkmark when the entry is flagged
     * or its URL is in the selected list. The click listeners capture the bound index.
     */
    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, final int index) {

        // The same no_thumb drawable stands in while loading and on failure.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.no_thumb);
        requestOptions.error(R.drawable.no_thumb);
        Glide.with(activity).setDefaultRequestOptions(requestOptions)
                .load(stickerPackList.get(index).getUrl())
                .into(holder.imgSticker);
        if (stickerPackList.get(index).isSelected()) {
            holder.checkbox1.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox1.setVisibility(View.GONE);
        }

        // A sticker saved as selected shows as checked and gets its flag set again, even if the
        // flag had been cleared on this object.
        for (int j = 0; j < Constant.selectedStickerModelArrayList.size(); j++) {
            if (stickerPackList.get(index).getUrl().equals(Constant.selectedStickerModelArrayList.get(j).getUrl())) {
                holder.checkbox1.setVisibility(View.VISIBLE);
                stickerPackList.get(index).isSelected = true;
            }
        }
        // Toggles the clicked entry. Deselecting removes it from the selected list and from the
        // edited pack. Selecting adds it unless it is already in the pack or the 30-sticker limit
        // is reached.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Type type = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                String storedJson = preferenc.getString("SELECTED_STICKER");
                Gson gson = new Gson();
                // Each click starts from the saved list, not the in-memory one.
                Constant.selectedStickerModelArrayList = gson.fromJson(storedJson, type);

                if ((Constant.selectedStickerModelArrayList == null)) {
                    Constant.selectedStickerModelArrayList = new ArrayList<StickerPack>();
                }

                ArrayList<StickerPack> stickerModels = new ArrayList<>();
                // Copies every entry into stickerModels in order and changes only the one at
                // index, so the rebuilt list keeps all positions.
                for (int i = 0; i < stickerPackList.size(); i++) {
                    if (index == i) {
                        if (stickerPackList.get(i).isSelected()) {
                            stickerPackList.get(i).isSelected = false;
                            stickerModels.add(stickerPackList.get(i));
                            // Deselecting matches the selected list by packname+name and the
                            // edited pack by its path key, the same key the constructor used.
                            Constant.selectedCustomStickerSize--;

                            for (int j = 0; j < Constant.selectedStickerModelArrayList.size(); j++) {
                                if ((Constant.selectedStickerModelArrayList.get(j).getPackname() +
                                        Constant.selectedStickerModelArrayList.get(j).getName()).
                                        equals(stickerPackList.get(i).getPackname() + stickerPackList.get(i).getName())) {
                                    Constant.selectedStickerModelArrayList.remove(Constant.selectedStickerModelArrayList.get(j));
                                    Log.e(TAG, "onClick: ");
                                }
                            }

                            for (int j = 0; j < Constant.selectedstickerPack.getStickers().size(); j++) {

                                String[] split = Constant.selectedstickerPack.getSticker(j).getImageFileName().split("/");
                                String p = split[split.length - 2] + split[split.length - 1];
                                String string1 = p.replace("%20", " ");
                                String string2 = (stickerPackList.get(index).getPackname() + stickerPackList.get(index).getName());

                                if (string1.equals(string2)) {
                                    Constant.selectedstickerPack.getStickers().remove(Constant.selectedstickerPack.getStickers().get(j));
                                    Log.e(TAG, "onClick: ");
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // The limit counts Constant.selectedCustomStickerSize, not the size of
                            // either list. At 29 a click still adds; at 30 it shows the toast.
                            if (Constant.selectedCustomStickerSize < 30) {
                                for (int x = 0; x < Constant.selectedstickerPack.getStickers().size(); x++) {

                                    String[] split = Constant.selectedstickerPack.getSticker(x).getImageFileName().split("/");
                                    String p = split[split.length - 2] + split[split.length - 1];
                                    String string1 = p.replace("%20", " ");
                                    String string2 = stickerPackList.get(i).getPackname() + stickerPackList.get(i).getName();

                                    // Sticker is already in the pack
                                    if (string1.equals(string2)) {
                                        // Returning leaves onClick completely, so nothing is
                                        // flagged, saved or rebuilt for a sticker already in the
                                        // pack.
                                        return;
                                    }
                                }

                                    stickerPackList.get(i).isSelected = true;
                                    stickerModels.add(stickerPackList.get(i));
                                    Constant.selectedStickerModelArrayList.add(stickerPackList.get(i));
                                    Constant.selectedCustomStickerSize++;
                                    notifyDataSetChanged();

                            } else {
                                // At the limit the entry is kept unchanged and only the toast
                                // shows.
                                stickerModels.add(stickerPackList.get(i));
                                Toast.makeText(activity, "You can't add more than 30 sticker in a pack. Please create new pack for more stickers.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        stickerModels.add(stickerPackList.get(i));
                    }
                }

                Gson gson1 = new Gson();
                String jsonString = gson1.toJson(Constant.selectedStickerModelArrayList);
                // Saves the changed selection so the next click or constructor sees it.
                preferenc.putString("SELECTED_STICKER", jsonString);

                stickerPackList = new ArrayList<StickerPack>(stickerModels);
            }
        });

        // Works like the container click, with two differences. Deselecting also removes the
        // sticker from the stored pack list and saves all packs. Selecting skips the
        // already-in-pack check.
        holder.checkbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StickerPack> stickerModels = new ArrayList<>();
                Type type = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                String storedJson = preferenc.getString("SELECTED_STICKER");
                Gson gson = new Gson();
                Constant.selectedStickerModelArrayList = gson.fromJson(storedJson, type);

                if ((Constant.selectedStickerModelArrayList == null)) {
                    Constant.selectedStickerModelArrayList = new ArrayList<StickerPack>();
                }

                for (int i = 0; i < stickerPackList.size(); i++) {
                    if (index == i) {
                        if (stickerPackList.get(i).isSelected()) {
                            stickerPackList.get(i).isSelected = false;

                            stickerModels.add(stickerPackList.get(i));
                            Constant.selectedCustomStickerSize--;
                            for (int j = 0; j < Constant.selectedStickerModelArrayList.size(); j++) {

                                if ((Constant.selectedStickerModelArrayList.get(j).getPackname() +
                                        Constant.selectedStickerModelArrayList.get(j).getName()).
                                        equals(stickerPackList.get(i).getPackname() + stickerPackList.get(i).getName())) {
                                    Constant.selectedStickerModelArrayList.remove(Constant.selectedStickerModelArrayList.get(j));
                                }
                            }

                            for (int j = 0; j < Constant.selectedstickerPack.getStickers().size(); j++) {

                                String[] split = Constant.selectedstickerPack.getSticker(j).getImageFileName().split("/");
                                String p = split[split.length - 2] + split[split.length - 1];
                                String string1 = p.replace("%20", " ");
                                String string2 = (stickerPackList.get(index).getPackname() + stickerPackList.get(index).getName());
                                if (string1.equals(string2)) {

                                    try {
                                        // Removes the sticker at index j, taken from
                                        // Constant.selectedstickerPack's list, from the pack at
                                        // PACK_POSITION (default 0). This relies on both lists
                                        // being in the same order. Any exception is ignored and
                                        // the save below still runs.
                                        BaseActivity.stickerPackArrayList.get(preferenc.getInt("PACK_POSITION",0))
                                                .getStickers().remove(BaseActivity.stickerPackArrayList.
                                                get(preferenc.getInt("PACK_POSITION",0)).getStickers().get(j));
                                    } catch (Exception e) {
                                    }
                                    Gson gson1 = new Gson();
                                    String json = gson1.toJson(BaseActivity.stickerPackArrayList);
                                    // Saves all packs after each match, so the stored
                                    // "ALL_PACK_DATA" reflects the removal right away.
                                    preferenc.putString("ALL_PACK_DATA", json);

                                    Log.e(TAG, "onClick: ");

                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            if (Constant.selectedCustomStickerSize < 30) {
                                stickerPackList.get(i).isSelected = true;
                                stickerModels.add(stickerPackList.get(i));
                                Constant.selectedStickerModelArrayList.add(stickerPackList.get(i));
                                Constant.selectedCustomStickerSize++;
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(activity, "You can't add more than 30 sticker in a pack. Please create new pack for more stickers.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        stickerModels.add(stickerPackList.get(i));
                    }
                }
                Gson gson1 = new Gson();
                String json = gson1.toJson(Constant.selectedStickerModelArrayList);
                preferenc.putString("SELECTED_STICKER", json);

                // After the selection is saved, the list is replaced by the rebuilt copy and the
                // view is refreshed again.
                stickerPackList = new ArrayList<StickerPack>(stickerModels);
                notifyDataSetChanged();
            }
        });

    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    @Override
    public int getItemCount() {
        return stickerPackList.size();
    }

    /**
     * Builds a new list of the flagged entries in adapter order. It reads only the isSelected
     * flags, not the saved selection.
     */
    public ArrayList<StickerPack> getSelectedSticker() {
        ArrayList<StickerPack> StickerSelectedList = new ArrayList<>();
        for (int i = 0; i < stickerPackList.size(); i++) {
            if (stickerPackList.get(i).isSelected()) {
                StickerSelectedList.add(stickerPackList.get(i));
            }
        }
        return StickerSelectedList;
    }

    /**
     * Clears the flag on every entry and returns all of them. It does not touch Constant's lists
     * or the preferences, and it does not refresh the view.
     */
    public ArrayList<StickerPack> deSelectAllSticker() {
        ArrayList<StickerPack> deselectsticker = new ArrayList<>();
        for (int i = 0; i < stickerPackList.size(); i++) {
            stickerPackList.get(i).isSelected = false;
            deselectsticker.add(stickerPackList.get(i));
        }
        return deselectsticker;
    }
}
