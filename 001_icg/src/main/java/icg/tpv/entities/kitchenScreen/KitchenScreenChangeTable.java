/*
 * Tells kitchen screens, as XML, that an order's lines moved to another table. createFromDocument
 * builds it from a sale Document: one KitchenScreenChangeTableLine per document line, in the
 * document's order, each holding that line's id. The header fields come from the document only
 * when they are asked for.
 */
package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenChangeTable extends XMLSerializable {

	@Element(required = false)
	public String description = "";
	@ElementList(required = false)
	public List<KitchenScreenChangeTableLine> lines = new ArrayList<>();
	@Element(required = false)
	public int orderDestinationId;
	@Element(required = false)
	public String orderOriginId;
	@Element(required = false)
	public String sellerName = "";

	public void setOrderOriginId(String value) {
		this.orderOriginId = value;
	}

	/**
	 * Same as the three-argument form with the header included.
	 */
	public static KitchenScreenChangeTable createFromDocument(Document document, String destinationTable) {
		return createFromDocument(document, destinationTable, true);
	}

	/**
	 * The document's lines moved to destinationTable. With withHeader the order's own data (its id,
	 * the table name, the seller) is filled as well; otherwise only the lines, to be appended.
	 */
	public static KitchenScreenChangeTable createFromDocument(Document document, String destinationTable, boolean withHeader) {
		KitchenScreenChangeTable changeTable = new KitchenScreenChangeTable();
		// Without the header, orderOriginId stays null, and description and sellerName stay empty.
		if (withHeader) {
			changeTable.orderOriginId = String.valueOf(document.getHeader().getDocumentId());
			changeTable.description = destinationTable;
			// A document with no seller leaves sellerName empty.
			if (document.getHeader().seller != null)
				changeTable.sellerName = document.getHeader().seller.getName();
		}
		// A document with no lines gives a change with an empty line list.
		for (DocumentLine line : document.getLines()) {
			KitchenScreenChangeTableLine changeLine = new KitchenScreenChangeTableLine();
			changeLine.lineOriginId = line.getLineId();
			changeTable.lines.add(changeLine);
		}
		return changeTable;
	}
}
