/*
 * Subclass of androidx FileProvider that overrides nothing and inherits all behaviour.
 */
package com.fentaro.stickermaker.activity;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
