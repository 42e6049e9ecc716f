package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): error codes and their messages. */
public enum ErrorCode {
    ERR_PARAM(1, "Parameter error"),
    ERR_READER(2, "Reader error");

    private final int value;
    private final String message;

    ErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public static String getErrorMessage(int value) {
        for (ErrorCode code : values())
            if (code.value == value)
                return code.message;
        return "Unknown error " + value;
    }
}
