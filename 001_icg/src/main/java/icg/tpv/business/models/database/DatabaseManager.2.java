package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

public class DatabaseManager implements IDatabaseManager {
	
	/**
	 * Each column step drops the column before adding it, so the method can run again on a
	 * database where an earlier attempt stopped partway. A rerun discards any values already
	 * stored in those columns.
	 */
	private void updateToVersion2(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "Pos", "LockPassword");
		connection.execute(
				"  ALTER TABLE Pos "
				+ "ADD LockPassword VARCHAR(10) NULL ")
				.go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "IsDemo");
		// NOT NULL on a table that already has rows needs the DEFAULT. Existing LocalConfiguration
		// rows then get False instead of the ALTER failing.
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD IsDemo BOOLEAN NOT NULL DEFAULT False ")
				.go();

		dropColumnIfExists(connection, "LocalConfiguration", "DaysLeft");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD DaysLeft INT NULL ")
				.go();

		dropColumnIfExists(connection, "LocalConfiguration", "DistributorUrl");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD DistributorUrl VARCHAR(100) NULL ")
				.go();

		dropColumnIfExists(connection, "CashCountControl", "TipsAmount");
		// DECIMAL(14,4) keeps 4 decimals and up to 10 integer digits, so the largest value is
		// 9999999999.9999.
		connection.execute(
				"  ALTER TABLE CashCountControl "
				+ "ADD TipsAmount DECIMAL(14,4) NULL ")
				.go();
		
		dropColumnIfExists(connection, "CashCountControl", "SpareAmount");
		connection.execute(
				"  ALTER TABLE CashCountControl "
				+ "ADD SpareAmount DECIMAL(14,4) NULL ")
				.go();

	    // IF NOT EXISTS leaves an existing table untouched, so a rerun never changes its columns.
	    // CashCount must already exist for the foreign key. The key allows one amount per cash
	    // count, currency, payment mean and type. Deleting or rekeying a CashCount carries over to
	    // its rows here.
	    connection.execute(
	    		" CREATE TABLE IF NOT EXISTS CashCountOverPayment ( "
	    	    + "\t    CashCountId UUID NOT NULL, "
	    	    + "\t    CurrencyId INT NOT NULL, "
	    	    + "\t    PaymentMeanId INT NOT NULL, "
	    	    + "\t    Type INT NOT NULL, "
	    	    + "\t    Amount DECIMAL(14,4) NULL, "
	    	    + "\t    PRIMARY KEY (CashCountId, CurrencyId, PaymentMeanId, Type), "
	    	    + "\t    FOREIGN KEY (CashCountId) "
	    	    + "\t        REFERENCES CashCount(CashCountId) "
	    	    + "\t        ON DELETE CASCADE ON UPDATE CASCADE) ")
	    .go();
	}     
	
	private void updateToVersion3(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "LocalConfiguration", "UseSSL");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD UseSSL BOOLEAN NOT NULL DEFAULT False ")
				.go();
	}

	private void updateToVersion4(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "LocalConfiguration", "UsePortalRest");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD UsePortalRest BOOLEAN NOT NULL DEFAULT False ")
				.go();
	}
	
	private void updateToVersion5(Connection connection) throws ConnectionException{
		
		dropColumnIfExists(connection, "SaleLine", "Description");
		connection.execute(
				"  ALTER TABLE SaleLine "
				+ "ADD Description VARCHAR(50) NULL ")
				.go();

		dropColumnIfExists(connection, "PreSaleLine", "Description");
		connection.execute(
				"  ALTER TABLE PreSaleLine "
				+ "ADD Description VARCHAR(50) NULL ")
				.go();
		
		dropColumnIfExists(connection, "KitchenLineModifier", "Name");
		connection.execute(
				"  ALTER TABLE KitchenLineModifier "
				+ "ADD Name VARCHAR(130) NULL ")
				.go();
		
		dropColumnIfExists(connection, "KitchenDocument", "DocumentId");
		connection.execute(
				"  ALTER TABLE KitchenDocument "
				+ "ADD DocumentId UUID NULL ")
				.go();
		
	}

	private void updateToVersion6(Connection connection) throws ConnectionException{
	
		dropColumnIfExists(connection, "Tax", "Initial");
		connection.execute(
				" ALTER TABLE Tax "
				+ "ADD Initial VARCHAR(1) NULL ")
				.go();

		dropColumnIfExists(connection, "Sale", "ResolutionNumber");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ResolutionNumber VARCHAR(30) NULL ")
				.go();

		dropColumnIfExists(connection, "Sale", "ResolutionDate");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ResolutionDate DATETIME NULL ")
				.go();

		dropColumnIfExists(connection, "Sale", "ApplyDiscountAfterTaxes");
		// Unlike the NOT NULL flags in LocalConfiguration, these Sale flags accept NULL. FALSE
		// applies only when an insert gives no value.
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ApplyDiscountAfterTaxes BOOLEAN NULL DEFAULT FALSE ")
				.go();

		dropColumnIfExists(connection, "Sale", "CustomerPayDiscountTaxes");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD CustomerPayDiscountTaxes BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "CalculateOptions");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD CalculateOptions VARCHAR(25) NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "ResolutionNumber");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD ResolutionNumber VARCHAR(30) NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "ResolutionDate");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD ResolutionDate DATETIME NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "IsCustomerRequired");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD IsCustomerRequired BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "CustomerId");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD CustomerId INT NULL ")
				.go();

		dropColumnIfExists(connection, "Pos", "IsHorizontalMode");
		// This flag defaults to TRUE, unlike the other flags added here, so Pos rows inserted
		// without a value read as horizontal mode.
		connection.execute(
				" ALTER TABLE Pos "
				+ "ADD IsHorizontalMode BOOLEAN NULL DEFAULT TRUE ")
				.go();
		
		// There is one summary row per sale line. Rows are removed or rekeyed together with their
		// Sale through the cascade.
		connection.execute(
				" CREATE TABLE  IF NOT EXISTS SaleLineSummary ( "
			    + "\t    SaleId UUID NOT NULL, "
			    + "\t    LineNumber INT NOT NULL, "
			    + "\t    Sales DECIMAL(14 , 4 ) NULL, "
			    + "\t    Discount DECIMAL(14 , 4 ) NULL, "
			    + "\t    Net DECIMAL(14 , 4 ) NULL, "
			    + "\t    Excluded DECIMAL(14 , 4 ) NULL, "
			    + "\t    Exent DECIMAL(14 , 4 ) NULL, "
			    + "\t    Taxed DECIMAL(14 , 4 ) NULL, "
			    + "\t    TaxId INT NULL, "
			    + "\t    TaxPercentage DECIMAL(14 , 4 ) NULL, "
			    + "\t    BaseAmount DECIMAL(14 , 4 ) NULL, "
			    + "\t    TaxAmount DECIMAL(14 , 4 ) NULL, "
			    + "\t    PRIMARY KEY (SaleId , LineNumber), "
			    + "\t    FOREIGN KEY (SaleId) "
			    + "\t        REFERENCES Sale (SaleId) "
			    + "\t        ON UPDATE CASCADE ON DELETE CASCADE  "
			    + " ) ")
		    .go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "LicenseShopId");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD LicenseShopId INT NULL ")
				.go();
	}
	
	private void updateToVersion7(Connection connection) throws ConnectionException{
		
		dropColumnIfExists(connection, "LocalConfiguration", "IsDisconnectedFromHub");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD IsDisconnectedFromHub BOOLEAN NOT NULL DEFAULT False ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "IsSentToHub");
		connection.execute(
				" ALTER TABLE Sale ADD "
				+ "IsSentToHub BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "IsPendingToSendToHub");
		connection.execute(
				" ALTER TABLE Sale ADD "
				+ "IsPendingToSendToHub BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		// Each row holds only a SaleId, and the primary key keeps any sale from being listed
		// twice.
		connection.execute(
				" CREATE TABLE  IF NOT EXISTS HubSaleToDelete ( "
			    + "  SaleId UUID NOT NULL PRIMARY KEY "
			    + "  ) ")
		    	.go();
		
		dropColumnIfExists(connection, "Shop", "PrintPortalRestQR");
		connection.execute(
				" ALTER TABLE Shop "
				+ "ADD PrintPortalRestQR BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Pos", "GetOrdersFromPortalRest");
		connection.execute(
				" ALTER TABLE Pos "
				+ "ADD GetOrdersFromPortalRest BOOLEAN NULL DEFAULT FALSE ")
				.go();
	}
	
	private void updateToVersion8(Connection connection) throws ConnectionException{
		connection.execute(
				" CREATE TABLE IF NOT EXISTS Log ( "
				+ "\t   Id UUID PRIMARY KEY, "
			    + "\t   Type INT NULL, "
			    + "\t   Date DATETIME NULL, "
			    + "\t   Data VARCHAR(500) NULL "
			    + "\t) ")
	    .go();
	}
	
	private void updateToVersion9(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "Room", "DefaultPriceListId");
		connection.execute(
				" ALTER TABLE Room "
				+ "ADD DefaultPriceListId INT NULL; ")
				.go();

		dropColumnIfExists(connection, "RoomElement", "DefaultPriceListId");
		connection.execute(
				" ALTER TABLE RoomElement "
				+ "ADD DefaultPriceListId INT NULL; ")
				.go();
		
		// Position in the key lets one room element hold several default products. Rows follow
		// their Room through the cascade, and Room must already exist.
		connection.execute(
				" CREATE TABLE IF NOT EXISTS DefaultRoomProduct ( "
			    + "\t    RoomId INT NOT NULL, "
			    + "\t    ElementId INT NOT NULL, "
			    + "\t    Position INT NOT NULL, "
			    + "\t    ProductSizeId INT NULL, "
			    + "\t    ProductId INT NULL,"
			    + "        Units DECIMAL(14 , 4 ) NULL, "
			    + "\t    IsByCover BOOLEAN NULL DEFAULT FALSE, "
			    + "\t    PRIMARY KEY (RoomId , ElementId, Position), "
			    + "\t    FOREIGN KEY (RoomId) "
			    + "\t        REFERENCES Room(RoomId) "
			    + "\t        ON UPDATE CASCADE ON DELETE CASCADE "
			    + "       ) ")
		    .go();
		
		dropColumnIfExists(connection, "ReceiptDesign", "LineFormat");
		connection.execute(
				" ALTER TABLE ReceiptDesign "
				+ "ADD LineFormat INT NULL ")
				.go();
	}
	
	private void updateToVersion11(Connection connection) throws ConnectionException{
		// The index leads with PriceListId. It serves lookups by price list alone or by price list
		// and product, but not by product alone.
		connection.execute(
				" CREATE INDEX IF NOT EXISTS IdxPriceProduct "
				+ "ON Price( PriceListId, ProductId ) ")
		    .go();
	}
	
	private void updateToVersion12(Connection connection) throws ConnectionException{
		// Like the other column steps, running this again clears any Password values already
		// stored.
		dropColumnIfExists(connection, "LocalConfiguration", "Password");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD Password VARCHAR(200) NULL; ")
				.go();		
	}
}
