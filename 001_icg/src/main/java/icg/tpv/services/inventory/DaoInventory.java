/*
 * Saves a stock count and reads back the one still open. saveInventory writes the header first,
 * then for each line its stock row, its tags, and a fresh set of serial numbers, marking each line
 * and finally the document as no longer new. Header and rows are merged on their keys, so saving
 * the same count again updates it in place. loadInventoryOnHold rebuilds the newest open count
 * with its lines and serial numbers but not its tags. deleteInventoryLines and deleteInventory
 * remove stock rows, and deleteInventory also removes the header.
 */
package icg.tpv.services.inventory;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;

import java.util.List;
import java.util.UUID;

/**
 * Stores a stock count in the Inventory tables: the header, one InventoryStock row per line (Units
 * is the previous stock, CurrentStock the units counted) and the line's tags and serial numbers; saved again, the rows are
 * replaced. The count not yet closed is the inventory on hold.
 */
public class DaoInventory extends DaoBase {

	@Inject
	public DaoInventory(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public void saveInventory(Document inventory) throws ConnectionException {
		DocumentHeader header = inventory.getHeader();
		// MERGE with KEY inserts a new count or overwrites the existing one with the same
		// InventoryId.
		getConnection().execute("MERGE INTO Inventory (InventoryId, ShopId, PosId, WarehouseId, CashierId, Date, Time, IsClosed, IsSynchronized) KEY (InventoryId) VALUES (?,?,?,?,?,?,?,?,?)")
			.withParameters(header.getDocumentId(), header.shopId, header.posId, header.wareHouseId, header.cashierId,
					header.getDate(), header.getTime(), header.isClosed, header.isSynchronized).go();

		for (DocumentLine line : inventory.getLines()) {
			// Lines are keyed by (InventoryId, LineNumber), so a line dropped from the document
			// keeps its row until deleteInventoryLines removes it.
			getConnection().execute("MERGE INTO InventoryStock (InventoryId, LineNumber, ProductId, ProductSizeId, WarehouseId, Units, CurrentStock, Description) KEY (InventoryId, LineNumber) VALUES (?,?,?,?,?,?,?,?)")
				.withParameters(header.getDocumentId(), line.lineNumber, line.productId, line.productSizeId, line.warehouseId,
						line.getUnits(), line.currentStock, line.getDescription()).go();

			for (DocumentLineTag tag : line.getTags()) {
				// Tags are only merged, never removed, on save.
				getConnection().execute("MERGE INTO InventoryLineTag (InventoryId, InventoryLineNumber, LineNumber, Tag) KEY (InventoryId, InventoryLineNumber, LineNumber) VALUES (?,?,?,?)")
					.withParameters(header.getDocumentId(), line.lineNumber, tag.lineNumber, tag.tag).go();
			}
			// Serial numbers are deleted and rewritten, so a line with none clears the saved ones.
			updateLineSerialNumbers(header.getDocumentId(), line);
			// Marked as stored only after its rows were written; a failure leaves the line and the
			// document still new.
			line.setNew(false);
		}
		inventory.setNew(false);
	}

	/** The inventory not yet closed, with its lines and their serial numbers; null when there is none or it can't be read. */
	public Document loadInventoryOnHold() {
		try {
			return loadOpenInventory();
		} catch (ConnectionException e) {
			return null;
		}
	}

	private Document loadOpenInventory() throws ConnectionException {
		// Sorted newest first by date and then time, so the most recent open count is the one
		// taken when several are open.
		Document inventory = getConnection().getEntity("SELECT * FROM Inventory WHERE IsClosed = FALSE ORDER BY Date DESC, Time DESC", rs -> {
			Document document = new Document();
			DocumentHeader header = document.getHeader();
			header.setDocumentId(UuidUtils.getUUID(rs, "InventoryId"));
			header.shopId = rs.getInt("ShopId");
			header.posId = rs.getInt("PosId");
			header.wareHouseId = rs.getInt("WarehouseId");
			header.cashierId = rs.getInt("CashierId");
			header.setDate(rs.getTimestamp("Date"));
			header.setTime(rs.getTime("Time"));
			document.setNew(false);
			return document;
		}).go();
		if (inventory == null)
			return null;
		UUID inventoryId = inventory.getHeader().getDocumentId();
		// Lines come back in line-number order; their tags are not read.
		List<DocumentLine> lines = getConnection().query("SELECT * FROM InventoryStock WHERE InventoryId = ? ORDER BY LineNumber", rs -> {
			DocumentLine line = new DocumentLine();
			line.setDocumentId(inventoryId);
			line.lineNumber = rs.getInt("LineNumber");
			line.productId = rs.getInt("ProductId");
			line.productSizeId = rs.getInt("ProductSizeId");
			line.warehouseId = rs.getInt("WarehouseId");
			line.setUnits(rs.getDouble("Units"));
			line.currentStock = rs.getDouble("CurrentStock");
			line.setDescription(rs.getString("Description"));
			line.setNew(false);
			return line;
		}).withParameters(inventoryId).go();
		for (DocumentLine line : lines) {
			// One query per line fetches its serial numbers in Position order.
			line.getLineSerialNumbers().addAll(getConnection().query("SELECT * FROM InventorySerialNumber WHERE InventoryId = ? AND LineNumber = ? ORDER BY Position", rs -> {
				DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
				serialNumber.setDocumentAndLineNumber(inventoryId, line.lineNumber);
				serialNumber.serialNumberId = rs.getInt("SerialLineNumber");
				serialNumber.setSerialNumber(rs.getString("SerialNumber"));
				serialNumber.setBatchNumber(rs.getString("Batch"));
				serialNumber.position = rs.getInt("Position");
				serialNumber.units = rs.getDouble("Units");
				return serialNumber;
			}).withParameters(inventoryId, line.lineNumber).go());
			inventory.getLines().add(line);
		}
		return inventory;
	}

	/** The line's serial numbers replace those saved. */
	public void updateLineSerialNumbers(UUID inventoryId, DocumentLine line) throws ConnectionException {
		getConnection().execute("DELETE FROM InventorySerialNumber WHERE InventoryId = ? AND LineNumber = ?").withParameters(inventoryId, line.lineNumber).go();
		for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers())
			getConnection().execute("INSERT INTO InventorySerialNumber (InventoryId, LineNumber, SerialLineNumber, SerialNumber, Batch, Position, Units) VALUES (?,?,?,?,?,?,?)")
				.withParameters(inventoryId, line.lineNumber, serialNumber.serialNumberId, serialNumber.getSerialNumber(), serialNumber.getBatchNumber(),
						serialNumber.position, serialNumber.units).go();
	}

	/**
	 * Each line is matched only by its line number within the count.
	 */
	public void deleteInventoryLines(UUID inventoryId, List<DocumentLine> lines) throws ConnectionException {
		for (DocumentLine line : lines)
			getConnection().execute("DELETE FROM InventoryStock WHERE InventoryId = ? AND LineNumber = ?").withParameters(inventoryId, line.lineNumber).go();
	}

	public void deleteInventory(UUID inventoryId) throws ConnectionException {
		// The stock rows are removed before the header row.
		getConnection().execute("DELETE FROM InventoryStock WHERE InventoryId = ?").withParameters(inventoryId).go();
		getConnection().execute("DELETE FROM Inventory WHERE InventoryId = ?").withParameters(inventoryId).go();
	}
}
