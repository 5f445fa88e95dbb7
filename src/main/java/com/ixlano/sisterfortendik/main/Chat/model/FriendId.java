/*
 * Holds one chat participant's nim and idpersonal, filled by Gson from the JSON keys of the same
 * names and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor, which CREATOR uses, must handle the two strings in the same order.
 */
package com.ixlano.sisterfortendik.main.Chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendId implements Parcelable {

	@SerializedName("nim")
	@Expose
	public String nim;
	@SerializedName("idpersonal")
	@Expose
	public String idpersonal;

	public FriendId(String nim, String idpersonal) {
		this.nim = nim;
		this.idpersonal = idpersonal;
	}
	public FriendId() {

	}

	/**
	 * Reads in the order writeToParcel wrote, nim first and then idpersonal; reversing either side
	 * swaps the two values.
	 */
	public FriendId(Parcel in) {
		nim = in.readString();
		idpersonal = in.readString();
	}

	public static final Creator<FriendId> CREATOR = new Creator<FriendId>() {
		@Override
		public FriendId createFromParcel(Parcel in) {
			return new FriendId(in);
		}

		@Override
		public FriendId[] newArray(int size) {
			return new FriendId[size];
		}
	};

	public String getNim() {
		return nim;
	}
	public void setNim(String nim) {
		this.nim = nim;
	}
	public String getIdpersonal() {
		return idpersonal;
	}
	public void setIdpersonal(String idpersonal) {
		this.idpersonal = idpersonal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nim);
		dest.writeString(idpersonal);

	}
}
