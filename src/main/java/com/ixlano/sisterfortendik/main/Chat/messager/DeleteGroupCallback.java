/*
 * Callback interface with a single no-argument method, deleteGroupCallback.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

public interface DeleteGroupCallback {
    void deleteGroupCallback();
}
