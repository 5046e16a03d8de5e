/*
 * Holds an SMS id string and two int timing values.
 */
package com.elravo.api.entity;

public class SmsBean {

    /**
     * Both int fields read 0 when never set; nothing here checks their range or units.
     */
    private int intervalSec;
    private String smsID;
    private int timeOutSec;

    public int getIntervalSec() {
        return intervalSec;
    }

    public String getSmsID() {
        return smsID;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public void setIntervalSec(int intervalSec) {
        this.intervalSec = intervalSec;
    }

    public void setSmsID(String smsID) {
        this.smsID = smsID;
    }

    public void setTimeOutSec(int timeOutSec) {
        this.timeOutSec = timeOutSec;
    }
}
