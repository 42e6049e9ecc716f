package com.dradador.protocol.command.response.eeprom;

import com.dradador.parameters.OutputInterface;
import com.dradador.parameters.State;

import java.util.Set;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the interfaces the reader outputs tags on; no reply of the stand-in reader carries it. */
public class OutputInterfacesSetting {
    public static class Value {
        private final State mode;
        private final Set<OutputInterface> interfaces;

        public Value(State mode, Set<OutputInterface> interfaces) {
            this.mode = mode;
            this.interfaces = interfaces;
        }

        public State getMode() {
            return mode;
        }

        public Set<OutputInterface> getInterfaces() {
            return interfaces;
        }
    }
}
