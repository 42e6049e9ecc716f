package icg.tpv.business.models.document.documentEditor;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Splits a purchase order whose lines come from several providers into one new order per
 * provider (in the order providers first appear), each with the original header, that provider
 * and copies of its lines renumbered from 1. Lines without provider are left out.
 */
public class MultiProviderOrderEditor {

    public List<Document> getOrdersByProvider(Document document) {
        Map<Integer, Document> orders = new LinkedHashMap<>();
        for (DocumentLine line : document.getLines()) {
            if (line.provider == null)
                continue;
            Document order = orders.get(line.provider.providerId);
            if (order == null) {
                order = new Document();
                order.setNew(true);
                order.setHeader(new DocumentHeader());
                order.getHeader().assign(document.getHeader());
                order.getHeader().setDocumentId(UUID.randomUUID());
                order.getHeader().setNew(true);
                order.getHeader().provider = line.provider;
                order.getHeader().providerId = line.provider.providerId;
                orders.put(line.provider.providerId, order);
            }
            DocumentLine copy = new DocumentLine(line);
            copy.setNew(true);
            copy.setNewLineId();
            copy.setDocumentId(order.getHeader().getDocumentId());
            copy.calculateNewLineNumbers(order.getLines().getMaxLineNumber() + 1);
            order.getLines().add(copy);
        }
        return new ArrayList<>(orders.values());
    }
}
