/*
 * Declares one callback, getKode, that hands an implementer a string message.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

public interface KodePilihan {

    public void getKode(String message);
}
