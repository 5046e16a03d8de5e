/*
 * Describes a recommended scene: its key, name, images, icon, description and the list of devices
 * it uses. The class implements Parcelable so a scene can travel between Android components, and
 * its device list is written and read through the device bean's own CREATOR.
 */
package com.elravo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendSceneBean implements Parcelable {

    private String key;
    private String name;
    private String image;
    private String smallImage;
    private String sceneIcon;
    private String description;
    /**
     * Each device in this list is flattened by its own writeToParcel when the scene is parcelled.
     */
    private ArrayList<RecommendSceneDeviceBean> devices;

    public String getDescription() {
        return description;
    }

    public ArrayList<RecommendSceneDeviceBean> getDevices() {
        return devices;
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

    public String getSceneIcon() {
        return sceneIcon;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevices(ArrayList<RecommendSceneDeviceBean> devices) {
        this.devices = devices;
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

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings and the list are written in a fixed order, and the Parcel constructor
        // must read them back in exactly that order, or every later field would be shifted.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.smallImage);
        dest.writeString(this.sceneIcon);
        dest.writeString(this.description);
        // A null list is written as a negative count.
        dest.writeTypedList(this.devices);
    }

    public RecommendSceneBean(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.smallImage = in.readString();
        this.sceneIcon = in.readString();
        this.description = in.readString();
        // A negative count read here turns back into null, so a scene with no device list keeps
        // null rather than an empty list after a round trip.
        this.devices = in.createTypedArrayList(RecommendSceneDeviceBean.CREATOR);
    }

    /**
     * Android uses this creator to rebuild scenes and scene arrays from a parcel.
     */
    public static final Parcelable.Creator<RecommendSceneBean> CREATOR = new Parcelable.Creator<RecommendSceneBean>() {
        @Override
        public RecommendSceneBean createFromParcel(Parcel source) {
            return new RecommendSceneBean(source);
        }

        @Override
        public RecommendSceneBean[] newArray(int size) {
            return new RecommendSceneBean[size];
        }
    };
}
