package src.icg.android.hioscreen.entities;

/** The kitchen screen's work mode, stored as PosConfiguration.hioScreenWorkMode. */
public enum HioScreenOrdersMode {
    ROWS(0), GRID(1);

    private final int value;

    HioScreenOrdersMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode stored under the value, or null for an unknown one. */
    public static HioScreenOrdersMode byValue(int value) {
        for (HioScreenOrdersMode mode : values())
            if (mode.value == value)
                return mode;
        return null;
    }
}
