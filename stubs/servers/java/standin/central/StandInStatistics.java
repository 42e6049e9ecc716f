package standin.central;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replacement for the central server's "statistics" resource, part of {@link StandInCentralServer}:
 * reports over the sales the POS exported to it (group 2). A report line is one payment of a sale,
 * "date;serie-number;seller;payment mean;amount", for the sales whose day lies within the filters'
 * start and end dates, of the seller (filter 7) and the payment mean (filter 22) when those are set.
 * loadReport answers them all, loadReportPage one page (pageNumber from 0, pageSize) with the paging;
 * exportReport renders them as a file (fileType 2: CSV with a heading; otherwise a one-page PDF of
 * the same lines), sent back as Base64.
 */
final class StandInStatistics {

    private StandInStatistics() {
    }

    static String answer(String action, Map<String, String> form, List<String> sales) throws Exception {
        String filters = form.get("xmlFilters");
        List<String> lines = lines(parse(filters), sales);
        int reportType = Integer.parseInt(form.get("reportType"));
        switch (action) {
            case "loadReport":
                return container(reportType, filters, lines, null);
            case "loadReportPage":
                int page = Integer.parseInt(form.get("pageNumber")), size = Integer.parseInt(form.get("pageSize"));
                int pages = Math.max(1, (lines.size() + size - 1) / size);
                List<String> shown = lines.subList(Math.min(lines.size(), page * size), Math.min(lines.size(), (page + 1) * size));
                return container(reportType, filters, shown, "<total><pageNumber>" + page + "</pageNumber><totalNumPages>" + pages + "</totalNumPages></total>");
            case "exportReport":
                StringBuilder csv = new StringBuilder("Date;Document;Seller;PaymentMean;Amount\n");
                for (String line : lines)
                    csv.append(line).append('\n');
                byte[] file = "2".equals(form.get("fileType")) ? csv.toString().getBytes(StandardCharsets.UTF_8) : pdf(csv.toString());
                return Base64.getEncoder().encodeToString(file);
            default:
                throw new IllegalArgumentException("Unknown statistics action " + action);
        }
    }

    private static List<String> lines(Element filters, List<String> sales) throws Exception {
        String from = day(text(filters, "startDate")), to = day(text(filters, "endDate"));
        String seller = filterValue(filters, "7"), paymentMean = filterValue(filters, "22");
        List<String> lines = new ArrayList<>();
        for (String sale : sales) {
            Element document = parse(sale);
            Element header = child(document, "header");
            String date = day(text(header, "date"));
            if (date == null || (from != null && date.compareTo(from) < 0) || (to != null && date.compareTo(to) > 0))
                continue;
            String cashier = String.valueOf(text(header, "cashierId"));
            if (seller != null && !seller.equals(cashier))
                continue;
            Element payments = child(document, "paymentMeans");
            for (Node node = payments == null ? null : payments.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof Element))
                    continue;
                String mean = text((Element) node, "paymentMeanId");
                if (paymentMean != null && !paymentMean.equals(mean))
                    continue;
                BigDecimal amount = new BigDecimal(text((Element) node, "amount") == null ? "0" : text((Element) node, "amount"));
                lines.add(date + ";" + text(header, "serie") + "-" + text(header, "number") + ";" + cashier + ";" + mean + ";" + amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            }
        }
        return lines;
    }

    /** The value of the filter with that id when it is set, else null. */
    private static String filterValue(Element filters, String filterId) {
        Element list = child(filters, "filters");
        for (Node node = list == null ? null : list.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && filterId.equals(text((Element) node, "filterId")) && !"true".equals(text((Element) node, "isEmpty")))
                return text((Element) node, "valueId");
        return null;
    }

    private static String container(int reportType, String filters, List<String> lines, String total) {
        StringBuilder xml = new StringBuilder("<reportContainer><reportType>").append(reportType).append("</reportType><filters>")
                .append(escape(filters)).append("</filters><lines class=\"java.util.ArrayList\">");
        for (String line : lines)
            xml.append("<string>").append(escape(line)).append("</string>");
        xml.append("</lines>");
        if (total != null)
            xml.append(total);
        return xml.append("</reportContainer>").toString();
    }

    /** A PDF of one page per text, each showing the text's lines. */
    static byte[] pdf(String... pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (String text : pages) {
            StringBuilder content = new StringBuilder("BT /F1 10 Tf 40 800 Td 12 TL\n");
            for (String line : text.split("\n"))
                content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (objects.size() + 2) + " 0 R >>");
            kids.append(objects.size()).append(" 0 R ");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.length + " >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** The day (yyyy-MM-dd) a date element begins with. */
    private static String day(String date) {
        return date == null || date.length() < 10 ? null : date.substring(0, 10);
    }

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    static Element child(Element parent, String name) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && name.equals(node.getNodeName()))
                return (Element) node;
        return null;
    }

    static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
