/*
 * Carries one messages API response as Gson maps it: the conversation and participant ids, the
 * list of messages and the group data, each with a plain getter and setter.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Messages api response model
 */


public class MessageModel {

	@SerializedName("conversation_id")
	@Expose
	public String conversationId;
	@SerializedName("participant_id")
	@Expose
	public String participantId;
	/**
	 * Starts as null, so a response without a list_message key leaves getListMessage returning
	 * null rather than an empty list.
	 */
	@SerializedName("list_message")
	@Expose
	public List<ListMessage> listMessage = null;
	@SerializedName("group")
	@Expose
	public GroupModel group;

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getParticipantId() {
		return participantId;
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public List<ListMessage> getListMessage() {
		return listMessage;
	}

	public void setListMessage(List<ListMessage> listMessage) {
		this.listMessage = listMessage;
	}

	public GroupModel getGroup() {
		return group;
	}

	public void setGroup(GroupModel group) {
		this.group = group;
	}

}
