/*
 * Empty public class with no fields, methods or behaviour of its own.
 */
package com.fentaro.stickermaker;

public class DataBindingInfo {
}
