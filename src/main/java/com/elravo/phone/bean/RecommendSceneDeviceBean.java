/*
 * Describes one device slot in a recommended scene: its key, name, image, base type, how many
 * devices are selected, and an operation whose status is a String-to-String map. The outer bean
 * and its nested operation class are both Parcelable, and the outer bean writes the operation as a
 * nested parcelable. That lets a whole device entry, including its status map, move between
 * Android components in one parcel.
 */
package com.elravo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RecommendSceneDeviceBean implements Parcelable {

    private String key;
    private String name;
    private String image;
    private String baseType;
    /**
     * Unlike the other fields this is an int, written with writeInt and read with readInt at the
     * fifth position.
     */
    private int selectedDeviceCount;
    /**
     * It may be null, and a null value survives parcelling because writeParcelable records the
     * absence and readParcelable returns null for it.
     */
    private OpeartionDTO opeartion;

    public String getBaseType() {
        return baseType;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public OpeartionDTO getOpeartion() {
        return opeartion;
    }

    public int getSelectedDeviceCount() {
        return selectedDeviceCount;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpeartion(OpeartionDTO opeartion) {
        this.opeartion = opeartion;
    }

    public void setSelectedDeviceCount(int selectedDeviceCount) {
        this.selectedDeviceCount = selectedDeviceCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, four strings, the int and then the operation, must match the read order
        // in the Parcel constructor.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.baseType);
        dest.writeInt(this.selectedDeviceCount);
        // Beyond the contents, writeParcelable also records the operation's class name, so the
        // reader can find OpeartionDTO's CREATOR.
        dest.writeParcelable(this.opeartion, flags);
    }

    public RecommendSceneDeviceBean(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.baseType = in.readString();
        this.selectedDeviceCount = in.readInt();
        // The class loader of OpeartionDTO is passed so the recorded class name can be resolved
        // when the parcel is read.
        this.opeartion = in.readParcelable(OpeartionDTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecommendSceneDeviceBean> CREATOR = new Parcelable.Creator<RecommendSceneDeviceBean>() {
        @Override
        public RecommendSceneDeviceBean createFromParcel(Parcel source) {
            return new RecommendSceneDeviceBean(source);
        }

        @Override
        public RecommendSceneDeviceBean[] newArray(int size) {
            return new RecommendSceneDeviceBean[size];
        }
    };

    public static class OpeartionDTO implements Parcelable {

        /**
         * It is keyed and valued by Strings and may hold any number of entries.
         */
        private HashMap<String, String> status;

        public HashMap<String, String> getStatus() {
            return status;
        }

        public void setStatus(HashMap<String, String> status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null map is written as a negative count, and because the reader below loops only
            // over a positive count, it comes back as an empty map rather than null.
            dest.writeMap(this.status);
        }

        public OpeartionDTO(Parcel in) {
            // The map is created before reading because readMap fills an existing map and does not
            // return a new one.
            this.status = new HashMap<String, String>();
            in.readMap(this.status, getClass().getClassLoader());
        }

        public static final Parcelable.Creator<OpeartionDTO> CREATOR = new Parcelable.Creator<OpeartionDTO>() {
            @Override
            public OpeartionDTO createFromParcel(Parcel source) {
                return new OpeartionDTO(source);
            }

            @Override
            public OpeartionDTO[] newArray(int size) {
                return new OpeartionDTO[size];
            }
        };
    }
}
