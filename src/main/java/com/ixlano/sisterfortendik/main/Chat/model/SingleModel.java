/*
 * Plain holder with no serialization annotations: values go in through the setters and come out
 * through the getters.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

/**
 * One message of a private chat, with the conversation and the reader's own participant id, so
 * the adapter can tell sent rows from received ones.
 */
public class SingleModel {

	/**
	 * conversation_id and participant_id describe the conversation and the reader; the fields from
	 * id onward describe the message itself.
	 */
	private String conversation_id;
	private String participant_id;
	private String id;
	private String message;
	private String created_at;
	private String deleted_at;
	private String read_at;
	private String nama;
	/**
	 * Differs from participant_id by a single letter. The two hold separate values and must not be
	 * swapped.
	 */
	private String participants_id;
	/**
	 * type and deleteAll have setters but no getters, so outside code can store these values but
	 * never read them back.
	 */
	private String type;
	private String deleteAll;
	private String typecode;

	public String getConversation_id() {
		return conversation_id;
	}
	public void setConversation_id(String conversation_id) {
		this.conversation_id = conversation_id;
	}
	public String getParticipant_id() {
		return participant_id;
	}
	public void setParticipant_id(String participant_id) {
		this.participant_id = participant_id;
	}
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
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getDeleted_at() {
		return deleted_at;
	}
	public void setDeleted_at(String deleted_at) {
		this.deleted_at = deleted_at;
	}
	public String getRead_at() {
		return read_at;
	}
	public void setRead_at(String read_at) {
		this.read_at = read_at;
	}
	public String getNama() {
		return nama;
	}
	public void setNama(String nama) {
		this.nama = nama;
	}
	public String getParticipants_id() {
		return participants_id;
	}
	public void setParticipants_id(String participants_id) {
		this.participants_id = participants_id;
	}
	public void setType(String type) {
		this.type = type;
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
