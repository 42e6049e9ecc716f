/*
 * Collects the ticket as parallel lists of rows (left and right text) and styles, then sizes a
 * bitmap from the summed row heights and draws each row in turn. Both lists are instance state
 * cleared at the start of generateDocument, so one generator cannot build two tickets at once.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.shop.Shop;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Draws a kitchen ticket as one black on white image for printers in graphic mode: alias, situation, time and
 * seller, then the lines by kitchen order with their units, price and modifiers. Sizes go through
 * KitchenPrintGeneratorHelper, so its horizontal dots must be set first.
 */
public class KitchenPrintGenerator {

    private static final int BIG = 0, BOLD = 1, NORMAL = 2;

    private final List<String[]> rows = new ArrayList<>();
    private final List<Integer> styles = new ArrayList<>();

    public Bitmap generateDocument(KitchenDocument document, Shop shop, String situationName, int horizontalDots) {
        rows.clear();
        styles.clear();
        // Units drop trailing zeros (2.0 prints "2", 1.5 prints "1.5"); prices always keep two
        // decimals.
        DecimalFormat units = new DecimalFormat("#####.##");
        DecimalFormat amount = new DecimalFormat("0.00");

        // Each line of a multi-line alias becomes its own big row.
        for (String alias : document.getAlias().split("\n"))
            add(BIG, alias, "");
        if (document.serviceType == 2)
            add(BIG, MsgCloud.getMessage("TakeAway"), "");
        if (!document.message.isEmpty())
            add(BIG, document.message, "");
        add(BOLD, situationName + "  " + new SimpleDateFormat("HH:mm:ss").format(new Date()), document.getSellerName());
        if (document.customer != null && document.customer.getName() != null)
            add(NORMAL, document.customer.getName(), "");

        // The -1 makes the first non-comment line print its order header; comment lines never
        // start a new order group.
        int lastOrder = -1;
        for (KitchenLine line : document.getLines()) {
            if (line.kitchenOrder != lastOrder && !line.isComment()) {
                add(BOLD, MsgCloud.getMessage("Order").toUpperCase() + " " + line.kitchenOrder, "");
                lastOrder = line.kitchenOrder;
            }
            String name = (line.isMenuProduct ? "[" + line.getMenuName() + "] " : "") + line.getName();
            // The price goes right aligned and is left blank when the line has none.
            add(BOLD, units.format(line.units) + "  " + name, line.getPrice() == null ? "" : amount.format(line.getPrice()));
            addModifiers(line.getModifiers(), "      ", units);
        }
        if (!document.comments.isEmpty())
            add(NORMAL, document.comments, "");

        // The width uses the raw dots while row sizes come from the helper's scale, so both should
        // be given the same count; at 0 dots the width falls back to 512.
        int width = horizontalDots <= 0 ? 512 : horizontalDots;
        // This gives 20 scaled dots of room: 10 above the first row and 10 below the last.
        int height = KitchenPrintGeneratorHelper.getScaled(20);
        for (int style : styles)
            height += rowHeight(style);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        int y = KitchenPrintGeneratorHelper.getScaled(10);
        int margin = KitchenPrintGeneratorHelper.getScaled(4);
        for (int i = 0; i < rows.size(); i++) {
            int style = styles.get(i);
            // Text is 80% of the row height and its baseline sits 20% of the row above the row's
            // bottom; a BOLD row at scale 1 is 32 high, with size 25.6 text on a baseline 6.4
            // above its bottom.
            paint.setTextSize(rowHeight(style) * 0.8f);
            paint.setTypeface(style == NORMAL ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            y += rowHeight(style);
            String[] row = rows.get(i);
            canvas.drawText(row[0], margin, y - rowHeight(style) * 0.2f, paint);
            if (!row[1].isEmpty())
                canvas.drawText(row[1], width - margin - paint.measureText(row[1]), y - rowHeight(style) * 0.2f, paint);
        }
        return bitmap;
    }

    private void addModifiers(List<DocumentLine> modifiers, String indent, DecimalFormat units) {
        for (DocumentLine modifier : modifiers) {
            // A count shows only when units differ from 1, as "2 " before the name.
            String count = modifier.getUnits() == 1.0 ? "" : units.format(modifier.getUnits()) + " ";
            add(NORMAL, indent + count + modifier.getProductName() + " " + ModifierPortionType.getPortionName(modifier.portionId), "");
            // Nested modifiers indent three more spaces per level, starting from six.
            addModifiers(modifier.getModifiers(), indent + "   ", units);
        }
    }

    private void add(int style, String left, String right) {
        rows.add(new String[] { left == null ? "" : left, right == null ? "" : right });
        styles.add(style);
    }

    private static int rowHeight(int style) {
        return KitchenPrintGeneratorHelper.getScaled(style == BIG ? 48 : style == BOLD ? 32 : 28);
    }
}
