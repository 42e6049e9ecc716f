package icg.tpv.entities.document;

import java.util.ArrayList;

/**
 * The serial numbers of a document line.
 */
public class DocumentSerialNumbers extends ArrayList<DocumentSerialNumber> {
}
