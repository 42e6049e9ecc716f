package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * Each updateToVersionN method holds the schema changes for version N, and
 * executeSpecialProcedures holds data fixes chosen by the version being upgraded from.
 */
public class DatabaseManager implements IDatabaseManager {

	private final DataSource<?, ?> datasource;

	
	private void updateToVersion102() throws ConnectionException {
	}

	private void updateToVersion393() throws ConnectionException {
	}
	
	private void updateToVersion424(Connection connection) throws ConnectionException {
		// The column is dropped before it is added again, so the step does not fail on a schema
		// that already has it; any values held in that column are lost. The same pattern is used
		// in the later steps.
		dropColumnIfExists(connection, "Purchase", "BlockToPrint");
		connection.execute(" ALTER TABLE Purchase ADD BlockToPrint VARCHAR(4000) NULL; ").go();	
		
		dropColumnIfExists(connection, "Purchase", "ControlCode");
		connection.execute(" ALTER TABLE Purchase ADD ControlCode VARCHAR(300) NULL; ").go();
	}

	private void updateToVersion425(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Serie", "SerieResolutionStateId");
		connection.execute(" ALTER TABLE Serie ADD SerieResolutionStateId INT NULL ").go();
	}

	private void updateToVersion426(Connection connection) throws ConnectionException {		
		dropColumnIfExists(connection, "Sale", "RecoverIfCrash");
		// Existing sales take the default FALSE.
		connection.execute(" ALTER TABLE Sale ADD RecoverIfCrash BOOLEAN NULL DEFAULT FALSE ").go();
	}

	private void updateToVersion427(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Product", "IsTaxExcluded");
		connection.execute(" ALTER TABLE Product ADD IsTaxExcluded BOOLEAN NULL DEFAULT FALSE ").go();
		
		dropColumnIfExists(connection, "PaymentMean", "IsTaxExcluded");
		connection.execute(" ALTER TABLE PaymentMean ADD IsTaxExcluded BOOLEAN NULL DEFAULT FALSE ").go();
	}
	
	private void updateToVersion428(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Sale", "HubSaleStateId");
		connection.execute(" ALTER TABLE Sale ADD HubSaleStateId INT NULL ").go();
	}	
	
	private void updateToVersion429(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Room", "DefaultServiceTypeId");
		connection.execute(" ALTER TABLE Room ADD DefaultServiceTypeId INT NULL ").go();
	}	
	
	private void updateToVersion430() throws ConnectionException {
	}	

	private void updateToVersion431() throws ConnectionException {
	}	
	
	private void updateToVersion432(Connection connection) throws ConnectionException {
		connection.execute(
		" CREATE TABLE IF NOT EXISTS Area ( "+
		"  AreaId INT NOT NULL, "+
		"  Name VARCHAR(100) NULL, "+
		"  ShopId INT NOT NULL, "+
		"  PRIMARY KEY (AreaId) " +
		");").go();
		
		dropColumnIfExists(connection, "RoomElement", "AreaId");
		// Nullable, so existing room elements are left without an area.
		connection.execute(" ALTER TABLE RoomElement ADD AreaId INT NULL ").go();
	}	

	private void updateToVersion433(Connection connection) throws ConnectionException {
		// Store the area where the sale was made
		dropColumnIfExists(connection, "Sale", "AreaId");
		connection.execute(" ALTER TABLE Sale ADD AreaId INT NULL ").go();		
		
		dropColumnIfExists(connection, "HubSale", "AreaId");
		connection.execute(" ALTER TABLE HubSale ADD AreaId INT NULL ").go();		
	}	

	/**
	 * Added detailed info to cashdrawer count
	 * @param connection
	 * @throws ConnectionException
	 */
	private void updateToVersion434(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "CashCountCDro", "Mismatch");
		connection.execute(" ALTER TABLE CashCountCDro ADD Mismatch DECIMAL(14, 4) NULL").go();

		dropColumnIfExists(connection, "CashCountCDro", "Withdraw");
		connection.execute(" ALTER TABLE CashCountCDro ADD Withdraw DECIMAL(14, 4) NULL").go();
		
		dropColumnIfExists(connection, "CashCountCDro", "OldDeposit");
		connection.execute(" ALTER TABLE CashCountCDro ADD OldDeposit DECIMAL(14, 4) NULL").go();
		
		dropColumnIfExists(connection, "CashCountCDro", "NewDeposit");
		connection.execute(" ALTER TABLE CashCountCDro ADD NewDeposit DECIMAL(14, 4) NULL").go();
	}

	private void updateToVersion435(Connection connection) throws ConnectionException {
		// Add information to the sale lines about the original deliverynote
		dropColumnIfExists(connection, "SaleLine", "DeliveryNoteId");
		connection.execute(" ALTER TABLE SaleLine ADD DeliveryNoteId BIGINT NULL").go();
		
		dropColumnIfExists(connection, "SaleLine", "DeliveryNoteLineNumber");
		connection.execute(" ALTER TABLE SaleLine ADD DeliveryNoteLineNumber INT NULL").go();		
	}

	private void updateToVersion436(Connection connection) throws ConnectionException {
		// Total amount column is added
		dropColumnIfExists(connection, "CashCountSalesHistory", "TotalAmount");
		// TotalAmount is computed from the other two columns rather than written by inserts; for
		// example, SalesAmount 150.0000 and ReturnsAmount 20.0000 give 130.0000.
		connection.execute(" ALTER TABLE CashCountSalesHistory ADD TotalAmount DECIMAL(14,4) AS (SalesAmount - ReturnsAmount)").go();		
	}

	private void updateToVersion437(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Product", "UseBatches");
		connection.execute(" ALTER TABLE Product ADD UseBatches BOOLEAN NULL DEFAULT FALSE").go();		
	}

	private void updateToVersion438(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SaleSerialNumber", "Batch");
		connection.execute(" ALTER TABLE SaleSerialNumber"+
				   " ADD Batch VARCHAR(50) NULL").go();
	}
	
	private void updateToVersion439(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Service", "BonusSoldId");
		connection.execute(" ALTER TABLE Service ADD BonusSoldId INT NULL").go();

	}
	
	private void updateToVersion440(Connection connection) throws ConnectionException {
		// Add description field to inventory stock
		dropColumnIfExists(connection, "InventoryStock", "Description");
		connection.execute(" ALTER TABLE InventoryStock"+
							" ADD Description VARCHAR(100) NULL").go();
		
		// Create the table of serial numbers associated to inventory stock entries
		connection.execute(
		" CREATE TABLE IF NOT EXISTS InventorySerialNumber ("+
		"  InventoryId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  SerialLineNumber INT NOT NULL,"+
		"  SerialNumber VARCHAR(50) NULL,"+
		"  Batch VARCHAR(50) NULL,"+
		"  Position INT NULL,"+
		"  Units DECIMAL(14,4) NULL DEFAULT 0,"+
		"  PRIMARY KEY (InventoryId , LineNumber, SerialLineNumber),"+
		"  FOREIGN KEY (InventoryId, LineNumber)"+
		"  REFERENCES InventoryStock (InventoryId, LineNumber)"+
		"  ON UPDATE CASCADE ON DELETE CASCADE "+
		");").go();
		
		// Update fields in purchase serial numbers
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Batch");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Batch VARCHAR(50) NULL").go();
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Position");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Position INT NULL").go();
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Units");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Units DECIMAL(14,4) NULL DEFAULT 0").go();
	}
	
	private void updateToVersion441(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "CustomerScreen", "ColorTheme");
		connection.execute("ALTER TABLE CustomerScreen ADD COLUMN ColorTheme INT NULL DEFAULT 301").go();
	}
	
	private void updateToVersion442(Connection connection) throws ConnectionException {
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ChargeDiscount ("+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  `Value` DECIMAL(14, 4) DEFAULT NULL,"+
		"  AllProducts BOOLEAN DEFAULT FALSE,"+
		"  AllProviders BOOLEAN DEFAULT FALSE,"+
		"  AllCustomers BOOLEAN DEFAULT FALSE,"+
		"  AllShops BOOLEAN DEFAULT FALSE,"+
		"  AllAccountingCompanies BOOLEAN DEFAULT FALSE,"+
		"  OneByDoc BOOLEAN DEFAULT FALSE,"+
		"  PRIMARY KEY (ProductSizeId) "+
		" );").go();
		
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ProductSizeChargeDiscount ("+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  `Value` DECIMAL(14, 4) DEFAULT NULL,"+
		"  PRIMARY KEY (ProductSizeId, ChargeDiscountId) "+
		" );").go();		
		
		connection.execute(
		" CREATE TABLE IF NOT EXISTS CustomerChargeDiscount ("+
		"  CustomerId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  PRIMARY KEY (CustomerId, ChargeDiscountId) "+
		" );").go();
		
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ProviderChargeDiscount ("+
		"  ProviderId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  PRIMARY KEY (ProviderId, ChargeDiscountId) "+
		" );").go();		
	}
	
	private void updateToVersion443(Connection connection) throws ConnectionException {
		// The single index is replaced by one over five Product columns; the old one is dropped
		// first.
		connection.execute("DROP INDEX IdxTypeProduct").go();
		connection.execute("CREATE INDEX IF NOT EXISTS IdxTypeProductComplex ON Product( ProductType, IsDiscontinued, IsMenu, Duration, UseStock )").go();
		dropColumnIfExists(connection, "KitchenDocument", "isChangingServiceType");
		connection.execute("ALTER TABLE KitchenDocument ADD COLUMN IsChangingServiceType BOOLEAN NULL DEFAULT FALSE").go();
	}
	
	private void updateToVersion444(Connection connection) throws ConnectionException {
		// With (SaleId, LineNumber) as the key, a sale line has at most one charge or discount
		// row, and the row is deleted or updated along with its SaleLine.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS SaleLineChargeDiscount ("+
		"  SaleId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  BaseAmount DECIMAL(14, 4) NULL,"+
		"  `Value` DECIMAL(14, 4)  NULL,"+
		"  Amount DECIMAL(14, 4)  NULL,"+
		"  PRIMARY KEY (SaleId, LineNumber),"+
		"  FOREIGN KEY (SaleId, LineNumber)"+
		"  REFERENCES SaleLine (SaleId, LineNumber) "+ 
		"  ON UPDATE CASCADE ON DELETE CASCADE "+
		"); ").go();		
	}
	
	private void updateToVersion445(Connection connection) throws ConnectionException {
		/* Move OrderTicketNumbers to a TEXT column */
		connection.execute("ALTER TABLE HubSale ADD COLUMN temp TEXT").go();
		connection.execute("UPDATE HubSale SET temp = OrderTicketNumbers").go();
		connection.execute("ALTER TABLE HubSale DROP COLUMN OrderTicketNumbers").go();
		connection.execute("ALTER TABLE HubSale ALTER COLUMN temp RENAME TO OrderTicketNumbers").go();		
	}
	
	private void updateToVersion446(Connection connection) throws ConnectionException {
		// This table has the same columns and key as SaleLineChargeDiscount but declares no
		// foreign key, so its rows are not removed together with any line.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS HubSaleLineChargeDiscount ("+
		"  SaleId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  BaseAmount DECIMAL(14, 4) NULL,"+
		"  `Value` DECIMAL(14, 4)  NULL,"+
		"  Amount DECIMAL(14, 4)  NULL,"+
		"  PRIMARY KEY (SaleId, LineNumber) "+
		" ); ").go();	
	}
	
	private void updateToVersion447(Connection connection) throws ConnectionException {
		connection.execute("CREATE INDEX IdxFProduct ON FamilyProduct( FamilyId, Position )").go();	
	}
		
	private void updateToVersion448(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SaleTax", "IsTaxReturn");
		connection.execute ("ALTER TABLE SaleTax ADD IsTaxReturn BOOLEAN NULL DEFAULT FALSE").go();
	}

	private void updateToVersion449(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Shop", "AccountingCompanyId");
		connection.execute("ALTER TABLE Shop ADD COLUMN AccountingCompanyId INT NULL").go();
	}

	private void updateToVersion450(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "KitchenLine", "SpecialLineAfter");
		connection.execute("ALTER TABLE KitchenLine ADD COLUMN SpecialLineAfter INT NULL").go();
	}

	
	private void updateToVersion451(Connection connection) throws ConnectionException {
		connection.execute(" CREATE TABLE IF NOT EXISTS Route ( "+
				" RouteId INT NOT NULL PRIMARY KEY, "+
				" Name VARCHAR(100) NULL "+
				" );").go();
				
		// A customer may be on several routes but only once per route; deleting a route deletes
		// its customer entries.
		connection.execute(" CREATE TABLE IF NOT EXISTS RouteCustomer ( "+
				" CustomerId INT NOT NULL, "+
				" RouteId INT NOT NULL, "+
				" Position INT NOT NULL, "+
		" PRIMARY KEY (CustomerId, RouteId), "+
		" FOREIGN KEY (RouteId) "+
		"    REFERENCES Route (RouteId) "+
		"    ON UPDATE CASCADE ON DELETE CASCADE "+
		" );").go();
				
		// Widens SaleData.Value to 200 characters and keeps it nullable.
		connection.execute(" ALTER TABLE SaleData ALTER COLUMN `Value` VARCHAR(200) NULL").go();
	}

	
	@Override
	public void executeSpecialProcedures(long version, IConfiguration configuration) throws ConnectionException {

		// All special procedures run in one transaction, so either every fix applies or none does.
		Connection connection = datasource.getConnection();
		connection.transactionOpen();

		try {
			// Runs only when upgrading from a version below 102 and the configuration reports a
			// hairdresser license. It deletes open sales that were either never sent to the hub or
			// are still pending to be sent.
			if ((version < 102) && (configuration.isHairDresserLicense())) {
				// Coming from a version before 102 with a hairdresser license: remove open sales not yet sent to the hub
				connection.execute("DELETE FROM Sale WHERE IsClosed=false AND (IsSentToHub=false OR IsPendingToSendToHub=true)").go();
			}
			connection.transactionCommit();
		}
	    catch (ConnectionException ex) {
	    	// The exception is rethrown after the rollback, so the caller still sees that the
	    	// upgrade failed.
	    	connection.transactionRollback();
	    	throw ex;
		}
	}

	/**
	 * The unchecked cast lets any Throwable, including a checked one, leave without being
	 * declared, because T is inferred as an unchecked type at the call site. The RuntimeException
	 * return type lets callers write "throw rethrow$(x)" so the compiler treats the path as
	 * ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable x) throws T {
	 	    throw (T) x;
	}

}
