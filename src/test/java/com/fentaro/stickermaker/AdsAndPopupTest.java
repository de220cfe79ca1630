/*
 * Drives MainStickerActivity, TradingAppActivity and SettingsActivity under Robolectric against a
 * local stub HTTP server. setUp copies the stub data into a temporary root, serves it, and points
 * the static Constant URLs at the server through the stickermaker.server property, and tearDown
 * restores them. Each test calls start, which writes the ad settings JSON, builds the main screen
 * and idles until the settings and, if asked, the trending list arrive. The tests then find
 * dialogs by a view id only that dialog has, click buttons and check the store intents and the
 * finishing state.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.activity.SettingsActivity;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.tradingapp.Apps;
import com.fentaro.stickermaker.tradingapp.TradingAppActivity;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Ad settings, popup app and rate dialogs, trending apps, exit dialog, ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPopupTest {
    /**
     * The trending list file under the data root, served as <tradingAppUrl><package>.json; start
     * deletes it for tests that run without a list.
     */
    private static final String TRENDING = "trending/com.ocean.stickermaker.wasticker.whatsticker.json";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private HttpServer server;
    private String tradingAppUrl, halfUrl;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare(); // the host's part: nativeLibraryDir
        // A data root of this test's own, so each test can serve its own ad settings.
        root = tmp.getRoot();
        // Copies each stub folder into the temporary root, so tests can rewrite or delete files
        // without changing stubs/data.
        for (String dir : new String[]{"MoreApp/ManageAds/Services", "trending", "thumbnails"}) {
            new File(root, dir).mkdirs();
            for (File f : new File("stubs/data", dir).listFiles()) {
                Files.copy(f.toPath(), new File(root, dir + "/" + f.getName()).toPath());
            }
        }
        // Port 0 lets the server take a free port, which is then read back from getAddress.
        server = StubServer.start(root, 0);
        System.setProperty("stickermaker.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // The original values are kept because these static fields outlive each test, and tearDown
        // puts them back.
        tradingAppUrl = Constant.tradingAppUrl;
        halfUrl = Constant.halfUrl;
        Constant.tradingAppUrl = Constant.server(tradingAppUrl);
        Constant.halfUrl = Constant.server(halfUrl);
        // Clears the static state that an earlier test may have left behind.
        Constant.trandingAppArrayList = new ArrayList<>();
        MobileAdsclass.googleInterstitialAd = null;
        MobileAdsclass.facebookInterstitialAd = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        Constant.tradingAppUrl = tradingAppUrl;
        Constant.halfUrl = halfUrl;
    }

    /** Starts the app with these ad settings and idles until the settings (and the list) are read. */
    private MainStickerActivity start(int showrate, int priority, int forcetotap, int showpopup, int extra,
                                      boolean trending) throws Exception {
        // E.g. start(0, 2, 0, 1, 1, true) writes
        // [{"showrate":0,"adspriority":2,"forcetotap":0,"showpopup":1,"extraparameter":1}].
        Files.write(new File(root, "MoreApp/ManageAds/Services/ManageAds.php").toPath(), ("[{\"showrate\":" + showrate
                + ",\"adspriority\":" + priority + ",\"forcetotap\":" + forcetotap + ",\"showpopup\":" + showpopup
                + ",\"extraparameter\":" + extra + "}]").getBytes(StandardCharsets.UTF_8));
        if (!trending) {
            new File(root, TRENDING).delete();
        }
        Preferenc preferenc = new Preferenc(RuntimeEnvironment.getApplication());
        // -1 acts as a marker that no test passes as extra, so its replacement by extra shows that
        // the fresh settings were saved.
        preferenc.putInt(Constant.extraparameter, -1);
        Constant.trandingAppArrayList = new ArrayList<>();
        MainStickerActivity main = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
        assertTrue(idleUntil(() -> preferenc.getInt(Constant.extraparameter, -1) == extra));
        if (trending) {
            // Three is the number of entries in the stub trending list.
            assertTrue(idleUntil(() -> Constant.trandingAppArrayList.size() == 3));
        }
        settle();
        return main;
    }

    /**
     * Idles about 300 ms more, so that work posted after the data arrived can run before the
     * assertions.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Returns the first showing dialog that contains viewId, or null, so each dialog is identified
     * by a button that only it has.
     */
    private static Dialog shown(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String store(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString();
    }

    @Test
    public void startSavesSettingsAndShowsPopupWithRandomApp() throws Exception {
        MainStickerActivity main = start(0, 2, 0, 1, 1, true);
        Preferenc preferenc = new Preferenc(main);
        // The server's adspriority is stored under the Priority key.
        assertEquals(2, preferenc.getInt(Constant.Priority, 0));
        assertEquals(1, preferenc.getInt(Constant.showpopup, 0));
        assertEquals(0, preferenc.getInt(Constant.showrate, -1));
        // showrate 0 means no rate dialog is shown.
        assertNull(shown(R.id.btn5StareRate));
        Dialog popup = shown(R.id.btnFree);
        String title = ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString();
        // The popup shows one of the apps at random, so its entry is found by the title on screen.
        Apps app = null;
        for (Apps a : Constant.trandingAppArrayList) {
            if (a.getTitle().equals(title)) {
                app = a;
            }
        }
        assertNotNull(app);
        assertEquals(app.getMessage(), ((TextView) popup.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btnNoThanks).getVisibility());
        popup.findViewById(R.id.btnFree).performClick();
        assertEquals("market://details?id=" + app.getPackage_name(), store(next(main)));
        // Clicking Free both opens the store and dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupCardOpensStoreAndForceToTapHidesNoThanks() throws Exception {
        MainStickerActivity main = start(0, 1, 1, 1, 1, true);
        Dialog popup = shown(R.id.btnFree);
        // forcetotap 1 hides No Thanks, leaving only ways that open the store.
        assertEquals(View.GONE, popup.findViewById(R.id.btnNoThanks).getVisibility());
        popup.findViewById(R.id.mainView).performClick();
        // The stub list's package names begin with com.example., so any of them matches.
        assertTrue(store(next(main)).startsWith("market://details?id=com.example."));
        assertFalse(popup.isShowing());
    }

    @Test
    public void rateDialogRatesAndNoThanksCloses() throws Exception {
        MainStickerActivity main = start(1, 1, 0, 0, 1, true);
        assertNull(shown(R.id.btnFree));
        Dialog rate = shown(R.id.btn5StareRate);
        rate.findViewById(R.id.btn5StareRate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), store(next(main)));
        // Rating stores isRated = 1.
        assertEquals(1, new Preferenc(main).getInt("isRated", 0));
        assertFalse(rate.isShowing());

        // The rate dialog is reopened directly to test its other button.
        main.rateDialog();
        rate = shown(R.id.btn5StareRate);
        rate.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(rate.isShowing());
        // No Thanks starts nothing.
        assertNull(next(main));
    }

    @Test
    public void backWithPopupAppsOpensTrendingAppsThenExitDialog() throws Exception {
        MainStickerActivity main = start(0, 1, 0, 1, 1, true);
        // The popup is dismissed first, so that back reaches the main screen's own handling.
        shown(R.id.btnNoThanks).findViewById(R.id.btnNoThanks).performClick();
        main.onBackPressed();
        Intent intent = next(main);
        assertEquals(TradingAppActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the very intent that main started.
        TradingAppActivity trending = Robolectric.buildActivity(TradingAppActivity.class, intent).setup().get();
        RecyclerView list = trending.findViewById(R.id.rvTradingApp);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is compared with list index 1, which shows that rows follow list order.
        View row = item(list, 1);
        Apps app = Constant.trandingAppArrayList.get(1);
        assertEquals(app.getTitle(), ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        row.performClick();
        assertEquals("market://details?id=" + app.getPackage_name(), store(next(trending)));

        trending.onBackPressed();
        Dialog exit = shown(R.id.closeApp);
        exit.findViewById(R.id.closeApp).performClick();
        assertTrue(trending.isFinishing());
        // Closing from the trending screen finishes the main screen as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutPopupOrWithoutAppsShowsExitDialog() throws Exception {
        MainStickerActivity main = start(0, 1, 0, 0, 1, true);
        main.onBackPressed();
        assertNotNull(shown(R.id.closeApp));
        assertNull(next(main));
        shown(R.id.closeApp).findViewById(R.id.btnContinue).performClick();

        // showpopup 1, but the trending list is not served: no apps.
        main = start(0, 1, 0, 1, 1, false);
        assertTrue(Constant.trandingAppArrayList.isEmpty());
        assertNull(shown(R.id.btnFree));
        main.onBackPressed();
        assertNotNull(shown(R.id.closeApp));
        assertNull(next(main));

        // showpopup 1 and an empty list served: no popup, no crash.
        Files.write(new File(root, TRENDING).toPath(), "{\"apps\":[]}".getBytes(StandardCharsets.UTF_8));
        ArrayList<Apps> before = Constant.trandingAppArrayList;
        Robolectric.buildActivity(MainStickerActivity.class).setup();
        assertTrue(idleUntil(() -> Constant.trandingAppArrayList != before));
        settle();
        assertNull(shown(R.id.btnFree));
    }

    @Test
    public void noDialogsOnceTheScreenIsLeft() throws Exception {
        MainStickerActivity main = start(1, 1, 0, 1, 1, true);
        // Once the screen is finished and the list is fetched again, arrival must not open any
        // dialog.
        main.finish();
        ShadowDialog.reset();
        Constant.trandingAppArrayList = new ArrayList<>();
        main.getTrandingAppList();
        assertTrue(idleUntil(() -> Constant.trandingAppArrayList.size() == 3));
        settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void exitDialogContinueRateClose() throws Exception {
        MainStickerActivity main = start(0, 1, 0, 0, 1, true);
        main.onBackPressed();
        Dialog exit = shown(R.id.closeApp);
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), store(next(main)));
        // Rate opens the store but leaves the exit dialog open.
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnContinue).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        shown(R.id.closeApp).findViewById(R.id.closeApp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachExtraparameterLoadsItsNetworks() throws Exception {
        // Each row is {extraparameter, google expected, facebook expected}; e.g. {2, 0, 1} expects
        // only the facebook interstitial.
        int[][] expected = {{0, 1, 1}, {1, 1, 0}, {2, 0, 1}, {3, 0, 0}};
        for (int[] e : expected) {
            MobileAdsclass.googleInterstitialAd = null;
            MobileAdsclass.facebookInterstitialAd = null;
            // Started without a trending list, so that only the ad networks differ between runs.
            start(0, 1, 0, 0, e[0], false);
            assertEquals("google, extraparameter " + e[0], e[1] == 1, MobileAdsclass.googleInterstitialAd != null);
            assertEquals("facebook, extraparameter " + e[0], e[2] == 1, MobileAdsclass.facebookInterstitialAd != null);
        }
        // No ad is delivered here: a screen that shows ads goes on without one.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        assertFalse(settings.isFinishing());
        // With no ad delivered, the placeholder stays empty.
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }
}
