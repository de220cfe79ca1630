package com.fentaro.stickermaker.utils;

/**
 * Only the type of BaseActivity's taskRunner field, which nothing sets.
 */
public class AsyncTaskRunner {
}
