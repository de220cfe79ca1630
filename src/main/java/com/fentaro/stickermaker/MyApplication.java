/*
 * Keeps a static handle to the running Application and hands out regular or bold typefaces from a
 * TypeFactory built on the first request.
 */
package com.fentaro.stickermaker;

import android.app.Application;
import android.graphics.Typeface;

import com.fentaro.stickermaker.custom.TypeFactory;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application has been
     * created.
     */
    private static MyApplication mInstance;
    private TypeFactory mFontFactory;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Any type other than BOLD, including 0 or REGULAR, falls to the default branch and gets the
     * regular face; only 2 returns getbold().
     */
    public Typeface getTypeFace(int type) {
        if (null == mFontFactory) {
            mFontFactory = new TypeFactory(this);
        }
        Typeface typeface;
        switch (type) {
            case Constants.REGULAR:
            default:
                typeface = mFontFactory.getRegular();
                break;

            case Constants.BOLD:
                typeface = mFontFactory.getbold();
                break;
        }

        return typeface;
    }

    /**
     * Interface fields are implicitly static final, which makes these usable as case labels in
     * getTypeFace.
     */
    public interface Constants {
        public static int REGULAR = 1;
        public static int BOLD = 2;
    }
}
