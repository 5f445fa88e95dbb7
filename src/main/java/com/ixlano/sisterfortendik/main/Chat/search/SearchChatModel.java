/*
 * Holds one search result (idpersonal, users and nim), mapped by Gson from the same JSON keys and
 * filled by SearchChatHandler through the setters.
 */
package com.ixlano.sisterfortendik.main.Chat.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchChatModel {

	@SerializedName("idpersonal")
	@Expose
	private String idpersonal;
	@SerializedName("users")
	@Expose
	private String users;
	@SerializedName("nim")
	@Expose
	private String nim;

	/**
	 * Not filled from the response; it starts false and changes only through setChecked.
	 */
	private boolean isChecked = false;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public String getIdpersonal() {
		return idpersonal;
	}

	public void setIdpersonal(String idpersonal) {
		this.idpersonal = idpersonal;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getNim() {
		return nim;
	}

	public void setNim(String nim) {
		this.nim = nim;
	}
}
