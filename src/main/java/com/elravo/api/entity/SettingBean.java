/*
 * User settings record: phone, user id and user serial number at the top, with one SettingDTO
 * grouping the setting sections. Each section is its own nested holder: control mode, interface
 * layout, message options and touch feedback. Every field is a wrapper type or String, so anything
 * not set reads as null. The one exception is MessageDTO, whose flag accessors turn null into
 * false. Callers must null-check setting and each section before going deeper.
 */
package com.elravo.api.entity;

public class SettingBean {

    private String phone;
    /**
     * Null until set; getSetting returns it as stored.
     */
    private SettingDTO setting;
    private String userId;
    private String userSerialNo;

    public String getPhone() {
        return phone;
    }

    public SettingDTO getSetting() {
        return setting;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSerialNo() {
        return userSerialNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSerialNo(String userSerialNo) {
        this.userSerialNo = userSerialNo;
    }

    public static class SettingDTO {

        /**
         * Both flags are nullable Booleans, and their is-accessors return them as stored, so
         * unboxing an unset value into boolean throws NullPointerException.
         */
        private Boolean agingAdaptation;
        private Boolean downloadInWifi;
        /**
         * Each section reference is null until its setter is called.
         */
        private IntelligentControlModeDTO intelligentControlMode;
        private InterfaceCustomizationDTO interfaceCustomization;
        private MessageDTO message;
        private TouchFeedbackDTO touchFeedback;

        public IntelligentControlModeDTO getIntelligentControlMode() {
            return intelligentControlMode;
        }

        public InterfaceCustomizationDTO getInterfaceCustomization() {
            return interfaceCustomization;
        }

        public MessageDTO getMessage() {
            return message;
        }

        public TouchFeedbackDTO getTouchFeedback() {
            return touchFeedback;
        }

        public Boolean isAgingAdaptation() {
            return agingAdaptation;
        }

        public Boolean isDownloadInWifi() {
            return downloadInWifi;
        }

        public void setAgingAdaptation(Boolean agingAdaptation) {
            this.agingAdaptation = agingAdaptation;
        }

        public void setDownloadInWifi(Boolean downloadInWifi) {
            this.downloadInWifi = downloadInWifi;
        }

        public void setIntelligentControlMode(IntelligentControlModeDTO intelligentControlMode) {
            this.intelligentControlMode = intelligentControlMode;
        }

        public void setInterfaceCustomization(InterfaceCustomizationDTO interfaceCustomization) {
            this.interfaceCustomization = interfaceCustomization;
        }

        public void setMessage(MessageDTO message) {
            this.message = message;
        }

        public void setTouchFeedback(TouchFeedbackDTO touchFeedback) {
            this.touchFeedback = touchFeedback;
        }

        /**
         * Holds a single nullable Integer whose meaning this class does not define.
         */
        public static class IntelligentControlModeDTO {

            private Integer controlMode;

            public Integer getControlMode() {
                return controlMode;
            }

            public void setControlMode(Integer controlMode) {
                this.controlMode = controlMode;
            }
        }

        /**
         * Two nullable Boolean flags and a nullable Integer typesetting; all three accessors
         * return the stored value, including null.
         */
        public static class InterfaceCustomizationDTO {

            private Boolean environmentalData;
            private Boolean pushBanner;
            private Integer typesetting;

            public Integer getTypesetting() {
                return typesetting;
            }

            public Boolean isEnvironmentalData() {
                return environmentalData;
            }

            public Boolean isPushBanner() {
                return pushBanner;
            }

            public void setEnvironmentalData(Boolean environmentalData) {
                this.environmentalData = environmentalData;
            }

            public void setPushBanner(Boolean pushBanner) {
                this.pushBanner = pushBanner;
            }

            public void setTypesetting(Integer typesetting) {
                this.typesetting = typesetting;
            }
        }

        /**
         * Message options. The four flags read as false when unset, while startTime and endTime
         * are plain strings that are stored without parsing or checking.
         */
        public static class MessageDTO {

            private String endTime;
            private Boolean openMute;
            private Boolean receiveIntelligent;
            private Boolean receiveNotice;
            private Boolean receiveWarning;
            private String startTime;

            public String getEndTime() {
                return endTime;
            }

            public String getStartTime() {
                return startTime;
            }

            /**
             * Maps null to false, so a message section whose openMute was never set, or was set to
             * null, reports false. The same rule holds for the three receive flags below, so these
             * four never return null.
             */
            public Boolean isOpenMute() {
                return openMute == null ? false : openMute;
            }

            public Boolean isReceiveIntelligent() {
                return receiveIntelligent == null ? false : receiveIntelligent;
            }

            public Boolean isReceiveNotice() {
                return receiveNotice == null ? false : receiveNotice;
            }

            public Boolean isReceiveWarning() {
                return receiveWarning == null ? false : receiveWarning;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setOpenMute(Boolean openMute) {
                this.openMute = openMute;
            }

            public void setReceiveIntelligent(Boolean receiveIntelligent) {
                this.receiveIntelligent = receiveIntelligent;
            }

            public void setReceiveNotice(Boolean receiveNotice) {
                this.receiveNotice = receiveNotice;
            }

            public void setReceiveWarning(Boolean receiveWarning) {
                this.receiveWarning = receiveWarning;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * Unlike MessageDTO, these three accessors return the stored Boolean without any default,
         * so each may return null.
         */
        public static class TouchFeedbackDTO {

            private Boolean followSystem;
            private Boolean shock;
            private Boolean voice;

            public Boolean isFollowSystem() {
                return followSystem;
            }

            public Boolean isShock() {
                return shock;
            }

            public Boolean isVoice() {
                return voice;
            }

            public void setFollowSystem(Boolean followSystem) {
                this.followSystem = followSystem;
            }

            public void setShock(Boolean shock) {
                this.shock = shock;
            }

            public void setVoice(Boolean voice) {
                this.voice = voice;
            }
        }
    }
}
