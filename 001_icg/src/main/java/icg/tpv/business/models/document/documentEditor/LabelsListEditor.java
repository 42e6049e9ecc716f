package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The list of products to print labels of: each line's units are its number of labels and its price
 * the one printed, from the list's price list. The list lives in memory only.
 */
public class LabelsListEditor {

    private final IConfiguration configuration;
    private final DaoPrices daoPrices;
    private OnLabelsListEditorListener listener;
    private Document document;
    private PriceList priceList;

    @Inject
    public LabelsListEditor(IConfiguration configuration, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.daoPrices = daoPrices;
    }

    public void setOnLabelsListEditorListener(OnLabelsListEditorListener listener) {
        this.listener = listener;
    }

    public void newLabelsList() {
        document = new Document();
        document.setNew(true);
        document.getHeader().setDocumentId(UUID.randomUUID());
        priceList = configuration.getDefaultPriceList();
        document.getHeader().priceListId = getPriceListId();
        sendChanged();
    }

    public Document getDocument() {
        return document;
    }

    public int getPriceListId() {
        return priceList == null ? 0 : priceList.priceListId;
    }

    /** The price list of that id; null (the exception goes to the listener) when it can't be read. */
    public PriceList getPriceList(int priceListId) {
        try {
            return daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /** The lines take their prices from the new list (those it has no price for keep theirs). */
    public void changePriceList(PriceList newPriceList) {
        priceList = newPriceList;
        document.getHeader().priceListId = getPriceListId();
        try {
            for (DocumentLine line : document.getLines()) {
                Price price = daoPrices.getPrice(getPriceListId(), line.productSizeId);
                if (price != null)
                    line.setPrice(price.getPrice());
            }
        } catch (Exception e) {
            sendException(e);
        }
        sendChanged();
    }

    public void addNewLine(DocumentLine line) {
        line.setDocumentId(document.getHeader().getDocumentId());
        line.calculateNewLineNumbers(document.getLines().getMaxLineNumber() + 1);
        line.setNew(true);
        document.getLines().add(line);
        sendChanged();
    }

    public void selectAllLines() {
        document.getLines().selectAllLines();
    }

    public void unselectAllLines() {
        document.getLines().unSelectAllLines();
    }

    public void deleteSelectedLines() {
        for (DocumentLine line : new ArrayList<>(document.getLines().getSelectedLines()))
            document.getLines().deleteLine(line);
        sendChanged();
    }

    /** The number of labels of the selected lines. */
    public void setUnitsToSelectedLines(double units) {
        for (DocumentLine line : document.getLines().getSelectedLines())
            line.setUnits(units);
        unselectAllLines();
        sendChanged();
    }

    public void setPriceToSelectedLines(BigDecimal price) {
        for (DocumentLine line : document.getLines().getSelectedLines())
            line.setPrice(price);
        unselectAllLines();
        sendChanged();
    }

    private void sendChanged() {
        if (listener != null)
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, document);
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
