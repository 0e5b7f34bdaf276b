package com.ixnovik.homehelper.business.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * The logged-in user: a row of the user table and the data of the login reply. Field names are
 * the reply's JSON keys and the table's column names.
 */
@Entity(tableName = "user")
public class User {

    @PrimaryKey
    @NonNull
    private String guid = "";
    private String phone;
    private String photo;
    private String nick;
    private String real;
    /**
     * Session token the server hands out at login and checks on later calls.
     */
    private String record;
    /**
     * "Male" or "Female".
     */
    private String sex;
    private String name;
    private boolean isvip88;
    private boolean sign;

    public User() {
    }

    public static boolean isFemale(String sex) {
        return "Female".equals(sex);
    }

    /**
     * A user counts as logged in once it carries a guid.
     */
    public static boolean isLogin(User user) {
        return user != null && !TextUtils.isEmpty(user.guid);
    }

    @NonNull
    public String getGuid() {
        return guid;
    }

    public void setGuid(@NonNull String guid) {
        this.guid = guid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsvip88() {
        return isvip88;
    }

    public void setIsvip88(boolean isvip88) {
        this.isvip88 = isvip88;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
