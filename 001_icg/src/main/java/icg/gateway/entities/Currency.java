package icg.gateway.entities;

/**
 * Currencies as gateways name them: ISO 4217 letter code (the constant) and number.
 */
public enum Currency {
    EUR("978"), USD("840"), GBP("826"), CHF("756"), JPY("392"), CNY("156"), MXN("484"), CAD("124"),
    HNL("340"), CRC("188"), GTQ("320"), NIO("558"), PAB("590"), DOP("214"), COP("170"), PEN("604");

    private final String numberISO;

    Currency(String numberISO) { this.numberISO = numberISO; }

    public String getNumberISO() { return numberISO; }

    /** The letter code for a numeric code; the numeric code itself when no currency has it. */
    public static String getCurrencyNameFromNumberISO(String numberISO) {
        for (Currency c : values())
            if (c.numberISO.equals(numberISO.trim())) return c.name();
        return numberISO;
    }
}
