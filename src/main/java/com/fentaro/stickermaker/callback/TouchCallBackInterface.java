package com.fentaro.stickermaker.callback;

/**
 * FreeCropView calls it when the user's outline is finished.
 */
public interface TouchCallBackInterface {
    void onTouchCallBack();
}
