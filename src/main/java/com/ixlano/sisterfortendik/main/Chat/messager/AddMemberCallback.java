/*
 * Callback that receives a group's title, conversation id, participant id and friend id list.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import java.util.ArrayList;

public interface AddMemberCallback {
    void addMemberOnClick(String title, String conversation_id, String participant_id, ArrayList<String> friend_ids);
}
