package com.galdavia.network;

/**
 * A request that can be queued, refreshed past its cache, and cancelled.
 */
public interface INetworkRequest {

    void execute();

    void execute(boolean refresh);

    void cancelRequest();

    Object getRequestTag();
}
