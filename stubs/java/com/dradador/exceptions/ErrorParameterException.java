package com.dradador.exceptions;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a command parameter out of range. */
public class ErrorParameterException extends Exception {
    public ErrorParameterException(String message) {
        super(message);
    }
}
