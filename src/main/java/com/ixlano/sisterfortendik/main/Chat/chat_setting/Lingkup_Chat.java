/*
 * Declares one callback, getDatas, that passes a string array and an int position to an
 * implementer.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

public interface Lingkup_Chat {

    public void getDatas(String[] datas, int pos);
}
