// Stand-in for FastBle's com.clj.fastble.BleManager (FastBle not on Maven Central), over the platform's Bluetooth LE
// API, with the shortened names the app calls: a() instance, a(boolean) log switch, a(int,long) reconnect count and
// interval, a(long) connect timeout, b(int) operate timeout, q() Bluetooth on, m() cancel scan, t() disconnect all,
// u() destroy. Callbacks come on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Handler main = new Handler(Looper.getMainLooper());
    private Application app;
    private BluetoothAdapter adapter;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectTimeout = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().a();
    private ScanCallback scan;
    private BleScanCallback scanCallback;
    private final List<BleDevice> found = new ArrayList<BleDevice>();
    private final Map<String, Link> links = new HashMap<String, Link>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            m();
        }
    };

    public static BleManager a() {
        return instance;
    }

    public void init(Application app) {
        this.app = app;
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // log switch: the stand-in writes no log
    public BleManager a(boolean enableLog) {
        return this;
    }

    public BleManager a(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager a(long timeout) {
        connectTimeout = timeout;
        return this;
    }

    public BleManager b(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public boolean q() {
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig rule) {
        this.rule = rule;
    }

    /**
     * Unlike FastBle, which reports onScanStarted(false) and returns when Bluetooth is off, this
     * stub starts the scanner without checking and always reports onScanStarted(true).
     */
    public void scan(final BleScanCallback callback) {
        found.clear();
        scanCallback = callback;
        scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (scan != this) {
                    return;
                }
                BleDevice device = new BleDevice(result.getDevice());
                callback.onLeScan(device);
                for (BleDevice d : found) {
                    if (d.d().equals(device.d())) {
                        return;
                    }
                }
                found.add(device);
                callback.onScanning(device);
            }
        };
        adapter.getBluetoothLeScanner().startScan(scan);
        callback.onScanStarted(true);
        main.postDelayed(scanTimeout, rule.scanTimeout);
    }

    public void m() {
        if (scan == null) {
            return;
        }
        main.removeCallbacks(scanTimeout);
        adapter.getBluetoothLeScanner().stopScan(scan);
        scan = null;
        scanCallback.onScanFinished(new ArrayList<BleDevice>(found));
    }

    /**
     * FastBle first checks that Bluetooth is on and answers onConnectFail if it is not; this stub
     * makes no such check before connecting.
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        connect(device, callback, reConnectCount);
    }

    private void connect(BleDevice device, BleGattCallback callback, int retries) {
        Link link = new Link(device, callback, retries);
        links.put(device.d().getAddress(), link);
        link.gatt = device.d().connectGatt(app, rule.autoConnect, link);
        main.postDelayed(link.timeout, connectTimeout);
    }

    /**
     * FastBle reports a device that is not connected with its own failure; here an unconnected
     * device, a missing service or characteristic, or a missing client configuration descriptor
     * all give the same "characteristic not found" failure.
     */
    public void indicate(BleDevice device, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        Link link = links.get(device.d().getAddress());
        BluetoothGattService service = link == null ? null : link.gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        BluetoothGattDescriptor descriptor = c == null ? null : c.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !link.gatt.setCharacteristicNotification(c, true)) {
            callback.onIndicateFailure(new BleException("characteristic not found"));
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        link.indicate = callback;
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.indicateDone(false);
            return;
        }
        main.postDelayed(link.indicateTimeout, operateTimeout);
    }

    public void t() {
        for (Link link : links.values()) {
            link.active = true;
            link.gatt.disconnect();
        }
    }

    public void u() {
        for (Link link : links.values()) {
            link.gatt.close();
        }
        links.clear();
    }

    // One connection; the platform calls it on a binder thread, it hands everything on to the main thread.
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final int retries;
        BluetoothGatt gatt;
        boolean connected, active;
        BleIndicateCallback indicate;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (current()) {
                    gatt.close();
                    failed();
                }
            }
        };
        final Runnable indicateTimeout = new Runnable() {
            @Override
            public void run() {
                indicateDone(false);
            }
        };

        Link(BleDevice device, BleGattCallback callback, int retries) {
            this.device = device;
            this.callback = callback;
            this.retries = retries;
        }

        boolean current() {
            return links.get(device.d().getAddress()) == this;
        }

        void failed() {
            links.remove(device.d().getAddress());
            if (retries > 0) {
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(device, callback, retries - 1);
                    }
                }, reConnectInterval);
            } else {
                callback.onConnectFail(device, new BleException("connect failed"));
            }
        }

        void indicateDone(boolean success) {
            main.removeCallbacks(indicateTimeout);
            if (indicate == null) {
                return;
            }
            if (success) {
                indicate.onIndicateSuccess();
            } else {
                indicate.onIndicateFailure(new BleException("indicate failed"));
                indicate = null;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!current()) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        gatt.discoverServices();
                        return;
                    }
                    main.removeCallbacks(timeout);
                    gatt.close();
                    if (connected) {
                        links.remove(device.d().getAddress());
                        callback.onDisConnected(active, device, gatt, status);
                    } else {
                        failed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!current()) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gatt.disconnect();
                        return;
                    }
                    main.removeCallbacks(timeout);
                    connected = true;
                    callback.onConnectSuccess(device, gatt, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    indicateDone(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (indicate != null) {
                        indicate.onCharacteristicChanged(data);
                    }
                }
            });
        }
    }
}
