/*
 * Tests adding a pack to WhatsApp from three places: the pack editor's save, the catalogue details
 * screen and the main screen's add button. Each test checks the intent that is sent, then reads
 * the pack back through the app's content provider with a ContentResolver, as WhatsApp would. That
 * means the pack list, the single pack, its stickers and the size of each image file. The last
 * test turns on Robolectric's activity checks so that no app handles the intent and the error
 * paths run.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.activity.StickerDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Adding a pack to WhatsApp; the test plays WhatsApp's part through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppProviderTest {
    /**
     * The action and the provider authority that every sent intent must name.
     */
    private static final String ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    private static final String AUTHORITY = "com.ocean.stickermaker.wasticker.whatsticker";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Runs the same AppHost.prepare that StartApp calls, before each test.
        AppHost.prepare();
        ctx = RuntimeEnvironment.getApplication();
    }

    private MainStickerActivity main() {
        return Robolectric.buildActivity(MainStickerActivity.class).setup().get();
    }

    private static void assertSent(Intent intent, String id) {
        assertEquals(ACTION, intent.getAction());
        assertEquals(AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals(id, intent.getStringExtra("sticker_pack_id"));
    }

    /**
     * Opens the file through the provider's stickers_asset path and decodes only its bounds. This
     * fills outWidth and outHeight without loading pixels, and the method returns {width, height}.
     */
    private static int[] size(ContentResolver resolver, String id, String file) throws Exception {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/stickers_asset/" + id + "/" + file);
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        // Left open: closing a ParcelFileDescriptor under Robolectric on Java 17 needs
        // --add-opens java.base/java.io=ALL-UNNAMED.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(fd.getFileDescriptor()), null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Reads the pack as WhatsApp does: metadata, one pack, its stickers and every file. */
    private void assertServed(String id, String name, int stickers) throws Exception {
        ContentResolver resolver = ctx.getContentResolver();
        boolean listed = false;
        try (Cursor all = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata"), null, null, null, null)) {
            while (all.moveToNext()) {
                // Once any row matches, listed stays true.
                listed |= id.equals(all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            }
        }
        assertTrue(listed);
        String tray;
        try (Cursor one = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/" + id), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals(name, one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            tray = one.getString(one.getColumnIndexOrThrow("sticker_pack_icon"));
            // The value is unused: getColumnIndexOrThrow fails the test if the licence column is
            // missing.
            one.getString(one.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
        }
        assertArrayEquals(new int[]{96, 96}, size(resolver, id, tray));
        try (Cursor list = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/" + id), null, null, null, null)) {
            assertEquals(stickers, list.getCount());
            while (list.moveToNext()) {
                String file = list.getString(list.getColumnIndexOrThrow("sticker_file_name"));
                assertNotNull(list.getString(list.getColumnIndexOrThrow("sticker_emoji")));
                assertTrue(file.endsWith(".webp"));
                assertArrayEquals(new int[]{512, 512}, size(resolver, id, file));
            }
        }
    }

    @Test
    public void packEditorSaveSendsFreshIdAndProviderServesThePack() throws Exception {
        savePack(ctx, "Cats", 3, true);
        MainStickerActivity main = main();
        item(main.findViewById(R.id.sticker_pack_list), 0).performClick();
        NewPackActivity editor = Robolectric.buildActivity(NewPackActivity.class, next(main)).setup().get();
        editor.findViewById(R.id.btnSaveStickerPack).performClick();

        Intent intent = next(editor);
        String id = intent.getStringExtra("sticker_pack_id");
        // The sent id differs from the "id-" plus name id the pack was saved with, and the stored
        // pack is updated to the new id.
        assertNotEquals("id-Cats", id);
        assertSent(intent, id);
        assertEquals(id, savedPacks(ctx).get(0).getIdentifier());
        assertServed(id, "Cats", 3);
        main(); // the app starts again: StickerBook reloads its kept packs
        // After the reload, the pack is served again under the same id.
        assertServed(id, "Cats", 3);
    }

    @Test
    public void catalogueDetailsAddServesTheDownloadedFolder() throws Exception {
        MainStickerActivity main = main();
        File root = new File("stubs/data/App/whatsapp_sticker_android");
        // Waits until each local folder holds exactly as many files as its source folder, so the
        // chosen pack is complete.
        assertTrue(idleUntil(() -> {
            for (String folder : root.list()) {
                String[] files = new File(ctx.getExternalFilesDir(null), folder).list();
                if (files == null || files.length != new File(root, folder).list().length) return false;
            }
            return true;
        }));
        item(main.findViewById(R.id.default_sticker_pack_list), 1).performClick();
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class, next(main)).setup().get();
        String name = ((TextView) details.findViewById(R.id.txtPackName)).getText().toString();
        int count = new File(root, name).list().length;
        // More than 3 stickers, so the pack passes the minimum-count check.
        assertTrue(count > 3);

        details.findViewById(R.id.btnSaveStickerPack).performClick();
        // The send starts only after work triggered by the save click, so the test polls until
        // some activity has been started.
        assertTrue(idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null));
        Intent intent = next(details);
        assertSent(intent, intent.getStringExtra("sticker_pack_id"));
        assertServed(intent.getStringExtra("sticker_pack_id"), name, count);
    }

    @Test
    public void mainScreenAddButtonAlertsUnder3AndSendsFrom3() throws Exception {
        offline(ctx);
        savePack(ctx, "Two", 2, true);
        // Offline, so no catalogue is fetched; the 2-sticker pack gets an "Invalid Action" alert
        // instead of an intent.
        item(main().findViewById(R.id.sticker_pack_list), 0).findViewById(R.id.btnAddToWhatsApp).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Invalid Action", shadowOf(alert).getTitle().toString());

        // After a 3-sticker pack is saved and the main screen is rebuilt, the first list item
        // sends that pack's id.
        savePack(ctx, "Three", 3, true);
        MainStickerActivity main = main();
        item(main.findViewById(R.id.sticker_pack_list), 0).findViewById(R.id.btnAddToWhatsApp).performClick();
        assertSent(next(main), "id-Three");
    }

    @Test
    public void withoutWhatsAppTheErrorIsShown() throws Exception {
        offline(ctx);
        // With activity checks on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, as on a device without WhatsApp.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String error = ctx.getString(R.string.error_adding_sticker_pack);
        savePack(ctx, "Cats", 3, true);
        MainStickerActivity main = main();
        item(main.findViewById(R.id.sticker_pack_list), 0).findViewById(R.id.btnAddToWhatsApp).performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The pack editor's save hits the same error: it shows the toast and keeps the editor
        // open.
        NewPackActivity editor = Robolectric.buildActivity(NewPackActivity.class).setup().get();
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
