package com.quavador.client;

import com.quavador.client.IFacadeListener;

/**
 * The speech service; every call names the client that AIServiceClient identifies itself with.
 */
interface IService {
    void createEngine(String clientId, IFacadeListener listener, String engineConfig);
    void start(String clientId, String speechParams);
    void feed(String clientId, in byte[] data, int size);
    void stop(String clientId);
    void cancel(String clientId);
    void release(String clientId);
    String getInfo(String clientId, int type);
}
