/*
 * Has only setters because Gson reads the private fields by reflection, so each field name is a
 * JSON key the box server receives. The same class serves both bind and unbind, told apart only by
 * commandType. Fields left unset are null, and Gson omits them by default.
 */
package com.sylarex.thinkernewview.data;

/**
 * Bind or unbind request for a box ("assistantBindCmd" / "assistantUnbindCmd"), written to JSON
 * by Gson.
 */
public class UnbindBoxParameter {
    private String commandType;
    private Data userInfo;

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setUserInfo(Data userInfo) {
        this.userInfo = userInfo;
    }

    public static class Data {
        private String deviceSN;
        private String phoneIP;
        private String phoneNumber;
        /**
         * Spelled userID here, unlike userId in GetBoxListParameter; the key must match exactly
         * what the server expects.
         */
        private String userID;
        private String userName;

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setPhoneIP(String phoneIP) {
            this.phoneIP = phoneIP;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
