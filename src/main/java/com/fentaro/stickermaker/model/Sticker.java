package com.fentaro.stickermaker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack. imageFileName is a "file://" uri string while the pack is edited, and the
 * plain file name (under the pack's folder) once the pack is made ready for WhatsApp.
 */
public class Sticker {
    public String imageFileName = "";
    private List<String> emojis = new ArrayList<>();

    public String getImageFileName() {
        return this.imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public List<String> getEmojis() {
        return this.emojis;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }
}
