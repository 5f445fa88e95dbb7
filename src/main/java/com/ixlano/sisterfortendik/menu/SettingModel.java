/*
 * Holds one settings row: a header-or-item kind, a position, a title, an optional description and
 * a drawable id. Each of the three constructors fills a different subset and leaves the rest at
 * Java defaults.
 */
package com.ixlano.sisterfortendik.menu;

public class SettingModel {
    /**
     * Values for header; HEADER is 0, so a model built without a header argument already counts as
     * a header.
     */
    public static final int ITEM = 1;
    public static final int HEADER = 0;
    private int header;
    private int position;
    public String title, keterangan;

    public int gambar;

    /**
     * keterangan is left null with this constructor.
     */
    public SettingModel(int header, int position, String title, int gambar) {
        this.header = header;
        this.position = position;
        this.title = title;
        this.gambar = gambar;
    }

    /**
     * position stays 0, keterangan null and gambar 0, meaning no drawable.
     */
    public SettingModel(int header, String title) {
        this.header = header;
        this.title = title;
    }

    /**
     * Told apart from the first constructor by the String in third place; header stays 0, the
     * HEADER value.
     */
    public SettingModel(int position, String title, String keterangan, int gambar) {
        this.position = position;
        this.title = title;
        this.keterangan = keterangan;
        this.gambar = gambar;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public int getGambar() {
        return gambar;
    }

    public void setGambar(int gambar) {
        this.gambar = gambar;
    }
}
