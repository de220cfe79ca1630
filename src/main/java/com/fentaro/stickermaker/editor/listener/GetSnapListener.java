package com.fentaro.stickermaker.editor.listener;

/**
 * Implemented by the editor screen: MainStickerFragment reports a tapped sticker with its
 * position, 33 + its category and its file path ("" for a bundled sticker).
 */
public interface GetSnapListener {
    void onSnapFilter(int position, int code, String path);
}
