/*
 * Parcelable holder for one linkage task choice, with the same seven fields and the same parcel
 * layout as LinkageConditionBaseBean. The two are separate types, and each CREATOR builds only its
 * own class.
 */
package com.elravo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkageTaskBaseBean implements Parcelable {
    private int conditionType;
    private int areaType;
    private String areaCoding;
    private String areaName;
    //简介
    private String briefing;
    /**
     * An int despite its name, written and read with writeInt and readInt.
     */
    private int imageUrl;
    //排序
    private int sort;

    /**
     * Reads conditionType, areaType, areaCoding, areaName, briefing, imageUrl, then sort, which is
     * the order writeToParcel uses. Changing one side alone misaligns every later field.
     */
    public LinkageTaskBaseBean(Parcel in) {
        conditionType = in.readInt();
        areaType = in.readInt();
        areaCoding = in.readString();
        areaName = in.readString();
        briefing = in.readString();
        imageUrl = in.readInt();
        sort = in.readInt();
    }

    /**
     * Lets Android recreate the object from a Parcel; the class has no no-argument constructor.
     */
    public static final Creator<LinkageTaskBaseBean> CREATOR = new Creator<LinkageTaskBaseBean>() {
        @Override
        public LinkageTaskBaseBean createFromParcel(Parcel in) {
            return new LinkageTaskBaseBean(in);
        }

        @Override
        public LinkageTaskBaseBean[] newArray(int size) {
            return new LinkageTaskBaseBean[size];
        }
    };

    public int getConditionType() {
        return conditionType;
    }

    public String getAreaCoding() {
        return areaCoding;
    }

    public void setAreaCoding(String areaCoding) {
        this.areaCoding = areaCoding;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getBriefing() {
        return briefing;
    }

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conditionType);
        dest.writeInt(areaType);
        dest.writeString(areaCoding);
        dest.writeString(areaName);
        dest.writeString(briefing);
        dest.writeInt(imageUrl);
        dest.writeInt(sort);
    }
}
