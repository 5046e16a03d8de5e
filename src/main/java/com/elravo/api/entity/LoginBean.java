/*
 * Holds the result of a login: a token and its expiry, the user's default house and whether they
 * own one, an integer registration progress, a new-user flag and a nested user profile. Values are
 * kept exactly as set, and nothing here checks or derives them.
 */
package com.elravo.api.entity;

public class LoginBean {

    /**
     * getToken can read this field but no method in this class writes it, and the same holds for
     * expirTime and newUser.
     */
    private String token;

    private String defaulthouseSerialNo;

    private boolean ownHouse;

    private int registrationProgress;

    private String expirTime;

    private boolean newUser;

    private UserInfoBean userInfo;

    public String getDefaulthouseSerialNo() {
        return defaulthouseSerialNo;
    }

    public String getExpirTime() {
        return expirTime;
    }

    public int getRegistrationProgress() {
        return registrationProgress;
    }

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isOwnHouse() {
        return ownHouse;
    }

    public void setDefaulthouseSerialNo(String defaulthouseSerialNo) {
        this.defaulthouseSerialNo = defaulthouseSerialNo;
    }

    public void setOwnHouse(boolean ownHouse) {
        this.ownHouse = ownHouse;
    }

    public void setRegistrationProgress(int registrationProgress) {
        this.registrationProgress = registrationProgress;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
