/*
 * Answers WhatsApp's sticker pack queries from StickerBook's kept packs. onCreate loads the book,
 * and MATCHER then routes each uri to one of four routes. The metadata routes and the stickers
 * route build MatrixCursors, stickers_asset opens a file, and getType gives the matching MIME
 * type. Unknown ids produce empty cursors. An unknown uri makes query and getType throw
 * IllegalArgumentException and makes openAssetFile throw FileNotFoundException. Writes are
 * refused.
 */
package com.fentaro.stickermaker.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves StickerBook's packs to WhatsApp, which reads a sticker pack provider through these uris:
 * metadata (all packs), metadata/<identifier> (one pack), stickers/<identifier> (its stickers) and
 * stickers_asset/<identifier>/<file name> (the tray or a sticker file, under getFilesDir()/<identifier>/).
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Every pattern in MATCHER and every MIME type built in getType uses this authority.
     */
    public static final String AUTHORITY = "com.ocean.stickermaker.wasticker.whatsticker";

    /**
     * Route codes returned by MATCHER.match; NO_MATCH falls to the default branches.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        // "*" matches exactly one segment, so bare "metadata" and "metadata/<id>" never collide.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Needs exactly two segments after the prefix, so openAssetFile can read segments 1 and 2
        // as identifier and file name.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        // Loads the kept packs before any query arrives, so the first metadata request already
        // sees them.
        StickerBook.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return getPackInfo(StickerBook.getAllStickerPacks());
            case METADATA_SINGLE_PACK:
                List<StickerPack> packs = new ArrayList<>();
                // An unknown identifier leaves packs empty, giving a cursor with columns but no
                // rows.
                StickerPack pack = StickerBook.getStickerPackById(uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                return getPackInfo(packs);
            case STICKERS:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                // Same lookup as above; an unknown pack yields an empty sticker cursor.
                StickerPack stickerPack = StickerBook.getStickerPackById(uri.getLastPathSegment());
                if (stickerPack != null) {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        // The emoji list becomes one comma-joined string, so two emojis come out
                        // as the first, a comma, then the second.
                        cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
                    }
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getPackInfo(List<StickerPack> stickerPacks) {
        // The column order here must match the value order in the row built below, since
        // MatrixCursor maps them by position.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        for (StickerPack pack : stickerPacks) {
            // Every pack gets "1" under image_data_version and 0 under both
            // whatsapp_will_not_cache_stickers and animated_sticker_pack, whatever the pack holds.
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(), pack.getTrayImageFile(),
                    pack.getAndroidPlayStoreLink(), pack.getIosAppStoreLink(), pack.getPublisherEmail(),
                    pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(), pack.getLicenseAgreementWebsite(),
                    "1", 0, 0});
        }
        return cursor;
    }

    /** Opens a file of a kept pack: its tray or one of its stickers, nothing else. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the stickers_asset route can open files, and metadata or stickers uris are refused
        // here.
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        StickerPack pack = StickerBook.getStickerPackById(segments.get(1));
        String fileName = segments.get(2);
        // The tray name is checked first, and the loop stops at the first sticker whose file name
        // matches.
        boolean known = pack != null && fileName.equals(pack.getTrayImageFile());
        for (int i = 0; pack != null && !known && i < pack.getStickers().size(); i++) {
            known = fileName.equals(pack.getSticker(i).getImageFileName());
        }
        // Only file names a kept pack lists get past here, and past this point pack is non-null.
        if (!known) {
            throw new FileNotFoundException("Not a file of a sticker pack: " + uri);
        }
        // The file lies under filesDir/<identifier>/<fileName>, e.g. files/pack1/tray.png.
        File file = new File(new File(getContext().getFilesDir(), pack.getIdentifier()), fileName);
        // Opened read-only from offset 0, and an unknown length means the whole file is served.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // A name ending in ".png" gives image/png, and any other name, e.g. "01.webp",
                // gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so the book changes only through StickerBook.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
