// Stand-in for a P2P camera device SDK: IO-control message types and the byte payloads of the
// requests the app sends (little-endian, fields in the order given).
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
    public static final int AVIOCTRL_PTZ_STOP = 0;

    private static ByteBuffer payload(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** One video stream the device offers. */
    public static class SStreamDef {
        public final int index;
        public final int channel;

        public SStreamDef(int index, int channel) {
            this.index = index;
            this.channel = channel;
        }

        @Override
        public String toString() {
            return "CH" + (index + 1);
        }
    }

    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return payload(8).put(control).put(speed).put(point).put(limit).put(aux).put(channel).array();
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return payload(4).array();
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return payload(4).array();
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return payload(4).array();
        }
    }

    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent() {
            return payload(4).array();
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return payload(8).putInt(channel).put(quality).array();
        }
    }
}
