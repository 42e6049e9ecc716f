package icg.tpv.business.models.dataprovider;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * One tax rate of the receipt's tax summary: its caption, base, quote and base plus quote, the
 * exemption (code and legal reason) and, for Belgium, the rate's letter (A 21%, B 12%, C 6%,
 * D 0%). The base is printed only when the document has several rates or a discount.
 */
public class DataProviderTax {

    private final String tag;
    private final String base;
    private final String amount;
    private final String total;
    private final boolean showBase;
    private final String detailTaxId;
    private final String exemptCode;
    private final String exemptReason;
    private final double vatPercentage;
    private List<DynamicTable> dynamicTables = new ArrayList<>();

    public DataProviderTax(String tag, String base, String amount, String total, boolean showBase, String detailTaxId,
            String exemptCode, String exemptReason, double vatPercentage) {
        this.tag = tag;
        this.base = base;
        this.amount = amount;
        this.total = total;
        this.showBase = showBase;
        this.detailTaxId = detailTaxId;
        this.exemptCode = exemptCode == null ? "" : exemptCode;
        this.exemptReason = exemptReason == null ? "" : exemptReason;
        this.vatPercentage = vatPercentage;
    }

    public String getTag() {
        return tag;
    }

    public String getBase() {
        return base;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotal() {
        return total;
    }

    public boolean showBase() {
        return showBase;
    }

    public String getDetailTaxId() {
        return detailTaxId;
    }

    public String getExemptCode() {
        return exemptCode;
    }

    public String getExemptReason() {
        return exemptReason;
    }

    /** The rate's letter on Belgian receipts; blank for a rate without one (or -1, not Belgium). */
    public String getLetterForBelgium() {
        if (vatPercentage == 21)
            return "A";
        if (vatPercentage == 12)
            return "B";
        if (vatPercentage == 6)
            return "C";
        if (vatPercentage == 0)
            return "D";
        return " ";
    }

    public List<DynamicTable> getDynamicTables() {
        return dynamicTables;
    }

    public void setDynamicTables(List<DynamicTable> dynamicTables) {
        this.dynamicTables = dynamicTables;
    }
}
