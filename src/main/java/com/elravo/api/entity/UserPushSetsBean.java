/*
 * Describes, for one device serial number, which users receive push notifications and on which
 * terminals. The data nests three levels: the bean holds a list of UserPushSets, each user holds a
 * list of Terminals, and each terminal carries a push flag, a name and a number. UserPushSets and
 * Terminals are inner, non-static classes, so an instance can only be created from an enclosing
 * one, for example bean.new UserPushSets(...).
 */
package com.elravo.api.entity;

import java.util.List;

public class UserPushSetsBean {

    private String deviceSerialNo;
    private List<UserPushSets> userPushSets;

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public List<UserPushSets> getUserPushSets() {
        return userPushSets;
    }

    public void setUserPushSets(List<UserPushSets> userPushSets) {
        this.userPushSets = userPushSets;
    }

    public class UserPushSets {

        private String avatar;
        private String phone;
        private String userName;
        private String userSerialNo;
        private List<Terminals> terminals;

        /**
         * The parameter order (user serial, name, phone, avatar, terminals) differs from the field
         * order, and the first four are all Strings, so swapped arguments still compile.
         */
        public UserPushSets(String userSerialNo, String userName, String phone, String avatar, List<Terminals> terminals) {
            this.userSerialNo = userSerialNo;
            this.userName = userName;
            this.phone = phone;
            this.avatar = avatar;
            this.terminals = terminals;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserSerialNo() {
            return userSerialNo;
        }

        public void setUserSerialNo(String userSerialNo) {
            this.userSerialNo = userSerialNo;
        }

        public List<Terminals> getTerminals() {
            return terminals;
        }

        public void setTerminals(List<Terminals> terminals) {
            this.terminals = terminals;
        }

        /**
         * Has no explicit constructor; because it is an inner class of UserPushSets, creating one
         * needs a UserPushSets instance.
         */
        public class Terminals {
            /**
             * isPush : true
             * terminalName : 门口机
             * terminalNo : 0
             */

            private boolean isPush;
            private String terminalName;
            /**
             * The terminal number is kept as a String, so comparisons must use equals and sorting
             * is by text, not by number.
             */
            private String terminalNo;

            /**
             * For the boolean field isPush, the accessors are named isPush and setPush.
             */
            public boolean isPush() {
                return isPush;
            }

            public void setPush(boolean push) {
                isPush = push;
            }

            public String getTerminalName() {
                return terminalName;
            }

            public void setTerminalName(String terminalName) {
                this.terminalName = terminalName;
            }

            public String getTerminalNo() {
                return terminalNo;
            }

            public void setTerminalNo(String terminalNo) {
                this.terminalNo = terminalNo;
            }
        }

    }
}
