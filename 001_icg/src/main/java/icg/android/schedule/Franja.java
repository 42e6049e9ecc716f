/*
 * Holds package-private integer constants for the interval lengths 15, 30, 60, 90 and 120.
 */
package icg.android.schedule;

class Franja {

    static final int MITJA_HORA = 30;
    static final int QUART_HORA = 15;
    static final int HORA = 60;
    static final int HORA_MITJA = 90;
    static final int DUES_HORA = 120;
}
