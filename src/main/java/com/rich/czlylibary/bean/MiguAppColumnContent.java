/*
 * Describes one channel entry: its name, a logo value, and two stream values labelled high and
 * medium. It is Serializable but declares no serialVersionUID, so the JVM computes one from the
 * class shape, and adding or renaming a field changes it.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class MiguAppColumnContent implements Serializable {
    private String channelName;
    private String logo;
    private String streamHigh;
    private String streamMedium;

    public MiguAppColumnContent() {
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getStreamHigh() {
        return this.streamHigh;
    }

    public String getStreamMedium() {
        return this.streamMedium;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setStreamHigh(String streamHigh) {
        this.streamHigh = streamHigh;
    }

    public void setStreamMedium(String streamMedium) {
        this.streamMedium = streamMedium;
    }
}
