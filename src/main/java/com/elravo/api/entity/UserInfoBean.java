/*
 * Holds the signed-in user's profile as plain fields behind accessors, and turns the stored gender
 * code into a label for the screens. Most fields can be read and written. userSerialNo, phone and
 * hasPassword have getters only in this class. getGenderStr reads only the gender field and the
 * Context's string resources.
 */
package com.elravo.api.entity;

import android.content.Context;
import com.elravo.api.R;

/**
 * The signed-in user's profile. gender is "1" for a man, "2" for a woman and "3" when kept secret.
 */
public class UserInfoBean {

    private String userSerialNo;
    private String phone;
    private String nickName;
    private String avatar;
    private String gender;
    private String birthday;
    private String province;
    private String city;
    private String district;
    /**
     * Read through getHasPassword; this class has no setter for it, so it keeps the default false
     * unless the field is filled some other way.
     */
    private boolean hasPassword;

    public String getUserSerialNo() {
        return userSerialNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean getHasPassword() {
        return hasPassword;
    }

    /** The gender as the screens show it; empty when none is set. */
    public String getGenderStr(Context context) {
        if ("1".equals(gender)) {
            return context.getString(R.string.ll_man);
        }
        if ("2".equals(gender)) {
            return context.getString(R.string.ll_woman);
        }
        if ("3".equals(gender)) {
            return context.getString(R.string.ll_secret);
        }
        return "";
    }
}
