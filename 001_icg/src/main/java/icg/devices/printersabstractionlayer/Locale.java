package icg.devices.printersabstractionlayer;

/**
 * The printer's international character sets (ESC R n), chosen by the shop's country. SPAIN_II, of no
 * country, is the set the PowaPOS plug-in writes its text in (á 0x40, é 0x5E, í 0x7B, ñ 0x7C, ó 0x7D, ú 0x7E).
 */
public enum Locale {
    US(0, "US USA"), FRANCE(1, "FR FRA BE BEL"), GERMANY(2, "DE DEU AT AUT CH CHE"), UK(3, "GB GBR IE IRL"),
    DENMARK(4, "DK DNK"), SWEDEN(5, "SE SWE"), ITALY(6, "IT ITA"), SPAIN(7, "ES ESP AD AND"), NORWAY(9, "NO NOR"), SPAIN_II(11, ""),
    LATIN_AMERICA(12, "MX MEX CO COL AR ARG CL CHL EC ECU HN HND PE PER VE VEN UY URY PY PRY BO BOL GT GTM SV SLV NI NIC CR CRI PA PAN DO DOM CU CUB PR PRI");

    public final int characterSet;
    private final String isoCodes;

    Locale(int characterSet, String isoCodes) {
        this.characterSet = characterSet;
        this.isoCodes = " " + isoCodes + " ";
    }

    /** The set of a country by its two- or three-letter ISO code; US when none is known. */
    public static Locale getISOCodeFromString(String isoCode) {
        if (isoCode != null && !isoCode.trim().isEmpty())
            for (Locale l : values())
                if (l.isoCodes.contains(" " + isoCode.trim().toUpperCase() + " ")) return l;
        return US;
    }
}
