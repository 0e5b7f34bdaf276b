/*
 * Tracks connectivity in two static fields that other code can read. A connectivity broadcast for
 * a connected, available Wi-Fi or mobile network sets isConnected to true. Any other state sets it
 * from the currently active network. Wi-Fi state broadcasts are only logged.
 */
package com.ixnovik.homehelper.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/** 监听手机的网络状态的广播接收器 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
	public static int connectedType;
	public static boolean isConnected;
	@Override
	public void onReceive(Context context, Intent intent) {
		/***** 是wifi状态改变 ****/
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			// If the extra is missing, the state reads as 0.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			Log.e("TAG", "wifiState:"+wifiState);
		}
		
		/*****网络状态发生变化 *******/
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);//得到NetworkInfo 网络信息对象
			if(info!=null){
					if(NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()){//判断是否是连接状态和是否可用
						if(info.getType()==ConnectivityManager.TYPE_WIFI || info.getType()==ConnectivityManager.TYPE_MOBILE){//判读网络类型 
							// getConnectionType also records connectedType, so the disconnect log
							// below updates it as well.
							Log.i("TAG", getConnectionType(info.getType())+"连上");
							isConnected = true;
						}
					}else{
						// Any other state, including connected but unavailable, counts as
						// disconnected unless another network, the active one, is still connected.
						Log.i("TAG", getConnectionType(info.getType())+"断开");
						NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
						isConnected = active != null && active.isConnected();
					}
				}
		   }
		}
	/** 获取网络的移动方式 */
	private String getConnectionType(int type) {
		// Mobile sets connectedType to 1 and Wi-Fi sets it to 2; any other type returns an empty
		// string and leaves connectedType unchanged.
		String connType = "";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			connType = "3G网络数据";
			connectedType = 1;
		} 
		else if (type == ConnectivityManager.TYPE_WIFI) {
			connType = "WIFI网络";
			connectedType = 2;
		}
		return connType;
	}
}
