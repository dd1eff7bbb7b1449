// Stand-in for a P2P camera device SDK's camera. There is no device to reach: connecting and
// starting a channel always succeed, and a shown channel is a test picture made here (a solid
// colour with a bar sweeping across it, ten frames a second) handed to every registered listener
// as the real device's decoded frames would be. Audio is not offered; IO-control requests are
// accepted and not answered.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;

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
        sessionConnected = true;
        events.execute(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTING);
                }
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTED);
                }
            }
        });
    }

    public void disconnect() {
        for (Integer channel : channels) {
            stop(channel);
        }
        sessionConnected = false;
    }

    public void start(final int avChannel, String viewAccount, String viewPassword) {
        if (!sessionConnected) {
            return;
        }
        channels.add(avChannel);
        events.execute(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveChannelInfo(Camera.this, avChannel, CONNECTION_STATE_CONNECTED);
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

    public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
        return new AVIOCTRLDEFs.SStreamDef[]{new AVIOCTRLDEFs.SStreamDef(0, 0)};
    }

    public boolean getAudioInSupported(int avChannel) {
        return false;
    }

    public boolean getAudioOutSupported(int avChannel) {
        return false;
    }

    public void startListening(int avChannel, boolean recording) {
    }

    public void stopListening(int avChannel) {
    }

    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }

    public void sendIOCtrl(int avChannel, int type, byte[] data) {
    }

    /** The next frame shown is written to path as JPEG, then the camera listener is told. */
    public void setSnapshot(Context context, String path) {
        snapshotPath = path;
    }

    public void startShow(final int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean isDropFrame) {
        if (!isChannelConnected(avChannel) || shows.containsKey(avChannel)) {
            return;
        }
        Thread show = new Thread("camera-show-" + avChannel) {
            @Override
            public void run() {
                Paint bar = new Paint();
                bar.setColor(Color.WHITE);
                int frame = 0;
                while (shows.get(avChannel) == this) {
                    Bitmap bmp = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(COLOURS[Math.abs(avChannel) % COLOURS.length]);
                    int x = (frame * 12) % FRAME_WIDTH;
                    new Canvas(bmp).drawRect(x, 0, x + 24, FRAME_HEIGHT, bar);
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
