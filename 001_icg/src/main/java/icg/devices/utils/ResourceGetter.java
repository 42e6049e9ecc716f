/*
 * Lists the device models and options the configuration screens offer. Each printer model has a
 * stored name, a display name and two flags. Integrated models are left out of getNonPOSPrinters,
 * and graphicOnly is what forceGraphicMode reports for a model. Most other lists come from enum
 * constant names in declaration order; the gateway, card reader and fingerprint lists are fixed
 * arrays.
 */
package icg.devices.utils;

import java.util.ArrayList;
import java.util.List;

/** The device models the program offers, by the name stored in the configuration. */
public class ResourceGetter {
    public enum Printer {
        ESCPOS("ESC/POS", "ESC/POS", false, false), EPSON_PRINTER("EPSON", "Epson", false, false),
        POS_BANK("POSBANK", "POSBank", false, false), POS_HP("HP", "HP POS", false, false),
        STAR_TSP100III("STAR_TSP100III", "Star TSP100III", false, true), STAR_TSP650II("STAR_TSP650II", "Star TSP650II", false, true),
        DOT_MATRIX("DOT_MATRIX", "Dot matrix", false, false), WOOSIM("WOOSIM", "Woosim", false, false),
        HIOPOS("HIOPOS", "HioPos", true, false), POWAPOS("POWAPOS", "PowaPOS", true, false), Kai("KAI", "Kai", true, false),
        JePower("JEPOWER", "JePower", true, false), HioPos_T508A_Q("T508A_Q", "HioPos T508A Q", true, false),
        ITOS_HANDHELD("ITOS", "Itos handheld", true, true), VERIFONE_T650("VERIFONE_T650", "Verifone T650", true, true),
        SATURN_1000("SATURN_1000", "Saturn 1000", true, true), WPOS_3("WPOS_3", "WPOS-3", true, true),
        VIVA_WALLET("VIVA_WALLET", "Viva Wallet", true, true), DEJAVOO("DEJAVOO", "Dejavoo", true, true),
        INGENICO_DX8000("INGENICO_DX8000", "Ingenico DX8000", true, true), LONGFLY("LONGFLY", "Longfly", true, false),
        LONGFLY2("LONGFLY2", "Longfly 2", true, false), ALPS_T1("ALPS_T1", "Alps T1", true, false),
        MASUNG("MASUNG", "Masung", true, false), PAX_A920("PAX_A920", "PAX A920", true, true),
        PAX_A920PRO("PAX_A920PRO", "PAX A920 Pro", true, true), ACLAS("ACLAS", "Aclas", true, true), APOS_A8("APOS_A8", "APOS A8", true, true);

        private final String name, friendlyName;
        private final boolean integrated, graphicOnly;

        /**
         * name is what configurations store and what forceGraphicMode matches; friendlyName is
         * what getNonPOSPrinters lists.
         */
        Printer(String name, String friendlyName, boolean integrated, boolean graphicOnly) {
            this.name = name;
            this.friendlyName = friendlyName;
            this.integrated = integrated;
            this.graphicOnly = graphicOnly;
        }

        public String getName() { return name; }
        public String getFriendlyName() { return friendlyName; }
    }

    public enum Scale {
        TS10("TS10"), TS20("TS20"), CAS("CAS"), STANDARD("STANDARD");
        private final String name;
        /**
         * Stored names equal the constant names.
         */
        Scale(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public enum Display { ESCPOS, HioPos_Go }

    public enum CashDrawer { TPS680, SUN9 }

    public enum POS { HIOPOS, HIOPOS_GO, JEPOWER, PAX, SUNMI }

    public static String[] getAvailablePrinters() {
        List<String> names = new ArrayList<>();
        // Stored names of all models, integrated ones included, in declaration order.
        for (Printer p : Printer.values()) names.add(p.getName());
        return names.toArray(new String[0]);
    }

    /** The stand-alone printers, by the name shown to the user. */
    public static String[] getNonPOSPrinters() {
        List<String> names = new ArrayList<>();
        // Display names, unlike getAvailablePrinters, which returns stored names.
        for (Printer p : Printer.values()) if (!p.integrated) names.add(p.getFriendlyName());
        return names.toArray(new String[0]);
    }

    public static boolean forceGraphicMode(String model) {
        // Matches the stored name exactly, case included: "STAR_TSP650II" gives true, while "Star
        // TSP650II", an unknown model or null gives false.
        for (Printer p : Printer.values()) if (p.getName().equals(model)) return p.graphicOnly;
        return false;
    }

    public static String[] getAvailablePOS() {
        List<String> names = new ArrayList<>();
        // name() gives the constant itself, e.g. HIOPOS_GO.
        for (POS p : POS.values()) names.add(p.name());
        return names.toArray(new String[0]);
    }

    public static String[] getAvailableDisplays() {
        // Listed by hand, so a new Display constant must be added here too.
        return new String[]{Display.ESCPOS.name(), Display.HioPos_Go.name()};
    }

    public static String[] getAvailableGateway() {
        // The same strings as the names of five Gateway constants: PAX, Servired, USAEPayment,
        // NABVelocity and BACCredomatic.
        return new String[]{"USAePay", "Velocity", "BAC", "PAX", "Servired"};
    }

    public static String[] getAvailableCardReader() {
        return new String[]{"KEYBOARD"};
    }

    public static String[] getAvailableFingerPrint() {
        return new String[]{"JEPOWER"};
    }
}
