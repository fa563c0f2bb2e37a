package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the Rong IM client (a chat server that cannot be had here): connect answers through
 * its callback at once and reports the connection status to the status listener; the receive listener is kept.
 */
public class RongIMClient {
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    public static void connect(String token, ConnectCallback callback) {
        // Any non-empty token succeeds here, and the token itself comes back as the user id. The
        // Rong client checks the token with its server and can end in onError.
        if (token == null || token.isEmpty()) {
            report(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            callback.onTokenIncorrect();
        } else {
            report(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(token);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    private static void report(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /**
     * Only kept here; it is never called.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "network unavailable");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
