package src.icg.android.hioscreen.connection.sockets;

import android.util.Log;

import icg.android.hioScreen.HioScreenProtocol;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

/**
 * This kitchen screen's connection to the next screen of the ring (or to a screen it asks to join):
 * a WebSocket to the screen's server, carrying the JSON form of the protocol's messages. What the
 * other screen answers on it is handled like a message to this screen's own server.
 */
public class HioScreenSecureSocketClient extends WebSocketClient {
    private static final String TAG = "HioScreenClient";
    private final HioScreenDevice device;

    public HioScreenSecureSocketClient(HioScreenDevice device) throws URISyntaxException {
        super(new URI("ws://" + device.ip + ":" + HioScreenSecureSocketServer.getPort(device)));
        this.device = device;
    }

    public HioScreenDevice getDevice() {
        return device;
    }

    public boolean isSameDevice(HioScreenDevice other) {
        return other != null && other.screenId == device.screenId && java.util.Objects.equals(other.ip, device.ip);
    }

    /** Sends the message; this screen drops it when it comes back round the ring. */
    public void send(HioScreenProtocol.BaseMessage message) {
        HioScreenSecureSocketServer server = (HioScreenSecureSocketServer) HioScreenLiveRepository.getInstance().getServer();
        if (server != null) {
            server.markSeen(message);
        }
        send(HioScreenSecureSocketServer.toJson(message));
    }

    public void close(DisconnectionCause cause) {
        close(CloseFrame.NORMAL, cause.name());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.i(TAG, "connected to " + device.ip);
    }

    @Override
    public void onMessage(String text) {
        HioScreenSecureSocketServer server = (HioScreenSecureSocketServer) HioScreenLiveRepository.getInstance().getServer();
        if (server != null) {
            server.onAnswer(HioScreenSecureSocketServer.fromJson(text));
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i(TAG, "closed " + device.ip + ": " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "connection to " + device.ip, ex);
    }
}
