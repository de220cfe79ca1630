/*
 * Loads the regular and bold typefaces from the app's assets once, in the constructor, and returns
 * those same instances from its getters so callers need not reload them.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFactory {

    final String REGULAR = "VarelaRound-Regular_0.ttf";
    final String BOLD = "VarelaRound-Regular_0.ttf";

    Typeface regular, bold;

    public TypeFactory(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), REGULAR);
        bold = Typeface.createFromAsset(context.getAssets(), BOLD);
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getbold() {
        return bold;
    }


}
