/*
 * Callback that receives the tapped info button view from the group chat screen.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.view.View;

public interface InfoButtonOnclicklistener {
    void info_button(View view);
}
