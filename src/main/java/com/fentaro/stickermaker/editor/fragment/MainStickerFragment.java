/*
 * Shows one sticker category as a scrolling list inside the editor and passes each tap on to the
 * hosting activity. The constructor stores a layout mode and a category index. onCreateView uses
 * that index to choose a bundled image array from Constants and the matching metadata list from
 * entry 0 of BaseActivity.allStickerArrayList, wraps them in a StickerAdapter, and attaches it
 * through setCategory. A tap reaches the activity's onSnapFilter with a code of category + 33.
 * stickerData is static, so every instance shares the array assigned by the most recent
 * onCreateView, and a configuration change switches the list to a four-column grid sized from the
 * screen width.
 */
package com.fentaro.stickermaker.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.activity.BaseActivity;
import com.fentaro.stickermaker.editor.adapter.StickerAdapter;
import com.fentaro.stickermaker.editor.listener.GetSnapListener;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;
import com.fentaro.stickermaker.editor.utils.Constants;

import java.util.ArrayList;

public class MainStickerFragment extends Fragment {
    /**
     * Bound in onCreateView; setCategory and orientationBasedUI both dereference it, so neither
     * may run before the view is inflated.
     */
    RecyclerView recyclerView;
    /**
     * Value 1 makes setCategory build a horizontal strip; any other value, including the default 0
     * left by the no-argument constructor, gives a four-column grid.
     */
    private int orientation;
    StickerAdapter stickerAdapter;
    /**
     * Index 0 to 27 selecting the switch case in onCreateView and the code in the tap callback;
     * the no-argument constructor leaves it at 0.
     */
    private int category;
    /**
     * Static, so it is shared by every instance; the catch block in onCreateView reuses whatever
     * array it holds at that moment.
     */
    public static int[] stickerData;
    /**
     * Handed to the adapter; the tap callback has a parameter with the same name, so the callback
     * forwards the adapter's value, not this field.
     */
    private String categoryName;
    /**
     * The hosting activity, cast in onCreateView; all taps are relayed through it.
     */
    GetSnapListener onGetSnap;

    /**
     * Used when the system restores the fragment; the editor then replaces it with its category.
     */
    public MainStickerFragment() {
    }

    /**
     * Stores only the two values; nothing is built until onCreateView runs.
     */
    public MainStickerFragment(int orientation, int category) {
        this.orientation = orientation;
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mainart_fragment, container, false);
        recyclerView = view.findViewById(R.id.overlay_artwork);
        // The host activity must implement GetSnapListener, or this cast throws ClassCastException
        // before any sticker is loaded.
        onGetSnap = (GetSnapListener) getActivity();


        // Each case assigns stickerData and categoryName before touching allStickerArrayList. If
        // that lookup throws, for example on an empty list, the catch block still builds its
        // adapter with this category's array and name.
        try {
            // Only 0 to 27 build an adapter here; the callback setup after the try relies on
            // stickerAdapter having been set by one of these branches.
            switch (category) {
                case 0:
                    // Example: category 0 pairs Constants.stickerOffer with get1Offer() and the
                    // name "1_offer"; every case follows this pattern, with a name prefixed by
                    // index + 1.
                    stickerData = Constants.stickerOffer;
                    categoryName = "1_offer";
                    // Arguments are the activity, the bundled image array, this category's
                    // metadata list, the name and the index.
                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get1Offer(), categoryName, category);
                    // Called only after stickerAdapter is assigned, because setCategory attaches
                    // that adapter to the list.
                    setCategory();
                    break;
                case 1:
                    stickerData = Constants.stickerSale;
                    categoryName = "2_sale";
                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get2Sale(), categoryName, category);
                    setCategory();
                    break;
                case 2:
                    stickerData = Constants.stickerStricker;
                    categoryName = "3_stricker";
                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get3Stricker(), categoryName, category);

                    setCategory();
                    break;
                case 3:
                    stickerData = Constants.stickerBanner;
                    categoryName = "4_banner";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get4Banner(), categoryName, category);

                    setCategory();
                    break;
                case 4:
                    stickerData = Constants.stickerRibbon;
                    categoryName = "5_ribbon";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get5Ribbon(), categoryName, category);

                    setCategory();
                    break;
                case 5:
                    stickerData = Constants.stickerErrow;
                    categoryName = "6_arrow";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get6Arrow(), categoryName, category);

                    setCategory();
                    break;
                case 6:
                    stickerData = Constants.stickerCircleDecoration;
                    categoryName = "7_decoration";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get7Decoration(), categoryName, category);

                    setCategory();
                    break;
                case 7:
                    stickerData = Constants.stickerWord;
                    categoryName = "8_word";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get8Word(), categoryName, category);

                    setCategory();
                    break;
                case 8:
                    stickerData = Constants.stickerVintage;
                    categoryName = "9_vintage";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get9Vintage(), categoryName, category);

                    setCategory();
                    break;
                case 9:
                    stickerData = Constants.stickerCelebrationDay;
                    // This name contains a space and capital letters, and the names elsewhere mix
                    // upper and lower case; each string reaches the adapter exactly as written
                    // here.
                    categoryName = "10_Celebration day";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get10CelebrationDay(), categoryName, category);


                    setCategory();
                    break;
                case 10:
                    stickerData = Constants.stickerParty;
                    categoryName = "11_party";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get11Party(), categoryName, category);


                    setCategory();
                    break;
                case 11:
                    stickerData = Constants.stickerLove;
                    categoryName = "12_love";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get12Love(), categoryName, category);


                    setCategory();
                    break;
                case 12:
                    stickerData = Constants.stickerMusic;
                    categoryName = "13_music";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get13Music(), categoryName, category);


                    setCategory();
                    break;
                case 13:
                    stickerData = Constants.stickerBrith;
                    categoryName = "14_Birthday";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get14Birthday(), categoryName, category);


                    setCategory();
                    break;

                case 14:
                    stickerData = Constants.stickerValentine;
                    categoryName = "15_Valentine";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get15Valentine(), categoryName, category);


                    setCategory();
                    break;
                case 15:
                    stickerData = Constants.stickerFestival;
                    categoryName = "16_festival";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get16Festival(), categoryName, category);


                    setCategory();
                    break;
                case 16:
                    stickerData = Constants.stickerNature;
                    categoryName = "17_nature";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get17Nature(), categoryName, category);


                    setCategory();
                    break;

                case 17:
                    stickerData = Constants.stickerSports;
                    categoryName = "18_sport";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get18Sport(), categoryName, category);


                    setCategory();
                    break;
                case 18:
                    stickerData = Constants.stickerCars;
                    categoryName = "19_car";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get19Car(), categoryName, category);


                    setCategory();
                    break;

                case 19:
                    stickerData = Constants.stickerEmoji;
                    categoryName = "20_emoji";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get20Emoji(), categoryName, category);


                    setCategory();
                    break;
                case 20:
                    stickerData = Constants.stickerCollage;
                    categoryName = "21_college";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get21College(), categoryName, category);


                    setCategory();
                    break;
                case 21:
                    stickerData = Constants.stickerCoffee;
                    categoryName = "22_coffee";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get22Coffee(), categoryName, category);


                    setCategory();
                    break;
                case 22:
                    stickerData = Constants.stickerHallow;
                    categoryName = "23_Halloween";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get23Halloween(), categoryName, category);


                    setCategory();
                    break;
                case 23:
                    stickerData = Constants.stickerBlackStricker;
                    categoryName = "24_black_stricker";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get24BlackStricker(), categoryName, category);


                    setCategory();
                    break;
                case 24:
                    stickerData = Constants.stickerAnimal;
                    categoryName = "25_animal";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get25Animal(), categoryName, category);


                    setCategory();
                    break;
                case 25:
                    stickerData = Constants.stickerButterfly;
                    categoryName = "26_Butterfly";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get26Butterfly(), categoryName, category);


                    setCategory();
                    break;
                case 26:
                    stickerData = Constants.stickerCartoon;
                    categoryName = "27_cartton";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get27Cartton(), categoryName, category);


                    setCategory();
                    break;
                // Index 27 is the highest category handled, matching the last branch of the tap
                // callback, which sends code 60.
                case 27:
                    stickerData = Constants.stickerSmilyCat;
                    categoryName = "28_Kitty";

                    stickerAdapter = new StickerAdapter(getActivity(), stickerData, BaseActivity.allStickerArrayList.get(0).getSticker().get28Kitty(), categoryName, category);


                    setCategory();
                    break;

            }
        } catch (Exception e) {
            // Sticker metadata unavailable: fall back to the bundled stickers only
            stickerAdapter = new StickerAdapter(getActivity(), stickerData, null, categoryName, category);
            // Attaches the fallback adapter with the same layout rules as the normal path.
            setCategory();
        }

        // Registered after the try, so it covers both the normal adapter and the fallback one.
        stickerAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> value, Integer position, String categoryName, Activity activity) {

                // The code sent is always category + 33: category 0 sends 33, category 5 sends 38,
                // category 27 sends 60. A category outside 0 to 27 matches no branch and the tap
                // is dropped.
                if (category == 0) {
                    onGetSnap.onSnapFilter(position, 33, categoryName);
                } else if (category == 1) {
                    onGetSnap.onSnapFilter(position, 34, categoryName);
                } else if (category == 2) {
                    onGetSnap.onSnapFilter(position, 35, categoryName);
                } else if (category == 3) {
                    onGetSnap.onSnapFilter(position, 36, categoryName);
                } else if (category == 4) {
                    onGetSnap.onSnapFilter(position, 37, categoryName);
                } else if (category == 5) {
                    onGetSnap.onSnapFilter(position, 38, categoryName);
                } else if (category == 6) {
                    onGetSnap.onSnapFilter(position, 39, categoryName);
                } else if (category == 7) {
                    onGetSnap.onSnapFilter(position, 40, categoryName);
                } else if (category == 8) {
                    onGetSnap.onSnapFilter(position, 41, categoryName);
                } else if (category == 9) {
                    onGetSnap.onSnapFilter(position, 42, categoryName);
                } else if (category == 10) {
                    onGetSnap.onSnapFilter(position, 43, categoryName);
                } else if (category == 11) {
                    onGetSnap.onSnapFilter(position, 44, categoryName);
                } else if (category == 12) {
                    onGetSnap.onSnapFilter(position, 45, categoryName);
                } else if (category == 13) {
                    onGetSnap.onSnapFilter(position, 46, categoryName);
                } else if (category == 14) {
                    onGetSnap.onSnapFilter(position, 47, categoryName);
                } else if (category == 15) {
                    onGetSnap.onSnapFilter(position, 48, categoryName);
                } else if (category == 16) {
                    onGetSnap.onSnapFilter(position, 49, categoryName);
                } else if (category == 17) {
                    onGetSnap.onSnapFilter(position, 50, categoryName);
                } else if (category == 18) {
                    onGetSnap.onSnapFilter(position, 51, categoryName);
                } else if (category == 19) {
                    onGetSnap.onSnapFilter(position, 52, categoryName);
                } else if (category == 20) {
                    onGetSnap.onSnapFilter(position, 53, categoryName);
                } else if (category == 21) {
                    onGetSnap.onSnapFilter(position, 54, categoryName);
                } else if (category == 22) {
                    onGetSnap.onSnapFilter(position, 55, categoryName);
                } else if (category == 23) {
                    onGetSnap.onSnapFilter(position, 56, categoryName);
                } else if (category == 24) {
                    onGetSnap.onSnapFilter(position, 57, categoryName);
                } else if (category == 25) {
                    onGetSnap.onSnapFilter(position, 58, categoryName);
                } else if (category == 26) {
                    onGetSnap.onSnapFilter(position, 59, categoryName);
                } else if (category == 27) {
                    // Last branch; extending the switch needs a matching branch here or taps in
                    // the new category do nothing.
                    onGetSnap.onSnapFilter(position, 60, categoryName);
                }
            }


        });

        // Returned without adding it to the container; the fragment manager does that.
        return view;
    }

    /**
     * Chooses the layout from the orientation field and attaches stickerAdapter, so recyclerView
     * and stickerAdapter must both be set before it is called.
     */
    private void setCategory() {
        if (orientation == 1) {
            // Mode 1: one scrolling row, not reversed.
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            // Tells RecyclerView that changes to the adapter's contents do not change its own
            // size, so it can skip requesting a full layout for them.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(stickerAdapter);
            // Both branches ask the adapter for its small item view, so only the layout manager
            // differs between modes.
            stickerAdapter.smallView(true);
        } else {
            // Any mode other than 1 gives four columns of items.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(stickerAdapter);
            stickerAdapter.smallView(true);
        }
    }

    /**
     * Recomputes item width from the current display and forces the four-column grid, even if the
     * list was built as a horizontal strip; the orientation parameter is not read.
     */
    private void orientationBasedUI(int orientation) {


        // Needs an attached activity, because getActivity() supplies the system service used to
        // read the screen metrics.
        final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // stickerAdapter exists only once onCreateView has run; recyclerView is used below without
        // a check, so this assumes the view has been created.
        if (stickerAdapter != null) {
            // Integer division into four equal columns; a screen 1080 px wide gives items 270 px
            // wide, and any remainder pixels are dropped.
            final int width = metrics.widthPixels / 4;
            stickerAdapter.setLayoutParams(width);
        }
        // Replaces the layout manager, which makes RecyclerView lay out all children again with
        // the new column setup.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base class handles the change before the list is rebuilt.
        super.onConfigurationChanged(newConfig);
        // The orientation field is not updated here, so a later onCreateView still lays out
        // according to the value given to the constructor.
        orientationBasedUI(newConfig.orientation);
    }
}
