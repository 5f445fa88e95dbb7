/*
 * Plain Gson data holder. Each field is filled from the JSON key named in its annotation, and the
 * getters and setters only read and write those fields.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a group chat, also the element of the room list's last messages.
 */
public class ListMessage {

	/**
	 * Every field is a String, ids and timestamps included, so the JSON values are kept as sent.
	 * Any missing key leaves its field null.
	 */
	@SerializedName("id")
	@Expose
	public String id;
	@SerializedName("message")
	@Expose
	public String message;
	@SerializedName("created_at")
	@Expose
	public String createdAt;
	@SerializedName("deleted_at")
	@Expose
	public String deletedAt;
	@SerializedName("read_at")
	@Expose
	public String readAt;
	@SerializedName("nama")
	@Expose
	public String nama;
	/**
	 * A single String here, whereas in GroupModel participants_id maps to a list of
	 * ParticipantsId.
	 */
	@SerializedName("participants_id")
	@Expose
	public String participantsId;
	@SerializedName("type")
	@Expose
	public String type;
	/**
	 * Mapped from the snake_case key delete_all. The Java field can be renamed without breaking
	 * parsing, but the key cannot.
	 */
	@SerializedName("delete_all")
	@Expose
	public String deleteAll;
	@SerializedName("typecode")
	@Expose
	public String typecode;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getDeletedAt() {
		return deletedAt;
	}
	public void setDeletedAt(String deletedAt) {
		this.deletedAt = deletedAt;
	}
	public String getReadAt() {
		return readAt;
	}
	public void setReadAt(String readAt) {
		this.readAt = readAt;
	}
	public String getNama() {
		return nama;
	}
	public void setNama(String nama) {
		this.nama = nama;
	}
	public String getParticipantsId() {
		return participantsId;
	}
	public void setParticipantsId(String participantsId) {
		this.participantsId = participantsId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDeleteAll() {
		return deleteAll;
	}
	public void setDeleteAll(String deleteAll) {
		this.deleteAll = deleteAll;
	}
	public String getTypecode() {
		return typecode;
	}
	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

}
