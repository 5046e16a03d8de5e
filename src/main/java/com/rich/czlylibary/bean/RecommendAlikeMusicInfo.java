/*
 * Holds one recommendation entry: an array c and three strings f, i and s, all public and also
 * reachable through getters and setters. It inherits the Result status fields and is Serializable.
 * toString expands c with Arrays.toString.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.Arrays;

public class RecommendAlikeMusicInfo extends Result implements Serializable {
    // Field names mirror the keys of the service response
    public String[] c;
    public String f;
    public String i;
    public String s;

    public RecommendAlikeMusicInfo() {
    }

    /**
     * Returns the array itself, so edits made through the returned reference change this object.
     */
    public String[] getC() {
        return this.c;
    }

    public String getF() {
        return this.f;
    }

    public String getI() {
        return this.i;
    }

    public String getS() {
        return this.s;
    }

    public void setC(String[] c) {
        this.c = c;
    }

    public void setF(String f) {
        this.f = f;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String toString() {
        return "RecommendAlikeMusicInfo{s='" + this.s + '\'' + ", i='" + this.i + '\'' + ", c=" + Arrays.toString(this.c) + ", f='" + this.f + '\'' + '}';
    }
}
