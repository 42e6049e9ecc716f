package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN method applies one schema step. Columns are added with a drop-then-add
 * pair and tables with CREATE TABLE IF NOT EXISTS, so a step can run again on a database it has
 * already changed.
 */
public class DatabaseManager implements IDatabaseManager {

	/**
	 * Version 13.
	 * Adds the NumericIdCounter, NumericSaleId and NumericLineId columns,
	 * the KitchenScreenDocument, KitchenScreenLine, KitchenScreenLineModifier, KitchenScreenLineDetail tables,
	 * the Token column in SalePaymentMean and CashIn,
	 * the FamilyTranslation, ProductTranslation, ModifiersGroupTranslation, MenuOrderTranslation tables,
	 * the ProductExtra table, the IsKioskMode column in Pos, the ModifiersGroupId column in ProductSize,
	 * the Ingredient, CashCountCDro tables, the TransactionData column in SalePaymentMean and CashIn,
	 * the CashDroOperation table, the Image column in Family, the PosConfiguration, ShopKioskFamily, ShopLanguage,
	 * Ingredient, IngredientPrice, IngredientFamily, LabelDesign, LabelDesignField tables,
	 * the IngredientFamilyId column in Modifier, the Measure column in Ingredient,
	 * the offset columns in LabelDesign, the Type column in IngredientFamily, the Position column in Ingredient,
	 * and the IdentityData column in Seller.
	 * Each table uses the CREATE TABLE IF NOT EXISTS statement.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion13(Connection connection) throws ConnectionException {
		// Dropping first lets the following ADD succeed even if this column is already there, so
		// the step can be repeated. Any values already stored in the column are lost and come back
		// as the column default.
		dropColumnIfExists(connection, "LocalConfiguration", "NumericIdCounter");
		// NOT NULL needs the DEFAULT so existing LocalConfiguration rows can take the new column.
		// They all start at 0.
		connection.execute
		(
			" ALTER TABLE LocalConfiguration " +
			"ADD NumericIdCounter INT NOT NULL DEFAULT 0 "
		).go();
		
		dropColumnIfExists(connection, "Sale", "NumericSaleId");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD NumericSaleId BIGINT NULL "
		).go();

		dropColumnIfExists(connection, "SaleLine", "NumericLineId");
		connection.execute
		(
			" ALTER TABLE SaleLine " +
			"ADD NumericLineId BIGINT NULL "
		).go();

		// KitchenScreenDocument must exist before KitchenScreenLine, and that table before
		// KitchenScreenLineModifier and KitchenScreenLineDetail, because each later table has a
		// foreign key to the one before. Deleting a document cascades through its lines to their
		// modifiers and details.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenDocument ( " +
			"\t    KitchenScreenDocumentId INT NOT NULL, " +
			"       NumericSaleId BIGINT NULL, " +
			"\t    SellerId INT NULL, " +
			"\t    Alias VARCHAR(40) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenDocumentId) " +
			"\t    ) "
		).go();
		
		// IF NOT EXISTS leaves an existing table untouched. Changing a definition here does not
		// reach databases that already ran this step, and a new column needs its own ALTER TABLE.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLine ( " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    KitchenScreenDocumentId INT NOT NULL, " +
			"\t    NumericLineId BIGINT NULL, " +
			"\t    ProductSizeId INT NULL, " +
			"\t    ProductId INT NULL, " +
			"\t    IsMenuProduct BOOLEAN NULL DEFAULT False, " +
			"\t    Name VARCHAR(130) NULL, " +
			"\t    KitchenOrder INT NULL, " +
			"\t    Units DECIMAL(14,4) NULL, " +
			"\t    Situations VARCHAR(20) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenLineId), " +
			"\t    FOREIGN KEY (KitchenScreenDocumentId)  " +
			"\t        REFERENCES KitchenScreenDocument(KitchenScreenDocumentId)  " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();
		
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLineModifier ( " +
			"\t    KitchenLineModifierId INT NOT NULL, " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    Name VARCHAR(130) NULL, " +
			"\t    ProductSizeId INT NULL, " +
			"\t    ProductId INT NULL, " +
			"\t    Level INT NULL, " +
			"\t    KitchenLineModifierParentId INT NULL, " +
			"\t    Units DECIMAL(14,4) NULL, " +
			"\t    PortionId INT NULL, " +
			"\t    PRIMARY KEY (KitchenLineModifierId), " +
			"\t    FOREIGN KEY (KitchenScreenLineId) " +
			"\t        REFERENCES KitchenScreenLine(KitchenScreenLineId)  " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();
		
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLineDetail ( " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    ScreenIpAddress VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenLineId, ScreenIpAddress), " +
			"\t    FOREIGN KEY (KitchenScreenLineId)  " +
			"\t        REFERENCES KitchenScreenLine(KitchenScreenLineId) " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "Token");
		connection.execute
		(
			" ALTER TABLE SalePaymentMean ADD Token VARCHAR(100) NULL; "
		).go();
		
		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "Token");
		connection.execute
		(
			" ALTER TABLE CashIn ADD Token VARCHAR(100) NULL; "
		).go();
		// The translation tables are keyed by entity id and LanguageId, so there is at most one
		// row per entity per language. LanguageId has no foreign key, and only deleting the parent
		// entity removes its rows.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS FamilyTranslation ( " +
			"\t    FamilyId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    Description VARCHAR(500) NULL, " +
			"\t    PRIMARY KEY (FamilyId , LanguageId), " +
			"\t    FOREIGN KEY (FamilyId) " +
			"             REFERENCES Family (FamilyId) " +
			"             ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t    ) "
		).go();
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ProductTranslation (  " +
			"\t    ProductId INT NOT NULL,  " +
			"\t    LanguageId INT NOT NULL,  " +
			"\t    Name VARCHAR(100) NULL,  " +
			"\t    Ingredients VARCHAR(500) NULL,  " +
			"\t    Description VARCHAR(500) NULL,  " +
			"\t    Options VARCHAR(250) NULL,  " +
			"\t    PRIMARY KEY (ProductId , LanguageId),  " +
			"      FOREIGN KEY (ProductId)  " +
			"\t        REFERENCES Product (ProductId)  " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ModifiersGroupTranslation ( " +
			"\t    ModifiersGroupId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (ModifiersGroupId , LanguageId), " +
			"\t    FOREIGN KEY (ModifiersGroupId) " +
			"\t        REFERENCES ModifiersGroup (ModifiersGroupId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  MenuOrderTranslation ( " +
			"\t    MenuOrderId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (MenuOrderId , LanguageId), " +
			"\t    FOREIGN KEY (MenuOrderId) " +
			"\t        REFERENCES MenuOrder (MenuOrderId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// The key (ProductId, Type) allows one Value per type for each product.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ProductExtra ( " +
			"\t    ProductId INT NOT NULL, " +
			"\t    Type INT NOT NULL, " +
			"\t    Value MEDIUMBLOB NULL, " +
			"\t    PRIMARY KEY (ProductId , Type),  " +
			"\t    FOREIGN KEY (ProductId) " +
			"\t        REFERENCES Product (ProductId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		dropColumnIfExists(connection, "Pos", "IsKioskMode");
		connection.execute
		(
			" ALTER TABLE Pos " +
			"ADD IsKioskMode BOOLEAN NULL DEFAULT FALSE "
		).go();

		dropColumnIfExists(connection, "ProductSize", "ModifiersGroupId");
		connection.execute
		(
			" ALTER TABLE ProductSize " +
			"ADD ModifiersGroupId INT NULL "
		).go();

		// Ingredient is created here, before IngredientPrice references it and before the later
		// ALTER TABLE Ingredient statements add Type, Measure and Position. Moving any of those
		// above this statement would fail on a fresh database.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS Ingredient ( " +
			"\t\tProductSizeId INT NOT NULL, " +
			"\t\tModifiersGroupId INT NOT NULL, " +
			"\t\tModifierId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ProductSizeId , ModifiersGroupId, ModifierId), " +
			"\t\tFOREIGN KEY (ModifiersGroupId, ModifierId) " +
			"\t\t\tREFERENCES Modifier (ModifiersGroupId, ProductSizeId) " +
			"\t\t\tON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t\tFOREIGN KEY (ProductSizeId) " +
			"\t\t\tREFERENCES ProductSize (ProductSizeId) " +
			"\t\t\tON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// One row per cash count, CashdroId and currency. The rows go with their CashCount on
		// delete.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashCountCDro (  " +
			"\t     CashCountId UUID NOT NULL, " +
			"       CashdroId INT NOT NULL,  " +
			"\t     CurrencyId INT NOT NULL, " +
			"       SalesAmount DECIMAL(14,4) NULL, " +
			"       TipsAmount DECIMAL(14,4) NULL, " +
			"       SpareAmount DECIMAL(14,4) NULL, " +
			"       CashInsAmount DECIMAL(14,4) NULL, " +
			"       CashOutsAmount DECIMAL(14,4) NULL, " +
			"       RoundingsAmount DECIMAL(14,4) NULL, " +
			"       Total DECIMAL(14,4) NULL, " +
			"       PRIMARY KEY (CashCountId, CashdroId, CurrencyId), " +
			"       FOREIGN KEY (CashCountId) " +
			"              REFERENCES CashCount(CashCountId) " +
			"              ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t) "
		).go();

		// This statement and the next redeclare the column rather than adding it, so they repeat
		// without harm and do not touch stored passwords. They leave both columns nullable.
		connection.execute(" ALTER TABLE Seller ALTER COLUMN RegisterPassword VARCHAR(50) NULL  ").go();

		//Se necesario, inicializar a NULL la siguiente columna
		connection.execute(" ALTER TABLE Seller ALTER COLUMN EntryPassword VARCHAR(50) NULL  ").go();

		// ShopLanguage has to exist before Position is added to it further down.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ShopLanguage ( " +
			"\t\tShopId INT NOT NULL, " +
			"\t\tLanguageId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ShopId , LanguageId), " +
			"\t\tFOREIGN KEY (ShopId) " +
			"\t\t    REFERENCES Shop (ShopId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "TransactionData");
		connection.execute(" ALTER TABLE SalePaymentMean ADD TransactionData VARCHAR(250) NULL ").go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "TransactionData");
		connection.execute(" ALTER TABLE CashIn ADD TransactionData VARCHAR(250) NULL ").go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashDroOperation ( " +
			"Id INT PRIMARY KEY " +
			") "
		).go();

		// Rerunning this step clears every stored family image.
		dropColumnIfExists(connection, "Family", "Image");
		connection.execute
		(
			" ALTER TABLE Family " +
			"ADD Image MEDIUMBLOB NULL "
		).go();

		// PosConfiguration keeps one row per PosId and ConfigurationId, with typed value columns.
		// Version 18 adds BlobValue to it, so it must exist before that step runs.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS PosConfiguration ( " +
			"\t\tPosId INT NOT NULL, " +
			"\t\tConfigurationId INT NOT NULL, " +
			"\t\tStringValue VARCHAR(80) NULL, " +
			"\t\tIntValue INT NULL, " +
			"\t\tDecimalValue DECIMAL(14 , 4 ) NULL, " +
			"\t\tDateValue DATETIME NULL, " +
			"\t\tBooleanValue BOOLEAN NULL, " +
			"\t\tPRIMARY KEY (PosId , ConfigurationId), " +
			"\t\tFOREIGN KEY (PosId) " +
			"\t\t    REFERENCES Pos (PosId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// Only ShopId is a foreign key here. Deleting a Family leaves its ShopKioskFamily rows in
		// place.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ShopKioskFamily ( " +
			"\t\tShopId INT NOT NULL, " +
			"\t\tFamilyId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ShopId , FamilyId), " +
			"\t\tFOREIGN KEY (ShopId) " +
			"\t\t    REFERENCES Shop (ShopId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "ShopLanguage", "Position");
		connection.execute
		(
			" ALTER TABLE ShopLanguage " +
			"ADD Position INT NULL "
		).go();

		dropColumnIfExists(connection, "Sale", "ServiceTypeId");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD ServiceTypeId INT NULL "
		).go();

		dropColumnIfExists(connection, "Ingredient", "Type");
		connection.execute
		(
			" ALTER TABLE Ingredient " +
			"ADD Type INT NULL "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS IngredientPrice ( " +
			"\t  ProductSizeId INT NOT NULL, " +
			"\t  ModifiersGroupId INT NOT NULL, " +
			"\t  ModifierId INT NOT NULL, " +
			"\t  PriceListId INT NOT NULL, " +
			"\t  Price DECIMAL(14 , 4 ) NULL,  " +
			"\t  PRIMARY KEY (ProductSizeId , ModifiersGroupId, ModifierId, PriceListId), " +
			"\t  FOREIGN KEY (ProductSizeId , ModifiersGroupId, ModifierId) " +
			"\t       REFERENCES Ingredient (ProductSizeId , ModifiersGroupId, ModifierId) " +
			"\t       ON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t  FOREIGN KEY (PriceListId) " +
			"\t       REFERENCES PriceList (PriceListId) " +
			"\t       ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t ) "
		).go();

		// IngredientFamily is created before Type is added to it and before Modifier gains
		// IngredientFamilyId. That Modifier column has no foreign key to it.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS IngredientFamily ( " +
			"\t    IngredientFamilyId INT PRIMARY KEY, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    Position INT NULL " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "Modifier", "IngredientFamilyId");
		connection.execute(" ALTER TABLE Modifier ADD IngredientFamilyId INT NULL ").go();

		dropColumnIfExists(connection, "Ingredient", "Measure");
		connection.execute
		(
			" ALTER TABLE Ingredient " +
			"ADD Measure DECIMAL(14 , 4 ) NULL "
		).go();

		// LabelDesign precedes LabelDesignField, whose rows cascade from it. The four offset
		// columns are also added to LabelDesign further down.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS LabelDesign ( " +
			"\t    LabelDesignId INT PRIMARY KEY, " +
			"       Name VARCHAR(50) NULL, " +
			"\t    Width INT NULL, " +
			"\t    Height INT NULL " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS LabelDesignField ( " +
			"\t    LabelDesignFieldId INT PRIMARY KEY, " +
			"\t    LabelDesignId INT NOT NULL, " +
			"\t    Type INT NULL, " +
			"\t    PositionX INT NULL, " +
			"\t    PositionY INT NULL, " +
			"\t    Width INT NULL, " +
			"\t    Height INT NULL, " +
			"\t    FontSize INT NULL, " +
			"\t    FontType INT NULL, " +
			"\t    TextFormat INT NULL, " +
			"\t    TextAlignment INT NULL, " +
			"\t    Description VARCHAR(500) NULL, " +
			"\t    Image MEDIUMBLOB NULL, " +
			"\t    BarCodeType INT NULL, " +
			"       BarCodeDataVisible BOOLEAN NULL DEFAULT FALSE, " +
			"\t    FOREIGN KEY (LabelDesignId) " +
			"\t        REFERENCES LabelDesign (LabelDesignId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// Dropping the table discards every row it holds. Running the step again does nothing more
		// because of IF EXISTS.
		connection.execute("DROP TABLE IF EXISTS SellerFingerprint").go();

		dropColumnIfExists(connection, "IngredientFamily", "Type");
		// Existing IngredientFamily rows get Type 0 from the default.
		connection.execute(" ALTER TABLE IngredientFamily ADD Type INT NULL DEFAULT 0 ").go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "Ingredient", "Position");
		connection.execute(" ALTER TABLE Ingredient ADD Position INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "TopOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD TopOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "BottomOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD BottomOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "LeftOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD LeftOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "RightOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD RightOffset INT NULL ").go();

		dropColumnIfExists(connection, "Product", "IsCombo");
		// Existing products get FALSE from the default.
		connection.execute(" ALTER TABLE Product ADD IsCombo BOOLEAN NULL DEFAULT FALSE ").go();

		// A device can be shared by several POS and a POS can have several devices. Rows disappear
		// when either side is deleted.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS PosSharedDevice( " +
			"\t    DeviceId INT NOT NULL, " +
			"\t    PosId INT NOT NULL, " +
			"\t    PRIMARY KEY (DeviceId, PosId), " +
			"\t    FOREIGN KEY (DeviceId) " +
			"\t        REFERENCES Device (DeviceId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t    FOREIGN KEY (PosId) " +
			"\t        REFERENCES Pos (PosId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// Only PriceListId has a foreign key. FamilyId is not checked against Family, and rows
		// survive a family delete.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS HiddenFamily( " +
			"\t\tFamilyId INT NOT NULL, " +
			"\t    PriceListId INT NOT NULL, " +
			"\t    Version BIGINT NULL, " +
			"\t    PRIMARY KEY (FamilyId , PriceListId), " +
			"\t    FOREIGN KEY (PriceListId) " +
			"\t        REFERENCES PriceList (PriceListId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "CashdroId");
		connection.execute
		(
			" ALTER TABLE SalePaymentMean " +
			"ADD CashdroId INT NULL "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashIn " +
			"ADD CashdroId INT NULL "
		).go();

		dropColumnIfExists(connection, "CashOut", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashOut " +
			"ADD CashdroId INT NULL "
		).go();

		dropColumnIfExists(connection, "CashCountByPaymentMean", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashCountByPaymentMean " +
			"ADD CashdroId INT NULL "
		).go();

		// Rerunning clears all stored seller identity data.
		dropColumnIfExists(connection, "Seller", "IdentityData");
		connection.execute
		(
			" ALTER TABLE Seller " +
			"ADD IdentityData TINYBLOB NULL "
		).go();

		dropColumnIfExists(connection, "DiscountReason", "IsDiscountByAmount");
		connection.execute
		(
			" ALTER TABLE DiscountReason " +
			"ADD IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE "
		).go();

		dropColumnIfExists(connection, "Sale", "DiscountByAmount");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD DiscountByAmount DECIMAL (14, 4) NULL "
		).go();

		dropColumnIfExists(connection, "Sale", "DiscountType");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD DiscountType INT NULL "
		).go();

		// This table has no foreign keys. Its rows are only removed by explicit deletes.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashdroOpenOperation( " +
			"\t    CashdroId INT NOT NULL, " +
			"\t    OperationId BIGINT NOT NULL, " +
			"\t    PRIMARY KEY (CashdroId , OperationId) " +
			"\t    ) "
		).go();

		dropColumnIfExists(connection, "CashCount", "GatewayNumber");
		connection.execute
		(
			" ALTER TABLE CashCount " +
			"ADD GatewayNumber VARCHAR(50) NULL "
		).go();

		dropColumnIfExists(connection, "CashCount", "GatewayTotal");
		connection.execute
		(
			" ALTER TABLE CashCount " +
			"ADD GatewayTotal DECIMAL (14, 4) NULL "
		).go();

		dropColumnIfExists(connection, "Shop", "SendZbyEmail");
		connection.execute
		(
			" ALTER TABLE Shop " +
			"ADD SendZbyEmail BOOLEAN NULL DEFAULT False "
		).go();

		dropColumnIfExists(connection, "Shop", "ZEmail");
		connection.execute
		(
			" ALTER TABLE Shop " +
			"ADD ZEmail VARCHAR(500) NULL "
		).go();
	}

	/**
	 * Version 14.
	 * Adds the MigrationId column in LocalConfiguration.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion14(Connection connection) throws ConnectionException {
		// Existing rows get NULL, since no default is given.
		dropColumnIfExists(connection, "LocalConfiguration", "MigrationId");
		connection.execute
		(
			" ALTER TABLE LocalConfiguration " +
			"ADD MigrationId UUID NULL "
		).go();
	}

	/**
	 * Version 15.
	 * Adds the MustBePrinted column in DiscountReason.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion15(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "DiscountReason", "MustBePrinted");
		connection.execute
		(
			" ALTER TABLE DiscountReason " +
			"ADD MustBePrinted BOOLEAN NULL DEFAULT False "
		).go();
	}

	/**
	 * Version 16.
	 * Adds the PrintManager table and the TaxCategory column in Product.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion16(Connection connection) throws ConnectionException {
		// PrintManager has no foreign key on PrinterId. Jobs stay even if the printer is removed.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS PrintManager ( " +
			"\t    PrintJobId UUID NOT NULL, " +
			"       PrinterId INT NULL, " +
			"       PrinterIp VARCHAR(50), " +
			"\t    State INT NULL, " +
			"\t    ErrorMessage VARCHAR(100) NULL, " +
			"       JobTime DATETIME NULL, " +
			"       RowData MEDIUMBLOB NULL, " +
			"\t    PRIMARY KEY (PrintJobId) " +
			"\t    ) "
		).go();

		// Rerunning this step resets every product's TaxCategory to NULL.
		dropColumnIfExists(connection, "Product", "TaxCategory");
		connection.execute
		(
			" ALTER TABLE Product " +
			"ADD TaxCategory INT NULL "
		).go();
	}

	/**
	 * Version 17.
	 * Adds the CashdrawerControl table.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion17(Connection connection) throws ConnectionException {
		// OpenDrawerTime is filled with the insert time when no value is supplied. Deleting the
		// POS or the seller deletes their drawer records.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashdrawerControl ( " +
			"       Id UUID NOT NULL PRIMARY KEY, " +
			"\t    PosId INT NOT NULL," +
			"\t   \tSellerId INT NOT NULL," +
			"\t   \tOpenDrawerTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," +
			"\t   \tFOREIGN KEY (PosId)" +
			"\t   \t\tREFERENCES Pos (PosId)" +
			"\t   \t\tON UPDATE CASCADE ON DELETE CASCADE," +
			"\t   \tFOREIGN KEY (SellerId)" +
			"\t   \t\tREFERENCES Seller (SellerId)" +
			"\t   \t\tON UPDATE CASCADE ON DELETE CASCADE" +
			"\t    ) "
		).go();
	}

	/**
	 * Version 18.
	 * Adds the BlobValue column in PosConfiguration and the KCal column in ProductSize.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion18(Connection connection) throws ConnectionException {
		// PosConfiguration was created in version 13, so this step depends on that one having run.
		dropColumnIfExists(connection, "PosConfiguration", "BlobValue");
		connection.execute
		(
			" ALTER TABLE PosConfiguration " +
			"ADD BlobValue MEDIUMBLOB NULL; "
		).go();

		dropColumnIfExists(connection, "ProductSize", "KCal");
		connection.execute
		(
			" ALTER TABLE ProductSize " +
			"ADD KCal INT NULL"
		).go();
	}

	/**
	 * Version 19.
	 * Adds the ProductMapping and CommentMapping tables.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion19(Connection connection) throws ConnectionException {
		// ExternalProductId is the key, so each external id maps to one product, while one product
		// can have many external ids. Mappings are removed with their product.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ProductMapping ( " +
			"  \t\tExternalProductId INT NOT NULL PRIMARY KEY, " +
			"       ProductId INT NOT NULL, " +
			"       FOREIGN KEY (ProductId) " +
			"  \t\t\tREFERENCES Product (ProductId) " +
			"  \t\t\tON DELETE CASCADE ON UPDATE CASCADE ) "
		).go();

		// This table is also keyed to Product, not to a comment table. Deleting a product removes
		// its comment mappings.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CommentMapping ( " +
			"  \t\tExternalCommentId INT NOT NULL PRIMARY KEY, " +
			"       ProductId INT NOT NULL, " +
			"       FOREIGN KEY (ProductId) " +
			"  \t\t\tREFERENCES Product (ProductId) " +
			"  \t\t\tON DELETE CASCADE ON UPDATE CASCADE ) "
		).go();
	}
}
