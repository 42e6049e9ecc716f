package icg.tpv.business.models.modules;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

/**
 * Module 17: a QR code printed on the receipt, whose text is the configured template with the
 * document's fields filled in: {DocumentId}, {Serie}, {Number}, {ControlCode}.
 */
public class QRPrinting {

    public String template;

    public QRPrinting(String template) {
        this.template = template;
    }

    /** The text of the code, or null when no template is set. */
    public String getValueToPrint(Document document) {
        if (template == null || template.isEmpty())
            return null;
        DocumentHeader header = document.getHeader();
        return template.replace("{DocumentId}", String.valueOf(header.getDocumentId()))
                .replace("{Serie}", String.valueOf(header.getSerie()))
                .replace("{Number}", String.valueOf(header.number))
                .replace("{ControlCode}", String.valueOf(header.getControlCode()));
    }
}
