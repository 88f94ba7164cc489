/*
 * Drives a Bluetooth LE read through the FastBle BleManager and hands the collected data to a
 * caller-supplied callback. iniBT sets up the manager. dostart checks the q() state, installs a
 * scan rule and scans. Devices whose address contains "B0:49:5F" are connected. On connect, the
 * code looks up a fixed service, subscribes to indications on a fixed characteristic, and prepends
 * each payload as hex text to mstv. When the link drops, mstv is passed to doafter.after, so the
 * result arrives only at disconnect.
 */
package com.telrovan.mywebview;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.List;
import java.util.UUID;

public class Getbluetooth {
    /**
     * Holds every indicated payload as hex text, newest first, each followed by "|". It is
     * assigned only here and in onCharacteristicChanged, so nothing in this class resets it
     * between connections.
     */
    String mstv = "";

    /**
     * Receives the collected text. after is called only from onDisConnected, once per disconnect,
     * not once per payload.
     */
    public interface doafter {
        public void after(String svalue);
    }

    doafter mdoafter;
    Activity mActivity;
    Application mapp;

    /**
     * The activity is used for toasts. The application is passed to BleManager.init in iniBT.
     */
    public Getbluetooth(Activity mac, Application mapp, doafter md) {
        mActivity = mac;
        this.mapp = mapp;
        this.mdoafter = md;


    }

    /**
     * Calls init with the application first, then applies the chained settings to the same
     * BleManager.a() instance.
     */
    public void iniBT() {
// 初始化蓝牙模块
        BleManager.a().init(mapp);
// 设置蓝牙的一些参数
        BleManager.a()
                .a(true)
                .a(1, 5000L)
                .a(20000L)
                .b(5000);

    }

    public void closeBT() {
        BleManager.a().t();
        BleManager.a().u();
    }


    /**
     * When q() is false, this shows a toast and returns without scanning. Otherwise it registers
     * the rule with initScanRule before startScan, so the scan runs under that rule.
     */
    public void dostart() {
// 如果当前蓝牙没有打开则进行提示
        if (!BleManager.a().q()) {
            Toast.makeText(mActivity, "没开启蓝牙", Toast.LENGTH_LONG).show();
            return;
        }

// 设置搜索规则
BleScanRuleConfig rule = new BleScanRuleConfig.Builder()
    .a(true)
    .a(10000L)
    .a();

// 设置了规则之后还需要在 BleManager 中进行指定

        BleManager.a().initScanRule(rule);

        startScan();
    }


    private void startScan() {
        BleManager.a().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.w("fafsd", "startScan");

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                Log.w("fafsd", "onLeScan");
            }

            @Override
            public void onScanning(BleDevice result) {
                // Logs each found address. The test below uses contains, so "B0:49:5F" matches
                // anywhere in the address text, not only at its start.
                Log.w("fafsd", result.d().getAddress().toString());

                // 只连接地址前缀匹配的设备
                if (result.d().getAddress().contains("B0:49:5F")) {
                    BleManager.a().m();
                    connect(result);
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }


    /**
     * Failure only shows a toast. Success leads to the service lookup and the subscription.
     * Disconnect delivers mstv to the caller.
     */
    private void connect(final BleDevice bleDevice) {
        BleManager.a().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Toast.makeText(mActivity, "链接失败了！！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // If the device lacks this service, the method returns without subscribing. The
                // callback still fires on a later disconnect with whatever mstv already holds.
                BluetoothGattService bgs = gatt.getService(
                        UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"));
                if (bgs == null) {
                    return;
                }
                BluetoothGattCharacteristic characteristic = bgs.getCharacteristic(UUID.fromString("00002a35-000-1000-8000-00805f9b34fb"));
                read(characteristic, bleDevice);


            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Toast.makeText(mActivity, "断开链接了", Toast.LENGTH_LONG).show();
                Log.w("fafsd", mstv);
                // This is the only place the caller's callback is invoked.
                mdoafter.after(mstv);

            }
        });
    }


    /**
     * Subscribes to indications, addressing the characteristic by its service UUID string and its
     * own UUID string. Each payload then arrives in onCharacteristicChanged.
     */
    void read(final BluetoothGattCharacteristic characteristic, BleDevice bleDevice) {
        BleManager.a().indicate(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), new BleIndicateCallback() {
            @Override
            public void onIndicateSuccess() {
                Log.w("fafsd", "runOnUiThread");
            }

            @Override
            public void onIndicateFailure(BleException exception) {
                Log.w("fafsd", "exception");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // For example, payload {0x01,0x02} then payload {0x03} turns "" into "01,02|" and
                // then "03|01,02|". An empty payload makes formatHexString return null, so the
                // text "null|" is prepended.
                mstv = formatHexString(data, true) + "|" + mstv;


            }
        });
    }

    /**
     * Masks each byte with 0xFF so negative bytes become 0–255, pads to two lowercase hex digits,
     * and puts commas only between bytes. For example, {0x0A,(byte)0xFF,0x03} gives "0a,ff,03".
     * Null or empty input returns null.
     */
    public String formatHexString(byte[] data, boolean prettyHex) {
        if (data == null || data.length < 1)
            return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
            if (i < data.length - 1)
                sb.append(",");
        }

        return sb.toString().trim();
    }

    /**
     * Uses the same digit format, but appends a comma after every byte, including the last. For
     * example, {0x0A,(byte)0xFF} gives "0a,ff,". Null or empty input returns null.
     */
    private String datato(byte[] btAry) {
        if (btAry == null || btAry.length < 1)
            return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < btAry.length; i++) {
            //将一个字节转为2个hex字符
            String hex = Integer.toHexString(btAry[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
            sb.append(",");
        }

        return sb.toString();

    }

}
