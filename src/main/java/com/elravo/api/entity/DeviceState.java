/*
 * Models one device's reported state: its id, group and position, plus three nested holders for
 * attributes, settings and live status values. Every class here implements Serializable, and the
 * nested ones are static, so they can be built without a DeviceState. getStatus never returns
 * null: if no status was set, it creates one with its main values null, stores it and returns that
 * same object on later calls. StatusDTO offers two comparisons, deviceEquals over most status
 * fields and homeDeviceEquals over six, and both tolerate nulls through Objects.equals.
 */
package com.elravo.api.entity;

import java.io.Serializable;
import java.util.Objects;

public class DeviceState implements Serializable {

    /**
     * Null until set; unlike status, it gets no default when read through its getter.
     */
    private AttrDTO attr;

    /**
     * Kept as a plain string with no format check.
     */
    private String devid;

    /**
     * Boxed like pos below, so both read null, not 0, when they were never set.
     */
    private Integer grp;

    private Integer pos;

    /**
     * Public as well as reached through getSettings, and neither path supplies a default, so it
     * stays null until assigned.
     */
    public SettingDTO settings;

    /**
     * Public, so code that reads this field directly can still see null; only getStatus replaces a
     * null with a default object.
     */
    public StatusDTO status;

    /**
     * A time kept as text with no parsing, so any comparison of two values is a string comparison.
     */
    private String upDateTime;

    public AttrDTO getAttr() {
        return attr;
    }

    public String getDevid() {
        return devid;
    }

    public Integer getGrp() {
        return grp;
    }

    public Integer getPos() {
        return pos;
    }

    /**
     * Unlike getStatus, returns null when settings was never set.
     */
    public SettingDTO getSettings() {
        return settings;
    }

    public StatusDTO getStatus() {
        // Lazily builds a status through the int constructor, which leaves online, power, light
        // and the other main values null instead of 0 or -1. The object is stored, so later calls
        // return the same instance, and after setStatus(null) the next call builds a fresh one.
        if (status == null) status = new StatusDTO(1);
        return status;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    public void setAttr(AttrDTO attr) {
        this.attr = attr;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setGrp(Integer grp) {
        this.grp = grp;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public void setSettings(SettingDTO settings) {
        this.settings = settings;
    }

    public void setStatus(StatusDTO status) {
        this.status = status;
    }

    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }


    /**
     * Plain settings holder; calibrationvalue and radius are primitive doubles and read 0.0 when
     * unset, while each boxed field except cm_result reads null.
     */
    public static class SettingDTO implements Serializable {

        private double calibrationvalue;
        // cm - 气敏 -1 未知 0-正常 1-警告 2-严重（无）
        private Integer cm_result = -1;
        private Integer doorcontactmode;

        private Integer instructsetting;

        private Integer lowerbound;

        /**
         * A Float here, while AttrDTO keeps its own period as a primitive int that reads 0 when
         * unset.
         */
        private Float period;

        private double radius;

        private Integer sensitivity;
        // cm - 气敏 气敏类型
        private Integer sensortriggtype;
        // cm - 气敏 报警模式
        private Integer triggertype;
        // cm - 气敏
        private Integer upperbound;

        public double getCalibrationvalue() {
            return calibrationvalue;
        }

        public Integer getCm_result() {
            return cm_result;
        }

        public Integer getDoorcontactmode() {
            return doorcontactmode;
        }

        public Integer getInstructsetting() {
            return instructsetting;
        }

        public Integer getLowerbound() {
            return lowerbound;
        }

        // 运动设置的区间
        public Float getPeriod() {
            return period;
        }

        public double getRadius() {
            return radius;
        }

        public Integer getSensitivity() {
            return sensitivity;
        }

        public Integer getSensortriggtype() {
            return sensortriggtype;
        }

        public Integer getTriggertype() {
            return triggertype;
        }

        public Integer getUpperbound() {
            return upperbound;
        }

        public void setCalibrationvalue(double calibrationvalue) {
            this.calibrationvalue = calibrationvalue;
        }

        public void setCm_result(Integer cm_result) {
            this.cm_result = cm_result;
        }

        public void setDoorcontactmode(Integer doorcontactmode) {
            this.doorcontactmode = doorcontactmode;
        }

        public void setInstructsetting(Integer instructsetting) {
            this.instructsetting = instructsetting;
        }

        public void setLowerbound(Integer lowerbound) {
            this.lowerbound = lowerbound;
        }

        public void setPeriod(Float period) {
            this.period = period;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public void setSensitivity(Integer sensitivity) {
            this.sensitivity = sensitivity;
        }

        public void setSensortriggtype(Integer sensortriggtype) {
            this.sensortriggtype = sensortriggtype;
        }

        public void setTriggertype(Integer triggertype) {
            this.triggertype = triggertype;
        }

        public void setUpperbound(Integer upperbound) {
            this.upperbound = upperbound;
        }
    }

    /**
     * Live status values: most boxed numbers start at 0, online starts at -1, and the strings,
     * irctrl and both wirelessctrl fields start null.
     */
    public static class StatusDTO implements Serializable {

        // dh-ir 红外控制
        private Integer irctrl;
        /**
         * These six strings stay null until set, and deviceEquals compares each of them, so a
         * change in any song detail makes two statuses unequal.
         */
        private String lyricurl;
        private String sheetid;
        private String songauth;
        private String songid;
        private String songname;
        private String songpicurl;
        /**
         * Only the 433 value takes part in deviceEquals; the 315 value is never compared by either
         * check.
         */
        private Integer wirelessctrl_315;
        private Integer wirelessctrl_433;
        // 设备状态 0离线 1在线
        private Integer online = -1;

        /**
         * power is one of the six fields that both equality methods compare, and the int
         * constructor sets it to null.
         */
        private Integer power = 0;

        private Integer trigger = 0;

        /**
         * ---------------------------------灯光--------------------------------------
         */
        private Integer light = 0;

        /**
         * -------------------------------------窗帘--------------------------------------
         */
        private Integer strokestate = 0;

        /**
         * Compared by both equality methods; strokestate above is compared only by deviceEquals.
         */
        private Integer strokepercentage = 0;
        //--------------------------------------R/W属性-------------------------------------------
        // 角度
        private Integer angle = 0;


        /**
         * ----------------------------------- 灯 -------------------------------------------------
         */
        // 灯光色温
        private Integer kelvin = 0;
        // 饱和度，红色值
        private Integer red = 0;
        // 饱和度，绿色值
        private Integer green = 0;
        // 饱和度，蓝色值
        private Integer blue = 0;


        /**
         * 灯光模式 101-celebration 庆祝模式 102-reading 阅读模式 103-love_night 情侣夜晚模式 104-enjoy_music 享受音乐模式 105-leisure 消极模式
         * 106-comming_home 回家模式 107-leave_home 离开模式 108-walk_night 走廊夜晚模式 109-special_effects 特效模式
         * 30-function_play 互动模式 99-night 夜晚模式 0-morning_rise 早晨模式 1-daydream 日常模式
         * 2-movie-cinema 影院模式
         */

        private Integer mode = 0;

        /**
         * 换风机 ----------------------------------------------- 空调
         * 
         * -----------------------------------------------
         */

        /**
         * 风机风速 0-low 低风 1-middle 中风 2-high 高风
         */
        private Integer windspeed = 0;
        /**
         * 风机风向 0-forward 正向 1-reversal 反向
         */
        private Integer winddirection = 0;

        /**
         * 排气扇-风速 0 低排 1高排
         */
        private Integer exhaustspeed = 0;

        /**
         * 空调目标温度 17~30
         */
        private Integer temperature = 0;

        // =============================传感器=======================================

        private Integer humidity = 0;

        /**
         * The four sensor readings here start at 0, are not nulled by the int constructor, and are
         * left out of both equality checks.
         */
        private Integer illuminance = 0;

        private Integer pm2_5 = 0;

        private Integer noise = 0;


        /**
         * ----------------------------------------- 智能门锁
         * -----------------------------------
         */
        // 设防/撤防 0- 撤防 1- 设防
        private Integer lock = 0;

        /**
         * ----------------------------------------- 温控阀
         * -----------------------------------
         */
        private Integer ambienttemperature = 0;


        // 音乐播放进度,以s为单位
        private Integer progress = 0;

        // 歌曲总时长,以s为单位
        private Integer length = 0;

        // 0循环 1单曲播放
        private Integer playmode = 0;

        // 音量 0-100
        private Integer volume = 0;

        // 0暂停 1播放
        private Integer playstate = 0;

        private Integer next = 0;


        // 智控面板 按键操作
        private Integer key_operate = 0;

        /**
         * Keeps every field initializer, so numeric values start at 0 and online at -1; the int
         * constructor below instead nulls the main values.
         */
        public StatusDTO() {
        }

        /**
         * Compares 28 fields pairwise with Objects.equals, so two nulls count as equal while null
         * against 0 does not. online, angle, red, green, blue, the four sensor readings and
         * wirelessctrl_315 are not compared, so statuses that differ only there are equal. For
         * example, a status from the int constructor and one from the no-arg constructor are
         * unequal, since power is null in one and 0 in the other.
         */
        public boolean deviceEquals(StatusDTO o) {
            // A null argument gives false rather than an exception.
            if (o == null) return false;

            return Objects.equals(power, o.power) &&
                    Objects.equals(trigger, o.trigger) &&
                    Objects.equals(light, o.light) &&
                    Objects.equals(strokestate, o.strokestate) &&
                    Objects.equals(strokepercentage, o.strokepercentage) &&
                    Objects.equals(kelvin, o.kelvin) &&
                    Objects.equals(mode, o.mode) &&
                    Objects.equals(windspeed, o.windspeed) &&
                    Objects.equals(winddirection, o.winddirection) &&
                    Objects.equals(exhaustspeed, o.exhaustspeed) &&
                    Objects.equals(temperature, o.temperature) &&
                    Objects.equals(lock, o.lock) &&
                    Objects.equals(ambienttemperature, o.ambienttemperature) &&
                    Objects.equals(irctrl, o.irctrl) &&
                    Objects.equals(wirelessctrl_433, o.wirelessctrl_433) &&
                    Objects.equals(progress, o.progress) &&
                    Objects.equals(length, o.length) &&
                    Objects.equals(songpicurl, o.songpicurl) &&
                    Objects.equals(lyricurl, o.lyricurl) &&
                    Objects.equals(songauth, o.songauth) &&
                    Objects.equals(songname, o.songname) &&
                    Objects.equals(playmode, o.playmode) &&
                    Objects.equals(songid, o.songid) &&
                    Objects.equals(volume, o.volume) &&
                    Objects.equals(playstate, o.playstate) &&
                    Objects.equals(sheetid, o.sheetid) &&
                    Objects.equals(next, o.next) &&
                    Objects.equals(key_operate, o.key_operate);
        }

        public Integer getAmbienttemperature() {
            return ambienttemperature;
        }

        public Integer getAngle() {
            return angle;
        }

        public Integer getBlue() {
            return blue;
        }

        public Integer getExhaustspeed() {
            return exhaustspeed;
        }

        public Integer getGreen() {
            return green;
        }

        public Integer getHumidity() {
            return humidity;
        }

        public Integer getIlluminance() {
            return illuminance;
        }

        public Integer getIrctrl() {
            return irctrl;
        }

        public Integer getKelvin() {
            return kelvin;
        }

        public Integer getKey_operate() {
            return key_operate;
        }

        public Integer getLength() {
            return length;
        }

        public Integer getLight() {
            return light;
        }

        public Integer getLock() {
            return lock;
        }

        public String getLyricurl() {
            return lyricurl;
        }

        public Integer getMode() {
            return mode;
        }

        public Integer getNext() {
            return next;
        }

        public Integer getNoise() {
            return noise;
        }

        public Integer getOnline() {
            return online;
        }

        public Integer getPlaymode() {
            return playmode;
        }

        public Integer getPlaystate() {
            return playstate;
        }

        public Integer getPm2_5() {
            return pm2_5;
        }

        public Integer getPower() {
            return power;
        }

        public Integer getProgress() {
            return progress;
        }

        public Integer getRed() {
            return red;
        }

        public String getSheetid() {
            return sheetid;
        }

        public String getSongauth() {
            return songauth;
        }

        public String getSongid() {
            return songid;
        }

        public String getSongname() {
            return songname;
        }

        public String getSongpicurl() {
            return songpicurl;
        }

        public Integer getStrokepercentage() {
            return strokepercentage;
        }

        public Integer getStrokestate() {
            return strokestate;
        }

        public Integer getTemperature() {
            return temperature;
        }

        public Integer getTrigger() {
            return trigger;
        }

        public Integer getVolume() {
            return volume;
        }

        public Integer getWinddirection() {
            return winddirection;
        }

        public Integer getWindspeed() {
            return windspeed;
        }

        public Integer getWirelessctrl_315() {
            return wirelessctrl_315;
        }

        public Integer getWirelessctrl_433() {
            return wirelessctrl_433;
        }

        /**
         * A narrower check over power, light, strokepercentage, mode, windspeed and temperature
         * only; two statuses with a different volume or lock still match here, though deviceEquals
         * would reject them.
         */
        public boolean homeDeviceEquals(StatusDTO o) {
            if (o == null) return false;

            return Objects.equals(power, o.power) &&
                    Objects.equals(light, o.light) &&
                    Objects.equals(strokepercentage, o.strokepercentage) &&
                    Objects.equals(mode, o.mode) &&
                    Objects.equals(windspeed, o.windspeed) &&
                    Objects.equals(temperature, o.temperature);

        }

        public void setAmbienttemperature(Integer ambienttemperature) {
            this.ambienttemperature = ambienttemperature;
        }

        public void setAngle(Integer angle) {
            this.angle = angle;
        }

        public void setBlue(Integer blue) {
            this.blue = blue;
        }

        public void setExhaustspeed(Integer exhaustspeed) {
            this.exhaustspeed = exhaustspeed;
        }

        public void setGreen(Integer green) {
            this.green = green;
        }

        public void setHumidity(Integer humidity) {
            this.humidity = humidity;
        }

        public void setIlluminance(Integer illuminance) {
            this.illuminance = illuminance;
        }

        public void setIrctrl(Integer irctrl) {
            this.irctrl = irctrl;
        }

        public void setKelvin(Integer kelvin) {
            this.kelvin = kelvin;
        }

        public void setKey_operate(Integer key_operate) {
            this.key_operate = key_operate;
        }

        public void setLength(Integer length) {
            this.length = length;
        }

        public void setLight(Integer light) {
            this.light = light;
        }

        public void setLock(Integer lock) {
            this.lock = lock;
        }

        public void setLyricurl(String lyricurl) {
            this.lyricurl = lyricurl;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public void setNext(Integer next) {
            this.next = next;
        }

        public void setNoise(Integer noise) {
            this.noise = noise;
        }

        public void setOnline(Integer online) {
            this.online = online;
        }

        public void setPlaymode(Integer playmode) {
            this.playmode = playmode;
        }

        public void setPlaystate(Integer playstate) {
            this.playstate = playstate;
        }

        public void setPm2_5(Integer pm2_5) {
            this.pm2_5 = pm2_5;
        }

        public void setPower(Integer power) {
            this.power = power;
        }

        public void setProgress(Integer progress) {
            this.progress = progress;
        }

        public void setRed(Integer red) {
            this.red = red;
        }

        public void setSheetid(String sheetid) {
            this.sheetid = sheetid;
        }

        public void setSongauth(String songauth) {
            this.songauth = songauth;
        }

        public void setSongid(String songid) {
            this.songid = songid;
        }

        public void setSongname(String songname) {
            this.songname = songname;
        }

        public void setSongpicurl(String songpicurl) {
            this.songpicurl = songpicurl;
        }

        public void setStrokepercentage(Integer strokepercentage) {
            this.strokepercentage = strokepercentage;
        }

        public void setStrokestate(Integer strokestate) {
            this.strokestate = strokestate;
        }

        public void setTemperature(Integer temperature) {
            this.temperature = temperature;
        }

        public void setTrigger(Integer trigger) {
            this.trigger = trigger;
        }

        public void setVolume(Integer volume) {
            this.volume = volume;
        }

        public void setWinddirection(Integer winddirection) {
            this.winddirection = winddirection;
        }

        public void setWindspeed(Integer windspeed) {
            this.windspeed = windspeed;
        }

        public void setWirelessctrl_315(Integer wirelessctrl_315) {
            this.wirelessctrl_315 = wirelessctrl_315;
        }

        public void setWirelessctrl_433(Integer wirelessctrl_433) {
            this.wirelessctrl_433 = wirelessctrl_433;
        }

        // Unknown state: the main device values stay null instead of defaulting to 0
        public StatusDTO(int type) {
            // Field initializers run before this body, so these assignments replace the 0 and -1
            // defaults. Fields not listed here, such as red, green, blue, volume, progress and the
            // sensor readings, keep 0, and the strings keep null.
            this.online = null;
            this.power = null;
            this.trigger = null;
            this.light = null;
            this.strokestate = null;
            this.strokepercentage = null;
            this.angle = null;
            this.kelvin = null;
            this.mode = null;
            this.windspeed = null;
            this.winddirection = null;
            this.exhaustspeed = null;
            this.temperature = null;
            this.lock = null;
            this.ambienttemperature = null;
        }
    }

    /**
     * 设备属性
     */
    public static class AttrDTO implements Serializable {
        // 运动设置的区间
        private int period;

        /**
         * A primitive int, so it reads 0 when never set.
         */
        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }

}
