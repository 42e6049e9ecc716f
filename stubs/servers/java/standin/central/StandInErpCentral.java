package standin.central;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replacement for the ERP central server's report service (root ErpCentral), part of
 * {@link StandInCentralServer}. printDoc takes a JSON body (docGuid, languageId, numCopies,
 * templateId) and renders the sale of that docGuid among those the POS exported (group 2) as a PDF,
 * one page per copy showing its number, date, lines and total, sent back as a quoted Base64 string.
 * A document it doesn't hold, or another action, is an error.
 */
final class StandInErpCentral {

    private StandInErpCentral() {
    }

    static String answer(String action, String json, List<String> sales) throws Exception {
        if (!"printDoc".equals(action))
            throw new IllegalArgumentException("Unknown ErpCentral action " + action);
        String docGuid = field(json, "docGuid");
        for (String sale : sales) {
            Element document = StandInStatistics.parse(sale);
            Element header = StandInStatistics.child(document, "header");
            if (docGuid == null || !docGuid.equalsIgnoreCase(StandInStatistics.text(header, "documentId")))
                continue;
            StringBuilder page = new StringBuilder("Document ").append(StandInStatistics.text(header, "serie")).append('-')
                    .append(StandInStatistics.text(header, "number")).append('\n').append("Date ").append(StandInStatistics.text(header, "date")).append('\n');
            Element lines = StandInStatistics.child(document, "lines");
            for (Node node = lines == null ? null : lines.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element)
                    page.append(StandInStatistics.text((Element) node, "units")).append(" x ").append(StandInStatistics.text((Element) node, "description"))
                            .append("  ").append(StandInStatistics.text((Element) node, "netAmount")).append('\n');
            page.append("Total ").append(new BigDecimal(StandInStatistics.text(header, "netAmount")).toPlainString()).append('\n')
                    .append("Template ").append(field(json, "templateId")).append(", language ").append(field(json, "languageId"));
            int copies = Math.max(1, Integer.parseInt(field(json, "numCopies")));
            List<String> pages = new ArrayList<>();
            for (int i = 1; i <= copies; i++)
                pages.add(page + "\nCopy " + i + " of " + copies);
            return "\"" + Base64.getEncoder().encodeToString(StandInStatistics.pdf(pages.toArray(new String[0]))) + "\"";
        }
        throw new IllegalArgumentException("No document " + docGuid);
    }

    /** The value of a JSON field, a string or a number, or null when absent. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-0-9.]+)").matcher(json);
        return !matcher.find() ? null : matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }
}
