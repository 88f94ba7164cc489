/*
 * Sends a string to a paired Bluetooth printer over an RFCOMM socket. The constructor stores the
 * activity and text and at once starts a thread that runs print(), so creating an instance is the
 * whole call. print() finds the adapter and device, connects, then writes a reset command, the
 * GBK-encoded text and three line feeds before closing the socket. A missing adapter or device, or
 * any failure, ends in a short toast posted through tip(), which moves to the UI thread.
 */
package com.telrovan.posprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Prints the text on the paired Bluetooth receipt printer (serial port profile) on a worker thread.
 * The printer is the first paired imaging-class device, else the first paired device.
 */
public class BluetoothPrinter {
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	Activity activity;
	String text;

	public BluetoothPrinter(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
		new Thread(new Runnable() {
			@Override
			public void run() {
				print();
			}
		}).start();
	}

	void print() {
		BluetoothSocket socket = null;
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null || !adapter.isEnabled()) {
				tip("请打开蓝牙");
				return;
			}
			BluetoothDevice printer = null;
			// An imaging-class device wins and ends the search; otherwise the first device seen is
			// kept as the fallback.
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				if (d.getBluetoothClass() != null
						&& d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
					printer = d;
					break;
				}
				if (printer == null)
					printer = d;
			}
			if (printer == null) {
				tip("没有已配对的蓝牙打印机");
				return;
			}
			// Discovery still running slows a connection, so it is stopped first.
			adapter.cancelDiscovery();
			socket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { 0x1B, 0x40 }); // ESC @: reset the printer
			out.write(text.getBytes("GBK"));
			out.write("\n\n\n".getBytes());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			tip("打印失败");
		} finally {
			// Also reached after the early returns, when socket is still null.
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void tip(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
