/*
 * Answers the three cash count kinds from one class: answer takes the kind by stripping the verb
 * and suffix from the action ("insertDailyCashCount" gives "Daily" and the element
 * "dailyCashCount"), and keeps the counts of each kind in their insertion order. Each insert gets
 * the next value of one counter that all three kinds share. The period is the date's first eight
 * digits, year plus two-digit month, or the year, so load matches periodId by prefix and the info
 * sums only sales whose date digits start with the period. When a documentId is exported again,
 * the later version replaces the earlier one. The count it goes on from is the last kept one of
 * the shop whose periodId sorts before the period.
 */
package standin.central;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replacement for the central server's daily, monthly and yearly cash counts of a shop (resource
 * "cashCounts"), part of {@link StandInCentralServer}. The info of a day (month, year) is what the
 * shop sold in it: the net amount of the last version of each sale the POS exported (group 2) dated
 * in that period, its absolute amount, its taxes by tax, and, from the last count of that kind the
 * shop already holds, the aggregate total and signature it goes on from. insert… keeps a count under
 * the next record id and answers it; load… lists the counts of the shop (of the month's days, of the
 * year's months, every year).
 */
final class StandInCashCounts {

    private final Map<String, List<Element>> counts = new TreeMap<>();
    private int lastRecordId;

    static boolean answers(String action) {
        return action.matches("(load|insert)(Daily|Monthly|Yearly)CashCounts?|get(Daily|Monthly|Yearly)CashCountInfo");
    }

    String answer(String action, Map<String, String> form, List<String> sales) throws Exception {
        String kind = action.replaceAll("^(load|insert|get)|CashCounts?(Info)?$", "");
        String element = Character.toLowerCase(kind.charAt(0)) + kind.substring(1) + "CashCount";
        List<Element> kept = counts.computeIfAbsent(kind, k -> new ArrayList<>());
        String shopId = form.get("shopId");
        if (action.startsWith("insert")) {
            Element count = parse(form.get("xmlData"));
            set(count, "recordId", Integer.toString(++lastRecordId));
            kept.add(count);
            return Integer.toString(lastRecordId);
        }
        String period = kind.equals("Daily") ? digits(form.get("date"))
                : kind.equals("Monthly") ? form.get("year") + String.format("%02d", Integer.parseInt(form.getOrDefault("month", "0")))
                : form.get("year");
        if (action.startsWith("load")) {
            String prefix = kind.equals("Daily") ? form.get("year") + String.format("%02d", Integer.parseInt(form.get("month")))
                    : kind.equals("Monthly") ? form.get("year") : "";
            StringBuilder xml = new StringBuilder("<" + element + "List><list>");
            for (Element count : kept)
                if (String.valueOf(text(count, "shopId")).equals(shopId) && String.valueOf(text(count, "periodId")).startsWith(prefix))
                    xml.append(write(count));
            return xml.append("</list></").append(element).append("List>").toString();
        }
        Map<String, Element> lastVersions = new LinkedHashMap<>();
        for (String sale : sales) {
            Element document = parse(sale), header = child(document, "header");
            lastVersions.put(text(header, "documentId"), document);
        }
        BigDecimal amount = BigDecimal.ZERO, amountAbs = BigDecimal.ZERO;
        Map<String, BigDecimal[]> taxes = new TreeMap<>();
        Map<String, String> percentages = new TreeMap<>();
        for (Element document : lastVersions.values()) {
            Element header = child(document, "header");
            if (!String.valueOf(text(header, "shopId")).equals(shopId) || !digits(text(header, "date")).startsWith(period))
                continue;
            BigDecimal net = decimal(text(header, "netAmount"));
            amount = amount.add(net);
            amountAbs = amountAbs.add(net.abs());
            Element documentTaxes = child(document, "taxes");
            for (Node node = documentTaxes == null ? null : documentTaxes.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element) {
                    String taxId = text((Element) node, "taxId");
                    BigDecimal[] sums = taxes.computeIfAbsent(taxId, t -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    sums[0] = sums[0].add(decimal(text((Element) node, "taxBase")));
                    sums[1] = sums[1].add(decimal(text((Element) node, "taxAmount")));
                    percentages.put(taxId, text((Element) node, "percentage"));
                }
        }
        Element last = null;
        for (Element count : kept)
            if (String.valueOf(text(count, "shopId")).equals(shopId) && String.valueOf(text(count, "periodId")).compareTo(period) < 0)
                last = count;
        StringBuilder xml = new StringBuilder("<" + element + "Data><amount>").append(amount.toPlainString()).append("</amount><amountAbs>")
                .append(amountAbs.toPlainString()).append("</amountAbs><lastSignature>").append(last == null || text(last, "signature") == null ? "" : text(last, "signature"))
                .append("</lastSignature><taxes>");
        for (Map.Entry<String, BigDecimal[]> tax : taxes.entrySet())
            xml.append("<dailyCashCountTax><baseAmount>").append(tax.getValue()[0].toPlainString()).append("</baseAmount><percentage>")
                    .append(percentages.get(tax.getKey())).append("</percentage><quote>").append(tax.getValue()[1].toPlainString())
                    .append("</quote><taxId>").append(tax.getKey()).append("</taxId></dailyCashCountTax>");
        return xml.append("</taxes><aggregateAmount>").append(last == null ? "0" : decimal(text(last, "aggregateTotal")).toPlainString())
                .append("</aggregateAmount><aggregateAmountAbs>").append(last == null ? "0" : decimal(text(last, "aggregateTotalAbs")).toPlainString())
                .append("</aggregateAmountAbs></").append(element).append("Data>").toString();
    }

    private static String digits(String date) {
        String digits = date == null ? "" : date.replaceAll("\\D", "");
        return digits.length() > 8 ? digits.substring(0, 8) : digits;
    }

    private static BigDecimal decimal(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && node.getNodeName().equals(name))
                return (Element) node;
        return null;
    }

    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }

    private static void set(Element parent, String name, String value) {
        Element child = child(parent, name);
        if (child == null)
            child = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        child.setTextContent(value);
    }

    private static String write(Element element) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }
}
