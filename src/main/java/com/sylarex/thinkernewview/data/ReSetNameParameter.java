/*
 * A bean for a rename request. It holds a command type string and a nested NameData that carries a
 * serial number, nickname, wake-up name, Bluetooth setting and environment, all as strings.
 */
package com.sylarex.thinkernewview.data;

public class ReSetNameParameter {

    private String commandType;
    /**
     * Stays null until setBoxPram is called. The getter returns the same object, so edits made
     * through it change this request.
     */
    private NameData BoxPram;

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public NameData getBoxPram() {
        return BoxPram;
    }

    public void setBoxPram(NameData BoxPram) {
        this.BoxPram = BoxPram;
    }

    public static class NameData {

        /**
         * Every field here is a String that starts as null, bluetoothEnable included, and nothing
         * checks what value it holds.
         */
        private String bluetoothEnable;
        private String wakeupName;
        private String nickName;
        private String boxSN;
        private String environment;

        public String getBoxSN() {
            return boxSN;
        }

        public void setBoxSN(String boxSN) {
            this.boxSN = boxSN;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBluetoothEnable() {
            return bluetoothEnable;
        }

        public void setBluetoothEnable(String bluetoothEnable) {
            this.bluetoothEnable = bluetoothEnable;
        }

        public String getWakeupName() {
            return wakeupName;
        }

        public void setWakeupName(String wakeupName) {
            this.wakeupName = wakeupName;
        }

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }
    }
}
