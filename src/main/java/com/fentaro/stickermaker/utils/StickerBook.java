package com.fentaro.stickermaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentaro.stickermaker.model.StickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs made ready for WhatsApp, served by StickerContentProvider. They are kept as Gson JSON in
 * their own SharedPreferences file, so they survive a restart of the app. The list holds the very
 * objects handed in, and StickerPack.addSticker(Uri, Context) saves it again, so stickers added
 * after addStickerPackExisting are kept too.
 */
public class StickerBook {
    private static final String PREFS = "sticker_book";
    private static final String KEY_PACKS = "sticker_packs";

    private static Context context;
    private static List<StickerPack> stickerPacks = new ArrayList<>();

    /** Loads the kept packs. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PACKS, "");
        List<StickerPack> packs = new Gson().fromJson(json, new TypeToken<ArrayList<StickerPack>>() {
        }.getType());
        stickerPacks = packs == null ? new ArrayList<StickerPack>() : packs;
    }

    /** Adds the pack, or replaces the kept pack with the same identifier, and saves the book. */
    public static synchronized void addStickerPackExisting(StickerPack stickerPack) {
        for (int i = 0; i < stickerPacks.size(); i++) {
            if (stickerPacks.get(i).getIdentifier().equals(stickerPack.getIdentifier())) {
                stickerPacks.set(i, stickerPack);
                save(context);
                return;
            }
        }
        stickerPacks.add(stickerPack);
        save(context);
    }

    public static synchronized List<StickerPack> getAllStickerPacks() {
        return new ArrayList<>(stickerPacks);
    }

    public static synchronized StickerPack getStickerPackById(String identifier) {
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getIdentifier().equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    public static synchronized void save(Context ctx) {
        SharedPreferences preferences = ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_PACKS, new Gson().toJson(stickerPacks)).apply();
    }
}
