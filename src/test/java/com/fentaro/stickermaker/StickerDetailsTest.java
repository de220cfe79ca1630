/*
 * Checks a catalogue pack's details screen against the sticker folders that the server setup
 * provides. The main screen downloads every folder into the app's external files directory, and
 * the test waits for that to finish. It then opens the second catalogue entry and compares the
 * grid, the single-sticker preview and the pack share with the files on disk. Finally it deletes
 * the pack's local copy to show that preview and share then do nothing.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.activity.StickerDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** A catalogue pack's details (StickerDetailsActivity), from the main screen's catalogue list. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailsTest {

    @Test
    public void detailsPreviewAndShare() throws Exception {
        useStubServer();
        Context ctx = RuntimeEnvironment.getApplication();
        MainStickerActivity main = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
        File root = new File("stubs/data/App/whatsapp_sticker_android");
        int total = 0;
        // Sums the files in every folder under the root; each entry there is treated as a folder.
        for (File folder : root.listFiles()) total += folder.list().length;
        // Copied to a final local because the lambda below may only capture effectively final
        // values.
        final int all = total;
        // Polls until the local folders hold as many files in total as the source folders; a local
        // folder that does not exist yet counts as 0.
        assertTrue(idleUntil(() -> {
            int n = 0;
            for (String folder : root.list()) {
                String[] files = new File(ctx.getExternalFilesDir(null), folder).list();
                n += files == null ? 0 : files.length;
            }
            return n == all;
        }));
        item(main.findViewById(R.id.default_sticker_pack_list), 1).performClick();
        // The details activity is built from the intent the catalogue click started, so it opens
        // that entry's pack.
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class, next(main)).setup().get();

        String name = ((TextView) details.findViewById(R.id.txtPackName)).getText().toString();
        // The pack name shown on screen is also the name of its folder under the root.
        String[] files = new File(root, name).list();
        GridView grid = details.findViewById(R.id.gridview);
        assertEquals(files.length, grid.getAdapter().getCount());

        cell(grid, 0).findViewById(R.id.imgSticker).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Sharing from the preview closes the dialog and starts the share.
        preview.findViewById(R.id.imgShareSticker).performClick();
        assertFalse(preview.isShowing());
        Intent one = next(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) one.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        cell(grid, 0).findViewById(R.id.imgSticker).performClick();
        preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.imgCancelDialog).performClick();
        assertFalse(preview.isShowing());

        details.findViewById(R.id.btnSharePack).performClick();
        Intent pack = next(details);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pack.getAction());
        assertTrue((pack.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = pack.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(files.length, uris.size());
        assertEquals("content", uris.get(0).getScheme());

        // Without the local copies (the folder gone): no preview of a missing file, no share.
        File local = new File(ctx.getExternalFilesDir(null), name);
        // The files are deleted first because File.delete removes a directory only when it is
        // empty.
        for (File f : local.listFiles()) f.delete();
        local.delete();
        cell(grid, 0).findViewById(R.id.imgSticker).performClick();
        // The latest dialog is still the closed preview, so this tap opened no new one.
        assertSame(preview, ShadowDialog.getLatestDialog());
        details.findViewById(R.id.btnSharePack).performClick();
        assertNull(next(details));
    }
}
