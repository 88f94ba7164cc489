package com.telrovan.witbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrovan.globle.AppUtils;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; on each broadcast it tells the listener
 * whether a network is connected.
 */
public class WifiMonitorReceiver extends BroadcastReceiver {

	public interface WifiStateListener {
		void onWifiStateChanged(Boolean connected);
	}

	WifiStateListener m_listener;

	public WifiMonitorReceiver(WifiStateListener listener) {
		m_listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		m_listener.onWifiStateChanged(AppUtils.isNetworkAvailable(context));
	}
}
