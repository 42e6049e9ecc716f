/*
 * Command codes for the label designer, grouped by range: text size in the 300s, alignment in the
 * 400s, and spans and properties in the 500s. The codes are unique within this class.
 */
package icg.android.bakery.labelDesign;

public class LabelDesignCommand {
    /**
     * The horizontal alignments come first (400–402), then the vertical ones (403–405).
     */
    public static final int CMD_ALIGN_LEFT = 400;
    public static final int CMD_ALIGN_RIGHT = 401;
    public static final int CMD_ALIGN_CENTER = 402;
    public static final int CMD_ALIGN_TOP = 403;
    public static final int CMD_ALIGN_BOTTOM = 404;
    public static final int CMD_ALIGN_CENTERV = 405;

    public static final int CMD_TEXT_SIZE_UP = 300;
    public static final int CMD_TEXT_SIZE_DOWN = 301;

    public static final int CMD_COLUMN_SPAN_UP = 500;
    public static final int CMD_COLUMN_SPAN_DOWN = 501;
    public static final int CMD_ROW_SPAN_UP = 502;
    public static final int CMD_ROW_SPAN_DOWN = 503;

    /**
     * The label name, width and height codes (199–201) sit next to the text size codes but do not
     * overlap them.
     */
    public static final int CMD_CHANGE_LABEL_NAME = 199;
    public static final int CMD_CHANGE_LABEL_WIDTH = 200;
    public static final int CMD_CHANGE_LABEL_HEIGHT = 201;

    public static final int CMD_CHANGE_MULTILINE = 510;
    public static final int CMD_CHANGE_RICH_TEXT = 511;

    /**
     * Column sizing options run from 520 to 522.
     */
    public static final int CMD_CHANGE_COLUMN_100 = 520;
    public static final int CMD_CHANGE_COLUMN_UNIT = 521;
    public static final int CMD_CHANGE_COLUMN_PERCENTAGE = 522;

    /**
     * Barcode, text, image path and scale barcode settings run from 540 to 543.
     */
    public static final int CMD_CHANGE_BARCODE_TYPE = 540;
    public static final int CMD_CHANGE_TEXT = 541;
    public static final int CMD_CHANGE_IMAGE_PATH = 542;
    public static final int CMD_CHANGE_SCALE_BARCODE = 543;
}
