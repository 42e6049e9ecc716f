package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN method changes the schema of the previous version into version N. Most
 * column additions first drop the same column, so a step that stopped partway can run again
 * without ADD hitting a column that already exists. The cost is that a rerun discards any data
 * already stored in that column.
 */
public class DatabaseManager implements IDatabaseManager {

	private void updateToVersion105(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SubTotal", "Status");
		connection.execute("ALTER TABLE SubTotal ADD Status VARCHAR(1) NULL").go();
		dropColumnIfExists(connection, "SubTotal", "StatusDate");
		connection.execute("ALTER TABLE SubTotal ADD StatusDate DATETIME NULL").go();
		dropColumnIfExists(connection, "SubTotalLine", "ParentSubTotalId");
		connection.execute("ALTER TABLE SubTotalLine ADD ParentSubTotalId UUID NULL").go();
		dropColumnIfExists(connection, "SaleLine", "ParentSubTotalId");
		connection.execute("ALTER TABLE SaleLine ADD ParentSubTotalId UUID NULL").go();
	}

	private void updateToVersion106(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SaleLine", "AccountingBaseAmount");
		connection.execute("ALTER TABLE SaleLine ADD AccountingBaseAmount DECIMAL (14, 4) NULL").go();
		dropColumnIfExists(connection, "SaleLine", "AccountingTaxesAmount");
		connection.execute("ALTER TABLE SaleLine ADD AccountingTaxesAmount DECIMAL (14, 4) NULL").go();
	}

	private void updateToVersion107(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "KitchenScreenDocument", "IsTakeAway");
		// Rows that already exist receive False through the default. The column still accepts
		// explicit NULL.
		connection.execute("ALTER TABLE KitchenScreenDocument ADD IsTakeAway BOOLEAN NULL DEFAULT False").go();
	}	
	
	private void updateToVersion108(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Sale", "IsModifiedOffLine");
		connection.execute("ALTER TABLE Sale ADD IsModifiedOffLine BOOLEAN NULL DEFAULT False").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditTime");
		connection.execute("ALTER TABLE Sale ADD OffLineEditTime DATETIME NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditSellerId");
		connection.execute("ALTER TABLE Sale ADD OffLineEditSellerId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditPosId");
		connection.execute("ALTER TABLE Sale ADD OffLineEditPosId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineExitTime");
		connection.execute("ALTER TABLE Sale ADD OffLineExitTime DATETIME NULL").go();
	}

	private void updateToVersion109(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "LocalConfiguration", "useAnalytics");
		// NOT NULL needs the DEFAULT, so rows that already exist receive False instead of failing
		// the ALTER.
		connection.execute("ALTER TABLE LocalConfiguration ADD useAnalytics BOOLEAN NOT NULL DEFAULT False ").go();
	}	
	
	private void updateToVersion110(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SellerProfile", "ObservationsLevel");
		connection.execute("ALTER TABLE SellerProfile ADD ObservationsLevel INT NULL").go();
	}			
	
	private void updateToVersion111(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "Pos", "Alias");
		connection.execute("  ALTER TABLE Pos ADD Alias VARCHAR(50) NULL ").go();
	}		
	
	private void updateToVersion112(Connection connection) throws ConnectionException {
		connection.execute(" CREATE TABLE IF NOT EXISTS CancelationReason ("
				+ "    CancelationReasonId INT PRIMARY KEY,"
				+ "    Name VARCHAR(200) NULL); ").go();
		
		// Shop must already exist, because the foreign key references it. Removing a Shop also
		// removes its rows here.
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopCancelationReason ("
				+ "    CancelationReasonId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (CancelationReasonId, ShopId),"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
	}			
	
	private void updateToVersion113(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "ProductSize", "BarCode");
		connection.execute("  ALTER TABLE ProductSize ADD BarCode VARCHAR(50) NULL ").go();
		
		// Both drops happen before both adds. The two columns are independent, so only the
		// drop-before-add pairing per column matters.
		dropColumnIfExists(connection, "Product", "Reference");
		dropColumnIfExists(connection, "Product", "ProviderId");
		connection.execute("  ALTER TABLE Product ADD Reference VARCHAR(50) NULL ").go();
		connection.execute("  ALTER TABLE Product ADD ProviderId INT NULL ").go();
	}		
	
	private void updateToVersion114(Connection connection) throws ConnectionException {
		
		// These ALTER COLUMN statements are not guarded, so SaleLineSummary and each column must
		// already exist or the step throws. DECIMAL(16,6) keeps 10 integer digits and 6 decimals,
		// e.g. 9999999999.999999.
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Sales Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Discount Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Net Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN BaseAmount Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN TaxAmount Decimal(16,6)").go();
		
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedBase");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedBase DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedTaxes");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedTaxes DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedDiscount");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedDiscount DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuComponentTaxPercentage");
		// Percentages use DECIMAL(14,4) with 10 integer digits and 4 decimals, e.g. 21.0000.
		connection.execute(" ALTER TABLE SaleLine ADD MenuComponentTaxPercentage DECIMAL(14,4) NULL ").go();
		
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedBase");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedBase DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedTaxes");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedTaxes DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedDiscount");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedDiscount DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuComponentTaxPercentage");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuComponentTaxPercentage DECIMAL(14,4) NULL ").go();
		
		// This table is created only after SubTotal exists, because its foreign key references
		// SubTotal and the cascade removes summary lines together with their SubTotal. IF NOT
		// EXISTS leaves an existing table untouched even if its columns differ.
		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalLineSummary ("
			    + " SubTotalId UUID NOT NULL,"
			    + " LineNumber INT NOT NULL,"
			    + " Sales DECIMAL(16 , 6 ) NULL,"
			    + " Discount DECIMAL(16 , 6 ) NULL,"
			    + " Net DECIMAL(16 , 6 ) NULL,"
			    + " TaxId INT NULL,"
			    + " TaxPercentage DECIMAL(14 , 4 ) NULL,"
			    + " BaseAmount DECIMAL(16 , 6 ) NULL,"
			    + " TaxAmount DECIMAL(16 , 6 ) NULL,"
			    + " PRIMARY KEY (SubTotalId ,LineNumber),"
			    + " FOREIGN KEY (SubTotalId)"
			    + " REFERENCES SubTotal (SubTotalId)"
			    + "ON UPDATE CASCADE ON DELETE CASCADE );").go();
		
	}
	
	private void updateToVersion115(Connection connection) throws ConnectionException {
		
		// IF NOT EXISTS makes the step rerunnable. It does not change a ModuleVersion table whose
		// columns differ.
		connection.execute("CREATE TABLE  IF NOT EXISTS ModuleVersion (" 
						+ " ModuleId INT NOT NULL PRIMARY KEY," 
						+ " Version INT NOT NULL" 
						+ " );").go();
		
	}
	
	private void updateToVersion116(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "Customer", "BillRegimeId");
		connection.execute(" ALTER TABLE Customer ADD BillRegimeId INT NULL ").go();
		
	}		
	
	private void updateToVersion117(Connection connection) throws ConnectionException {
		
		// IF NOT EXISTS lets the step run again. A table that already exists with a different
		// shape is left as it is.
		connection.execute("CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseField (" 
				+ " DeviceId INT NOT NULL,"
				+ " DimensionId INT NOT NULL,"
				+ " GroupId INT NOT NULL,"
				+ " AttributeId INT NOT NULL,"
				+ " FieldName VARCHAR(50) NULL,"
				+ " Position INT NULL,"
				+ " Label VARCHAR(50) NULL,"
			    + " Type VARCHAR(50) NULL,"
	            + " Length INT NULL,"
	            + " ValueType INT NULL,"
	            + " DefaultValue VARCHAR(100) NULL,"
	            + " MinimumValue VARCHAR(100) NULL,"
	            + " MaximumValue VARCHAR(100) NULL,"
	            + " DimensionSelectorId INT NULL,"
	            + " IsPk BOOLEAN NULL,"
	            + " IsDeleted BOOLEAN NULL,"
	            + " DimensionIdParent INT NULL,"
	            + " AttributeIdParent INT NULL,"
	            + " Visible BOOLEAN NULL,"
	            + " PRIMARY KEY (DeviceId, DimensionId, GroupId, AttributeId)"
				+ " );").go();
		
		// Emptying the table first means no existing row has to supply a value for the NOT NULL
		// GroupId added below, and no old rows can collide under the new (ModuleId, GroupId) key.
		// Every recorded module version is lost and has to be written again.
		connection.execute("DELETE FROM ModuleVersion").go();		
		try {
			// Version 115 created ModuleVersion with ModuleId as its primary key. A table holds
			// only one primary key, so that key must be gone before the composite key below can be
			// added.
			connection.execute("ALTER TABLE ModuleVersion DROP PRIMARY KEY").go();
		}
		catch (Exception ex) {
			//ignore. It may not be a primary key
		}
		dropColumnIfExists(connection, "ModuleVersion", "GroupId");		
		connection.execute("ALTER TABLE ModuleVersion ADD GroupId INT NOT NULL").go();		
		// This runs after GroupId exists because the key includes that column.
		connection.execute("ALTER TABLE ModuleVersion ADD PRIMARY KEY (ModuleId, GroupId)").go();			
		
		// Value is part of the key, so each attribute can list a given value only once.
		connection.execute("CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseFieldValues (" 
				+ " AttributeId INT NOT NULL,"
				+ " Value VARCHAR(50) NULL,"
				+ " Label VARCHAR(50) NULL,"
				+ " PRIMARY KEY (AttributeId, Value)"
			+ " );").go();		
		
	}
	
	private void updateToVersion118(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "Sale", "TicketToPrint");
		// The TicketToPrint columns are dropped first, so a rerun clears any ticket already stored
		// there.
		connection.execute(" ALTER TABLE Sale ADD TicketToPrint MEDIUMBLOB NULL ").go();
		dropColumnIfExists(connection, "SubTotal", "TicketToPrint");
		connection.execute(" ALTER TABLE SubTotal ADD TicketToPrint MEDIUMBLOB NULL ").go();
		
	}	
	
	private void updateToVersion119(Connection connection) throws ConnectionException {
		
		connection.execute(" CREATE TABLE IF NOT EXISTS Vehicle ("
					+ "    VehicleId INT NOT NULL PRIMARY KEY,"
					+ "    Name VARCHAR(50) NULL,"
					+ "    VehicleTypeId INT NULL,"
					+ "    CarLicense VARCHAR(20) NULL); ").go();
		
		// Vehicle must be created before this table and VehicleSeller because both reference it.
		// Shop must already exist from an earlier version.
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopVehicle ("
				+ "    VehicleId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (VehicleId, ShopId),"
				+ "    FOREIGN KEY (VehicleId)"
				+ "        REFERENCES Vehicle (VehicleId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE,"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
		// Only ON UPDATE is set, so deleting a Vehicle that still has VehicleSeller rows is
		// rejected instead of cascading.
		connection.execute(" CREATE TABLE IF NOT EXISTS VehicleSeller ("
				+ "    VehicleSellerGuid UUID NOT NULL PRIMARY KEY,"
				+ "    VehicleId INT NOT NULL,"
				+ "    SellerId INT NOT NULL,"
				+ "    StartDate DATETIME NULL,"
				+ "    EndDate DATETIME NULL,"
				+ "    FOREIGN KEY (VehicleId)"
				+ "        REFERENCES Vehicle (VehicleId)"
				+ "        ON UPDATE CASCADE); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS Zone ("
					+ "    ZoneId INT NOT NULL PRIMARY KEY,"
					+ "    Name VARCHAR(50) NULL,"
					+ "    MinimumOrderAmount DECIMAL(14,4) NULL,"
					+ "    DeliverAmount DECIMAL(14,4) NULL); ").go();				
		
		// Zone must exist before ShopZone, ZonePostalCode and ZoneCoordinate, which all cascade
		// from it.
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopZone ("
				+ "    ZoneId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (ZoneId, ShopId),"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE,"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ZonePostalCode ("
				+ "    ZoneId INT NOT NULL,"
				+ "    PostalCode VARCHAR(20) NOT NULL,"
				+ "    PRIMARY KEY (ZoneId, PostalCode),"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		// DECIMAL(16,8) leaves 8 integer digits, enough for degrees with 8 decimals, e.g.
		// -179.12345678.
		connection.execute(" CREATE TABLE IF NOT EXISTS ZoneCoordinate ("
				+ "    CoordinateId INT NOT NULL PRIMARY KEY,"
				+ "    ZoneId INT NOT NULL,"
				+ "    Latitude DECIMAL(16,8) NULL,"
				+ "    Longitude DECIMAL(16,8) NULL,"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();				
		
	}	
	
	private void updateToVersion120(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "Customer", "ContactId");
		connection.execute("ALTER TABLE Customer ADD ContactId INT NULL").go();
		
		// Address is created before ContactAddress because ContactAddress has a foreign key to it.
		// ContactId has no foreign key here.
		connection.execute(" CREATE TABLE IF NOT EXISTS Address ("
					+ "    AddressId INT NOT NULL PRIMARY KEY,"
					+ "    CountryId INT NULL,"
					+ "    RoadTypeId INT NULL,"
					+ "    RoadName VARCHAR(200) NULL,"
					+ "    RoadNumber VARCHAR(20) NULL,"
					+ "    Block VARCHAR(20) NULL,"
					+ "    StairCase VARCHAR(20) NULL,"
					+ "    Floor VARCHAR(20) NULL,"
					+ "    Door VARCHAR(20) NULL,"
					+ "    PostalCode VARCHAR(20) NULL,"
					+ "    City VARCHAR(100) NULL,"
					+ "    State VARCHAR(100) NULL,"
					+ "    Latitude DECIMAL(16,8) NULL,"
					+ "    Longitude DECIMAL(16,8) NULL,"
					+ "    Observations VARCHAR(500) NULL); ").go();

		connection.execute(" CREATE TABLE IF NOT EXISTS ContactAddress ("
					+ "    ContactId INT NOT NULL,"
					+ "    AddressId INT NOT NULL,"
					+ "    Position INT NULL,"
					+ "    PRIMARY KEY (ContactId, AddressId),"
					+ "    FOREIGN KEY (AddressId)"
					+ "        REFERENCES Address (AddressId)"
					+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();			
		
	}	
	
	private void updateToVersion121(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "LocalConfiguration", "HioscreenSituations");
		connection.execute(" ALTER TABLE LocalConfiguration ADD HioscreenSituations VARCHAR(50) ").go();
		
		dropColumnIfExists(connection, "Sale", "DeliveryStateId");
		connection.execute("ALTER TABLE Sale ADD DeliveryStateId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "DeliveryAddressId");
		connection.execute("ALTER TABLE Sale ADD DeliveryAddressId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "DeliveryDate");
		connection.execute("ALTER TABLE Sale ADD DeliveryDate DATETIME NULL").go();
		dropColumnIfExists(connection, "Sale", "OriginShopId");
		connection.execute("ALTER TABLE Sale ADD OriginShopId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OriginPosId");
		connection.execute("ALTER TABLE Sale ADD OriginPosId INT NULL").go();
	}		
	
	private void updateToVersion122(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "Required");
		connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD Required BOOLEAN NULL ").go();
	}	
	
	private void updateToVersion123(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Customer", "ExemptTaxId");
		connection.execute(" ALTER TABLE Customer ADD ExemptTaxId INT NULL ").go();		
		
		dropColumnIfExists(connection, "Vehicle", "SellerId");
		connection.execute(" ALTER TABLE Vehicle ADD SellerId INT NULL ").go();
	}			
	
	private void updateToVersion124(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "PurchaseLine", "Description");
		connection.execute(" ALTER TABLE PurchaseLine ADD Description VARCHAR(100) NULL ").go();	
		
		dropColumnIfExists(connection, "Serie", "LastDocumentDate");
		connection.execute(" ALTER TABLE Serie ADD LastDocumentDate DATETIME NULL ").go();
	}		
	
	private void updateToVersion125(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "LocalConfiguration", "CompanySocialCapital");
		connection.execute(" ALTER TABLE LocalConfiguration ADD CompanySocialCapital DECIMAL(14,4) NULL ").go();	
		
		// The constraint name is read from the catalog, because the name was generated when the
		// constraint was created. COLUMN_LIST must equal exactly 'SellerId', so a constraint
		// spanning several columns is not matched. Any failure is swallowed, including a missing
		// constraint, so this version step still completes.
		try {
			connection.execute("ALTER TABLE Vehicle DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS "
					+ "WHERE TABLE_NAME='Vehicle' AND COLUMN_LIST='SellerId'").go()).go();
		}
		catch (Exception e) {}
		
		
		
		// The lookup and error handling work the same way as for Vehicle above, here scoped to
		// VehicleSeller.
		try {
		connection.execute("ALTER TABLE VehicleSeller DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS WHERE "
					+ "TABLE_NAME='VehicleSeller' AND COLUMN_LIST='SellerId'").go()).go();
		
		}
		catch (Exception e) {}
	}

	private void updateToVersion126(Connection connection) throws ConnectionException {
		// The primary key here is (ContactId, AddressId), so its column list is not 'ContactId'
		// and this lookup leaves it alone. Only a constraint on ContactId alone is dropped.
		// Failures are ignored as in version 125.
		try {
		connection.execute("ALTER TABLE ContactAddress DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS WHERE "
					+ "TABLE_NAME='ContactAddress' AND COLUMN_LIST='ContactId'").go()).go();
		}
		catch (Exception e) {}
	}			
	
	private void updateToVersion127(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "SaleLine", "DeliveryPending");
		// NULL is not stated, so the column stays nullable. False is only the default.
		connection.execute("ALTER TABLE SaleLine ADD DeliveryPending BOOLEAN DEFAULT FALSE").go();
	}		
	
	private void updateToVersion128(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Customer", "Latitude");
		connection.execute("ALTER TABLE Customer ADD Latitude DECIMAL(16,8) NULL").go();
		
		dropColumnIfExists(connection, "Customer", "Longitude");
		connection.execute("ALTER TABLE Customer ADD Longitude DECIMAL(16,8) NULL").go();
	}		
	
	private void updateToVersion129(Connection connection) throws ConnectionException {
		connection.execute(" CREATE TABLE IF NOT EXISTS SittingTranslation ("
					+ "    LiteralId INT NOT NULL,"
					+ "    LanguageId INT NOT NULL,"
					+ "    Name VARCHAR(200) NULL,"
					+ "    PRIMARY KEY (LiteralId, LanguageId)); ").go();
	
	}			
	
	private void updateToVersion130(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "PaymentMean", "GatewayName");
		// This uses the ADD COLUMN form, where the other steps write ADD. The drop beforehand
		// keeps it rerunnable in the same way.
		connection.execute("ALTER TABLE PaymentMean ADD COLUMN GatewayName VARCHAR(30) NULL").go();
		
		// These cash-box tables have no foreign keys, so they can be created in any order.
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopCashBox ( "
					+ " ShopId INT NOT NULL, "
					+ " CashBoxId INT NOT NULL, "
					+ " Type INT NOT NULL, "
					+ " PRIMARY KEY ( ShopId, CashBoxId, Type ) ); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS PosCashBox ( "
				+ " PosId INT NOT NULL, "
				+ " CashBoxId INT NOT NULL, "
				+ " Type INT NOT NULL, "
				+ " PRIMARY KEY ( PosId, CashBoxId, Type ) ); ").go();	
		
		dropColumnIfExists(connection, "CashIn", "SourceCashBoxId");
		connection.execute("ALTER TABLE CashIn ADD SourceCashBoxId INT").go();
		dropColumnIfExists(connection, "CashIn", "TargetCashBoxId");
		connection.execute("ALTER TABLE CashIn ADD TargetCashBoxId INT").go();
		
		dropColumnIfExists(connection, "CashOut", "SourceCashBoxId");
		connection.execute("ALTER TABLE CashOut ADD SourceCashBoxId INT").go();
		dropColumnIfExists(connection, "CashOut", "TargetCashBoxId");
		connection.execute("ALTER TABLE CashOut ADD TargetCashBoxId INT").go();
		dropColumnIfExists(connection, "CashOut", "ProviderId");
		connection.execute("ALTER TABLE CashOut ADD ProviderId INT").go();
	}		
	
	private void updateToVersion131(Connection connection) throws ConnectionException {
		// This column is dropped without being added back, so its values are gone after this step.
		dropColumnIfExists(connection, "Zone", "DeliverAmount");
		
		dropColumnIfExists(connection, "Zone", "ProductId");
		connection.execute("ALTER TABLE Zone ADD ProductId INT").go();
		
		dropColumnIfExists(connection, "Zone", "ProductSizeId");
		connection.execute("ALTER TABLE Zone ADD ProductSizeId INT").go();
	}

}
