/*
 * Two constructors give the two lifecycles. The empty one serves Gson and callers that fill fields
 * by setter. The Context one writes tray.png at once and so can fail with IOException. Sticker
 * files come from addSticker(Uri), which decodes the source, squares it to 512 pixels as WebP and
 * then saves StickerBook, while addSticker(List) only appends entries. readBitmap and writeSquare
 * serve both file paths, and every file goes into the folder named by identifier, so identifier
 * must be set before any file is written.
 */
package com.fentaro.stickermaker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.fentaro.stickermaker.utils.StickerBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack. The same class carries a user's pack (stickers as "file://" uri strings), an
 * online catalogue entry (packname = catalogue folder, name = file, url) and a pack made ready for
 * WhatsApp (the constructor with a Context): its tray and sticker files are then written under
 * getFilesDir()/identifier/ and trayImageFile / each imageFileName hold the plain file names.
 * Kept by Gson as JSON, so nothing here may be a Context, and the Uri is transient.
 */
public class StickerPack {
    /**
     * Side, in pixels, of the square tray icon; STICKER_SIZE is the side of every sticker image.
     */
    public static final int TRAY_SIZE = 96;
    public static final int STICKER_SIZE = 512;

    public String identifier = "";
    public String name = "";
    /**
     * Public and not transient, so Gson stores the selection state with the pack as well.
     */
    public boolean isSelected = false;
    private String publisher = "";
    private String trayImageFile = "";
    private String publisherEmail = "";
    private String publisherWebsite = "";
    private String privacyPolicyWebsite = "";
    private String licenseAgreementWebsite = "";
    private String androidPlayStoreLink = "";
    private String iosAppStoreLink = "";
    private String packname = "";
    private String url = "";
    private String uid = "";
    private boolean header = false;
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Gson skips transient fields, so this is null after a pack is read back; only the file named
     * by trayImageFile remains.
     */
    private transient Uri trayImageUri;

    public StickerPack() {
    }

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       Context context) throws IOException {
        // identifier is assigned before writeSquare runs because getFolder builds the target
        // folder from it.
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageUri = trayImageUri;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        // The tray always gets the same name, so building the pack again overwrites the earlier
        // tray file.
        this.trayImageFile = "tray.png";
        writeSquare(readBitmap(trayImageUri, context), TRAY_SIZE, Bitmap.CompressFormat.PNG,
                new File(getFolder(context), trayImageFile));
    }

    /**
     * Writes the image at uri ("file://..." or content://) as the pack's next 512x512 WebP sticker
     * and saves StickerBook, which holds this same object once the pack was handed to it.
     */
    public void addSticker(Uri uri, Context context) throws IOException {
        Sticker sticker = new Sticker();
        // Named from the current count: a pack holding 3 stickers writes sticker_3.webp.
        sticker.setImageFileName("sticker_" + getStickers().size() + ".webp");
        sticker.setEmojis(new ArrayList<String>());
        writeSquare(readBitmap(uri, context), STICKER_SIZE, Bitmap.CompressFormat.WEBP,
                new File(getFolder(context), sticker.getImageFileName()));
        // Added only after the file is written, so if decoding or writing throws, the list and the
        // saved StickerBook stay as they were.
        getStickers().add(sticker);
        StickerBook.save(context);
    }

    /**
     * Writes no files and does not save StickerBook; the caller must persist the pack itself.
     */
    public void addSticker(List<Sticker> stickers) {
        getStickers().addAll(stickers);
    }

    private File getFolder(Context context) {
        File folder = new File(context.getFilesDir(), identifier);
        // Runs on every write and its result is not checked, so if the folder cannot be made, the
        // FileOutputStream in writeSquare throws instead.
        folder.mkdirs();
        return folder;
    }

    private static Bitmap readBitmap(Uri uri, Context context) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // The stream is closed in finally even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** Scales the bitmap into a size x size square, keeping its aspect, with transparent padding. */
    private static void writeSquare(Bitmap bitmap, int size, Bitmap.CompressFormat format, File file) throws IOException {
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Worked example for size 512: a 1024x512 image gives scale min(0.5, 1.0) = 0.5, a 512x256
        // drawing area, left 0 and top 128, leaving transparent bands above and below.
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        new Canvas(square).drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless and ignores the quality value, while WebP stickers are written at
            // quality 80.
            square.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 80, out);
        } finally {
            out.close();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /** A mutable list, never null (also when Gson read a pack without stickers). */
    public List<Sticker> getStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        return stickers;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
     */
    public Sticker getSticker(int index) {
        return getStickers().get(index);
    }
}
