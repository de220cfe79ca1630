package com.fentaro.stickermaker.editor.utils;

import android.content.Context;

import java.io.File;

public class Configure {

    /**
     * The app's own files folder; the editor's downloaded fonts live in its "font" folder.
     */
    public static File GetFileDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
