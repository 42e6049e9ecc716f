package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Schema migration steps. Each updateToVersionN method brings the database to schema version N.
 * Most steps drop a column before re-adding it, so a step that stopped partway can run again
 * without failing on a column that already exists.
 */
public class DatabaseManager implements IDatabaseManager
{
	/**
	 * Later steps depend on this one: version 71 adds a foreign key to SubTotalLine, and version
	 * 73 adds columns to it. This step must therefore run before them.
	 */
	private void updateToVersion53(Connection connection) throws ConnectionException
	{
		// Dropping first makes the ADD below rerunnable. Any values already stored in IsoCode are
		// lost, because the column comes back empty (NULL). The same drop-then-add pattern in
		// later steps has the same effect.
		dropColumnIfExists(connection, "Tax", "IsoCode");
		connection.execute("ALTER TABLE Tax ADD IsoCode VARCHAR(10) NULL").go();

		// SubTotalLine references SubTotal, so SubTotal must already exist when this runs.
		// Deleting or renumbering a SubTotal row cascades to its lines. IF NOT EXISTS leaves an
		// existing table exactly as it is, so columns added here never reach a table that is
		// already there. Later steps use ALTER for that.
		connection.execute(
				"CREATE TABLE IF NOT EXISTS SubTotalLine (  " +
						"SaleId UUID NOT NULL, " +
						"LineNumber INT NOT NULL, " +
						"InvoiceId UUID NULL, " +
						"LineId UUID NULL, " +
						"NumericLineId BIGINT NULL, " +
						"LineType INT NULL, " +
						"ProductId INT NULL, " +
						"ProductSizeId INT NULL, " +
						"Units DECIMAL(14 , 4 ) NULL, " +
						"Units1 DECIMAL(14 , 4 ) NULL, " +
						"Units2 DECIMAL(14 , 4 ) NULL, " +
						"Units3 DECIMAL(14 , 4 ) NULL, " +
						"Units4 DECIMAL(14 , 4 ) NULL, " +
						"ReturnedUnits DECIMAL(14 , 4 ) NULL, " +
						"IsGift BOOLEAN NULL DEFAULT FALSE, " +
						"PriceListId INT NULL, " +
						"DefaultPrice DECIMAL(14 , 4 ) NULL, " +
						"Price DECIMAL(14 , 4 ) NULL, " +
						"SellerId INT NULL, " +
						"WarehouseId INT NULL, " +
						"Discount DECIMAL(14 , 4 ) NULL, " +
						"DiscountReasonId INT NULL, " +
						"DiscountAmount DECIMAL(14 , 4 ) NULL, " +
						"DiscountAmountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"BaseAmount DECIMAL(14 , 4 ) NULL, " +
						"TaxesAmount DECIMAL(14 , 4 ) NULL, " +
						"NetAmount DECIMAL(14 , 4 ) NULL, " +
						"ServiceTypeId INT NULL, " +
						"IsMenu BOOLEAN NULL DEFAULT FALSE, " +
						"IsKit BOOLEAN NULL DEFAULT FALSE, " +
						"ModifierGroupId INT NULL, " +
						"ModifierLevel INT NULL, " +
						"ModifierType INT NULL,  " +
						"ModifierParentLineNumber INT NULL, " +
						"PortionId INT NULL, " +
						"AggregateDiscount DECIMAL(14 , 4 ) NULL, " +
						"AggregateDiscountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"AggregateAmount DECIMAL(14 , 4 ) NULL, " +
						"AggregateAmountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"OrderId UUID NULL, " +
						"OrderLineNumber INT NULL, " +
						"ReturnSaleId UUID NULL, " +
						"ReturnLineNumber INT NULL, " +
						"AdvancePaymentId UUID NULL, " +
						"LoyaltyCardId INT NULL, " +
						"KitchenOrder INT NULL, " +
						"Description VARCHAR(50) NULL, " +
						"StartDate DATE NULL, " +
						"StartTime TIME NULL, " +
						"ServiceState INT NULL, " +
						"ServiceId UUID NULL, " +
						"PaymentMeanLineNumber INT NULL, " +
						"MeasuringFormatId INT NULL, " +
						"MeasuringUnitId INT NOT NULL DEFAULT 1, " +
						"Measure DECIMAL(20,8) DEFAULT 1, " +
						"ReferencePrice DECIMAL(14,4) NULL, " +
						"IsHidden BOOLEAN NULL DEFAULT FALSE, " +
						"ProductSizeId2 INT NULL, " +
						"PRIMARY KEY (SaleId , LineNumber), " +
						"FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE " +
						"); "
				)
				.go();
	}

	private void updateToVersion54(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "KitchenScreenDocument", "SaleId");
		connection.execute("ALTER TABLE KitchenScreenDocument ADD SaleId UUID NULL").go();

		dropColumnIfExists(connection, "KitchenScreenLine", "SaleLineId");
		connection.execute("ALTER TABLE KitchenScreenLine ADD SaleLineId UUID NULL").go();
	}

	private void updateToVersion55(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Promo", "Name");
		connection.execute("ALTER TABLE Promo ADD Name VARCHAR(100) NULL").go();
	}

	private void updateToVersion56(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Customer", "TVA");
		connection.execute("ALTER TABLE Customer ADD TVA VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Customer", "NAFCode");
		connection.execute("ALTER TABLE Customer ADD NAFCode VARCHAR(25) NULL").go();
	}

	/**
	 * Only the SerieCounters column is dropped first. The SubTotal statement changes an existing
	 * column's type in place, so its stored signatures are kept.
	 */
	private void updateToVersion57(Connection connection) throws ConnectionException
	{
		// This is unguarded. It assumes SubTotal and its Signature column already exist.
		connection.execute(" ALTER TABLE SubTotal ALTER COLUMN Signature VARCHAR(300) NULL").go();
		dropColumnIfExists(connection, "SerieCounters", "ControlCode");
		connection.execute(" ALTER TABLE SerieCounters ADD COLUMN ControlCode VARCHAR(300) NULL").go();
	}

	private void updateToVersion58(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Tax", "ExemptReason");
		connection.execute(" ALTER TABLE Tax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
		dropColumnIfExists(connection, "SaleTax", "FiscalId");
		connection.execute(" ALTER TABLE SaleTax ADD COLUMN FiscalId VARCHAR(15) NULL").go();
		dropColumnIfExists(connection, "SaleTax", "ExemptReason");
		connection.execute(" ALTER TABLE SaleTax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
		dropColumnIfExists(connection, "GlobalAudit", "TimeOrder");
		connection.execute("ALTER TABLE GlobalAudit ADD TimeOrder BIGINT NULL").go();

		dropColumnIfExists(connection, "LocalConfiguration", "ServerTimeOffset");
		connection.execute("ALTER TABLE LocalConfiguration ADD ServerTimeOffset BIGINT NULL ").go();
	}

	private void updateToVersion59(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Customer", "TaxExemption");
		connection.execute("ALTER TABLE Customer ADD COLUMN TaxExemption DECIMAL(14,4) NULL").go();

		dropColumnIfExists(connection, "Sale", "TaxExemption");
		connection.execute("ALTER TABLE Sale ADD COLUMN TaxExemption DECIMAL(14,4) NULL").go();
	}

	private void updateToVersion60(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "PaymentMean", "IsoCode");
		connection.execute("ALTER TABLE PaymentMean ADD COLUMN IsoCode VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Product", "IsoCategory");
		connection.execute("ALTER TABLE Product ADD COLUMN IsoCategory VARCHAR(25) NULL").go();
		dropColumnIfExists(connection, "Product", "IsoInventory");
		connection.execute("ALTER TABLE Product ADD COLUMN IsoInventory VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Sale", "IsoDocumentId");
		connection.execute("ALTER TABLE Sale ADD COLUMN IsoDocumentId VARCHAR(50) NULL").go();

		// Description is changed in place, so existing SaleLine text is not dropped. It assumes
		// the column already exists.
		connection.execute("ALTER TABLE SaleLine ALTER COLUMN Description VARCHAR(100) NULL").go();
	}

	private void updateToVersion61(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "ActionAudit", "Information");
		connection.execute("ALTER TABLE ActionAudit ADD COLUMN Information VARCHAR(300) NULL").go();
		dropColumnIfExists(connection, "ActionAudit", "SaleId");
		connection.execute("ALTER TABLE ActionAudit ADD COLUMN SaleId UUID NULL").go();
	}

	/**
	 * SubTotalTax is created here, before version 104 adds ExemptReasonLaw to it. That later step
	 * assumes this table exists.
	 */
	private void updateToVersion63(Connection connection) throws ConnectionException
	{
		// One value per field of a sale, keyed by (SaleId, FieldId). A second row with the same
		// pair is rejected by the primary key. Rows are removed with their SubTotal.
		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalData (  SaleId UUID NOT NULL,  FieldId INT NOT NULL,  Value VARCHAR(100) NULL,  PRIMARY KEY (SaleId, FieldId),  FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE ); ").go();

		// LineNumber is unique only within one SaleId. Deleting a SubTotal cascades here too.
		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalTax (  SaleId UUID NOT NULL,  LineNumber INT NOT NULL,  TaxId INT NULL,  TaxBase DECIMAL(14 , 4 ) NULL,  Percentage DECIMAL(14 , 4 ) NULL,  TaxAmount DECIMAL(14 , 4 ) NULL,  FiscalId VARCHAR(15) NULL,  ExemptReason VARCHAR(100) NULL,  PRIMARY KEY (SaleId , LineNumber),  FOREIGN KEY (SaleId)  REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE ); ").go();

		dropColumnIfExists(connection, "PurchaseTax", "FiscalId");
		connection.execute("ALTER TABLE PurchaseTax ADD COLUMN FiscalId VARCHAR(15) NULL").go();

		dropColumnIfExists(connection, "PurchaseTax", "ExemptReason");
		connection.execute("ALTER TABLE PurchaseTax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
	}

	private void updateToVersion64(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Customer", "HNDNumOCExenta");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumOCExenta VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "Customer", "HNDNumRegExonerado");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumRegExonerado VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "Customer", "HNDNumRegSAG");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumRegSAG VARCHAR(20) NULL ").go();
	}

	private void updateToVersion65(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "KitchenScreenLine", "totalUnits");
		connection.execute("ALTER TABLE KitchenScreenLine ADD COLUMN totalUnits DECIMAL(14,4) NULL ").go();
	}

	private void updateToVersion66(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Sale", "TotalHeaderDiscount");
		connection.execute("ALTER TABLE Sale ADD COLUMN TotalHeaderDiscount DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalLinesDiscount");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalLinesDiscount DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalHeaderDiscountWithTaxes");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalHeaderDiscountWithTaxes DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalLinesDiscountWithTaxes");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalLinesDiscountWithTaxes DECIMAL(14,4) NULL ").go();
	}

	private void updateToVersion67(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "LocalConfiguration", "CompanyName");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyName VARCHAR(200) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyTradeName");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyTradeName VARCHAR(200) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyFiscalId");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyFiscalId VARCHAR(50) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyAddress");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyAddress VARCHAR(300) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyPostalCode");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyPostalCode VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyCity");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyCity VARCHAR(100) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyEmail");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyEmail VARCHAR(50) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyPhone");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyPhone VARCHAR(20) NULL ").go();
	}

	private void updateToVersion68(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "SaleLineTax", "TaxWeightPercentage");
		connection.execute("ALTER TABLE SaleLineTax ADD COLUMN TaxWeightPercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "Product", "IsInContainer");
		// NOT NULL works on a table that already has rows only because of the default. Existing
		// products get False instead of failing the ALTER.
		connection.execute("ALTER TABLE Product ADD COLUMN IsInContainer BOOLEAN NOT NULL DEFAULT False ").go();

		// Created without foreign keys, so SellerId, ShopId, PosId and ProductSizeId are not
		// checked against other tables here.
		connection.execute(" CREATE TABLE IF NOT EXISTS ContainerChange (  ContainerChangeGuid UUID NOT NULL,  Date DATETIME NOT NULL,  SellerId INT NOT NULL,  ShopId INT NOT NULL,  PosId INT NOT NULL,  ProductSizeId INT NOT NULL,  PRIMARY KEY (ContainerChangeGuid) ); ").go();
	}

	private void updateToVersion69(Connection connection) throws ConnectionException
	{
		// SaleId is the primary key, so there is at most one row per sale.
		connection.execute(" CREATE TABLE IF NOT EXISTS CashdroInbox (  SaleId UUID NOT NULL PRIMARY KEY,  CashdroId INT NULL,  TransactionId INT NULL ); ").go();
	}

	private void updateToVersion70(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "SubTotal", "ServiceNumber");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceNumber INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "IsoDocumentId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN IsoDocumentId VARCHAR(50) NULL ").go();
	}

	private void updateToVersion71(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "SubTotal", "TaxesAmount");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN TaxesAmount DECIMAL(14 , 4 ) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "CurrencyId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN CurrencyId INT NULL ").go();

		// Because of the composite foreign key, a tax row needs an existing (SaleId, LineNumber)
		// in SubTotalLine. Deleting a SubTotal reaches these rows through two cascades: SubTotal
		// to SubTotalLine, then SubTotalLine to SubTotalLineTax.
		connection.execute(
				" CREATE TABLE IF NOT EXISTS SubTotalLineTax (" +
						" SaleId UUID NOT NULL," +
						"LineNumber INT NOT NULL," +
						"TaxLineNumber INT NOT NULL," +
						"TaxId INT NULL," +
						"Percentage DECIMAL(14 , 4 ) NULL," +
						"IsAccumulated BOOLEAN NULL DEFAULT FALSE," +
						"IsCustomerTax BOOLEAN NULL DEFAULT FALSE," +
						"MinAmount DECIMAL(14, 4) NULL," +
						"IncompatibleTaxId INT NULL," +
						"TaxWeightPercentage DECIMAL(14,4) NULL," +
						"PRIMARY KEY (SaleId , LineNumber, TaxLineNumber)," +
						"FOREIGN KEY (SaleId, LineNumber) REFERENCES SubTotalLine (SaleId, LineNumber)" +
						" ON UPDATE CASCADE ON DELETE CASCADE " +
						"); ").go();
	}

	private void updateToVersion72(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "SubTotal", "CustomerId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN CustomerId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ExchangeRate");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ExchangeRate DECIMAL(16,8) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "IsTaxIncluded");
		// Existing SubTotal rows get FALSE. The column stays nullable, so readers must still
		// handle NULL.
		connection.execute("ALTER TABLE SubTotal ADD COLUMN IsTaxIncluded BOOLEAN NULL DEFAULT FALSE").go();

		dropColumnIfExists(connection, "SubTotal", "RoomId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN RoomId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "TableId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN TableId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountPercentage");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountPercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountByAmount");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountByAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountType");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountType INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountReasonId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountReasonId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ServiceChargePercentage");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceChargePercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ServiceChargeBeforeDiscounts");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceChargeBeforeDiscounts BOOLEAN NULL DEFAULT FALSE").go();

		dropColumnIfExists(connection, "SubTotal", "BlockToPrint");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN BlockToPrint VARCHAR (500) NULL ").go();
	}

	/**
	 * The same three columns are added to both SaleLine and SubTotalLine, which keeps the two line
	 * tables parallel. Because of the drop-then-add pattern, a rerun clears these values in both
	 * tables.
	 */
	private void updateToVersion73(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedPrice");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuProRatedPrice DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SaleLine", "MenuProRatedAmount");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuProRatedAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SaleLine", "MenuComponentTaxId");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuComponentTaxId INT NULL").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedPrice");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuProRatedPrice DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedAmount");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuProRatedAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuComponentTaxId");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuComponentTaxId INT NULL").go();
	}

	/**
	 * Like the other boolean flags on LocalConfiguration, NOT NULL with a default gives existing
	 * rows False. Without the default, the ALTER would fail on a non-empty table.
	 */
	private void updateToVersion74(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "LocalConfiguration", "IsLiteMode");
		connection.execute("  ALTER TABLE LocalConfiguration ADD IsLiteMode BOOLEAN NOT NULL DEFAULT False ").go();
	}

	private void updateToVersion75(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "KitchenDocument", "CoverCount");
		connection.execute("  ALTER TABLE KitchenDocument ADD CoverCount INT NULL").go();
	}

	private void updateToVersion101(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "LocalConfiguration", "IsSample");
		connection.execute("  ALTER TABLE LocalConfiguration ADD IsSample BOOLEAN NOT NULL DEFAULT False ").go();
	}

	private void updateToVersion103(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Service", "IsSaleClosed");
		connection.execute("  ALTER TABLE Service ADD IsSaleClosed BOOLEAN NOT NULL DEFAULT False ").go();
	}

	/**
	 * ExemptReasonLaw is added to all four tax tables, so a value copied between them has a column
	 * of the same size (VARCHAR(100)) everywhere. SubTotalTax must already exist from version 63.
	 */
	private void updateToVersion104(Connection connection) throws ConnectionException
	{
		dropColumnIfExists(connection, "Tax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE Tax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "SaleTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE SaleTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "SubTotalTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE SubTotalTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "PurchaseTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE PurchaseTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();
	}
}
