/*
 * Describes one member of a house and lets it cross Android component or process boundaries as a
 * Parcel. The data is two serial numbers, a phone number, two nicknames, an integer role type, an
 * integer user state and a role name. writeToParcel writes eight fields, the Parcel constructor
 * reads them back in the same order, and CREATOR uses that constructor to rebuild instances. The
 * permission list is held and set like the other fields.
 */
package com.elravo.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MemberBean implements Parcelable {

    private String houseSerialNo;
    private String userSerialNo;

    private String userPhone;

    private String userNickName;

    private String memberNickName;

    private int roleType;

    private int userState;

    private String roleName;

    /** The rooms the member may use (not parcelled: MemberBean travels as its own fields). */
    private List<MemberPermission> permissions;

    /**
     * This is the only constructor, so every instance starts from a Parcel. Reads must match
     * writeToParcel in exact order and type. Swapping two reads of the same type silently puts
     * values in the wrong fields, and a type mismatch misreads everything after it. permissions
     * stays null after a round trip.
     */
    public MemberBean(Parcel in) {
        this.houseSerialNo = in.readString();
        this.userSerialNo = in.readString();
        this.userPhone = in.readString();
        this.userNickName = in.readString();
        this.memberNickName = in.readString();
        this.roleType = in.readInt();
        this.userState = in.readInt();
        this.roleName = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild a MemberBean from a Parcel.
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MemberBean> CREATOR = new Parcelable.Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel in) {
            return new MemberBean(in);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserSerialNo() {
        return userSerialNo;
    }

    public int getUserState() {
        return userState;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserSerialNo(String userSerialNo) {
        this.userSerialNo = userSerialNo;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format that the Parcel constructor reads. Any added
     * field needs a matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(houseSerialNo);
        parcel.writeString(userSerialNo);
        parcel.writeString(userPhone);
        parcel.writeString(userNickName);
        parcel.writeString(memberNickName);
        parcel.writeInt(roleType);
        parcel.writeInt(userState);
        parcel.writeString(roleName);
    }

    /** A part of the house a member may use: typeId 0 is a room, targetContent its serial number. */

    public List<MemberPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<MemberPermission> permissions) {
        this.permissions = permissions;
    }

    /**
     * This is a static nested class, so it can be created without a MemberBean. It holds an
     * integer type id and a target string.
     */
    public static class MemberPermission {

        private int typeId;
        private String targetContent;

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTargetContent() {
            return targetContent;
        }

        public void setTargetContent(String targetContent) {
            this.targetContent = targetContent;
        }
    }
}
