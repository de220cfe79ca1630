/*
 * Holds only static fields, so every editor screen reads and writes the same values without
 * passing them around. The two Bitmap fields start null and hold whatever was last assigned. The
 * two server bases are computed once, when the class is first loaded, by passing each base through
 * Constant.server. The 28 drawable arrays give two bundled stickers to each category, and
 * isConnected lets code without its own Context check the network through the application
 * instance.
 */
package com.fentaro.stickermaker.editor.utils;

import android.graphics.Bitmap;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.utils.Constant;

/**
 * Shared state of the sticker editor: the working images, the preference keys and server folders
 * of the editor catalogue, and the bundled stickers of the 28 categories.
 */
public class Constants {

    /**
     * The blank 512x512 working image; sticker is the image of the sticker being edited.
     */
    public static Bitmap bitmap;
    public static Bitmap sticker;

    /**
     * Preference keys: the catalogue JSON last fetched, and the folder the editor's downloads go
     * to.
     */
    public static String offlineData = "offlineData";
    public static String sdcardPath = "sdcardPath";

    /**
     * Static initialisers run once, so these values are fixed for the life of the process after
     * the class loads.
     */
    public static String artworkHalfURL = Constant.server("https://artwork.example/StickerMaker/artwork/");
    public static String backgroundHalfURL = Constant.server("https://artwork.example/StickerMaker/background/");

    /**
     * One array per category, in the same 1 to 28 order as the keys of
     * AllStickerArtwork.StickerArt. Each array holds resource ids, not bitmaps, so the images are
     * decoded only by whoever uses them.
     */
    public static int[] stickerOffer = {R.drawable.art_offer_1, R.drawable.art_offer_2};
    public static int[] stickerSale = {R.drawable.art_sale_1, R.drawable.art_sale_2};
    public static int[] stickerStricker = {R.drawable.art_stricker_1, R.drawable.art_stricker_2};
    public static int[] stickerBanner = {R.drawable.art_banner_1, R.drawable.art_banner_2};
    public static int[] stickerRibbon = {R.drawable.art_ribbon_1, R.drawable.art_ribbon_2};
    public static int[] stickerErrow = {R.drawable.art_arrow_1, R.drawable.art_arrow_2};
    public static int[] stickerCircleDecoration = {R.drawable.art_decoration_1, R.drawable.art_decoration_2};
    public static int[] stickerWord = {R.drawable.art_word_1, R.drawable.art_word_2};
    public static int[] stickerVintage = {R.drawable.art_vintage_1, R.drawable.art_vintage_2};
    public static int[] stickerCelebrationDay = {R.drawable.art_celebration_1, R.drawable.art_celebration_2};
    public static int[] stickerParty = {R.drawable.art_party_1, R.drawable.art_party_2};
    public static int[] stickerLove = {R.drawable.art_love_1, R.drawable.art_love_2};
    public static int[] stickerMusic = {R.drawable.art_music_1, R.drawable.art_music_2};
    public static int[] stickerBrith = {R.drawable.art_birthday_1, R.drawable.art_birthday_2};
    public static int[] stickerValentine = {R.drawable.art_valentine_1, R.drawable.art_valentine_2};
    public static int[] stickerFestival = {R.drawable.art_festival_1, R.drawable.art_festival_2};
    public static int[] stickerNature = {R.drawable.art_nature_1, R.drawable.art_nature_2};
    public static int[] stickerSports = {R.drawable.art_sport_1, R.drawable.art_sport_2};
    public static int[] stickerCars = {R.drawable.art_car_1, R.drawable.art_car_2};
    public static int[] stickerEmoji = {R.drawable.art_emoji_1, R.drawable.art_emoji_2};
    public static int[] stickerCollage = {R.drawable.art_college_1, R.drawable.art_college_2};
    public static int[] stickerCoffee = {R.drawable.art_coffee_1, R.drawable.art_coffee_2};
    public static int[] stickerHallow = {R.drawable.art_halloween_1, R.drawable.art_halloween_2};
    public static int[] stickerBlackStricker = {R.drawable.art_blackstricker_1, R.drawable.art_blackstricker_2};
    public static int[] stickerAnimal = {R.drawable.art_animal_1, R.drawable.art_animal_2};
    public static int[] stickerButterfly = {R.drawable.art_butterfly_1, R.drawable.art_butterfly_2};
    public static int[] stickerCartoon = {R.drawable.art_cartoon_1, R.drawable.art_cartoon_2};
    public static int[] stickerSmilyCat = {R.drawable.art_kitty_1, R.drawable.art_kitty_2};

    /**
     * Passes MyApplication.getInstance() as the Context, so static code can call it without
     * holding a Context of its own.
     */
    public static boolean isConnected() {
        return Constant.isConnected(MyApplication.getInstance());
    }
}
