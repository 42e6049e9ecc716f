package icg.gateway.entities.comercia.print;

import java.util.ArrayList;
import java.util.List;

/**
 * A receipt line sent by the gateway: its type, alignment code, width and texts.
 */
public class ReceiptPrintLine {
    public int type;
    public int alignment;
    public int totalLineChars;
    public final List<ReceiptPrintText> lineTexts = new ArrayList<>();
}
