package com.fentaro.stickermaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Shared steps of the core screens' tests: stub server, saved packs, looper idling. */
public class CoreTestSupport {
    /** The host's part (AppHost): nativeLibraryDir, stub server and the server setting. */
    public static void useStubServer() throws Exception {
        AppHost.prepare();
        // FileProvider caches its roots statically; each Robolectric test has new app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static void offline(Context ctx) {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Idles the main looper until cond holds (at most 20 s). */
    public static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    public static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Saves one pack with count sticker files (as "file://" strings) under ALL_PACK_DATA, PACK_POSITION 0. */
    public static StickerPack savePack(Context ctx, String name, int count, boolean tray) throws Exception {
        StickerPack pack = new StickerPack();
        pack.setIdentifier("id-" + name);
        pack.setName(name);
        for (int i = 0; i < count; i++) {
            File f = png(new File(ctx.getExternalFilesDir(null), name + "/s" + i + ".png"), Color.rgb(40 * i % 256, 90, 200));
            Sticker s = new Sticker();
            s.setImageFileName(Uri.fromFile(f).toString());
            pack.getStickers().add(s);
        }
        if (tray && count > 0) {
            pack.setTrayImageFile(pack.getSticker(0).getImageFileName());
        }
        ArrayList<StickerPack> list = new ArrayList<>();
        list.add(pack);
        new Preferenc(ctx).putString("ALL_PACK_DATA", new Gson().toJson(list));
        new Preferenc(ctx).putInt("PACK_POSITION", 0);
        return pack;
    }

    public static ArrayList<StickerPack> savedPacks(Context ctx) {
        return new Gson().fromJson(new Preferenc(ctx).getString("ALL_PACK_DATA"),
                new TypeToken<ArrayList<StickerPack>>() {}.getType());
    }

    /** Lays the list out again and returns the view of its item at position. */
    public static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A grid (adapter view) cell as the adapter makes it. */
    public static View cell(android.widget.AdapterView<?> grid, int position) {
        return grid.getAdapter().getView(position, null, (ViewGroup) grid);
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
