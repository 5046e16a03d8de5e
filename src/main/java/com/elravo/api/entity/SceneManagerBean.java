/*
 * Links a scene serial number to a UserDataDTO holding a user's name, nickname and serial number,
 * plus a disabled flag. Callers read and write the fields directly and no value is checked.
 */
package com.elravo.api.entity;

public class SceneManagerBean {

    private String sceneSerialNo;
    private UserDataDTO userData;
    /**
     * Primitive, so it reads false when never set. The accessors are named isIsDisable and
     * setIsDisable because the field name itself starts with "is".
     */
    private boolean isDisable;

    public String getSceneSerialNo() {
        return sceneSerialNo;
    }

    public UserDataDTO getUserData() {
        return userData;
    }

    public boolean isIsDisable() {
        return isDisable;
    }

    public void setIsDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public void setSceneSerialNo(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }

    public void setUserData(UserDataDTO userData) {
        this.userData = userData;
    }

    /**
     * User reference nested in the scene manager entry. All three strings are nullable and only
     * stored.
     */
    public static class UserDataDTO {

        private String name;
        private String nickName;
        private String userSerialNo;

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserSerialNo() {
            return userSerialNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserSerialNo(String userSerialNo) {
            this.userSerialNo = userSerialNo;
        }
    }
}
