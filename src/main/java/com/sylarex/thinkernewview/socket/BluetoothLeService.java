/*
 * Drives one GATT connection in a fixed order: connect, discover services once connected, enable
 * notifications one descriptor at a time, then send message 3 to the handler as the cue to write.
 * sendWifiConfiData queues the payload in pieces, and each write callback starts the next piece.
 * The pending and descriptors queues are used both from the caller's thread and from the GATT
 * callback thread, so they are polled under their own locks. The calls rely on the context and
 * handler given to the two-argument constructor, and initialize has to run before connect so that
 * adapter is set.
 */
package com.sylarex.thinkernewview.socket;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * BLE link to a device in Bluetooth set-up mode. After services are found it sends message 3 to
 * the handler; the Wi-Fi JSON is written in 20-byte pieces. The device then notifies its 16-byte
 * MD5, announced as "getMD5CallBack" (extra "devmd5") followed by "BlueToothConfigOk".
 */
public class BluetoothLeService extends Service {
    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device start sending notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private Context context;
    private Handler handler;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    /**
     * Pieces of at most 20 bytes waiting to be written, oldest first.
     */
    private final LinkedList<byte[]> pending = new LinkedList<byte[]>();
    /**
     * Notification descriptors still to be written. Android runs one GATT descriptor write at a
     * time, so each one is started from the completion of the one before.
     */
    private final LinkedList<BluetoothGattDescriptor> descriptors = new LinkedList<BluetoothGattDescriptor>();

    public BluetoothLeService() {
    }

    public BluetoothLeService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns false when the device has no Bluetooth manager or no adapter.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        // autoConnect false asks for a direct connection. The outcome arrives later in
        // callback.onConnectionStateChange.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            // Clearing the field makes later writes, disconnect and close do nothing.
            gatt.close();
            gatt = null;
        }
    }

    public void sendWifiConfiData(String json) {
        byte[] data = json.getBytes(Charset.forName("UTF-8"));
        synchronized (pending) {
            // Example: 45 bytes become pieces of 20, 20 and 5. An empty string queues nothing.
            for (int i = 0; i < data.length; i += 20) {
                pending.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
            }
        }
        // Starts the chain. onCharacteristicWrite then calls writeNext for each later piece.
        writeNext();
    }

    private void writeNext() {
        byte[] next;
        synchronized (pending) {
            next = pending.poll();
        }
        // With no connection or no writable characteristic yet, the polled piece is removed from
        // the queue without being written.
        if (next != null && gatt != null && writeChar != null) {
            writeChar.setValue(next);
            gatt.writeCharacteristic(writeChar);
        }
    }

    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor next;
        synchronized (descriptors) {
            next = descriptors.poll();
        }
        if (next != null) {
            // A refused write brings no onDescriptorWrite, so the next descriptor is tried at once
            // to keep the chain moving.
            if (!g.writeDescriptor(next)) {
                writeNextDescriptor(g);
            }
        } else if (writeChar != null) {
            // Sent once the queue is empty, and only if a writable characteristic was found.
            handler.sendEmptyMessage(3);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered only when connecting; other state changes do nothing
                // here.
                g.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    int props = ch.getProperties();
                    // Keeps the first characteristic that allows either kind of write; later ones
                    // are ignored.
                    if (writeChar == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeChar = ch;
                    }
                    if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // This only turns on local delivery of notifications. The CCCD write
                        // queued below is what tells the device to send them.
                        g.setCharacteristicNotification(ch, true);
                        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            synchronized (descriptors) {
                                descriptors.add(descriptor);
                            }
                        }
                    }
                }
            }
            // Starts the descriptor chain. If no characteristic notifies, it goes straight to
            // message 3.
            writeNextDescriptor(g);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Moves on whatever the status of the write was.
            writeNextDescriptor(g);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            // Only values of 16 bytes or more are taken, and only their first 16 bytes are kept.
            // Every such notification sends both broadcasts, in this order.
            if (value != null && value.length >= 16) {
                context.sendBroadcast(new Intent("getMD5CallBack").putExtra("devmd5", Arrays.copyOf(value, 16)));
                context.sendBroadcast(new Intent("BlueToothConfigOk"));
            }
        }
    };
}
