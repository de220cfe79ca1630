/*
 * Walks from the pack editor (NewPackActivity) through the tray button's picker to
 * OnlinePackActivity. That screen lists the stub server's catalogue folders in a strip and one
 * folder's stickers in a grid. Marked stickers are kept as JSON under SELECTED_STICKER; tapping
 * btnAddToWhatsApp downloads them and appends them to the saved pack. The tests cover the offline
 * case, failing catalogue and sticker downloads, and the 30-sticker cap.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.activity.OnlinePackActivity;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Adding stickers from the online catalogue (OnlinePackActivity). */
@RunWith(RobolectricTestRunner.class)
public class OnlineCatalogueTest {
    private Context ctx;
    /**
     * Kept as a controller so a test can pause and resume the editor once the catalogue screen has
     * finished.
     */
    private ActivityController<NewPackActivity> editor;

    @Before
    public void setUp() throws Exception {
        useStubServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Pack editor, tray button (no tray yet) -> picker -> "add from category". */
    private Intent addFromCategory(int stickers) throws Exception {
        // This saved pack is the one that later receives the stickers added from the catalogue.
        savePack(ctx, "Mine", stickers, false);
        editor = Robolectric.buildActivity(NewPackActivity.class).setup();
        editor.get().findViewById(R.id.btnAddTryIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFromCategory).performClick();
        // Null when the picker started nothing, which the offline test expects.
        return next(editor.get());
    }

    private OnlinePackActivity catalogue(Intent intent) throws Exception {
        assertEquals(OnlinePackActivity.class.getName(), intent.getComponent().getClassName());
        OnlinePackActivity online = Robolectric.buildActivity(OnlinePackActivity.class, intent).setup().get();
        RecyclerView grid = online.findViewById(R.id.sticker_pack);
        // Waits until the grid has an adapter, which the item lookups that follow need.
        assertTrue(idleUntil(() -> grid.getAdapter() != null));
        return online;
    }

    @Test
    public void offlineGivesToast() throws Exception {
        offline(ctx);
        assertNull(addFromCategory(1));
        assertEquals("No Internet Connected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markedStickersAreDownloadedAndAdded() throws Exception {
        OnlinePackActivity online = catalogue(addFromCategory(1));
        RecyclerView strip = online.findViewById(R.id.sticker_pack_list);
        RecyclerView grid = online.findViewById(R.id.sticker_pack);
        File root = new File("stubs/data/App/whatsapp_sticker_android");
        // One strip entry per entry under the catalogue root.
        assertEquals(root.list().length, strip.getAdapter().getItemCount());

        View folder = item(strip, 1);
        String name = ((TextView) folder.findViewById(R.id.txtTitle)).getText().toString();
        folder.performClick();
        // Tapping a folder fills the grid with that folder's files.
        assertEquals(new File(root, name).list().length, grid.getAdapter().getItemCount());

        item(grid, 0).performClick();
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.checkbox1).getVisibility());
        item(grid, 0).performClick();
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.checkbox1).getVisibility());
        // A second tap unmarks the sticker, leaving the selection as an empty JSON list.
        assertEquals("[]", new Preferenc(ctx).getString("SELECTED_STICKER"));
        item(grid, 1).performClick();
        // Two stickers marked, plus the one saved, gives the three expected below.
        item(grid, 2).performClick();

        online.findViewById(R.id.btnAddToWhatsApp).performClick();
        assertTrue(idleUntil(online::isFinishing));
        StickerPack pack = savedPacks(ctx).get(0);
        assertEquals(3, pack.getStickers().size());
        String added = pack.getSticker(1).getImageFileName();
        // The pack had no tray, so the first added sticker, at index 1, becomes the tray image.
        assertEquals(added, pack.getTrayImageFile());
        File file = new File(Uri.parse(added).getPath());
        assertTrue(file.exists());
        // Downloads go into a folder named after the catalogue folder; canonical paths keep
        // relative or linked parts from breaking the comparison.
        assertEquals(new File(ctx.getExternalFilesDir(null), name).getCanonicalPath(), file.getParentFile().getCanonicalPath());

        editor.pause().resume();
        GridView slots = editor.get().findViewById(R.id.gridview);
        // After resume the editor's third slot shows a sticker.
        assertEquals(View.VISIBLE, cell(slots, 2).findViewById(R.id.layoutStickerView).getVisibility());
    }

    @Test
    public void failedCatalogueOrStickerDownloadEndsTheWait() throws Exception {
        String base = System.getProperty("stickermaker.server");
        // Appending "/none" to the base makes the catalogue request fail, and the wait dialog must
        // still close.
        System.setProperty("stickermaker.server", base + "/none");
        Robolectric.buildActivity(OnlinePackActivity.class, addFromCategory(1)).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !wait.isShowing()));

        // Restores the working base before the second half of the test, which needs the catalogue
        // to load.
        System.setProperty("stickermaker.server", base);
        OnlinePackActivity online = catalogue(addFromCategory(1));
        RecyclerView grid = online.findViewById(R.id.sticker_pack);
        item(grid, 0).performClick();
        item(grid, 1).performClick();
        Preferenc preferenc = new Preferenc(ctx);
        // Adds ".none" only to the first "url" value in the selection JSON, so "url":"…/a.png"
        // becomes "url":"…/a.png.none" and only that sticker's download fails.
        preferenc.putString("SELECTED_STICKER", preferenc.getString("SELECTED_STICKER").replaceFirst("\"url\":\"([^\"]*)\"", "\"url\":\"$1.none\""));
        online.findViewById(R.id.btnAddToWhatsApp).performClick();
        assertTrue(idleUntil(online::isFinishing));
        // One saved sticker plus the one download that worked gives two.
        assertEquals(2, savedPacks(ctx).get(0).getStickers().size());
    }

    @Test
    public void thirtyStickerCap() throws Exception {
        // The pack already holds 30 stickers, so marking any sticker must be refused.
        OnlinePackActivity online = catalogue(addFromCategory(30));
        RecyclerView grid = online.findViewById(R.id.sticker_pack);
        item(grid, 0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can't add more than 30 sticker"));
        // The refused sticker stays unmarked.
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.checkbox1).getVisibility());
    }
}
