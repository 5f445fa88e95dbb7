package com.ixlano.sisterfortendik.main.Chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the chat list, as the server sends it for ROOM_CHAT. typecode "1" is a private chat
 * and "2" a group; id is the reader's own participant id in the conversation.
 */
public class RoomChatModel {

	@SerializedName("conversation_id")
	@Expose
	public String conversation_id;
	@SerializedName("id")
	@Expose
	public String id;
	@SerializedName("title")
	@Expose
	public String title;
	@SerializedName("typecode")
	@Expose
	public String typecode;
	@SerializedName("unread")
	@Expose
	public String unread;
	@SerializedName("friend_id")
	@Expose
	public List<FriendId> friendId = null;
	@SerializedName("last_messages")
	@Expose
	public List<ListMessage> lastMessages = null;

	public String getConversation_id() {
		return conversation_id;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getTypecode() {
		return typecode;
	}
	public String getUnread() {
		return unread;
	}
	public List<FriendId> getFriendId() {
		return friendId;
	}
	public List<ListMessage> getLastMessages() {
		return lastMessages;
	}
}
