/*
 * Holds the latest connection type as shared static state, starting as unavailable; only this
 * package can change it.
 */
package com.network.connection;

public class NetworkState {
	 private static ConnectionType currentConnection = ConnectionType.CONNECTION_UNAVAILABLE;
	    
	    public static ConnectionType getCurrentConnection(){
	        return currentConnection;
	    }
	    
	    static void setCurrentConnection(ConnectionType connection){
	        NetworkState.currentConnection=connection;
	    }


}
