/*
 * Walks the sticker editor the way a user reaches it: from the main screen, through a new pack, to
 * an empty slot. It then checks what the editor draws by reading pixels of the shown and saved
 * 512-pixel images. The pack editor's controller is kept across steps, because each sticker editor
 * is built from an intent the pack editor started, and each save is read back after pausing and
 * resuming the pack editor. Online tests wait for the catalogue list to fill; offline(ctx) leaves
 * only bundled items and any kept catalogue.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.editor.activity.BaseActivity;
import com.fentaro.stickermaker.editor.activity.PosterActivity;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The sticker editor (PosterActivity) from the pack editor's "create sticker". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    private Context ctx;
    /**
     * Controller of the pack editor, kept so that further editors can be started from it and so
     * that it can be paused and resumed after a save.
     */
    private ActivityController<NewPackActivity> pack;
    /**
     * Controller of the current editor, needed to recreate that editor.
     */
    private ActivityController<PosterActivity> run;
    private PosterActivity editor;

    @Before
    public void setUp() throws Exception {
        useStubServer();
        ctx = RuntimeEnvironment.getApplication();
        // Both URL fields are set before every test so that artwork and background downloads go
        // through Constant.server.
        Constants.artworkHalfURL = Constant.server("https://artwork.example/StickerMaker/artwork/");
        Constants.backgroundHalfURL = Constant.server("https://artwork.example/StickerMaker/background/");
        // a fresh app process: no catalogue in memory
        BaseActivity.allStickerArrayList = new ArrayList<>();
    }

    /** Main screen -> new pack -> pack editor -> empty slot -> "create sticker" -> editor. */
    private void openFromStart(boolean online) throws Exception {
        MainStickerActivity main = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
        // Creates a pack named "Mine" through the main screen's dialog; the pack editor is then
        // built from the intent that the click started.
        main.findViewById(R.id.btnCreateCustomPack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPackName)).setText("Mine");
        dialog.findViewById(R.id.btnCreatePAck).performClick();
        pack = Robolectric.buildActivity(NewPackActivity.class, next(main)).setup();
        // Slot 0 of the new pack is empty, and its picker's "create sticker" starts the sticker
        // editor.
        cell(grid(), 0).findViewById(R.id.layoutEmptyView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateSticker).performClick();
        startEditor(online);
    }

    private void startEditor(boolean online) throws Exception {
        // Built from the intent the pack editor started, so it carries the extras that the slot
        // click set.
        run = Robolectric.buildActivity(PosterActivity.class, next(pack.get())).setup();
        editor = run.get();
        if (online) {
            // Online, this waits until the catalogue list is filled before any panel is inspected.
            assertTrue(idleUntil(() -> BaseActivity.allStickerArrayList.size() > 0));
        }
        // Runs queued main-thread work and pending fragment transactions so the tool panels exist
        // before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        editor.getSupportFragmentManager().executePendingTransactions();
    }

    private GridView grid() {
        return pack.get().findViewById(R.id.gridview);
    }

    /** The editor's lists, found by place: their adapters set the list's id to a view type. */
    private RecyclerView list(int parent, int index) {
        View view = editor.findViewById(parent);
        // Inside frameSticker the lists sit one level down, under the frame's first child; under
        // other parents they are direct children.
        return (RecyclerView) ((ViewGroup) (parent == R.id.frameSticker ? ((ViewGroup) view).getChildAt(0) : view)).getChildAt(index);
    }

    /** The screen's row at index: 2 the tool panels, 3 the tool menu. */
    private ViewGroup screen(int index) {
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.imgPoster).getParent()).getChildAt(index);
    }

    /**
     * The RecyclerView at index inside row 2. The tests below use 2 for the background panel and 3
     * for the overlay panel.
     */
    private RecyclerView panel(int index) {
        return (RecyclerView) screen(2).getChildAt(index);
    }

    private View stickerItem(int position) {
        return item(list(R.id.frameSticker, 0), position);
    }

    /**
     * Clicks the clickable part of the tool menu item at position; the tests use 1 for text, 2 for
     * backgrounds and 3 for overlays.
     */
    private void tool(int position) {
        item((RecyclerView) screen(3), position).findViewById(R.id.lay).performClick();
    }

    /** The sticker as the editor shows it. */
    private Bitmap shown() {
        // Assumes the image view holds a BitmapDrawable; otherwise the cast fails.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgPoster)).getDrawable()).getBitmap();
    }

    /**
     * Saving finishes the editor. Pausing and resuming the pack editor comes before the packs are
     * read. The new sticker is the last one in the first pack, and its file name is parsed as a
     * URI whose path is decoded from disk.
     */
    private Bitmap save() {
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        pack.pause().resume();
        ArrayList<StickerPack> packs = savedPacks(ctx);
        String file = packs.get(0).getStickers().get(packs.get(0).getStickers().size() - 1).getImageFileName();
        return BitmapFactory.decodeFile(Uri.parse(file).getPath());
    }

    private String sdcard(String path) {
        // The path is appended as it is, so it must begin with a slash, as every path below does.
        return ctx.getExternalFilesDir(null) + path;
    }

    @Test
    public void createWithBundledStickerAndSave() throws Exception {
        openFromStart(true);
        // The first list under layoutSticker holds 28 items.
        assertEquals(28, list(R.id.layoutSticker, 0).getAdapter().getItemCount());
        // Before a sticker is placed the centre pixel is fully transparent; placing sticker 0
        // makes it opaque (alpha 255).
        assertEquals(0, Color.alpha(shown().getPixel(256, 256)));
        stickerItem(0).findViewById(R.id.lay).performClick();
        assertEquals(255, Color.alpha(shown().getPixel(256, 256)));

        Bitmap saved = save();
        assertEquals(512, saved.getWidth());
        // The saved file is 512 pixels wide and matches the screen at the centre pixel.
        assertEquals(shown().getPixel(256, 256), saved.getPixel(256, 256));
        assertEquals(1, savedPacks(ctx).get(0).getStickers().size());
        assertEquals(View.VISIBLE, cell(grid(), 0).findViewById(R.id.layoutStickerView).getVisibility());
    }

    @Test
    public void serverStickerIsPlacedOnlyOnceDownloaded() throws Exception {
        openFromStart(true);
        // category 0: 2 bundled, then the server's 1_offer folder
        assertEquals(4, list(R.id.frameSticker, 0).getAdapter().getItemCount());
        View server = stickerItem(2);
        // The server item shows a download icon; clicking it before the download leaves the point
        // (341, 256) transparent, so nothing was placed.
        assertEquals(View.VISIBLE, server.findViewById(R.id.imgDownload).getVisibility());
        server.findViewById(R.id.lay).performClick();
        assertEquals(0, Color.alpha(shown().getPixel(341, 256)));

        server.findViewById(R.id.imgDownload).performClick();
        // The download writes its file into art0 under the external files directory.
        File file = new File(sdcard("/art0/srv_offer_1.png"));
        assertTrue(idleUntil(file::exists));
        // This wait is not asserted. The item is looked up again afterwards because the list may
        // have rebound its views.
        idleUntil(() -> stickerItem(2).findViewById(R.id.imgDownload).getVisibility() == View.GONE);
        stickerItem(2).findViewById(R.id.lay).performClick();
        // Once the image is downloaded, the same point has the same colour on screen and in the
        // saved file.
        assertEquals(Color.rgb(0, 150, 150), shown().getPixel(341, 256));
        assertEquals(Color.rgb(0, 150, 150), save().getPixel(341, 256));
    }

    @Test
    public void editReplacesTheStickerInItsSlot() throws Exception {
        openFromStart(true);
        stickerItem(0).findViewById(R.id.lay).performClick();
        Bitmap first = save();
        String firstFile = savedPacks(ctx).get(0).getSticker(0).getImageFileName();

        cell(grid(), 0).findViewById(R.id.layoutStickerView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        startEditor(true);
        // The editor opens on the saved image, matching it pixel for pixel.
        assertTrue("opens on the sticker's image", first.sameAs(shown()));
        stickerItem(1).findViewById(R.id.lay).performClick();
        Bitmap saved = save();
        // Placing sticker 1 changes the centre, but (326, 326) keeps the first image's pixel, so
        // the edit starts from the old sticker rather than an empty canvas.
        assertNotEquals(first.getPixel(256, 256), saved.getPixel(256, 256));
        assertEquals(first.getPixel(326, 326), saved.getPixel(326, 326));
        // The pack still has one sticker, now under a new file name: the slot's entry is replaced,
        // not added.
        assertEquals(1, savedPacks(ctx).get(0).getStickers().size());
        assertNotEquals(firstFile, savedPacks(ctx).get(0).getSticker(0).getImageFileName());
    }

    @Test
    public void offlineTheBundledStickersStillWork() throws Exception {
        offline(ctx);
        openFromStart(false);
        // Offline, the first category holds only its 2 bundled stickers, compared with 4 online.
        assertEquals(2, list(R.id.frameSticker, 0).getAdapter().getItemCount());
        stickerItem(1).findViewById(R.id.lay).performClick();
        assertEquals(255, Color.alpha(save().getPixel(256, 256)));
    }

    @Test
    public void editorIsRecreatedWithItsStickerList() throws Exception {
        offline(ctx);
        openFromStart(false);
        // After recreate, the new instance must still list the stickers: placing item 1 makes the
        // centre opaque.
        run.recreate();
        editor = run.get();
        shadowOf(Looper.getMainLooper()).idle();
        stickerItem(1).findViewById(R.id.lay).performClick();
        assertEquals(255, Color.alpha(shown().getPixel(256, 256)));
    }

    @Test
    public void offlineKeptCatalogueWithoutFontsListsTheBundledFonts() throws Exception {
        offline(ctx);
        // The kept catalogue has backgrounds but no font list, so the font grid falls back to the
        // 3 bundled fonts.
        new Preferenc(ctx).putString(Constants.offlineData, "{\"background\":[]}");
        openFromStart(false);
        tool(1);
        assertEquals(3, ((GridView) editor.findViewById(R.id.gridFont)).getAdapter().getCount());
    }

    @Test
    public void textWithFontAndTextBackground() throws Exception {
        openFromStart(true);
        tool(1);
        ((EditText) editor.findViewById(R.id.edtText)).setText("Hello");
        Bitmap plain = shown();
        // Typing the text alone already draws something on the empty 512 by 512 canvas.
        assertFalse(plain.sameAs(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)));

        GridView fonts = editor.findViewById(R.id.gridFont);
        // Choosing font 1 changes the rendering.
        cell(fonts, 1).findViewById(R.id.grid_text).performClick();
        Bitmap withFont = shown();
        assertFalse(withFont.sameAs(plain));

        // Applies the first entry of the third list in the text panel.
        item(list(R.id.layoutText, 2), 0).findViewById(R.id.lay).performClick();
        // the white text background shows left of the text
        assertEquals(Color.WHITE, shown().getPixel(withFirstInk(withFont) - 8, 440));
        // The saved file equals the screen in every pixel.
        assertTrue(save().sameAs(shown()));
    }

    /**
     * Returns the smallest x from 0 to 511 whose pixel in row 430 is not fully transparent, or -1
     * when the whole row is transparent.
     */
    private int withFirstInk(Bitmap bitmap) {
        for (int x = 0; x < 512; x++) {
            if (Color.alpha(bitmap.getPixel(x, 430)) > 0) return x;
        }
        return -1;
    }

    @Test
    public void catalogueFontIsReportedOnlyOnceDownloaded() throws Exception {
        openFromStart(true);
        File font = new File(sdcard("/font/DejaVuSerif-BoldItalic.ttf"));
        // Online, the catalogue font downloads into the font folder, and the grid then lists the 3
        // bundled fonts plus this one.
        assertTrue(idleUntil(font::exists));
        tool(1);
        GridView fonts = editor.findViewById(R.id.gridFont);
        assertEquals(3 + 1, fonts.getAdapter().getCount());
        ((EditText) editor.findViewById(R.id.edtText)).setText("Hello");
        Bitmap plain = shown();

        File kept = new File(font.getPath() + ".kept");
        // With the file renamed away, choosing the font leaves the image unchanged. Once the file
        // is renamed back, choosing it again changes the text, so the file is checked on every
        // choice.
        font.renameTo(kept);
        cell(fonts, 3).findViewById(R.id.grid_text).performClick();
        assertTrue("not reported", plain.sameAs(shown()));
        kept.renameTo(font);
        cell(fonts, 3).findViewById(R.id.grid_text).performClick();
        assertFalse(plain.sameAs(shown()));
    }

    @Test
    public void offlineFontListComesFromTheKeptCatalogue() throws Exception {
        openFromStart(true);
        // Finishes the online editor, goes offline and clears the in-memory list, so the next
        // editor can use only what the online run kept.
        editor.finish();
        offline(ctx);
        BaseActivity.allStickerArrayList = new ArrayList<>();
        cell(grid(), 1).findViewById(R.id.layoutEmptyView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateSticker).performClick();
        startEditor(false);
        tool(1);
        // The grid still holds the 3 bundled fonts plus the catalogue font, now read from the kept
        // copy.
        assertEquals(3 + 1, ((GridView) editor.findViewById(R.id.gridFont)).getAdapter().getCount());
    }

    @Test
    public void backgroundGoesUnderEverything() throws Exception {
        openFromStart(true);
        stickerItem(0).findViewById(R.id.lay).performClick();
        tool(2);
        // The background panel holds 3 bundled backgrounds plus 2 from the server.
        assertEquals(3 + 2, panel(2).getAdapter().getItemCount());
        item(panel(2), 0).findViewById(R.id.main).performClick();
        // Background 0 colours the corner (5, 5) while the centre keeps the sticker, so the
        // background is drawn underneath it.
        assertEquals(Color.rgb(150, 200, 255), shown().getPixel(5, 5));
        int sticker = shown().getPixel(256, 256);
        assertNotEquals(Color.rgb(150, 200, 255), sticker);

        View server = item(panel(2), 3);
        server.findViewById(R.id.main).performClick();
        assertEquals("not yet downloaded", Color.rgb(150, 200, 255), shown().getPixel(5, 5));
        server.findViewById(R.id.imgDownload).performClick();
        // Download, then look the item up again as for stickers. The saved image has the server
        // background's colour at the corner and the unchanged sticker at the centre.
        assertTrue(idleUntil(new File(sdcard("/bg/srv_bg_1.png"))::exists));
        idleUntil(() -> item(panel(2), 3).findViewById(R.id.imgDownload).getVisibility() == View.GONE);
        item(panel(2), 3).findViewById(R.id.main).performClick();
        Bitmap saved = save();
        assertEquals(Color.rgb(0, 90, 60), saved.getPixel(5, 5));
        assertEquals(sticker, saved.getPixel(256, 256));
    }

    @Test
    public void overlayLiesOverTheImage() throws Exception {
        openFromStart(true);
        tool(2);
        // Background 1 is chosen first, then overlay 0; the saved pixels at the corner and the
        // centre are checked against fixed colours.
        item(panel(2), 1).findViewById(R.id.main).performClick();
        tool(3);
        item(panel(3), 0).findViewById(R.id.lay).performClick();
        Bitmap saved = save();
        assertEquals(Color.rgb(220, 30, 30), saved.getPixel(5, 5));
        assertEquals(Color.rgb(255, 240, 150), saved.getPixel(256, 256));
    }
}
