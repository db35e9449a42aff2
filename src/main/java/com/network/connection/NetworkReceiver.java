/*
 * Sorts the active Android network into a ConnectionType, stores it in NetworkState and notifies
 * callers. Both checkNetwork and onReceive fetch the active NetworkInfo from ConnectivityManager
 * and hand it to updateNetwork. updateNetwork picks Wi-Fi, a mobile type or unavailable, calls the
 * matching ConnectionListener hook, then refreshes NetConstants.networkType. Only onReceive goes
 * on to call the NetworkListener, and only when the new state counts as connected and a listener
 * was supplied.
 */
package com.network.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import com.example.floatwindow.store.network.HttpCommunicator;
import com.example.floatwindow.store.network.NetConstants;

public class NetworkReceiver extends BroadcastReceiver {

	 private NetworkListener listener = null;
	    
	    public NetworkReceiver(NetworkListener listener){
	        this.listener = listener;
	    }

	    
	    private void updateNetwork(Context context, NetworkInfo networkInfo){
	        
	        // A null NetworkInfo means there is no active network, so it is recorded as
	        // unavailable the same as a network that is not available.
	        if (networkInfo!=null){
	            int connType = networkInfo.getType();
	            String extraInfo = networkInfo.getExtraInfo();
	            
	            if(networkInfo.isAvailable()){
	            	if(connType==ConnectivityManager.TYPE_WIFI){
	                    NetworkState.setCurrentConnection(ConnectionType.CONNECTION_WIFI);
	                    ConnectionListener.onWifiConnected();
	            	}else{
		                // With no extra info, a mobile link is judged by whether an HTTP proxy
		                // host is set: no host gives CMNET, any host gives CMWAP.
		                if(extraInfo==null||extraInfo.trim().length()==0){
							String host;
							// API level 13 and later read the proxy from the http.proxyHost system
							// property; older releases ask the Proxy class.
							if (Build.VERSION.SDK_INT >= 13) {
								host = System.getProperties().getProperty("http.proxyHost");
							} else {
								host = Proxy.getHost(context);
							}
							NetworkState.setCurrentConnection(host==null?
		                            ConnectionType.CONNECTION_CMNET:
		                            ConnectionType.CONNECTION_CMWAP);
		                }else if (extraInfo.indexOf("wap") !=-1)
		                    NetworkState.setCurrentConnection(ConnectionType.CONNECTION_CMWAP);
		                else
		                    NetworkState.setCurrentConnection(ConnectionType.CONNECTION_CMNET);
		                
					ConnectionListener.onMobileConnected(context);
				}

			} else {
				NetworkState.setCurrentConnection(ConnectionType.CONNECTION_UNAVAILABLE);
			}
	        }else{
	            NetworkState.setCurrentConnection(ConnectionType.CONNECTION_UNAVAILABLE);
	        }

            // Runs on every path, including unavailable, so the network type constant is refreshed
            // on each update.
            NetConstants.networkType = HttpCommunicator.getNetworkType(context);
	        
	    }
	    
		public void checkNetwork(Context context) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			updateNetwork(context, networkInfo);

		}


	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	System.out.println("NetworkReceiver onReceive action="+intent.getAction());
	        ConnectivityManager connManager = (ConnectivityManager)
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	        
	        updateNetwork(context,networkInfo);
	        // The check reads the state that updateNetwork has just written, so the listener only
	        // hears about the connection being reported now.
	        if (NetworkState.getCurrentConnection().getConnected()&&listener!=null){
	            listener.onConnected();
	        }
	    }
	}
