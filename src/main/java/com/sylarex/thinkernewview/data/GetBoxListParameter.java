/*
 * Has only setters because Gson reads the private fields by reflection. The field names become the
 * JSON keys, giving {"commandType":…,"userInfo":{"userId","userName","phoneIP"}}, and by default
 * Gson drops fields that are still null.
 */
package com.sylarex.thinkernewview.data;

/**
 * Box-list request to the box server ("assistantGetDevicesCmd"), written to JSON by Gson.
 */
public class GetBoxListParameter {
    private String commandType;
    private Data userInfo;

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setUserInfo(Data userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Written as the nested userInfo object, so renaming this class is harmless but renaming its
     * fields changes the keys.
     */
    public static class Data {
        private String userId;
        private String userName;
        private String phoneIP;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPhoneIP(String phoneIP) {
            this.phoneIP = phoneIP;
        }
    }
}
