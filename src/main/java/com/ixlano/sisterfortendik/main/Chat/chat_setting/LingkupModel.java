/*
 * Holds one row of a list that mixes title rows and entry rows, with the row kind in header. Each
 * constructor fills a different subset of fields. Fields a constructor does not take stay null,
 * and position stays 0 until setPosition is called.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

public class LingkupModel {

    public String title;
    private String users, nim, id, permission, idpersonal;
    private int header, position;

    /**
     * Row-kind codes. The constructors accept any int for header and do not check it against these
     * values.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;


    /**
     * Title row: only header and title are set, and id, permission, idpersonal, users and nim stay
     * null.
     */
    public LingkupModel(int header, String title) {
        this.header = header;
        this.title = title;
    }

    /**
     * Row with id and permission: title, idpersonal, users and nim stay null.
     */
    public LingkupModel(int header, String id, String permission) {
        this.header = header;
        this.id = id;
        this.permission = permission;
    }

    /**
     * Person row with idpersonal, users and nim: title, id and permission stay null.
     */
    public LingkupModel(int header, String idpersonal, String users, String nim) {
        this.header = header;
        this.idpersonal = idpersonal;
        this.users = users;
        this.nim = nim;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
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
