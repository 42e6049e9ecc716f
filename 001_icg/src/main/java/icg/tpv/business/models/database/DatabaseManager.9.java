package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Schema upgrade steps, one method per version. Column steps drop the column if present and then
 * add it, so a step can run again on a database where it already ran. Tables use CREATE TABLE IF
 * NOT EXISTS for the same reason.
 */
public class DatabaseManager implements IDatabaseManager {

    /**
     * Dropping before adding means any values already stored in these columns are lost on a rerun
     * and replaced by the default. The drop must come first, because adding a column that already
     * exists fails.
     */
    private void updateToVersion324(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "IsDegustation");
        connection.execute("ALTER TABLE Product ADD IsDegustation BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "KitchenLine", "IsDegustationMenu");
        connection.execute("ALTER TABLE KitchenLine ADD IsDegustationMenu BOOLEAN NULL DEFAULT FALSE").go();

        //Kitchen comments
        dropColumnIfExists(connection, "KitchenDocument", "Comments");
        connection.execute("ALTER TABLE KitchenDocument ADD Comments TEXT NULL").go();
    }

    /**
     * DefaultUnits is NOT NULL, so DEFAULT 0 is what fills the existing Modifier rows when the
     * column is added.
     */
    private void updateToVersion325(Connection connection) throws ConnectionException {
        //Default units in modifiers
        dropColumnIfExists(connection, "Modifier", "DefaultUnits");
        connection.execute("ALTER TABLE Modifier ADD DefaultUnits INT NOT NULL DEFAULT 0").go();
    }

    /**
     * Both columns are nullable with no default, so existing rows get NULL.
     */
    private void updateToVersion326(Connection connection) throws ConnectionException {
        //HiOffice
        dropColumnIfExists(connection, "LocalConfiguration", "UseHiOffice");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHiOffice BOOLEAN NULL").go();
        dropColumnIfExists(connection, "LocalConfiguration", "CustomerPosCount");
        connection.execute("ALTER TABLE LocalConfiguration ADD CustomerPosCount INT NULL").go();
    }

    /**
     * The primary key covers every column, so a row only records that a combination exists.
     * Inserting the same combination twice is rejected.
     */
    private void updateToVersion327(Connection connection) throws ConnectionException {
        //situation by table
        connection.execute("CREATE TABLE IF NOT EXISTS SituationByTable (" +
                " PosId INT NOT NULL," +
                " Situation INT NOT NULL," +
                " RoomId INT NOT NULL," +
                " TableId INT NOT NULL," +
                " PRIMARY KEY ( PosId , Situation, RoomId, TableId ) " +
                ") ").go();
    }

    /**
     * Situations is capped at 20 characters. Longer values do not fit.
     */
    private void updateToVersion328(Connection connection) throws ConnectionException {
        //situations by shift
        dropColumnIfExists(connection, "Shift", "Situations");
        connection.execute(" ALTER TABLE Shift ADD Situations VARCHAR(20) NULL").go();
    }

    /**
     * Nullable with no default, so existing rows get NULL.
     */
    private void updateToVersion329(Connection connection) throws ConnectionException {
        //hiOfficeType
        dropColumnIfExists(connection, "LocalConfiguration", "HiOfficeType");
        connection.execute("ALTER TABLE LocalConfiguration ADD HiOfficeType INT NULL").go();
    }

    /**
     * LinkedTaxId has no foreign key, so values are not checked against Tax.
     */
    private void updateToVersion330(Connection connection) throws ConnectionException {
        //Linked taxes
        dropColumnIfExists(connection, "Tax", "LinkedTaxId");
        connection.execute("ALTER TABLE Tax ADD LinkedTaxId INT DEFAULT NULL").go();
        //Linked taxes
        dropColumnIfExists(connection, "Customer", "ApplyLinkedTax");
        connection.execute("ALTER TABLE Customer ADD ApplyLinkedTax BOOLEAN DEFAULT FALSE NULL").go();
        dropColumnIfExists(connection, "Serie", "ApplyLinkedTax");
        connection.execute("ALTER TABLE Serie ADD ApplyLinkedTax BOOLEAN DEFAULT FALSE NULL").go();
    }

    /**
     * CashCountByProductDeposit needs the CashCount table to exist already, since its foreign key
     * references it. The key (CashCountId, ProductSizeId) allows one row per product size per cash
     * count, and ProductId is not part of it. Deleting a cash count removes its rows.
     */
    private void updateToVersion331(Connection connection) throws ConnectionException {
        //Deposits
        dropColumnIfExists(connection, "Product", "ProductDepositId");
        connection.execute("ALTER TABLE Product ADD ProductDepositId INT NULL").go();
        dropColumnIfExists(connection, "Sale", "SentOrders");
        connection.execute("ALTER TABLE Sale ADD COLUMN SentOrders VARCHAR(10) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE SaleLine ADD DepositParentLineNumber INT NULL").go();
        dropColumnIfExists(connection, "PreSaleLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE PreSaleLine ADD DepositParentLineNumber INT NULL").go();
        dropColumnIfExists(connection, "SubTotalLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE SubTotalLine ADD DepositParentLineNumber INT NULL").go();

        //Cash count by product deposit
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountByProductDeposit ("
                + " CashCountId UUID NOT NULL, ProductSizeId INT NOT NULL, ProductId INT NOT NULL, Units DECIMAL(14,4) NULL, Amount DECIMAL(14,4) NULL,"
                + " PRIMARY KEY (CashCountId, ProductSizeId),"
                + " CONSTRAINT CashCountByProductDeposit_CashCount_FK FOREIGN KEY (CashCountId)"
                + "     REFERENCES CashCount (CashCountId)"
                + "     ON DELETE CASCADE"
                + " ON UPDATE CASCADE "
                + ") ").go();
    }

    /**
     * ElectronicInvoice is NOT NULL, so existing customers get FALSE.
     */
    private void updateToVersion332(Connection connection) throws ConnectionException {
        //Customer electronicInvoice
        dropColumnIfExists(connection, "Customer", "ElectronicInvoice");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "ElectronicInvoice BOOLEAN DEFAULT FALSE NOT NULL").go();
        //ProductSize ProductDepositSizeId
        dropColumnIfExists(connection, "ProductSize", "ProductDepositSizeId");
        connection.execute("ALTER TABLE ProductSize ADD ProductDepositSizeId INT NULL").go();
    }

    /**
     * Altered in place rather than dropped and re-added, so stored values are kept. There is no
     * existence check, so StringValue must already exist on the table. Repeating the same type
     * makes a rerun harmless.
     */
    private void updateToVersion333(Connection connection) throws ConnectionException {
        //Wider StringValue in DeviceConfiguration
        connection.execute("ALTER TABLE DeviceConfiguration ALTER COLUMN StringValue VARCHAR(1000)").go();
    }

    /**
     * SkipWeight has a default but no NOT NULL, so NULL can still be written explicitly.
     */
    private void updateToVersion334(Connection connection) throws ConnectionException {
        //Weight in ProductSize
        dropColumnIfExists(connection, "ProductSize", "Weight");
        connection.execute("ALTER Table ProductSize Add Weight DECIMAL (14,4) NULL").go();
        //WeightTolerance in ProductSize
        dropColumnIfExists(connection, "ProductSize", "WeightTolerance");
        connection.execute("ALTER Table ProductSize Add WeightTolerance DECIMAL (14,4) NULL").go();
        //SkipWeight in ProductSize
        dropColumnIfExists(connection, "ProductSize", "SkipWeight");
        connection.execute("ALTER Table ProductSize Add SkipWeight BOOLEAN DEFAULT FALSE").go();
    }

    /**
     * In-place widening like version 333. Stored values are kept, and the column must already
     * exist.
     */
    private void updateToVersion335(Connection connection) throws ConnectionException {
        //Wider StringValue in PosConfiguration
        connection.execute("ALTER Table PosConfiguration ALTER COLUMN StringValue VARCHAR(1000)").go();
    }

    /**
     * Both Sale and SubTotal must already have BlockToPrint, since neither statement checks for
     * it.
     */
    private void updateToVersion336(Connection connection) throws ConnectionException {
        //BlockToPrint VARCHAR(1000)
        connection.execute("ALTER Table Sale ALTER COLUMN BlockToPrint VARCHAR(1000)").go();
        connection.execute("ALTER Table SubTotal ALTER COLUMN BlockToPrint VARCHAR(1000)").go();
    }

    /**
     * Each address field is dropped and re-added on its own, so a rerun clears all five.
     */
    private void updateToVersion337(Connection connection) throws ConnectionException {
        //Customer address fields
        dropColumnIfExists(connection, "Customer", "RoadNumber");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "RoadNumber VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Block");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Block VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "StairCase");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "StairCase VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Floor");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Floor VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Door");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Door VARCHAR(20) NULL").go();
        //Product by weight in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "IsProductByWeight");
        connection.execute("ALTER Table KitchenLine Add IsProductByWeight BOOLEAN DEFAULT FALSE").go();
    }

    /**
     * If ProductWeight already exists, this leaves it as it is, even if its columns differ.
     * BarCode is the key, so there is one weight row per barcode.
     */
    private void updateToVersion338(Connection connection) throws ConnectionException {
        //Product weights
        connection.execute("CREATE TABLE IF NOT EXISTS ProductWeight ("
                + " BarCode VARCHAR(50) NOT NULL,"
                + " Weight DECIMAL(14,4) NULL,"
                + " WeightTolerance DECIMAL(14,4) NULL,"
                + " SkipWeight BOOLEAN DEFAULT FALSE,"
                + " NeedAssistance BOOLEAN DEFAULT FALSE,"
                + " PRIMARY KEY (BarCode) "
                + ")").go();
    }

    /**
     * CityId and StateId are stored as VARCHAR(20), not INT.
     */
    private void updateToVersion339(Connection connection) throws ConnectionException {
        //City and state id in address table
        dropColumnIfExists(connection, "Address", "CityId");
        connection.execute("ALTER TABLE Address ADD CityId VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Address", "StateId");
        connection.execute("ALTER TABLE Address ADD StateId VARCHAR(20) NULL").go();
    }

    /**
     * Both columns are nullable with no default, so existing kitchen lines get NULL.
     */
    private void updateToVersion340(Connection connection) throws ConnectionException {
        //Service type in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "ServiceType");
        connection.execute("ALTER TABLE KitchenLine ADD ServiceType INT NULL").go();
        //Warehouse id in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "WarehouseId");
        connection.execute("ALTER TABLE KitchenLine ADD WarehouseId INT NULL").go();
    }

    /**
     * ExpirationDays is nullable with no default, so existing payment means get NULL. The
     * ShopConfiguration change below alters StringValue in place and keeps its values.
     */
    private void updateToVersion341(Connection connection) throws ConnectionException {
        //Expiration days in Paymentmeans
        dropColumnIfExists(connection, "PaymentMean", "ExpirationDays");
        connection.execute("ALTER TABLE PaymentMean ADD ExpirationDays INT NULL").go();

        //Wider StringValue in ShopConfiguration
        connection.execute("ALTER TABLE ShopConfiguration ALTER COLUMN StringValue VARCHAR(500) NULL").go();
    }

    private void updateToVersion342(Connection connection) throws ConnectionException {
        //Locator in Sales
        dropColumnIfExists(connection, "Sale", "Locator");
        connection.execute("ALTER TABLE Sale ADD Locator VARCHAR(50) NULL").go();
    }

    /**
     * Depends on the ProductWeight table from version 338. The ALTER fails if that table does not
     * exist.
     */
    private void updateToVersion343(Connection connection) throws ConnectionException {
        //PackSoldProduct field in ProductWeight
        dropColumnIfExists(connection, "ProductWeight", "PackSoldProduct");
        connection.execute("ALTER TABLE ProductWeight ADD PackSoldProduct BOOLEAN DEFAULT FALSE").go();
    }

    /**
     * NOT NULL with DEFAULT FALSE, so every existing LocalConfiguration row gets FALSE.
     */
    private void updateToVersion344(Connection connection) throws ConnectionException {
        //UseOrderChannels field in LocalConfiguration
        dropColumnIfExists(connection, "LocalConfiguration", "UseOrderChannels");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseOrderChannels BOOLEAN NOT NULL DEFAULT FALSE").go();
    }

    /**
     * In-place widening, so existing card holder values are kept.
     */
    private void updateToVersion345(Connection connection) throws ConnectionException {
        //CardHolder field in SalePaymentMean
        connection.execute("ALTER TABLE SalePaymentMean ALTER COLUMN CardHolder VARCHAR(255)").go();
    }

    private void updateToVersion346(Connection connection) throws ConnectionException {
        //Sale observations
        dropColumnIfExists(connection, "Sale", "Observations");
        connection.execute("ALTER TABLE Sale ADD Observations TEXT NULL").go();
    }

    /**
     * IsVIP is NOT NULL DEFAULT FALSE, so existing customers become non-VIP. The HUB tables below
     * are created parent first so their foreign keys resolve. HubSaleLock keeps its lock columns
     * nullable, so a row can exist with no lock holder.
     */
    private void updateToVersion347(Connection connection) throws ConnectionException {
        //VIP customers
        dropColumnIfExists(connection, "Customer", "IsVIP");
        connection.execute("ALTER TABLE Customer ADD IsVIP BOOLEAN NOT NULL DEFAULT FALSE ").go();

        //--HUB tables
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLock ( "
                + " SaleId UUID NOT NULL, "
                + " RoomId INT NOT NULL, "
                + " TableId INT NOT NULL, "
                + " ShopId INT NOT NULL,"
                + " LockPosId INT NULL,"
                + " LockDate DATETIME NULL,"
                + " LockSellerId INT NULL,"
                + " PRIMARY KEY (SaleId , RoomId, TableId, ShopId) "
                + ")").go();

        // HubSale has to be created before HubSaleLine, HubSaleTax and HubSalePaymentMean, whose
        // foreign keys reference it. Deleting one HubSale row cascades through its lines, their
        // tags and line taxes, its sale taxes and its payment means.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSale ("
                + " SaleId UUID NOT NULL PRIMARY KEY,"
                + " NumericSaleId BIGINT NULL,"
                + "OwnerPosId INT NULL,"
                + "DocumentTypeId INT NULL,"
                + "Alias VARCHAR(100) NULL,"
                + "ShopId INT NULL,"
                + "PosId INT NULL,"
                + "CashBoxId INT NULL,"
                + "StartDate DATETIME NULL,"
                + "Serie VARCHAR(20) NULL,"
                + "Number INT NULL,"
                + "Z INT NULL,"
                + "Date DATE NULL,"
                + "Time TIME NULL,"
                + "CustomerId INT NULL,"
                + "CashierId INT NULL,"
                + "CurrencyId INT NULL,"
                + "ExchangeRate DECIMAL(16,8) NULL,"
                + "IsTaxIncluded BOOLEAN NULL DEFAULT FALSE,"
                + "IsSubTotalized BOOLEAN NULL DEFAULT FALSE,"
                + "PrintCount INT NULL,"
                + "TaxesAmount DECIMAL(14 , 4 ) NULL,"
                + "NetAmount DECIMAL(14 , 4 ) NULL,"
                + "DiscountPercentage DECIMAL(14 , 4 ) NULL,"
                + "DiscountByAmount DECIMAL (14, 4) NULL,"
                + "DiscountType INT NULL,"
                + "DiscountReasonId INT NULL,"
                + "ServiceChargePercentage DECIMAL(14 , 4 ) NULL,"
                + "ServiceChargeBeforeDiscounts BOOLEAN NULL DEFAULT FALSE,"
                + "IsClosed BOOLEAN NULL DEFAULT FALSE,"
                + "RoomId INT NULL,"
                + "TableId INT NULL,"
                + "SplitId UUID NULL,"
                + "SplitNumber INT NULL,"
                + "CoverCount INT NULL,"
                + "ServiceTypeId INT NULL,"
                + "ServiceNumber INT NULL,"
                + "ControlCode VARCHAR(300) NULL,"
                + "BlockToPrint VARCHAR(1000) NULL,"
                + "LoyaltyCardNumber VARCHAR(100) NULL,"
                + "OrderNumber INT NULL,"
                + "OrderPrepared INT NULL DEFAULT FALSE,"
                + "TaxExemption DECIMAL(14,4) NULL,"
                + "IsModifiedOffLine BOOLEAN NULL DEFAULT FALSE,"
                + "OffLineEditTime DATETIME NULL,"
                + "OffLineEditSellerId INT NULL,"
                + "OffLineEditPosId INT NULL,"
                + "OffLineExitTime DATETIME NULL,"
                + "OfferCoupon VARCHAR(50) NULL,"
                + "TicketToPrint MEDIUMBLOB NULL,"
                + "FixedPaymentMeanId INT NULL,"
                + "FixedPaymentMeanAmount DECIMAL (14, 4) NULL,"
                + "CardId INT NULL,"
                + "SentOrders VARCHAR(10) NULL,"
                + "IsSubTotalRequested BOOLEAN NULL DEFAULT 0,"
                + "IsPaymentRequested BOOLEAN NULL DEFAULT 0,"
                + "HubSaleStateId INT NULL,"
                + "Locator VARCHAR(50) NULL,"
                + "IsSynchronized BOOLEAN DEFAULT 0 "
                + ")").go();

        // Must come after HubSale and before HubSaleLineTag and HubSaleLineTax, which both
        // reference (SaleId, LineNumber) here. Columns such as DepositParentLineNumber use the
        // same types as the ones added to SaleLine in version 331.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLine ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "InvoiceId UUID NULL,"
                + "LineId UUID NULL,"
                + "NumericLineId BIGINT NULL,"
                + "LineType INT NULL,"
                + "ProductId INT NULL,"
                + "ProductSizeId INT NULL,"
                + "ProductSizeId2 INT NULL,"
                + "Units DECIMAL(14 , 4 ) NULL,"
                + "Units1 DECIMAL(14 , 4 ) NULL,"
                + "Units2 DECIMAL(14 , 4 ) NULL,"
                + "Units3 DECIMAL(14 , 4 ) NULL,"
                + "Units4 DECIMAL(14 , 4 ) NULL,"
                + "ReturnedUnits DECIMAL(14 , 4 ) NULL,"
                + "IsGift BOOLEAN NULL DEFAULT FALSE,"
                + "PriceListId INT NULL,"
                + "DefaultPrice DECIMAL(14 , 4 ) NULL,"
                + "Price DECIMAL(14 , 4 ) NULL,"
                + "SellerId INT NULL,"
                + "WarehouseId INT NULL,"
                + "Discount DECIMAL(14 , 4 ) NULL,"
                + "DiscountReasonId INT NULL,"
                + "DiscountAmount DECIMAL(14 , 4 ) NULL,"
                + "DiscountAmountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "BaseAmount DECIMAL(14 , 4 ) NULL,"
                + "TaxesAmount DECIMAL(14 , 4 ) NULL,"
                + "NetAmount DECIMAL(14 , 4 ) NULL,"
                + "ServiceTypeId INT NULL,"
                + "IsMenu BOOLEAN NULL DEFAULT FALSE,"
                + "IsKit BOOLEAN NULL DEFAULT FALSE,"
                + "ModifierGroupId INT NULL,"
                + "ModifierLevel INT NULL,"
                + "ModifierType INT NULL,"
                + "ModifierParentLineNumber INT NULL,"
                + "PortionId INT NULL,"
                + "AggregateDiscount DECIMAL(14 , 4 ) NULL,"
                + "AggregateDiscountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "AggregateAmount DECIMAL(14 , 4 ) NULL,"
                + "AggregateAmountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "MenuProRatedPrice DECIMAL(14,4) NULL,"
                + "MenuProRatedAmount DECIMAL(14,4) NULL,"
                + "MenuProRatedBase DECIMAL(16,6) NULL,"
                + "MenuProRatedTaxes DECIMAL(16,6) NULL,"
                + "MenuProRatedDiscount DECIMAL(16,6) NULL,"
                + "MenuComponentTaxPercentage DECIMAL(14,4) NULL,"
                + "MenuComponentTaxId INT NULL,"
                + "OrderId UUID NULL,"
                + "OrderLineNumber INT NULL,"
                + "ReturnSaleId UUID NULL,"
                + "ReturnLineNumber INT NULL,"
                + "LoyaltyCardId INT NULL,"
                + "KitchenOrder INT NULL,"
                + "Name VARCHAR(100) NULL,"
                + "Name2 VARCHAR(100) NULL,"
                + "Reference VARCHAR(50) NULL,"
                + "SizeName VARCHAR(50) NULL,"
                + "Description VARCHAR(100) NULL,"
                + "ServiceId UUID NULL,"
                + "MeasuringFormatId INT NULL,"
                + "MeasuringUnitId INT NOT NULL DEFAULT 1,"
                + "Measure DECIMAL(20,8) DEFAULT 1,"
                + "ReferencePrice DECIMAL(14,4) NULL,"
                + "IsHidden BOOLEAN NULL DEFAULT FALSE,"
                + "ParentSubTotalId UUID NULL,"
                + "DeliveryPending BOOLEAN NULL DEFAULT FALSE,"
                + "IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE,"
                + "IsBonus BOOLEAN NULL DEFAULT FALSE,"
                + "DepositParentLineNumber INT NULL,"
                + "PRIMARY KEY (SaleId,LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        // HubSaleLineNumber is the LineNumber of the parent HubSaleLine row, and LineNumber
        // numbers the tags within that line. A tag can only be stored when the pair (SaleId,
        // HubSaleLineNumber) already exists in HubSaleLine.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLineTag ("
                + " SaleId UUID NOT NULL,"
                + "HubSaleLineNumber INT NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "Tag VARCHAR(50) NULL,"
                + "PRIMARY KEY (SaleId, HubSaleLineNumber, LineNumber),"
                + "FOREIGN KEY (SaleId, HubSaleLineNumber)"
                + " REFERENCES HubSaleLine (SaleId, LineNumber)"
                + " ON DELETE CASCADE ON UPDATE CASCADE "
                + ")").go();

        //--- TAXES IN LINES and DOCUMENT--------------
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLineTax ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "TaxLineNumber INT NOT NULL,"
                + "TaxId INT NULL,"
                + "Percentage DECIMAL(14 , 4 ) NULL,"
                + "IsAccumulated BOOLEAN NULL DEFAULT FALSE,"
                + "IsCustomerTax BOOLEAN NULL DEFAULT FALSE,"
                + "MinAmount DECIMAL(14, 4) NULL,"
                + "IncompatibleTaxId INT NULL,"
                + "TaxWeightPercentage DECIMAL(14,4) NULL,"
                + "PRIMARY KEY (SaleId , LineNumber, TaxLineNumber),"
                + "FOREIGN KEY (SaleId, LineNumber) REFERENCES HubSaleLine (SaleId, LineNumber)"
                + " ON UPDATE CASCADE ON DELETE CASCADE"
                + ")").go();

        // Taxes here hang off the sale itself, keyed by (SaleId, LineNumber). Per-line taxes live
        // in HubSaleLineTax, which is keyed through HubSaleLine.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleTax ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "TaxId INT NULL,"
                + "TaxBase DECIMAL(14 , 4 ) NULL,"
                + "Percentage DECIMAL(14 , 4 ) NULL,"
                + "TaxAmount DECIMAL(14 , 4 ) NULL,"
                + "PRIMARY KEY (SaleId , LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        // CardHolder is VARCHAR(255), the same width SalePaymentMean.CardHolder gets in version
        // 345.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSalePaymentMean ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "PaymentMeanId INT NULL,"
                + "CashdroId INT NULL,"
                + "Amount DECIMAL(14,4) NULL,"
                + "NetAmount DECIMAL(14,4) NULL,"
                + "CurrencyId INT NULL,"
                + "ExchangeRate DECIMAL(16,8) NULL,"
                + "TenderType INT NULL,"
                + "Type INT NULL,"
                + "RelatedLineNumber INT NULL,"
                + "EPaymentNumber INT NULL,"
                + "TransactionId VARCHAR(40) NULL,"
                + "AuthorizationId VARCHAR(40) NULL,"
                + "Token VARCHAR(100) NULL,"
                + "TransactionData VARCHAR(250) NULL,"
                + "IsLocked BOOLEAN NULL DEFAULT FALSE,"
                + "ExpirationDate DATE NULL,"
                + "CardHolder VARCHAR(255) NULL,"
                + "CardType VARCHAR(30) NULL,"
                + "CardNum VARCHAR(100) NULL,"
                + "CardId INT NULL,"
                + "PRIMARY KEY (SaleId , LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        //synchronization status
        connection.execute("CREATE TABLE IF NOT EXISTS Synchronization ("
                + " SynchId INT NOT NULL PRIMARY KEY,"
                + " Version BIGINT NULL "
                + ")").go();

        // Has no foreign key to HubSale, so the cascades never remove these rows. They remain
        // after the HubSale row with the same SaleId is gone.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleDeleted ("
                + " SaleId UUID NOT NULL PRIMARY KEY"
                + ")").go();
    }
}
