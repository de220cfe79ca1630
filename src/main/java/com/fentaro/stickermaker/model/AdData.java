/*
 * Holds one set of ad and popup settings as a plain mutable bean. Each String field starts as an
 * empty string and each int field as 0, so a fresh instance returns "" or 0 from its getters until
 * a setter is called. The getters and setters read and write the fields directly, with no checks
 * or conversion, so a setter given null stores null.
 */
package com.fentaro.stickermaker.model;

public class AdData {
    /**
     * Starts as "" rather than null, like every String field here, so it can be read before
     * anything is set.
     */
    private String popupmessage = "";

    public String getPopupmessage() {
        return this.popupmessage;
    }

    public void setPopupmessage(String popupmessage) {
        this.popupmessage = popupmessage;
    }

    private String popupappid = "";

    public String getPopupappid() {
        return this.popupappid;
    }

    public void setPopupappid(String popupappid) {
        this.popupappid = popupappid;
    }

    /**
     * Like the other int fields, this defaults to 0, and its setter takes any int, negative
     * included, with no range check.
     */
    private int showrate = 0;

    public int getShowrate() {
        return this.showrate;
    }

    public void setShowrate(int showrate) {
        this.showrate = showrate;
    }

    private int adspriority = 0;

    public int getAdspriority() {
        return this.adspriority;
    }

    public void setAdspriority(int adspriority) {
        this.adspriority = adspriority;
    }

    private String appicon = "";

    public String getAppicon() {
        return this.appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    private String popupimage = "";

    public String getPopupimage() {
        return this.popupimage;
    }

    public void setPopupimage(String popupimage) {
        this.popupimage = popupimage;
    }

    private String extraparameter = "";

    public String getExtraparameter() {
        return this.extraparameter;
    }

    public void setExtraparameter(String extraparameter) {
        this.extraparameter = extraparameter;
    }

    private String popuptitle = "";

    public String getPopuptitle() {
        return this.popuptitle;
    }

    public void setPopuptitle(String popuptitle) {
        this.popuptitle = popuptitle;
    }

    private int forcetotap = 0;

    public int getForcetotap() {
        return this.forcetotap;
    }

    public void setForcetotap(int forcetotap) {
        this.forcetotap = forcetotap;
    }

    private String appname = "";

    public String getAppname() {
        return this.appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    private int showpopup = 0;

    public int getShowpopup() {
        return this.showpopup;
    }

    public void setShowpopup(int showpopup) {
        this.showpopup = showpopup;
    }

    private String appid = "";

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Unlike the other fields, this name is upper case, yet its accessors still follow the
     * getX/setX pattern as getID and setID.
     */
    private String ID = "";

    public String getID() {
        return this.ID;
    }

    public void setID(String id) {
        this.ID = id;
    }
}
