package com.dradador.protocol.command.response.eeprom;

import com.dradador.parameters.Session;
import com.dradador.parameters.Target;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the session and target read from the reader ("S1/A"). */
public class SessionAndTargetSetting {
    public static class Value {
        private final Session session;
        private final Target target;

        public Value(String text) {
            String[] parts = text.split("/");
            session = Session.valueOf(parts[0]);
            target = Target.valueOf(parts[1]);
        }

        public Session getSession() {
            return session;
        }

        public Target getTarget() {
            return target;
        }
    }
}
