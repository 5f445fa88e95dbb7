/*
 * Holds one participant entry read by Gson, with idpersonal, nim, users and stsadmin all kept as
 * strings under their JSON keys and reached through getters and setters.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantsId {

	@SerializedName("idpersonal")
	@Expose
	public String idpersonal;
	@SerializedName("nim")
	@Expose
	public String nim;
	@SerializedName("users")
	@Expose
	public String users;
	/**
	 * Kept as the raw string from the response; nothing here turns it into a boolean or a number.
	 */
	@SerializedName("stsadmin")
	@Expose
	public String stsadmin;

	public String getNim() {
		return nim;
	}
	public void setNim(String nim) {
		this.nim = nim;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public String getStsadmin() {
		return stsadmin;
	}
	public void setStsadmin(String stsadmin) {
		this.stsadmin = stsadmin;
	}
	public String getIdpersonal() {
		return idpersonal;
	}
	public void setIdpersonal(String idpersonal) {
		this.idpersonal = idpersonal;
	}

}
