package com.ixlano.sisterfortendik.menu;

/**
 * Row model for setting lists. ITEM and HEADER are the named values for the header field.
 */
public class SettingModel {
    public static final int ITEM = 1;
    public static final int HEADER = 0;
    private int header;
    private int position;
    public String title, keteragan;

    public int Gambar;

    /**
     * keteragan is left null with this constructor.
     */
    public SettingModel(int header, int position, String title, int gambar) {
        this.header = header;
        this.position = position;
        this.title = title;
        Gambar = gambar;
    }

    /**
     * position stays 0, keteragan null and Gambar 0, meaning no drawable.
     */
    public SettingModel(int header, String title) {
        this.header = header;
        this.title = title;
    }

    /**
     * header is left at 0, which equals HEADER. Menu builds its entries with this constructor.
     */
    public SettingModel(int position, String title, String keteragan, int gambar) {
        this.position = position;
        this.title = title;
        this.keteragan = keteragan;
        Gambar = gambar;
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

    public String getKeteragan() {
        return keteragan;
    }

    public void setKeteragan(String keteragan) {
        this.keteragan = keteragan;
    }

    public int getGambar() {
        return Gambar;
    }

    public void setGambar(int gambar) {
        Gambar = gambar;
    }
}
