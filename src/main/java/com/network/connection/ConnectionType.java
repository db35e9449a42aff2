/*
 * Lists the connection states the network code records; each state carries a connected flag and a
 * proxied flag.
 */
package com.network.connection;

public enum ConnectionType {
	 CONNECTION_UNAVAILABLE(false,false), 
	 CONNECTION_WIFI(true,false), 
	 CONNECTION_CMWAP(true,true), 
	 CONNECTION_CMNET(true,true), 
	 CONNECTION_CTWAP(true,true);
	    
	    private boolean connected = false;
	    private boolean proxied = false;
	    private ConnectionType(boolean connected,boolean proxied){
	        this.connected = connected;
	        this.proxied = proxied;
	    }
	    
	    /**
	     * NetworkReceiver reads this flag before it notifies its listener.
	     */
	    public boolean getConnected(){
	        return this.connected;
	    }

}
