package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN step builds on the schema left by the earlier steps. For example, 362
 * alters SaleTaxFreeReceipt and SaleReceipt, which 354 creates. Run the steps in ascending order.
 */
public class DatabaseManager implements IDatabaseManager {

    /**
     * Most steps drop a column and then re-add it, so the step can run again on a database that
     * already has the column. Any values stored in that column are lost, and existing rows get the
     * column's default.
     */
    private void updateToVersion348(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "Sale", "IsCashCountAccounted");
        // With DEFAULT FALSE, existing sales start as not accounted, not NULL.
        connection.execute("ALTER TABLE Sale ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "CashIn", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashIn ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "CashOut", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashOut ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "Pos", "CashCountPosId");
        connection.execute("ALTER TABLE Pos ADD CashCountPosId INT NULL").go();

        dropColumnIfExists(connection, "CashCount", "IsClosed");
        connection.execute("ALTER TABLE CashCount ADD IsClosed BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierGroupId");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierGroupId INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierLevel");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierLevel INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierType");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierType INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierParentLineNumber");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierParentLineNumber INT NULL").go();

        dropColumnIfExists(connection, "CashIn", "BlockToPrint");
        connection.execute("ALTER TABLE CashIn ADD BlockToPrint VARCHAR(1000) NULL").go();

        dropColumnIfExists(connection, "Tax", "TaxTypeId");
        // The column is NOT NULL, so it needs a default for existing rows. Every existing tax gets
        // TaxTypeId 1.
        connection.execute("ALTER TABLE Tax ADD TaxTypeId INT NOT NULL DEFAULT 1").go();
    }

    private void updateToVersion349(Connection connection) throws ConnectionException {

        // This foreign key cascades, so deleting or re-keying a Sale removes or updates its
        // OpenDoorSale row. Version 355 recreates this table without the foreign key.
        connection.execute("CREATE TABLE IF NOT EXISTS OpenDoorSale (" +
                "\tSaleId UUID PRIMARY KEY NOT NULL, " +
                "\tFOREIGN KEY (SaleId) " +
                "   \tREFERENCES Sale (SaleId) " +
                "   \tON UPDATE CASCADE ON DELETE CASCADE " +
                ")").go();

    }

    private void updateToVersion350(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "Shop", "CompanyB2BPassword");
        connection.execute("ALTER TABLE Shop ADD CompanyB2BPassword VARCHAR(200) NULL").go();

        dropColumnIfExists(connection, "Product", "CentralProductId");
        connection.execute("ALTER TABLE Product ADD COLUMN CentralProductId INT NULL").go();

        dropColumnIfExists(connection, "ProductSize", "CentralProductSizeId");
        connection.execute("ALTER TABLE ProductSize ADD COLUMN CentralProductSizeId INT NULL").go();

    }

    private void updateToVersion351(Connection connection) throws ConnectionException {

        //widen the SaleData value column
        connection.execute(" ALTER TABLE SaleData ALTER COLUMN `Value` VARCHAR(200) NULL").go();
    }

    private void updateToVersion352(Connection connection) throws ConnectionException {
        //tables with BlockToPrint column
        connection.execute("ALTER Table Sale ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        // These widen BlockToPrint in place instead of dropping it, so printed blocks already
        // stored are kept. CashIn's column was added at 1000 characters in version 348.
        connection.execute("ALTER Table SubTotal ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        connection.execute("ALTER Table HubSale ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        connection.execute("ALTER Table CashIn ALTER COLUMN BlockToPrint VARCHAR(4000)").go();

        dropColumnIfExists(connection, "SaleLine", "DestinationWarehouseId");
        // Re-adding the column here clears any values written under version 348's schema. Version
        // 360 adds the same column again.
        connection.execute("ALTER TABLE SaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();
    }

    private void updateToVersion353(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "Sale", "IsPriceListFixesByAPI");
        connection.execute("ALTER TABLE Sale ADD COLUMN IsPriceListFixesByAPI BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion354(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenScreenLine", "ServiceType");
        connection.execute("ALTER TABLE KitchenScreenLine ADD COLUMN ServiceType INT NULL").go();

        dropColumnIfExists(connection, "SaleSerialNumber", "Position");
        connection.execute("ALTER Table SaleSerialNumber ADD COLUMN Position INT NULL").go();

        dropColumnIfExists(connection, "SaleSerialNumber", "Units");
        connection.execute("ALTER Table SaleSerialNumber ADD COLUMN Units DECIMAL(14,4) NULL DEFAULT 0").go();

        // SerialNumberId is part of the key and defaults to 0. A line without a serial id can
        // therefore hold only one row keyed by (SaleId, LineNumber, 0).
        connection.execute(" CREATE TABLE IF NOT EXISTS HubSaleLineDetail ( " +
                "\t    SaleId UUID NOT NULL, " +
                "\t    LineNumber INT NOT NULL, " +
                "\t    SerialNumberId INT NOT NULL DEFAULT 0, " +
                "\t    SerialNumber VARCHAR(50) NOT NULL, " +
                "\t    Position INT NULL, " +
                "\t    Units DECIMAL(14,4) NULL DEFAULT 0, " +
                "\t    PRIMARY KEY (SaleId, LineNumber, SerialNumberId)) ").go();

        // The key is SaleId alone, so each sale has at most one tax-free record.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleTaxFree ( " +
                " SaleId UUID NOT NULL, " +
                " TaxFreeNumber VARCHAR(40) NULL, " +
                " TaxFreeData VARCHAR(250) NULL, " +
                " PRIMARY KEY (SaleId)) ").go();

        // There is no foreign key to Sale, so deleting a sale leaves its receipt lines in place.
        // SaleReceipt below has the same shape and behaves the same way.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleTaxFreeReceipt ( " +
                " SaleId UUID NOT NULL, " +
                " ReceiptLineNumber INT NOT NULL, " +
                " Type INT NULL, " +
                " TextValue VARCHAR(100) NULL, " +
                " ImageValue MEDIUMBLOB NULL, " +
                " PRIMARY KEY (SaleId, ReceiptLineNumber)) ").go();

        dropColumnIfExists(connection, "HubSaleLine", "DestinationWarehouseId");
        connection.execute("ALTER TABLE HubSaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS SaleReceipt ( " +
                " SaleId UUID NOT NULL, " +
                " ReceiptLineNumber INT NOT NULL, " +
                " Type INT NULL, " +
                " TextValue VARCHAR(100) NULL, " +
                " ImageValue MEDIUMBLOB NULL, " +
                " PRIMARY KEY (SaleId, ReceiptLineNumber)) ").go();
    }

    private void updateToVersion355(Connection connection) throws ConnectionException {
        // Dropping the table discards every open-door row stored so far. The recreate step cannot
        // change the shape of an existing table because it uses IF NOT EXISTS.
        connection.execute("DROP TABLE IF EXISTS OpenDoorSale").go();

        // Without the foreign key, deleting a Sale no longer deletes its OpenDoorSale row.
        connection.execute("CREATE TABLE IF NOT EXISTS OpenDoorSale ( SaleId UUID PRIMARY KEY NOT NULL )").go();

        dropColumnIfExists(connection, "HubSaleLine",  "AdvancePaymentId");
        connection.execute("ALTER TABLE HubSaleLine ADD COLUMN AdvancePaymentId UUID NULL ").go();
    }

    private void updateToVersion356(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "MapTypeId");
        // NOT NULL with DEFAULT 0 gives every existing shop MapTypeId 0.
        connection.execute("ALTER Table Shop ADD COLUMN MapTypeId INT NOT NULL DEFAULT 0").go();
    }

    private void updateToVersion357(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ServiceType", "ProductSizeId");
        connection.execute("ALTER TABLE ServiceType ADD IF NOT EXISTS ProductSizeId INT NULL").go();
    }

    private void updateToVersion358(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Pos", "IsOmnichannelAllowed");
        connection.execute("ALTER Table Pos ADD COLUMN IsOmnichannelAllowed BOOLEAN NULL").go();
    }

    private void updateToVersion359(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "CustomerVisibility");
        // Existing shops get FALSE, and the column can never hold NULL.
        connection.execute("ALTER Table Shop ADD COLUMN CustomerVisibility BOOLEAN NOT NULL DEFAULT FALSE").go();
    }

    private void updateToVersion360(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SalePaymentMean", "CardBin");
        // The column holds at most six characters.
        connection.execute("ALTER TABLE SalePaymentMean ADD CardBin VARCHAR(6) NULL").go();

        // There is no drop first, so values already in the column are kept. The catch takes any
        // exception, so this statement never stops the update.
        try {
            connection.execute("ALTER TABLE SaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();
        } catch (Exception e) {
            //ignored: the column may already exist
        }
    }

    private void updateToVersion361(Connection connection) throws ConnectionException {

        // IF NOT EXISTS makes these index creations safe to repeat. An index name that already
        // exists is skipped even if it covers other columns.
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProduct ON Product( Name ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxReferenceProduct ON Product( Reference ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxTypeProduct ON Product( ProductType ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxDiscontinuedProduct ON Product( IsDiscontinued ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxDepartmentIdProduct ON Product( DepartmentId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSubDepartmentIdProduct ON Product( SubDepartmentId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSectionIdProduct ON Product( SectionId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSubSectionIdProduct ON Product( SubSectionId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxProductLineIdProduct ON Product( ProductLineId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxProductBrandIdProduct ON Product( ProductBrandId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxUseStockProduct ON Product( UseStock ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxReferenceReference ON Reference( Reference ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProductBrand ON ProductBrand( Name ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProductLine ON ProductLine( Name ) ").go();
    }

    private void updateToVersion362(Connection connection) throws ConnectionException {

        //format codes for receipts
        dropColumnIfExists(connection, "SaleGatewayReceipt", "FormatCodes");
        // SaleTaxFreeReceipt and SaleReceipt must already exist here, since they are created in
        // version 354.
        connection.execute("ALTER TABLE SaleGatewayReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "SaleTaxFreeReceipt", "FormatCodes");
        connection.execute("ALTER TABLE SaleTaxFreeReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "SaleReceipt", "FormatCodes");
        connection.execute("ALTER TABLE SaleReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        //cash out reason
        connection.execute("CREATE TABLE IF NOT EXISTS CashOutReason (" +
                "    CashOutReasonId INT PRIMARY KEY," +
                "    Name VARCHAR(200) NULL); ").go();

        // Only ShopId is a foreign key. Deleting a shop removes its links, but CashOutReasonId is
        // not checked against CashOutReason.
        connection.execute("CREATE TABLE IF NOT EXISTS ShopCashOutReason (" +
                "    CashOutReasonId INT NOT NULL," +
                "    ShopId INT NOT NULL," +
                "    PRIMARY KEY (CashOutReasonId, ShopId)," +
                "    FOREIGN KEY (ShopId)" +
                "        REFERENCES Shop (ShopId)" +
                "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();

        dropColumnIfExists(connection, "CashOut", "CashOutReasonId");
        // The column is not a foreign key, so a cash out can refer to a reason id that is not in
        // CashOutReason.
        connection.execute("ALTER TABLE CashOut ADD CashOutReasonId INT NULL").go();

    }

    private void updateToVersion363(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "HubSale", "DeliveryAddressId");
        connection.execute(" ALTER TABLE HubSale ADD DeliveryAddressId INT NULL; ").go();
    }

    private void updateToVersion364(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "PriceList", "StartDate");
        connection.execute("ALTER TABLE PriceList ADD StartDate DATE NULL").go();
        dropColumnIfExists(connection, "PriceList", "EndDate");
        connection.execute("ALTER TABLE PriceList ADD EndDate DATE NULL").go();
    }

    private void updateToVersion365(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "SaleLine", "BaseAmountBeforePromo");
        // DECIMAL(14,4) keeps 10 digits before the point and 4 after, so the largest value is
        // 9999999999.9999. The same precision is used for the other "BeforePromo" columns.
        connection.execute("ALTER Table SaleLine ADD COLUMN BaseAmountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DiscountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN DiscountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DiscountAmountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN DiscountAmountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "TaxesBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN TaxesBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "NetAmountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN NetAmountBeforePromo DECIMAL(14,4 ) NULL").go();

        // The key is (SaleId, LineNumber), so each sale line has at most one coupon row. Deleting
        // the sale removes its coupons.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleMixMatchCoupon ( SaleId UUID NOT NULL, " +
                " LineNumber INT NOT NULL, " +
                " Coupon VARCHAR(255) NULL, " +
                "MixMatchId INT NULL, " +
                "StartDate Date NULL, " +
                "EndDate Date NULL, " +
                "Amount DECIMAL(14,4) NULL, " +
                "CustomerId INT NULL, " +
                "PRIMARY KEY (SaleId , LineNumber), " +
                "FOREIGN KEY (SaleId) " +
                "REFERENCES Sale (SaleId) " +
                "ON UPDATE CASCADE ON DELETE CASCADE )").go();

        dropColumnIfExists(connection, "Price", "Discount");
        connection.execute("ALTER Table Price ADD COLUMN Discount DECIMAL(14,4 ) NULL").go();
    }

    private void updateToVersion366(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "UnitsAlreadyPrinted");
        connection.execute("ALTER TABLE SaleLine ADD UnitsAlreadyPrinted DECIMAL(14 , 4 ) NULL").go();
    }

    private void updateToVersion367(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenScreenLine", "MenuName");
        connection.execute("ALTER TABLE KitchenScreenLine ADD MenuName VARCHAR(130) NULL").go();
    }

    private void updateToVersion368(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "ModifyAfterImport");
        connection.execute("ALTER TABLE Sale ADD COLUMN ModifyAfterImport BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion369(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PurchaseLine", "LineId");
        connection.execute("ALTER TABLE PurchaseLine ADD COLUMN LineId UUID NULL").go();
    }

    private void updateToVersion370(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Seller", "GivenName1");
        connection.execute("ALTER TABLE Seller ADD COLUMN GivenName1 VARCHAR(50) NULL").go();
    }

    private void updateToVersion371(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "Serie", "SerieId");
        // Every existing serie gets SerieId 0 because the column is NOT NULL.
        connection.execute("ALTER TABLE Serie ADD COLUMN SerieId INT NOT NULL DEFAULT 0").go();
    }

    private void updateToVersion372(Connection connection) throws ConnectionException {
        //Picture: shop images
        dropColumnIfExists(connection, "Shop", "HeaderImage");
        connection.execute(" ALTER TABLE Shop ADD HeaderImage MEDIUMBLOB NULL ").go();
        dropColumnIfExists(connection, "Shop", "FooterImage");
        connection.execute(" ALTER TABLE Shop ADD FooterImage MEDIUMBLOB NULL ").go();

        dropColumnIfExists(connection, "Seller", "GivenName");
        connection.execute("ALTER TABLE Seller ADD COLUMN GivenName VARCHAR(50) NULL").go();

    }

    private void updateToVersion373(Connection connection) throws ConnectionException {
        //Picture: shop images when invoice
        dropColumnIfExists(connection, "Shop", "HeaderImageInv");
        connection.execute(" ALTER TABLE Shop ADD HeaderImageInv MEDIUMBLOB NULL ").go();
        dropColumnIfExists(connection, "Shop", "FooterImageInv");
        connection.execute(" ALTER TABLE Shop ADD FooterImageInv MEDIUMBLOB NULL ").go();
    }

    private void updateToVersion374(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "CustomerScreen", "ShowQr");
        connection.execute("ALTER TABLE CustomerScreen ADD COLUMN ShowQr BOOLEAN NOT NULL DEFAULT FALSE").go();
        dropColumnIfExists(connection, "CustomerScreen", "TimeIntervalQr");
        // Existing customer screens get 10, and ShowQr above starts as FALSE.
        connection.execute("ALTER TABLE CustomerScreen ADD COLUMN TimeIntervalQr INT NOT NULL DEFAULT 10").go();
    }

    private void updateToVersion375(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Zone", "MinimumOrderAmountFreeDelivery");
        connection.execute("ALTER TABLE Zone ADD MinimumOrderAmountFreeDelivery DECIMAL(14 , 4 ) NULL DEFAULT 0").go();
    }

    private void updateToVersion376(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Modifier", "KitchenPrintTypeId");
        // Existing modifiers get 1. KitchenLineModifier.KitchenPrint below also starts at 1.
        connection.execute("ALTER TABLE Modifier ADD KitchenPrintTypeId INT NOT NULL DEFAULT 1").go();

        dropColumnIfExists(connection, "KitchenLineModifier", "KitchenPrint");
        connection.execute("ALTER TABLE KitchenLineModifier ADD KitchenPrint INT NOT NULL DEFAULT 1").go();

    }

    private void updateToVersion377(Connection connection) throws ConnectionException {

        // IsCashCountAccounted and IsSynchronized default to FALSE, so a new order ticket counts
        // as neither accounted nor synchronized until it is updated.
        connection.execute(" CREATE TABLE IF NOT EXISTS OrderTicket ( " +
                " OrderTicketId UUID NOT NULL, " +
                " Serie VARCHAR(20) NULL, " +
                " Number INT NULL, " +
                " DocGuid UUID NULL, " +
                " SourceOrderTicketId UUID NULL, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " Z INT NULL, " +
                " IsCashCountAccounted BOOLEAN DEFAULT FALSE, " +
                " IsSynchronized BOOLEAN DEFAULT FALSE, " +
                " PRIMARY KEY (OrderTicketId) " +
                "); ").go();

        // OrderTicketLine references OrderTicket, so it must be created after OrderTicket.
        // Deleting a ticket deletes its lines.
        connection.execute("CREATE TABLE IF NOT EXISTS OrderTicketLine ( " +
                " OrderTicketId UUID NOT NULL, " +
                " LineNumber INT NOT NULL, " +
                " Units DECIMAL(14,4) NULL, " +
                " PRIMARY KEY (OrderTicketId, LineNumber), " +
                " FOREIGN KEY (OrderTicketId) " +
                " REFERENCES OrderTicket(OrderTicketId) " +
                " ON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

        dropColumnIfExists(connection, "CashCountSalesBySerie", "DocTypeId");
        connection.execute("ALTER TABLE CashCountSalesBySerie ADD DocTypeId INT NULL").go();

        //docType properties
        dropColumnIfExists(connection, "DocType", "Properties2");
        // The default is twenty '0' characters, which exactly fills VARCHAR(20). Existing doc
        // types get this value, and a longer string does not fit.
        connection.execute("ALTER TABLE DocType ADD Properties2 VARCHAR(20) DEFAULT '00000000000000000000'").go();

    }

}
