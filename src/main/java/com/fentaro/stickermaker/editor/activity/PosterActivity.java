/*
 * Builds one sticker bitmap from the user's editor choices and saves it into a stored pack.
 * onCreate picks the working image and wires the tool list, the category list, the text-background
 * and overlay lists, and the text field. Each of these changes one field and calls drawPoster,
 * which redraws the whole square from scratch. Stickers tapped in MainStickerFragment arrive
 * through onSnapFilter, and photo cuts return from the picker and FreeCropActivity through the
 * static cutReady flag that onResume checks; both are appended to layers. saveSticker reads the
 * pack list from the preferences JSON, changes one pack, writes the list back and closes the
 * screen.
 */
package com.fentaro.stickermaker.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.editor.adapter.ArtWorkCategoryAdapter;
import com.fentaro.stickermaker.editor.adapter.BackgroundAdapter;
import com.fentaro.stickermaker.editor.adapter.FontAdapter;
import com.fentaro.stickermaker.editor.adapter.RecyclerOverLayAdapter;
import com.fentaro.stickermaker.editor.adapter.RecyclerTextBgAdapter;
import com.fentaro.stickermaker.editor.adapter.StickerCategoryAdapter;
import com.fentaro.stickermaker.editor.fragment.MainStickerFragment;
import com.fentaro.stickermaker.editor.listener.GetSnapListener;
import com.fentaro.stickermaker.editor.listener.OnClickCallback;
import com.fentaro.stickermaker.editor.utils.Configure;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.stickerEditor.activity.FreeCropActivity;
import com.fentaro.stickermaker.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The sticker editor. The 512x512 sticker is drawn from layers: background, the working image
 * (blank, or the sticker being edited), the placed stickers and photo cuts, the text with its
 * background, and the overlay on top. Save writes it as a PNG into the pack at PACK_POSITION.
 */
public class PosterActivity extends BaseActivity implements GetSnapListener {

    private static final String TAG = "PosterActivity";
    /**
     * Request code matched in onActivityResult to recognise the image picker's reply.
     */
    private static final int PICK_IMAGE = 101;
    /**
     * Set by EraseActivity once Constant.cropBitmap holds a finished cut; onResume places it.
     */
    public static boolean cutReady;

    /**
     * Each row is one sticker category. Elements 0 and 1 of a row also serve as its unselected and
     * selected icons. The row order must match the editor_sticker_category names, since the same
     * category position indexes both, and onSnapFilter picks a row with code - 33.
     */
    int[][] stickerArrays = {Constants.stickerOffer, Constants.stickerSale, Constants.stickerStricker, Constants.stickerBanner,
            Constants.stickerRibbon, Constants.stickerErrow, Constants.stickerCircleDecoration, Constants.stickerWord,
            Constants.stickerVintage, Constants.stickerCelebrationDay, Constants.stickerParty, Constants.stickerLove,
            Constants.stickerMusic, Constants.stickerBrith, Constants.stickerValentine, Constants.stickerFestival,
            Constants.stickerNature, Constants.stickerSports, Constants.stickerCars, Constants.stickerEmoji,
            Constants.stickerCollage, Constants.stickerCoffee, Constants.stickerHallow, Constants.stickerBlackStricker,
            Constants.stickerAnimal, Constants.stickerButterfly, Constants.stickerCartoon, Constants.stickerSmilyCat};
    int[] backgrounds = {R.drawable.editor_bg_1, R.drawable.editor_bg_2, R.drawable.editor_bg_3};
    int[] textBackgrounds = {R.drawable.editor_textbg_1, R.drawable.editor_textbg_2, R.drawable.editor_textbg_3};
    int[] overlays = {R.drawable.editor_overlay_1, R.drawable.editor_overlay_2, R.drawable.editor_overlay_3};
    /**
     * Index order is the tool position that showTool uses: 0 sticker, 1 text, 2 background, 3
     * overlay, 4 photo. Both icon arrays and the editor_tools strings must keep this order.
     */
    int[] toolIcons = {R.drawable.ic_tool_sticker, R.drawable.ic_tool_text, R.drawable.ic_tool_background, R.drawable.ic_tool_overlay, R.drawable.ic_tool_photo};
    int[] toolIconsSelected = {R.drawable.ic_tool_sticker_sel, R.drawable.ic_tool_text_sel, R.drawable.ic_tool_background_sel, R.drawable.ic_tool_overlay_sel, R.drawable.ic_tool_photo_sel};

    private ImageView imgPoster;
    private EditText edtText;
    private GridView gridFont;
    private RecyclerView recyclerBackground;
    /**
     * panels[i] is the panel for tool i, for tools 0 to 3. Tool 4 has no panel and is handled
     * before the visibility loop.
     */
    private View[] panels;
    private String[] fontNames;
    /**
     * -1 means a new sticker is appended on save; 0 or more means an existing sticker is replaced.
     */
    private int editStickerPosition;
    /**
     * Remembered so that onArtworkLoaded can show the same category again.
     */
    private int stickerCategory = 0;

    private Bitmap workImage, background, textBackground, overlay;
    /**
     * Placed stickers and photo cuts in the order they were added. drawPoster paints them in this
     * order, so later items cover earlier ones.
     */
    private ArrayList<Bitmap> layers = new ArrayList<>();
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Rebuilt by every drawPoster call; saveSticker writes whatever it holds when Save is tapped.
     */
    public Bitmap poster;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        editStickerPosition = getIntent().getIntExtra("editStickerPosition", -1);
        // The sticker being edited is used only when the extra is 2 and Constants.sticker is set.
        // Any other case, including the default of 1, uses Constants.bitmap.
        workImage = getIntent().getIntExtra("sticker", 1) == 2 && Constants.sticker != null ? Constants.sticker : Constants.bitmap;
        if (workImage == null) {
            // A blank transparent square is used when neither source is set, so drawPoster can
            // always draw workImage without a null check.
            workImage = Bitmap.createBitmap(StickerPack.STICKER_SIZE, StickerPack.STICKER_SIZE, Bitmap.Config.ARGB_8888);
        }
        imgPoster = findViewById(R.id.imgPoster);
        edtText = findViewById(R.id.edtText);
        gridFont = findViewById(R.id.gridFont);
        recyclerBackground = findViewById(R.id.recyclerBackground);
        // Array order matches tool positions 0 to 3, which the loop in showTool relies on.
        panels = new View[]{findViewById(R.id.layoutSticker), findViewById(R.id.layoutText), recyclerBackground, findViewById(R.id.recyclerOverlay)};
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSticker();
            }
        });

        ArtWorkCategoryAdapter toolAdapter = new ArtWorkCategoryAdapter(this, toolIcons, toolIconsSelected, getResources().getStringArray(R.array.editor_tools));
        toolAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> value, Integer position, String name, Activity activity) {
                showTool(position);
            }
        });
        setList(R.id.recyclerTools, toolAdapter);

        int[] categoryIcons = new int[stickerArrays.length];
        int[] categoryIconsSelected = new int[stickerArrays.length];
        // Takes the first two drawables of every category row, so every row needs at least two
        // entries.
        for (int i = 0; i < stickerArrays.length; i++) {
            categoryIcons[i] = stickerArrays[i][0];
            categoryIconsSelected[i] = stickerArrays[i][1];
        }
        StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter(this, getResources().getStringArray(R.array.editor_sticker_category), categoryIcons, categoryIconsSelected);
        categoryAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> value, Integer position, String name, Activity activity) {
                showStickerCategory(position);
            }
        });
        setList(R.id.recyclerStickerCategory, categoryAdapter);
        // Category 0 is shown at once; onArtworkLoaded may show it again once the catalogue
        // arrives.
        showStickerCategory(0);

        // The text background and overlay adapters report nothing: the editor reads the tapped
        // position from the item change they notify when the highlight moves to it.
        RecyclerTextBgAdapter textBgAdapter = new RecyclerTextBgAdapter(this, textBackgrounds);
        textBgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The bound check keeps the index inside the drawable array if the adapter reports
                // a change past its bundled items.
                if (positionStart < textBackgrounds.length) {
                    textBackground = BitmapFactory.decodeResource(getResources(), textBackgrounds[positionStart]);
                    drawPoster();
                }
            }
        });
        setList(R.id.recyclerTextBg, textBgAdapter);
        RecyclerOverLayAdapter overLayAdapter = new RecyclerOverLayAdapter(this, overlays);
        overLayAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (positionStart < overlays.length) {
                    overlay = BitmapFactory.decodeResource(getResources(), overlays[positionStart]);
                    drawPoster();
                }
            }
        });
        setList(R.id.recyclerOverlay, overLayAdapter);

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws after every edit, so the text appears as it is typed; clearing the field
                // removes it from the sticker.
                drawPoster();
            }
        });
        // This first draw makes poster non-null before the user can tap Save.
        drawPoster();
    }

    private void setList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        // Every list set up here scrolls horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Tools: 0 sticker, 1 text, 2 background, 3 overlay, 4 photo. The font and background lists
     * are made when shown, so they include a catalogue that arrived meanwhile.
     */
    private void showTool(int position) {
        // The photo tool only opens the picker and leaves the visible panel unchanged.
        if (position == 4) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
            return;
        }
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        if (position == 1) {
            showFonts();
        } else if (position == 2) {
            // The count covers bundled backgrounds plus catalogue backgrounds. For example, 3
            // bundled and 4 from the server give 7 items.
            int size = backgrounds.length;
            if (allStickerArrayList.size() > 0 && allStickerArrayList.get(0).getBackground() != null) {
                size += allStickerArrayList.get(0).getBackground().size();
            }
            BackgroundAdapter backgroundAdapter = new BackgroundAdapter(this, backgrounds, size);
            backgroundAdapter.smallView(true);
            backgroundAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
                @Override
                public void onClickCallBack(ArrayList<String> value, Integer position, String path, Activity activity) {
                    // The literal string "null" marks a bundled item, and position indexes
                    // backgrounds. Any other value is a file path. If that file fails to decode,
                    // background becomes null and drawPoster skips it.
                    background = path.equals("null") ? BitmapFactory.decodeResource(getResources(), backgrounds[position]) : BitmapFactory.decodeFile(path);
                    drawPoster();
                }
            });
            recyclerBackground.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerBackground.setAdapter(backgroundAdapter);
        }
    }

    private void showFonts() {
        try {
            // Lists the file names in the assets font folder. Any IOException falls back to a list
            // holding only the default entry.
            String[] assetFonts = getAssets().list("font");
            // Cell 0 shows the default face, so the list starts with it.
            fontNames = new String[assetFonts.length + 1];
            fontNames[0] = "Default";
            System.arraycopy(assetFonts, 0, fontNames, 1, assetFonts.length);
        } catch (IOException e) {
            fontNames = new String[]{"Default"};
        }
        final FontAdapter fontAdapter = new FontAdapter(this, fontNames);
        fontAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> value, Integer position, String name, Activity activity) {
                // 0 is the default face, 1 to fontNames.length - 1 are asset fonts, and higher
                // positions open the file of that name in the downloaded font folder. For example,
                // with 4 asset fonts, fontNames has length 5: position 3 is an asset, and position
                // 6 is a downloaded file.
                if (position == 0) {
                    typeface = Typeface.DEFAULT;
                } else if (position < fontNames.length) {
                    typeface = Typeface.createFromAsset(getAssets(), "font/" + name);
                } else {
                    typeface = Typeface.createFromFile(new File(Configure.GetFileDir(PosterActivity.this).getPath() + File.separator + "font/" + name));
                }
                // Moves the highlight only after the typeface has loaded, so a failed load leaves
                // the old selection shown.
                fontAdapter.setSelected(position);
                drawPoster();
            }
        });
        gridFont.setAdapter(fontAdapter);
    }

    private void showStickerCategory(int category) {
        stickerCategory = category;
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved, which can happen when onArtworkLoaded runs from a network callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameSticker, new MainStickerFragment(0, category)).commitAllowingStateLoss();
    }

    @Override
    protected void onArtworkLoaded() {
        // The first category was shown before the catalogue arrived: show it again with the
        // server stickers.
        if (!isFinishing()) {
            showStickerCategory(stickerCategory);
        }
    }

    /**
     * A sticker tapped in MainStickerFragment: code is 33 + its category, path is "" for a
     * bundled sticker, else the downloaded file.
     */
    @Override
    public void onSnapFilter(int position, int code, String path) {
        Bitmap bitmap;
        if (path.equals("")) {
            // code - 33 selects the category row and position selects the drawable in it. For
            // example, code 35 with position 4 reads stickerArrays[2][4].
            bitmap = BitmapFactory.decodeResource(getResources(), stickerArrays[code - 33][position]);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // A sticker that fails to decode is ignored, so layers holds only non-null bitmaps.
        if (bitmap != null) {
            layers.add(bitmap);
            drawPoster();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // The picked photo is passed through Constant.resizeImage with 720 and stored in
                // the static Constant.cropBitmap for the crop screen. The finished cut comes back
                // through cutReady.
                Constant.cropBitmap = Constant.resizeImage(bitmap, 720);
                startActivity(new Intent(this, FreeCropActivity.class));
            } catch (IOException e) {
                Log.e(TAG, "onActivityResult: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cutReady) {
            // The flag is cleared first, so a later onResume does not add the same cut again.
            cutReady = false;
            if (Constant.cropBitmap != null) {
                layers.add(Constant.cropBitmap);
                drawPoster();
            }
        }
    }

    private void drawPoster() {
        // A fresh bitmap on every call, so nothing from the previous draw remains.
        poster = Bitmap.createBitmap(StickerPack.STICKER_SIZE, StickerPack.STICKER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        Rect full = new Rect(0, 0, StickerPack.STICKER_SIZE, StickerPack.STICKER_SIZE);
        if (background != null) {
            canvas.drawBitmap(background, null, full, null);
        }
        // The working image is stretched over the whole square on top of the background, so an
        // opaque working image hides the background.
        canvas.drawBitmap(workImage, null, full, null);
        // Each placed item fits a 256 square in the middle; the next ones are moved along the
        // diagonal so they do not hide each other.
        for (int i = 0; i < layers.size(); i++) {
            Bitmap layer = layers.get(i);
            // Scales the longest side to 256. For example, a 512x256 sticker gets scale 0.5 and is
            // drawn at 256x128.
            float scale = 256f / Math.max(layer.getWidth(), layer.getHeight());
            int step = i % 5;
            // Steps 0 to 4 give shifts of 0, 48, 96, -96 and -48, so every fifth layer returns to
            // the same spot.
            float shift = (step > 2 ? step - 5 : step) * 48;
            // Centres the scaled item inside its shifted 256 box. For example, a 256x128 item at i
            // = 1 gets left 128 + 48 + 0 = 176 and top 128 + 48 + 64 = 240.
            float left = 128 + shift + (256 - layer.getWidth() * scale) / 2;
            float top = 128 + shift + (256 - layer.getHeight() * scale) / 2;
            canvas.drawBitmap(layer, null, new RectF(left, top, left + layer.getWidth() * scale, top + layer.getHeight() * scale), null);
        }
        String text = edtText.getText().toString();
        if (text.length() > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTypeface(typeface);
            paint.setTextSize(64);
            float width = paint.measureText(text);
            if (width > 464) {
                // Shrinks the text in proportion so it fits 464 pixels. For example, a measured
                // width of 580 gives size 64 * 464 / 580 = 51.2. Width is then measured again for
                // centring.
                paint.setTextSize(64 * 464 / width);
                width = paint.measureText(text);
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centred horizontally, with the baseline fixed at 448 near the bottom edge.
            float x = (StickerPack.STICKER_SIZE - width) / 2;
            float y = 448;
            if (textBackground != null) {
                // The ascent is negative, so this box spans from 8 above the tallest glyph to 8
                // below the descent, with 16 on each side.
                canvas.drawBitmap(textBackground, null, new RectF(x - 16, y + metrics.ascent - 8, x + width + 16, y + metrics.descent + 8), null);
            }
            canvas.drawText(text, x, y, paint);
        }
        if (overlay != null) {
            // The overlay is drawn last over the full square, so it covers everything beneath it.
            canvas.drawBitmap(overlay, null, full, null);
        }
        imgPoster.setImageBitmap(poster);
    }

    /**
     * Writes the sticker as a PNG and puts it into the pack: appended when new, in its slot when
     * editing. The pack's tray takes the first sticker, as for stickers added from the catalogue.
     */
    private void saveSticker() {
        // Relies on the sdcardPath that BaseActivity.onCreate saved. The result of mkdirs is not
        // checked; a failed write is caught below.
        File folder = new File(preferenc.getString(Constants.sdcardPath) + File.separator + "MyStickers");
        folder.mkdirs();
        // A timestamped name gives each save its own file, so editing a sticker never overwrites
        // its earlier image.
        File file = new File(folder, "sticker_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "saveSticker: " + e.getMessage());
            Toast.makeText(this, "Sticker not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // ALL_PACK_DATA holds every pack as one JSON list, and PACK_POSITION chooses the pack to
        // change, 0 by default.
        ArrayList<StickerPack> stickerPacks = gson.fromJson(preferenc.getString("ALL_PACK_DATA"), new TypeToken<ArrayList<StickerPack>>() {
        }.getType());
        StickerPack stickerPack = stickerPacks.get(preferenc.getInt("PACK_POSITION", 0));
        Sticker sticker = new Sticker();
        sticker.setEmojis(new ArrayList<>());
        sticker.setImageFileName(Uri.fromFile(file).toString());
        if (editStickerPosition >= 0) {
            // The slot comes from EXISTING_STICKER_POSITION; editStickerPosition is used only when
            // that preference is missing.
            stickerPack.getStickers().set(preferenc.getInt("EXISTING_STICKER_POSITION", editStickerPosition), sticker);
        } else {
            stickerPack.getStickers().add(sticker);
        }
        // An empty tray image means the pack has none yet, so the new sticker's file becomes the
        // tray.
        if (stickerPack.getTrayImageFile().equals("")) {
            stickerPack.setTrayImageFile(sticker.getImageFileName());
        }
        // The whole list is written back, since the pack was changed inside the parsed copy.
        preferenc.putString("ALL_PACK_DATA", gson.toJson(stickerPacks));
        finish();
    }
}
