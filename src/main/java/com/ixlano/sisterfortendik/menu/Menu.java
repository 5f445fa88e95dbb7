/*
 * Builds the chat settings list: a fresh two-item list on every call, at positions 1 and 2, each
 * with a title, a description and a drawable; header stays 0, which equals SettingModel.HEADER.
 */
package com.ixlano.sisterfortendik.menu;

import com.ixlano.sisterfortendik.R;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    private List<SettingModel> setting_menu;

    public List<SettingModel> getSetting_chat(){
        setting_menu = new ArrayList<>();
        setting_menu.add(new SettingModel(1, "Lingkup Chat", "Batasi obrolan dengan Teman Anda", R.drawable.ic_chat_ruang_lingkup));
        setting_menu.add(new SettingModel(2, "Kontak Diblokir", "Daftar kontak yang Anda Blokir", R.drawable.ic_block_user));
        return setting_menu;
    }
}
