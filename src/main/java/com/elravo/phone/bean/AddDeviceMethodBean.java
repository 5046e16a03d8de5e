/*
 * Describes one way of adding a device, with its ordered setup steps, and makes both the method
 * and its steps Parcelable so they can be put in an Intent or Bundle. Each class writes its fields
 * in writeToParcel and reads them back, in the same order, in its Parcel constructor. The steps
 * list is nested through writeTypedList and createTypedArrayList with LinkStepsBean.CREATOR. The
 * only constructors in both classes take a Parcel.
 */
package com.elravo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddDeviceMethodBean implements Parcelable {
    private String id;
    private String serialNo;
    private String number;
    private String name;
    private boolean isDelete;
    private int productLinkType;
    private String logo;
    private ArrayList<LinkStepsBean> linkSteps;

    /**
     * Reads in exactly the order writeToParcel writes: four strings, productLinkType, logo, the
     * isDelete byte, then the steps list. Moving a field in one method but not the other shifts
     * every later value.
     */
    public AddDeviceMethodBean(Parcel in) {
        id = in.readString();
        serialNo = in.readString();
        number = in.readString();
        name = in.readString();
        productLinkType = in.readInt();
        logo = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isDelete = in.readByte() != 0;
        // Rebuilds the step list with LinkStepsBean.CREATOR, matching writeTypedList in
        // writeToParcel.
        linkSteps = in.createTypedArrayList(LinkStepsBean.CREATOR);
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to create arrays of them.
     */
    public static final Creator<AddDeviceMethodBean> CREATOR = new Creator<AddDeviceMethodBean>() {
        @Override
        public AddDeviceMethodBean createFromParcel(Parcel in) {
            return new AddDeviceMethodBean(in);
        }

        @Override
        public AddDeviceMethodBean[] newArray(int size) {
            return new AddDeviceMethodBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getProductLinkType() {
        return productLinkType;
    }

    public void setProductLinkType(int productLinkType) {
        this.productLinkType = productLinkType;
    }

    public ArrayList<LinkStepsBean> getLinkSteps() {
        return linkSteps;
    }

    public void setLinkSteps(ArrayList<LinkStepsBean> linkSteps) {
        this.linkSteps = linkSteps;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


    @Override
    public int describeContents() {
        // 0 means the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serialNo);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeInt(productLinkType);
        dest.writeString(logo);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        // Writes the list length, then each step's writeToParcel output. For this to round-trip,
        // LinkStepsBean must keep its own read and write order matched.
        dest.writeTypedList(linkSteps);
    }

    /**
     * 跳转步骤
     */
    public static class LinkStepsBean implements Parcelable {
        /**
         * A single setup step. number, sort and name lead its parcel layout, followed by title,
         * introduce, logo and isDelete.
         */
        private String number;
        private int sort;
        private String name;
        //标题
        private String title;
        //介绍
        private String introduce;
        private String logo;
        //是否删除
        private boolean isDelete;

        /**
         * Same read order as writeToParcel below: number, sort, name, title, introduce, logo, then
         * the isDelete byte.
         */
        public LinkStepsBean(Parcel in) {
            number = in.readString();
            sort = in.readInt();
            name = in.readString();
            title = in.readString();
            introduce = in.readString();
            logo = in.readString();
            isDelete = in.readByte() != 0;
        }

        public static final Creator<LinkStepsBean> CREATOR = new Creator<LinkStepsBean>() {
            @Override
            public LinkStepsBean createFromParcel(Parcel in) {
                return new LinkStepsBean(in);
            }

            @Override
            public LinkStepsBean[] newArray(int size) {
                return new LinkStepsBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeInt(sort);
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(introduce);
            dest.writeString(logo);
            dest.writeByte((byte) (isDelete ? 1 : 0));
        }
    }

}
