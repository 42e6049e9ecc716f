/*
 * Most methods may throw ConnectionException from the database. The four discard methods return
 * nothing and take the kitchen lines, so any filtering they do shows in the list passed in.
 */
package icg.tpv.business.models.printJobs;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;

/**
 * Turns sales into kitchen lines, filters their situations (kitchen printers) and queues the print jobs of
 * kitchen documents.
 */
public interface IKitchenPrintJobsBuilder {

	void generatePortalRestKitchenPrintJobsFromDocument(Document document, String validSituations, OrderToProcess order) throws ConnectionException;

	void generateKitchenPrintJobs(KitchenDocument kitchenDocument) throws ConnectionException;

	/**
	 * Overload that takes the connection and the printer device from the caller.
	 */
	void generateKitchenPrintJobs(Connection connection, KitchenDocument kitchenDocument, PrinterDevice printerDevice) throws ConnectionException;

	void processKitchenLines(List<KitchenLine> kitchenLines);

	void discardSituationsByPos(List<KitchenLine> lines);

	void discardSituationsForDisabledPrinters(List<KitchenLine> lines);

	void discardSituationsByTableRanges(List<KitchenLine> lines);

	void discardSituationsByShifts(List<KitchenLine> lines);

	List<KitchenLine> calculateKitchenLines(List<Document> documents) throws ConnectionException;

	/**
	 * addNewLinesOnly narrows the result to new lines; the one-argument overload has no such flag.
	 */
	List<KitchenLine> calculateKitchenLines(List<Document> documents, boolean addNewLinesOnly) throws ConnectionException;

	/**
	 * Builds one kitchen line from a document line, with the menu line and name, room, table,
	 * service type, warehouse, per-situation visibility flags and whether prices include tax all
	 * passed in by the caller.
	 */
	KitchenLine createNewKitchenLine(DocumentLine docLine, DocumentLine menuLine, boolean isMenuProduct, boolean isDegustationMenu,
			String menuName, int roomId, int tableId, int serviceType, int warehouseId, boolean[] visibleInSituations,
			boolean isTaxIncluded) throws ConnectionException;
}
