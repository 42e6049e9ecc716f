package icg.devices.printersabstractionlayer;

/** The printer's text formats and commands, and the status bits it reports. */
public class Format {
    public enum FormatCodes {
        NORMAL, BOLD, BIG_SIZE, EXTRA_BIG_SIZE, DOUBLE_WIDTH, BIG_SIZE_DOUBLE_WIDTH,
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, LINE_FEED, CUT_PAPER, OPEN_DRAWER, PLAY_SOUND, INIT, STATUS_REQUEST;

        /** How many columns one character takes in this format. */
        public int width() {
            return this == EXTRA_BIG_SIZE ? 3 : (this == DOUBLE_WIDTH || this == BIG_SIZE_DOUBLE_WIDTH) ? 2 : 1;
        }
    }

    public enum ErrorCodes {
        NO_PAPER, PAPER_NEAR_END, COVER_OPEN
    }

    public static int charWidth(FormatCodes... codes) {
        int w = 1;
        if (codes != null)
            for (FormatCodes c : codes) w = Math.max(w, c.width());
        return w;
    }
}
