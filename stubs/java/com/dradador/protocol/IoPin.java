package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): an IO pin as the reader's protocol numbers it. */
public enum IoPin {
    IO_0(8), IO_1(9), IO_2(10), IO_4(12);

    private final int value;

    IoPin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
