/*
 * Callback that receives the fetched chat user total as text.
 */
package com.ixlano.sisterfortendik.main.Chat;

public interface Jumlah_Pengguna {
    void jumlah(String total_pengguna);
}
