/*
 * Plain holder that Gson fills by reflection from the catalogue JSON. The top-level "sticker"
 * object becomes StickerArt, whose 28 list fields each take the array under one category key,
 * while "fonts" and "background" are flat string arrays. There are no setters or checks, so a key
 * missing from the JSON leaves its field null rather than an empty list, and callers must test for
 * that. The getters hand back the parsed lists themselves, so changing one changes this object.
 */
package com.fentaro.stickermaker.editor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The editor catalogue, parsed by Gson: the server stickers of each of the 28 categories (keyed by
 * the category folder name), the font files and the background files.
 */
public class AllStickerArtwork {

    /**
     * Null when the JSON has no "sticker" object, and then none of the category getters can be
     * reached.
     */
    @SerializedName("sticker")
    private StickerArt sticker;
    /**
     * Both lists hold whatever strings the server sends, in its order, and nothing here checks or
     * sorts them.
     */
    @SerializedName("fonts")
    private List<String> fonts;
    @SerializedName("background")
    private List<String> background;

    public StickerArt getSticker() {
        return sticker;
    }

    public List<String> getFonts() {
        return fonts;
    }

    public List<String> getBackground() {
        return background;
    }

    public static class StickerArt {
        @SerializedName("1_offer")
        private List<String> _1Offer;
        @SerializedName("2_sale")
        private List<String> _2Sale;
        @SerializedName("3_stricker")
        private List<String> _3Stricker;
        @SerializedName("4_banner")
        private List<String> _4Banner;
        @SerializedName("5_ribbon")
        private List<String> _5Ribbon;
        @SerializedName("6_arrow")
        private List<String> _6Arrow;
        @SerializedName("7_decoration")
        private List<String> _7Decoration;
        @SerializedName("8_word")
        private List<String> _8Word;
        @SerializedName("9_vintage")
        private List<String> _9Vintage;
        /**
         * This key holds a space and capital letters, so it can only be matched through the
         * annotation and not through a field name.
         */
        @SerializedName("10_Celebration day")
        private List<String> _10CelebrationDay;
        @SerializedName("11_party")
        private List<String> _11Party;
        @SerializedName("12_love")
        private List<String> _12Love;
        @SerializedName("13_music")
        private List<String> _13Music;
        @SerializedName("14_Birthday")
        private List<String> _14Birthday;
        @SerializedName("15_Valentine")
        private List<String> _15Valentine;
        @SerializedName("16_festival")
        private List<String> _16Festival;
        @SerializedName("17_nature")
        private List<String> _17Nature;
        @SerializedName("18_sport")
        private List<String> _18Sport;
        @SerializedName("19_car")
        private List<String> _19Car;
        @SerializedName("20_emoji")
        private List<String> _20Emoji;
        @SerializedName("21_college")
        private List<String> _21College;
        @SerializedName("22_coffee")
        private List<String> _22Coffee;
        @SerializedName("23_Halloween")
        private List<String> _23Halloween;
        @SerializedName("24_black_stricker")
        private List<String> _24BlackStricker;
        @SerializedName("25_animal")
        private List<String> _25Animal;
        @SerializedName("26_Butterfly")
        private List<String> _26Butterfly;
        @SerializedName("27_cartton")
        private List<String> _27Cartton;
        /**
         * Last of the 28 categories. A new server category needs its own field, key and getter
         * here, since keys without a field are dropped.
         */
        @SerializedName("28_Kitty")
        private List<String> _28Kitty;

        /**
         * The numbered getters follow the numeric key prefixes 1 to 28, so calling them in turn
         * walks the categories in the server's order.
         */
        public List<String> get1Offer() {
            return _1Offer;
        }

        public List<String> get2Sale() {
            return _2Sale;
        }

        public List<String> get3Stricker() {
            return _3Stricker;
        }

        public List<String> get4Banner() {
            return _4Banner;
        }

        public List<String> get5Ribbon() {
            return _5Ribbon;
        }

        public List<String> get6Arrow() {
            return _6Arrow;
        }

        public List<String> get7Decoration() {
            return _7Decoration;
        }

        public List<String> get8Word() {
            return _8Word;
        }

        public List<String> get9Vintage() {
            return _9Vintage;
        }

        public List<String> get10CelebrationDay() {
            return _10CelebrationDay;
        }

        public List<String> get11Party() {
            return _11Party;
        }

        public List<String> get12Love() {
            return _12Love;
        }

        public List<String> get13Music() {
            return _13Music;
        }

        public List<String> get14Birthday() {
            return _14Birthday;
        }

        public List<String> get15Valentine() {
            return _15Valentine;
        }

        public List<String> get16Festival() {
            return _16Festival;
        }

        public List<String> get17Nature() {
            return _17Nature;
        }

        public List<String> get18Sport() {
            return _18Sport;
        }

        public List<String> get19Car() {
            return _19Car;
        }

        public List<String> get20Emoji() {
            return _20Emoji;
        }

        public List<String> get21College() {
            return _21College;
        }

        public List<String> get22Coffee() {
            return _22Coffee;
        }

        public List<String> get23Halloween() {
            return _23Halloween;
        }

        public List<String> get24BlackStricker() {
            return _24BlackStricker;
        }

        public List<String> get25Animal() {
            return _25Animal;
        }

        public List<String> get26Butterfly() {
            return _26Butterfly;
        }

        public List<String> get27Cartton() {
            return _27Cartton;
        }

        public List<String> get28Kitty() {
            return _28Kitty;
        }
    }
}
