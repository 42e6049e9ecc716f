package com.dradador.protocol.command.response.eeprom;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the Q value read from the reader. */
public class QValueSetting {
    public static class Value {
        private final byte qValue;

        public Value(String text) {
            qValue = Byte.parseByte(text);
        }

        public byte getQValue() {
            return qValue;
        }
    }
}
