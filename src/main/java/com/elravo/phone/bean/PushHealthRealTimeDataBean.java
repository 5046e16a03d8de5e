/*
 * Holds one real-time health reading for a radar sensor, together with that radar's identity,
 * online flag and signal. The identity fields are the ID number, SN, MAC and IP. Each field has a
 * matching getter and setter that copies the value with no checks, so a new instance holds 0 for
 * every int and null for every String until it is set.
 */
package com.elravo.phone.bean;

public class PushHealthRealTimeDataBean {

    /**
     * 报警类型
     */
    private int alarmType;

    /**
     * 呼吸状态
     */
    private int breathStatus;

    /**
     * 心率
     */
    private int heartRate;

    /**
     * 雷达ip
     */
    private String ip;

    /**
     * 是否在床上
     */
    private int isbed;

    /**
     * 雷达mac
     */
    private String mac;

    /**
     * 雷达是否在线
     */
    private int online;


    /**
     * 信号
     */
    private int signal;

    /**
     * 呼吸率
     */
    private int respiratoryRate;

    /**
     * 雷达ID
     */
    private int radarNumber;
    /**
     * 雷达SN
     */
    private String sn;

    /**
     * 在床时间
     */
    private int stayTime;
    /**
     * 时间戳
     */
    private String timeStamp;

    /**
     * 翻身次数
     */
    private int turn;

    public int getAlarmType() {
        return alarmType;
    }

    public int getBreathStatus() {
        return breathStatus;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The bed-presence flag is an int rather than a boolean, and nothing here limits which ints
     * may be stored.
     */
    public int getIsbed() {
        return isbed;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The online flag is also an int, returned exactly as it was set.
     */
    public int getOnline() {
        return online;
    }

    /**
     * Returns the numeric radar ID, which is kept apart from the String SN and MAC identifiers.
     */
    public int getRadarNumber() {
        return radarNumber;
    }

    public int getRespiratoryRate() {
        return respiratoryRate;
    }

    public int getSignal() {
        return signal;
    }

    public String getSn() {
        return sn;
    }

    public int getStayTime() {
        return stayTime;
    }

    /**
     * The timestamp stays a String, so no parsing or time-zone handling happens here and callers
     * must convert it themselves.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public int getTurn() {
        return turn;
    }

    /**
     * Stores any int as the alarm code, including negatives, with no range check.
     */
    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setBreathStatus(int breathStatus) {
        this.breathStatus = breathStatus;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsbed(int isbed) {
        this.isbed = isbed;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRadarNumber(int radarNumber) {
        this.radarNumber = radarNumber;
    }

    public void setRespiratoryRate(int respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Stores the in-bed time as a raw int and does not convert its unit.
     */
    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }
}
