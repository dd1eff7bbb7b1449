// Stand-in for a P2P camera device SDK's camera. There is no device to reach: a camera of the home
// file connects, and a shown channel is a test picture made here (a solid
// colour with a bar sweeping across it, ten frames a second) handed to every registered listener
// as the real device's decoded frames would be. Audio is not offered. IO controls: a PTZ command
// pans/tilts the view (a dark square in the picture moves) until stopped, and motion detection
// logs the start and end of each move; the event list answers the logged events of the asked
// time span. Each camera's security code comes from the home file (camera.UID in the file the
// system property gl.home names, else stubs/gl-home.properties); a channel started with another
// code is refused (wrong password), and a UID the file lacks reaches no camera (unknown device). A
// security code change is answered. Other requests are accepted and not answered.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    private static final int LISTEVENT_REQ = 0x0318, LISTEVENT_RESP = 0x0319;
    private static final int SETPASSWORD_REQ = 0x033A, SETPASSWORD_RESP = 0x033B;
    // PTZ directions 1..8 (up, down, left, left-up, left-down, right, right-up, right-down).
    private static final int[] PAN = {0, 0, 0, -1, -1, -1, 1, 1, 1};
    private static final int[] TILT = {0, -1, 1, 0, -1, 1, 0, -1, 1};

    private static final int FRAME_WIDTH = 480;
    private static final int FRAME_HEIGHT = 270;
    private static final int[] COLOURS = {0xFF2E5E8C, 0xFF3C7A4A, 0xFF8C5A2E, 0xFF6A3C7A};

    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
    private final Set<Integer> channels = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Thread> shows = new ConcurrentHashMap<Integer, Thread>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "camera-events");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean sessionConnected;
    private volatile CameraListener cameraListener;
    private volatile String snapshotPath;
    private volatile String code;
    private volatile int ptzDirection, pan, tilt;
    /** Logged events: {yyyyMMddHHmmss, event type}. */
    private final List<long[]> eventLog = new CopyOnWriteArrayList<long[]>();

    /**
     * Always returns 0 in this stub and sets nothing up, whereas the real SDK call initialises the
     * SDK's connection modules and returns their status.
     */
    public static int init() {
        return 0;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void connect(String uid) {
        if (code == null) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("gl.home", "stubs/gl-home.properties"))) {
                p.load(in);
            } catch (IOException e) {
                // no home file: no camera answers
            }
            code = p.getProperty("camera." + uid);
        }
        sessionConnected = code != null;
        events.execute(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTING);
                }
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveSessionInfo(Camera.this, sessionConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_UNKNOWN_DEVICE);
                }
            }
        });
    }

    public void disconnect() {
        for (Integer channel : shows.keySet()) {
            stopShow(channel);
        }
        for (Integer channel : channels) {
            stop(channel);
        }
        sessionConnected = false;
    }

    public void start(final int avChannel, String viewAccount, String viewPassword) {
        if (!sessionConnected) {
            return;
        }
        final boolean refused = !code.equals(viewPassword);
        if (!refused) {
            channels.add(avChannel);
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveChannelInfo(Camera.this, avChannel,
                            refused ? CONNECTION_STATE_WRONG_PASSWORD : CONNECTION_STATE_CONNECTED);
                }
            }
        });
    }

    public void stop(int avChannel) {
        stopShow(avChannel);
        channels.remove(avChannel);
    }

    public boolean isSessionConnected() {
        return sessionConnected;
    }

    public boolean isChannelConnected(int avChannel) {
        return sessionConnected && channels.contains(avChannel);
    }

    /**
     * Always one stream on channel 0 in this stub, whatever the device, whereas the real camera
     * reports the streams the device listed in its answer to the supported-stream request.
     */
    public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
        return new AVIOCTRLDEFs.SStreamDef[]{new AVIOCTRLDEFs.SStreamDef(0, 0)};
    }

    public boolean getAudioInSupported(int avChannel) {
        return false;
    }

    public boolean getAudioOutSupported(int avChannel) {
        return false;
    }

    /**
     * Does nothing in this stub and no audio arrives, whereas the real camera starts receiving the
     * channel's audio here; startSpeaking and the two stop calls below are likewise empty.
     */
    public void startListening(int avChannel, boolean recording) {
    }

    public void stopListening(int avChannel) {
    }

    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }

    public void sendIOCtrl(final int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND && data[0] >= 0 && data[0] < PAN.length) {
            if ((data[0] == 0) != (ptzDirection == 0)) {
                eventLog.add(new long[]{stamp(Calendar.getInstance()), data[0] == 0 ? 0x04 : 0x01});
            }
            ptzDirection = data[0];
        } else if (type == LISTEVENT_REQ) {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            long from = stamp(in, 4), to = stamp(in, 12);
            List<long[]> found = new ArrayList<long[]>();
            for (long[] e : eventLog) {
                if (e[0] >= from && e[0] <= to) {
                    found.add(e);
                }
            }
            ByteBuffer out = ByteBuffer.allocate(12 + 12 * found.size()).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(avChannel).putInt(found.size()).put((byte) 0).put((byte) 1).put((byte) found.size()).put((byte) 0);
            for (long[] e : found) {
                long t = e[0];
                out.putShort((short) (t / 10000000000L)).put((byte) (t / 100000000 % 100)).put((byte) (t / 1000000 % 100))
                        .put((byte) 0).put((byte) (t / 10000 % 100)).put((byte) (t / 100 % 100)).put((byte) (t % 100))
                        .put((byte) e[1]).put((byte) 0).putShort((short) 0);
            }
            answer(avChannel, LISTEVENT_RESP, out.array());
        } else if (type == SETPASSWORD_REQ) {
            String old = new String(data, 0, 32).trim(), now = new String(data, 32, 32).trim();
            boolean ok = code != null && code.equals(old);
            if (ok) {
                code = now;
            }
            answer(avChannel, SETPASSWORD_RESP, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(ok ? 0 : -1).array());
        }
    }

    private void answer(final int avChannel, final int type, final byte[] data) {
        events.execute(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveIOCtrlData(Camera.this, avChannel, type, data);
                }
            }
        });
    }

    private static long stamp(Calendar c) {
        return ((((c.get(Calendar.YEAR) * 100L + c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH)) * 100
                + c.get(Calendar.HOUR_OF_DAY)) * 100 + c.get(Calendar.MINUTE)) * 100 + c.get(Calendar.SECOND);
    }

    /** An STimeDay (year, month, day, weekday, hour, minute, second) at {@code at}. */
    private static long stamp(ByteBuffer b, int at) {
        return ((((b.getShort(at) * 100L + b.get(at + 2)) * 100 + b.get(at + 3)) * 100 + b.get(at + 5)) * 100
                + b.get(at + 6)) * 100 + b.get(at + 7);
    }

    /** The next frame shown is written to path as JPEG, then the camera listener is told. */
    public void setSnapshot(Context context, String path) {
        snapshotPath = path;
    }

    public void startShow(final int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean isDropFrame) {
        // As on the device, a show asked for before the channel is up starts once it is.
        if (shows.containsKey(avChannel)) {
            return;
        }
        Thread show = new Thread("camera-show-" + avChannel) {
            @Override
            public void run() {
                Paint bar = new Paint();
                bar.setColor(Color.WHITE);
                Paint mark = new Paint();
                mark.setColor(Color.BLACK);
                int frame = 0;
                while (shows.get(avChannel) == this) {
                    if (!isChannelConnected(avChannel)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    Bitmap bmp = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(COLOURS[Math.abs(avChannel) % COLOURS.length]);
                    int x = (frame * 12) % FRAME_WIDTH;
                    pan = Math.max(-200, Math.min(200, pan + 8 * PAN[ptzDirection]));
                    tilt = Math.max(-100, Math.min(100, tilt + 8 * TILT[ptzDirection]));
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawRect(x, 0, x + 24, FRAME_HEIGHT, bar);
                    // The scene moves against the camera's turn.
                    float mx = FRAME_WIDTH / 2f - pan, my = FRAME_HEIGHT / 2f - tilt;
                    canvas.drawRect(mx - 20, my - 20, mx + 20, my + 20, mark);
                    for (IRegisterIOTCListener l : listeners) {
                        l.receiveFrameData(Camera.this, avChannel, bmp);
                    }
                    if (frame % 10 == 0) {
                        for (IRegisterIOTCListener l : listeners) {
                            l.receiveFrameInfo(Camera.this, avChannel, FRAME_WIDTH * FRAME_HEIGHT / 8, 10, 1, frame, 0);
                        }
                    }
                    writeSnapshot(bmp);
                    frame++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        shows.put(avChannel, show);
        show.setDaemon(true);
        show.start();
    }

    public void stopShow(int avChannel) {
        Thread show = shows.remove(avChannel);
        if (show != null) {
            show.interrupt();
        }
    }

    private void writeSnapshot(Bitmap bmp) {
        String path = snapshotPath;
        if (path == null) {
            return;
        }
        snapshotPath = null;
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        CameraListener l = cameraListener;
        if (l != null) {
            l.OnSnapshotComplete();
        }
    }
}
