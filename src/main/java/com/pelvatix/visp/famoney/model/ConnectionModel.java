package com.pelvatix.visp.famoney.model;

/**
 * One connectivity change, as ConnectionLiveData reports it.
 */
public class ConnectionModel {
    private final boolean isConnected;

    public ConnectionModel(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean getIsConnected() {
        return isConnected;
    }
}
