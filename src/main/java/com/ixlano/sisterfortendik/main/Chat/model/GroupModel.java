/*
 * Gson target for a conversation's group object, which holds its member list.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "group" object of a conversation: its members.
 */
public class GroupModel {

	/**
	 * Stays null when the JSON has no participants_id key.
	 */
	@SerializedName("participants_id")
	@Expose
	public List<ParticipantsId> participantsId = null;

	public void setParticipantsId(List<ParticipantsId> participantsId) {
		this.participantsId = participantsId;
	}
}
