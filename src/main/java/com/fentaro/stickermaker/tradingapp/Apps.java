/*
 * Holds one entry of the trending apps list. Only message, package_name, thumbnail and title can
 * be read back, and TradingAppActivity and the popup use them for the row text, the popup
 * description, the store page and the thumbnail. free_tag, is_popup_app and sort are written
 * through their setters and never read here.
 */
package com.fentaro.stickermaker.tradingapp;

/**
 * One entry of the trending apps list, as BaseActivity reads it from the server's JSON.
 */
public class Apps {
    private String free_tag;
    private int is_popup_app;
    private String message;
    private String package_name;
    private int sort;
    /**
     * A path relative to Constant.halfUrl, so "a.png" loads from <halfUrl>a.png.
     */
    private String thumbnail;
    private String title;

    public void setFree_tag(String free_tag) {
        this.free_tag = free_tag;
    }

    public void setIs_popup_app(int is_popup_app) {
        this.is_popup_app = is_popup_app;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
