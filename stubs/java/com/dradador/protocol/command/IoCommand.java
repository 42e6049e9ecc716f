package com.dradador.protocol.command;

import com.dradador.parameters.IOState;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the IO command's pin states; no reply of the stand-in reader carries them. */
public class IoCommand {
    public static class PinState {
        private final IOState state;

        public PinState(IOState state) {
            this.state = state;
        }

        public IOState getState() {
            return state;
        }
    }
}
