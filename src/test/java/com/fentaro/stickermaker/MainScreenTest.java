/*
 * Tests the main sticker screen's pack lists, the new-pack dialog, and the settings and about
 * screens. Most tests switch the network off so that only packs saved with savePack can appear.
 * The catalogue test keeps the network on and checks the downloaded packs against the stub
 * server's folders under stubs/data. New packs are read back through savedPacks from the same
 * ALL_PACK_DATA key that savePack writes.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.activity.AboutActivity;
import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.activity.NewPackActivity;
import com.fentaro.stickermaker.activity.SettingsActivity;
import com.fentaro.stickermaker.activity.StickerDetailsActivity;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Main screen, creating a pack, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application context; savePack writes and savedPacks reads its preferences, and offline
     * changes its connectivity service.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        useStubServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    private MainStickerActivity start() {
        return Robolectric.buildActivity(MainStickerActivity.class).setup().get();
    }

    @Test
    public void noPacksShowsCreateView() {
        // No pack is saved and no network is active, so the list is expected to be empty and the
        // create view shown.
        offline(ctx);
        MainStickerActivity main = start();
        assertEquals(View.VISIBLE, main.createStickerPackView.getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount());
        main.findViewById(R.id.btnCreateCustomPack).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packsAreListedAndOpen() throws Exception {
        offline(ctx);
        // Seven stickers are saved so the row has more than it shows; the assertion below expects
        // five preview images.
        savePack(ctx, "Cats", 7, false);
        MainStickerActivity main = start();
        assertEquals(View.GONE, main.createStickerPackView.getVisibility());
        // item() measures and lays the list out at 1080 px wide so that row 0 gets bound.
        View row = item(main.findViewById(R.id.sticker_pack_list), 0);
        assertEquals("Cats", ((TextView) row.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals(5, ((ViewGroup) row.findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount());
        row.performClick();
        assertEquals(NewPackActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void onlineCatalogueIsDownloadedAndListed() throws Exception {
        MainStickerActivity main = start();
        // One folder per catalogue pack; every file in a folder is expected under the app's
        // external files dir as folder/name.
        File[] folders = new File("stubs/data/App/whatsapp_sticker_android").listFiles(File::isDirectory);
        assertTrue("every image of every folder downloaded", idleUntil(() -> {
            for (File folder : folders) {
                for (String name : folder.list()) {
                    if (!new File(ctx.getExternalFilesDir(null), folder.getName() + "/" + name).exists()) return false;
                }
            }
            return true;
        }));
        RecyclerView list = main.findViewById(R.id.default_sticker_pack_list);
        // One row in the default list per catalogue folder.
        assertEquals(folders.length, list.getAdapter().getItemCount());
        View row = item(list, 1);
        String title = ((TextView) row.findViewById(R.id.sticker_pack_title)).getText().toString();
        // The row's title must name one of the catalogue folders.
        assertTrue(new File(folders[0].getParentFile(), title).isDirectory());
        row.performClick();
        assertEquals(StickerDetailsActivity.class.getName(), next(main).getComponent().getClassName());
        // Opening the row puts that pack first in the static Constant.stickerPack list.
        assertEquals(title, Constant.stickerPack.get(0).getPackname());
    }

    @Test
    public void createPackChecksNameThenOpensEditor() throws Exception {
        offline(ctx);
        savePack(ctx, "Cats", 1, false);
        MainStickerActivity main = start();
        main.findViewById(R.id.imgAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etPackName);
        View create = dialog.findViewById(R.id.btnCreatePAck);

        // An empty name only gives a toast.
        create.performClick();
        assertEquals("Please enter sticker pack name.", ShadowToast.getTextOfLatestToast());

        name.setText("Cats");
        create.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A name that is already saved gives an alert and starts nothing.
        assertEquals("This Pack Name Is Already Exists..", shadowOf(alert).getMessage().toString());
        assertNull(next(main));

        name.setText("Dogs");
        create.performClick();
        ArrayList<StickerPack> packs = savedPacks(ctx);
        // The new pack is added after the saved one, at index 1.
        assertEquals(2, packs.size());
        assertEquals("Dogs", packs.get(1).getName());
        // PACK_POSITION now points at the new pack, which the opened editor works on.
        assertEquals(1, new Preferenc(ctx).getInt("PACK_POSITION", 0));
        assertEquals(NewPackActivity.class.getName(), next(main).getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAndAbout() throws Exception {
        offline(ctx);
        MainStickerActivity main = start();
        main.findViewById(R.id.imgSettings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();

        // Remove-ads is only a toast here.
        settings.findViewById(R.id.btnRemoveAds).performClick();
        assertEquals("Cooming soon.", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btnShareApp).performClick();
        // Share and feedback start a chooser-style intent that carries the real one in
        // EXTRA_INTENT.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(ctx.getPackageName()));
        settings.findViewById(R.id.btnFeedback).performClick();
        Intent mail = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        // The feedback address is the scheme-specific part of the mail intent's data URI.
        assertEquals(Constant.feedback_mail, mail.getData().getSchemeSpecificPart());
        settings.findViewById(R.id.btnRateUs).performClick();
        // Rate-us opens the store page for this app's own package; more-apps is only checked for
        // the market scheme.
        assertEquals("market://details?id=" + ctx.getPackageName(), next(settings).getDataString());
        settings.findViewById(R.id.btnMoreApp).performClick();
        assertTrue(next(settings).getDataString().startsWith("market://"));

        settings.findViewById(R.id.btnAbout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(settings)).setup().get();
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        assertNotNull(version);
        // The label has no space after the colon.
        assertEquals("Version:" + version, ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
