package icg.tpv.services.inventory;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.services.DaoBase;

/**
 * Stores a stock count in the Inventory tables: the header, one InventoryStock row per line (Units
 * is the previous stock, CurrentStock the units counted) and the line's tags.
 */
public class DaoInventory extends DaoBase {

	@Inject
	public DaoInventory(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public void saveInventory(Document inventory) throws ConnectionException {
		DocumentHeader header = inventory.getHeader();
		getConnection().execute("INSERT INTO Inventory (InventoryId, ShopId, PosId, WarehouseId, CashierId, Date, Time, IsClosed, IsSynchronized) VALUES (?,?,?,?,?,?,?,?,?)")
			.withParameters(header.getDocumentId(), header.shopId, header.posId, header.wareHouseId, header.cashierId,
					header.getDate(), header.getTime(), header.isClosed, header.isSynchronized).go();

		for (DocumentLine line : inventory.getLines()) {
			getConnection().execute("INSERT INTO InventoryStock (InventoryId, LineNumber, ProductId, ProductSizeId, WarehouseId, Units, CurrentStock, Description) VALUES (?,?,?,?,?,?,?,?)")
				.withParameters(header.getDocumentId(), line.lineNumber, line.productId, line.productSizeId, line.warehouseId,
						line.getUnits(), line.currentStock, line.getDescription()).go();

			for (DocumentLineTag tag : line.getTags()) {
				getConnection().execute("INSERT INTO InventoryLineTag (InventoryId, InventoryLineNumber, LineNumber, Tag) VALUES (?,?,?,?)")
					.withParameters(header.getDocumentId(), line.lineNumber, tag.lineNumber, tag.tag).go();
			}
			line.setNew(false);
		}
		inventory.setNew(false);
	}
}
