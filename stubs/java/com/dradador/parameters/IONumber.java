package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the reader's IO pins as the host numbers them. */
public enum IONumber {
    OUTPUT_PIN_0(0), OUTPUT_PIN_1(1), OUTPUT_PIN_2(2), INPUT_PIN_0(4);

    private final byte value;

    IONumber(int value) {
        this.value = (byte) value;
    }

    public static IONumber getIONumber(byte value) {
        for (IONumber number : values())
            if (number.value == value)
                return number;
        return null;
    }
}
