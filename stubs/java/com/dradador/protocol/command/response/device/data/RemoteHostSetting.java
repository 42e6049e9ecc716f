package com.dradador.protocol.command.response.device.data;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the remote host the reader's network module reports to. */
public class RemoteHostSetting {
    public static class Value {
        private final String host;
        private final int port;

        public Value(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
