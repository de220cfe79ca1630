/*
 * Drives the pack editor under Robolectric through its grid of slots, the option dialog for each
 * sticker, tray-icon selection mode, the save and delete checks, and whole-pack sharing. Each test
 * first writes a pack into the app's preferences and only then builds the activity, so the editor
 * starts from that saved state. Results are checked on screen and by reading the saved packs back.
 * Dialogs are reached by clicking a part of a grid cell and taking Robolectric's latest dialog.
 * Started activities are read from the intent that next returns.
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

import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.editor.activity.PosterActivity;
import com.fentaro.stickermaker.editor.utils.Constants;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The pack editor (NewPackActivity). */
@RunWith(RobolectricTestRunner.class)
public class PackEditorTest {
    /**
     * The application context, used to write the saved packs and read them back.
     */
    private Context ctx;
    /**
     * Set by open, or directly in a test; every helper below reads from this instance and its
     * grid.
     */
    private NewPackActivity editor;
    private GridView grid;

    /**
     * Runs before each test, so every activity built afterwards sees the server setup that
     * useStubServer makes.
     */
    @Before
    public void setUp() throws Exception {
        useStubServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a pack named "Cats" with the given number of stickers, plus a tray icon when tray is
     * true, then builds a new editor. The save comes before setup() so the new editor sees the
     * pack. Calling this twice in one test replaces editor and grid with the second instance.
     */
    private void open(int stickers, boolean tray) throws Exception {
        savePack(ctx, "Cats", stickers, tray);
        editor = Robolectric.buildActivity(NewPackActivity.class).setup().get();
        grid = editor.findViewById(R.id.gridview);
    }

    /**
     * Clicks the given view inside the cell at position and returns the latest dialog. That is the
     * one the click opened if it opened any; otherwise it is an older dialog.
     */
    private Dialog tapSlot(int position, int part) {
        cell(grid, position).findViewById(part).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsStickersWithoutDuplicatesAndEmptySlots() throws Exception {
        StickerPack pack = savePack(ctx, "Cats", 3, false);
        // A fourth entry repeating sticker 0 is appended and the pack list is rewritten under the
        // same key, giving the editor a duplicate to drop.
        pack.getStickers().add(pack.getSticker(0));
        new Preferenc(ctx).putString("ALL_PACK_DATA", new Gson().toJson(Collections.singletonList(pack)));
        editor = Robolectric.buildActivity(NewPackActivity.class).setup().get();
        grid = editor.findViewById(R.id.gridview);
        // Three stickers still fill a grid of 30 cells; the remaining cells are empty slots.
        assertEquals(30, grid.getAdapter().getCount());
        // Four entries were written but three are read back, so setting up the editor stored the
        // list without the duplicate.
        assertEquals(3, savedPacks(ctx).get(0).getStickers().size());
        // With 3 stickers, positions 0 to 2 show stickers and position 3 is the first empty slot.
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.layoutStickerView).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 3).findViewById(R.id.layoutEmptyView).getVisibility());

        Dialog picker = tapSlot(3, R.id.layoutEmptyView);
        picker.findViewById(R.id.btnCancel).performClick();
        assertFalse(picker.isShowing());
        // A new picker is opened here because the cancelled one is no longer shown.
        tapSlot(3, R.id.layoutEmptyView).findViewById(R.id.btnCreateSticker).performClick();
        Intent intent = next(editor);
        assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
        // Creating from an empty slot sends the sticker extra as 1; editing an existing sticker,
        // in the next test, sends 2.
        assertEquals(1, intent.getIntExtra("sticker", 0));
    }

    @Test
    public void optionDialogSharesEditsDeletesAndCancels() throws Exception {
        open(4, false);
        tapSlot(1, R.id.layoutStickerView).findViewById(R.id.btnShare).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, so the stream URI is read
        // from the inner intent.
        Intent share = next(editor).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A content URI under the app's package name plus ".provider", with read permission
        // granted, lets the receiving app open the file.
        assertEquals(ctx.getPackageName() + ".provider", uri.getAuthority());

        // Cleared first, so the assertNotNull below proves that the edit click set it.
        Constants.sticker = null;
        tapSlot(1, R.id.layoutStickerView).findViewById(R.id.btnEdit).performClick();
        Intent edit = next(editor);
        assertEquals(PosterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("sticker", 0));
        // The grid position travels as editStickerPosition so the editor can replace the sticker
        // in that slot.
        assertEquals(1, edit.getIntExtra("editStickerPosition", -1));
        assertNotNull("the sticker to edit is decoded", Constants.sticker);

        Dialog options = tapSlot(1, R.id.layoutStickerView);
        options.findViewById(R.id.btnCancel).performClick();
        assertFalse(options.isShowing());

        // Read before the delete: with 4 stickers, deleting position 1 should leave 3 and move
        // this sticker from index 2 to index 1.
        String second = savedPacks(ctx).get(0).getSticker(2).getImageFileName();
        tapSlot(1, R.id.layoutStickerView).findViewById(R.id.btnDelete).performClick();
        assertEquals(3, savedPacks(ctx).get(0).getStickers().size());
        assertEquals(second, savedPacks(ctx).get(0).getSticker(1).getImageFileName());
        // Position 3 held the last sticker before the delete and is an empty slot after it.
        assertEquals(View.VISIBLE, cell(grid, 3).findViewById(R.id.layoutEmptyView).getVisibility());
    }

    @Test
    public void trayButtonOpensPickerOrTraySelection() throws Exception {
        open(3, false);
        // Without a tray icon, the button opens the picker dialog that offers adding from a
        // category.
        editor.findViewById(R.id.btnAddTryIcon).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFromCategory));

        // A second editor, this time over a pack that has a tray icon; here the button switches
        // the screen into tray selection instead of opening the picker.
        open(3, true);
        TextView title = editor.findViewById(R.id.txtTile);
        editor.findViewById(R.id.btnAddTryIcon).performClick();
        assertEquals("Select Tryicon Sticker", title.getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.btnSaveStickerPack).getVisibility());
        // Back leaves selection mode rather than closing the editor: the activity is not
        // finishing, the title is restored and the checkboxes are hidden again.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertEquals("Create Sticker", title.getText().toString());
        assertEquals(View.GONE, cell(grid, 2).findViewById(R.id.checkBox).getVisibility());

        editor.findViewById(R.id.btnAddTryIcon).performClick();
        View check = cell(grid, 2).findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Checking the box on cell 2 stores that sticker's image file as the pack's tray image and
        // shows the save button again.
        check.performClick();
        StickerPack saved = savedPacks(ctx).get(0);
        assertEquals(saved.getSticker(2).getImageFileName(), saved.getTrayImageFile());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnSaveStickerPack).getVisibility());
    }

    @Test
    public void saveChecksStickerCountAndTray() throws Exception {
        open(2, false);
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        // The count is checked first: 2 stickers give this toast even though the tray is missing
        // too. Only at 3 stickers does the missing tray produce the second toast.
        assertEquals("Add min 3 stickers.", ShadowToast.getTextOfLatestToast());
        open(3, false);
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        assertEquals("Add try icon.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletePackAsksThenRemovesIt() throws Exception {
        open(2, false);
        editor.findViewById(R.id.btnDeletePack).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // "No" keeps the pack stored; only the dialog's delete button removes it and finishes the
        // editor.
        ask.findViewById(R.id.btnNo).performClick();
        assertEquals(1, savedPacks(ctx).size());
        editor.findViewById(R.id.btnDeletePack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, savedPacks(ctx).size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void sharePackSendsEveryStickerAsContentUri() throws Exception {
        open(3, false);
        editor.findViewById(R.id.btnSharePack).performClick();
        Intent share = next(editor);
        // A single multiple-send intent carries all 3 stickers, each as a content URI with read
        // permission.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
        }
    }
}
