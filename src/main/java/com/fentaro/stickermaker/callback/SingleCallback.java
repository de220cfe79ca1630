package com.fentaro.stickermaker.callback;

/**
 * Callback of the adapters to their screens with three values.
 */
public interface SingleCallback<A, B, C> {
    void onSingleCallback(A a, B b, C c);
}
