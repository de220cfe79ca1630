package com.fentaro.stickermaker.editor.listener;

/**
 * Item click callback of the editor adapters.
 */
public interface OnClickCallback<A, B, C, D> {
    void onClickCallBack(A value, B position, C name, D activity);
}
