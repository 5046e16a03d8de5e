/*
 * Parcelable holder for one trigger-condition choice: condition and area type codes, area code and
 * name, a short text, an int image value and a sort order. writeToParcel and the Parcel
 * constructor handle the seven fields in the same order.
 */
package com.elravo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkageConditionBaseBean implements Parcelable {
    //触发条件
    private int conditionType;
    //区域
    private int areaType;
    //区域code
    private String areaCoding;
    //区域名称
    private String areaName;
    //简介
    private String briefing;
    /**
     * Despite its name this field is an int, and it is parceled with writeInt and readInt.
     */
    private int imageUrl;
    //排序
    private int sort;

    /**
     * Order must match writeToParcel: two ints, three strings, then imageUrl and sort as ints.
     * Changing one side alone misaligns every later field.
     */
    public LinkageConditionBaseBean(Parcel in) {
        conditionType = in.readInt();
        areaType = in.readInt();
        areaCoding = in.readString();
        areaName = in.readString();
        briefing = in.readString();
        imageUrl = in.readInt();
        sort = in.readInt();
    }

    /**
     * Rebuilds instances from a Parcel; the class's only constructor takes a Parcel.
     */
    public static final Creator<LinkageConditionBaseBean> CREATOR = new Creator<LinkageConditionBaseBean>() {
        @Override
        public LinkageConditionBaseBean createFromParcel(Parcel in) {
            return new LinkageConditionBaseBean(in);
        }

        @Override
        public LinkageConditionBaseBean[] newArray(int size) {
            return new LinkageConditionBaseBean[size];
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
