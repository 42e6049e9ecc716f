package icg.tpv.business.models.barcode;

/** The EAN-13 code of a product size: the prefix, the size's id padded with zeros to 12 digits, and the control digit. */
public class EAN13ProductBarcodeGenerator {

    public String generateProductBarcode(String prefix, int productSizeId) {
        String start = prefix == null ? "" : prefix;
        String id = String.valueOf(productSizeId);
        int padding = Math.max(0, 12 - start.length() - id.length());
        String code = (start + "0".repeat(padding) + id);
        code = code.substring(0, Math.min(12, code.length()));
        return code + EAN13Parser.generateEAN13ControlDigit(code);
    }
}
