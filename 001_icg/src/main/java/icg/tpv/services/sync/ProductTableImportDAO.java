/*
 * Writes product rows received for the Product table into the local database. Insert adds a row
 * carrying only ProductId and is guarded by NOT EXISTS, so an existing id is left alone. Update
 * then writes the remaining columns by ProductId. An UPDATE on a missing id matches nothing, so a
 * new product needs insert first. Delete removes the row by ProductId. Each method takes its SQL
 * from the matching getSQL method and binds values by position.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ProductData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductTableImportDAO extends TableImportDAO<ProductData>{
 
	@Inject
	public ProductTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		// The inherited tableInfo field gets the PRODUCT constant, which links this DAO to that
		// import table.
		tableInfo = ETablesImport.PRODUCT;
	}
	
	@Override
	protected String getSQLInsert() {		
		// The id placeholder appears twice, once as the inserted value and once in the existence
		// check.
		String sql = "INSERT INTO Product (ProductId) " +	
					 "	   SELECT ? AS ProductId " +		
				     "        WHERE NOT EXISTS(SELECT ProductId FROM Product WHERE ProductId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM Product WHERE ProductId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		// The column order here fixes the order of values in update. Adding or moving a column
		// means moving its value in withParameters to the same position, with ProductId kept last
		// for the WHERE.
		String sql = "UPDATE Product SET ProductType=?, Name=?, IsSized=?, SizeTableId=?, SaleUnits=?, " +
					 "   PurchaseUnits=?,  TransferUnits=?, UseStock=?, StockBySize=?, " +
					 "   AllowDiscounts=?, IsMenu=?, IsDegustation=?, IsCombo=?, IsKit=?, IsSold=?, IsPurchased=?, IsSoldByWeight=?, IsDiscontinued=?, " +
					 "   UseSerialNumbers=?, UseBatches=?, Efficiency=?, FreePrice=?, MaxPrice=?, MinPrice=?, BackgroundColor=?, KitchenOrder=?, " +
					 "   IsEbt=?, TaxCategory=?, Duration=?, IsVoucher=?, VoucherCaducityDays=?, MeasuringUnitId=?, MeasuringFormatGroupId=?, " +
					 "  IsSoldByDosage=?, IsoCategory=?, IsoInventory=?, IsInContainer=?, Reference=?, ProviderId=?, " +
					 "   IsBonus=?, BonusUnits=?, BonusValidityDays=?, PrintMode=?, CentralProductId=?, DepartmentId=?, SubDepartmentId=?, SectionId=?, " +
					 "   SubSectionId=?, ProductBrandId=?, ProductLineId=?, ConsumptionTypeId=?, NumberOfConsumptions=?, Units2=?, IsTaxExcluded=? " +
					 " WHERE ProductId=? ";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, ProductData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, ProductData product) throws ConnectionException{
		
		// Values follow the SET list one for one and end with product.id for the WHERE. The name
		// goes through cutStringIfNeeded with a limit of 100. A sizeTableId or
		// measuringFormatGroupId of 0 or below binds NULL instead of the number: sizeTableId 0
		// gives NULL, while 5 gives 5. Every other id, such as providerId or departmentId, is
		// bound as it stands, zero included.
		connection.execute(getSQLUpdate())
				 .withParameters(
						 product.type,
						 StringUtils.cutStringIfNeeded(product.name, 100),
						 product.sized,
						 product.sizeTableId > 0 ? product.sizeTableId : null,
						 product.saleUnits,
						 product.purchaseUnits,
						 product.transferUnits,
						 product.useStock,
						 product.stockBySize,
						 product.allowDiscounts,
						 product.menu,
						 product.isDegustation,
						 product.isCombo,
						 product.kit, product.sold, product.purchased, product.soldByWeight, product.discontinued,
						 product.useSerialNumbers, product.useBatches, product.efficiency, product.freePrice, product.maxPrice, product.minPrice,
						 product.backgroundColor, product.kitchenOrder, product.isEbt, product.taxCategory, 
						 product.duration, product.isVoucher, product.voucherCaducityDays, product.measuringUnitId,
						 product.measuringFormatGroupId > 0? product.measuringFormatGroupId : null, 
						 product.isSoldByDosage, product.isoCategory, product.isoInventory, product.isInContainer, product.reference, product.providerId,
						 product.isBonus, product.bonusUnits, product.bonusValidityDays, product.printMode, product.centralProductId,
						 product.departmentId, product.subDepartmentId, product.sectionId, 
						 product.subSectionId, product.productBrandId, product.productLineId, product.consumptionTypeId, product.numberOfConsumptions, product.units2,
						 product.isTaxExcluded,
						 product.id)
				 .go();
	}

	@Override
	public void delete(Connection connection, ProductData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
