/*
 * Stand-in for the UCloud live streaming SDK's com.ucloud.ulive.UStreamStateListener (live streaming needs UCloud's servers: plain stand-in).
 */
package com.ucloud.ulive;

public interface UStreamStateListener {

    enum State {
        PREPARING,
        PREPARED,
        CONNECTING,
        CONNECTED,
        START,
        STOP
    }

    enum Error {
        IOERROR,
        PREPARE_ERROR,
        INVALID_STREAMING_URL,
        SIGNATRUE_FAILED,
        UNKNOWN
    }

    void onStateChanged(State state, Object extra);

    void onStreamError(Error error, Object extra);
}
