package com.ralreza.prototype.network;

// Called on a network thread; cacheKey is null, as nothing is cached.
public interface NetCallback {
    /**
     * code, msg and data come straight from the Response proto.
     */
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
