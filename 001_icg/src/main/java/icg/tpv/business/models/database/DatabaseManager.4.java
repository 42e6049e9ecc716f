package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each private method holds the schema changes for one version step. A ConnectionException stops
 * the method at the failing statement, and the statements after it do not run.
 */
public class DatabaseManager implements IDatabaseManager {
    /**
     * Dropping the column before adding it lets this step run on a database that already has the
     * column, where a bare ADD would fail. Any values already in the column are lost, and every
     * row starts again at NULL or at the column default.
     */
    private void updateToVersion20(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "ServiceNumber");
        connection.execute(" ALTER TABLE Sale ADD ServiceNumber INT NULL; ").go();
    }

    private void updateToVersion21(Connection connection) throws ConnectionException {

        // CREATE TABLE IF NOT EXISTS skips a table that already exists, so an older
        // ShopConfiguration keeps its old columns. Shop must exist first. Deleting a shop removes
        // its configuration rows, and a changed ShopId cascades here.
        connection.execute("CREATE TABLE IF NOT EXISTS ShopConfiguration ("
            + "    ShopId INT NOT NULL,"
            + "    ConfigurationId INT NOT NULL,"
            + "    StringValue VARCHAR(80) NULL,"
            + "    IntValue INT NULL,"
            + "    DecimalValue DECIMAL(14 , 4 ) NULL,"
            + "    DateValue DATETIME NULL,"
            + "    BooleanValue BOOLEAN NULL,"
            + "    Version BIGINT NULL,"
            + "    PRIMARY KEY (ShopId , ConfigurationId),"
            + "    FOREIGN KEY (ShopId)"
            + "        REFERENCES Shop (ShopId)"
            + "        ON UPDATE CASCADE ON DELETE CASCADE)")
            .go();

        // These ALTER COLUMN statements are not guarded. Serie and Sale must already have a
        // ResolutionNumber column, and running them again just sets the same type.
        connection.execute(" ALTER TABLE Serie ALTER COLUMN ResolutionNumber VARCHAR(80) NULL; ").go();
        connection.execute(" ALTER TABLE Sale ALTER COLUMN ResolutionNumber VARCHAR(80) NULL; ").go();
    }

    private void updateToVersion22(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCountSalesBySerie", "MinNumber");
        connection.execute(" ALTER TABLE CashCountSalesBySerie ADD MinNumber INT NULL; ").go();

        dropColumnIfExists(connection, "CashCountSalesBySerie", "MaxNumber");
        connection.execute(" ALTER TABLE CashCountSalesBySerie ADD MaxNumber INT NULL; ").go();
    }

    private void updateToVersion23(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenDocument", "ServiceType");
        connection.execute("ALTER TABLE KitchenDocument ADD ServiceType INT NULL; ").go();
    }

    private void updateToVersion24(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "ControlCode");
        connection.execute(" ALTER TABLE Sale ADD ControlCode VARCHAR(80) NULL; ").go();

        dropColumnIfExists(connection, "Sale", "BlockToPrint");
        connection.execute(" ALTER TABLE Sale ADD BlockToPrint VARCHAR(200) NULL; ").go();
    }

    private void updateToVersion25(Connection connection) throws ConnectionException {
        //add column
        dropColumnIfExists(connection, "ModifiersGroup", "PrintMode");
        // Because of DEFAULT 0, existing ModifiersGroup rows get 0 instead of NULL when the column
        // is added.
        connection.execute(" ALTER TABLE ModifiersGroup ADD PrintMode INT NULL DEFAULT 0").go();
    }

    private void updateToVersion26(Connection connection) throws ConnectionException {
        // Log.Data is widened to 2000 characters, and this statement has no guard.
        connection.execute(" ALTER TABLE Log ALTER COLUMN Data VARCHAR(2000) NULL").go();
    }

    private void updateToVersion27(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "Duration");
        connection.execute(" ALTER TABLE Product ADD Duration INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "StartDate");
        connection.execute(" ALTER TABLE SaleLine ADD StartDate DATE NULL").go();

        dropColumnIfExists(connection, "SaleLine", "StartTime");
        connection.execute(" ALTER TABLE SaleLine ADD StartTime TIME NULL").go();

        dropColumnIfExists(connection, "SaleLine", "Duration");
        connection.execute(" ALTER TABLE SaleLine ADD Duration INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "ServiceState");
        connection.execute(" ALTER TABLE SaleLine ADD ServiceState INT NULL").go();

        dropColumnIfExists(connection, "Shift", "PriceListId");
        connection.execute(" ALTER TABLE Shift ADD PriceListId INT NULL").go();
    }

    private void updateToVersion28(Connection connection) throws ConnectionException {
        // ShopId has no foreign key, so these rows are not removed when their shop is deleted.
        connection.execute("CREATE TABLE IF NOT EXISTS ShiftException ("
            + "  ShiftExceptionId INT PRIMARY KEY, "
            + "  ShopId INT NOT NULL,"
            + "  StartDate DATE NULL, "
            + "  EndDate DATE NULL, "
            + "  IsLaborable BOOLEAN NULL,"
            + "  StartTime TIME NULL,"
            + "  EndTime TIME NULL,"
            + "  PriceListId INT NULL"
            + "  )")
            .go();

        // Seller must already exist. A seller's schedules are deleted with the seller.
        connection.execute("CREATE TABLE IF NOT EXISTS SellerSchedule("
            + "    SellerScheduleId INT PRIMARY KEY,"
            + "   SellerId INT NOT NULL,"
            + "   DaysOfWeek VARCHAR(7) NULL,"
            + "   StartTime TIME NULL,"
            + "   EndTime TIME NULL,"
            + "   FOREIGN KEY (SellerId)"
            + "   REFERENCES Seller (SellerId)"
            + "   ON UPDATE CASCADE ON DELETE CASCADE"
            + "   )")
            .go();

        connection.execute("CREATE TABLE IF NOT EXISTS SellerScheduleException("
            + "    SellerScheduleExceptionId INT PRIMARY KEY,"
            + "    SellerId INT NOT NULL,"
            + "    StartDate DATE NULL,"
            + "    EndDate DATE NULL,"
            + "    IsLaborable BOOLEAN NULL,"
            + "    StartTime TIME NULL,"
            + "    EndTime TIME NULL,"
            + "    FOREIGN KEY (SellerId)"
            + "    REFERENCES Seller (SellerId)"
            + "    ON UPDATE CASCADE ON DELETE CASCADE"
            + " \t)")
            .go();

        // The key allows one row per cash count and terminal. Deleting the CashCount row removes
        // its gateway rows.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountGateway("
            + " \tCashCountId UUID NOT NULL,"
            + " \tTerminalId VARCHAR(50) NOT NULL,"
            + " \tGatewayNumber VARCHAR(50) NULL,"
            + " \tGatewayTotal DECIMAL(14, 4) NULL,"
            + " \tPRIMARY KEY (CashCountId, TerminalId),"
            + " \tFOREIGN KEY (CashCountId) REFERENCES CashCount(CashCountId)"
            + " \t\tON DELETE CASCADE ON UPDATE CASCADE)")
            .go();
    }

    private void updateToVersion29(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Serie", "UseResolutionNumber");
        // Existing Serie rows get FALSE instead of NULL.
        connection.execute(" ALTER TABLE Serie ADD UseResolutionNumber BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Serie", "ExpirationDate");
        connection.execute(" ALTER TABLE Serie ADD ExpirationDate DATETIME NULL; ").go();
    }

    private void updateToVersion30(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Pos", "PosSerialNumber");
        connection.execute(" ALTER TABLE Pos ADD PosSerialNumber VARCHAR(80) NULL;").go();

        dropColumnIfExists(connection, "Sale", "PosSerialNumber");
        connection.execute(" ALTER TABLE Sale ADD PosSerialNumber VARCHAR(80) NULL;").go();

        dropColumnIfExists(connection, "Sale", "LoyaltyCardNumber");
        connection.execute(" ALTER TABLE Sale ADD LoyaltyCardNumber VARCHAR(25) NULL;").go();
    }

    /**
     * This removes the SaleLine columns that version 27 added and does not add them back, so any
     * StartDate, StartTime, Duration or ServiceState values are lost. ServiceId is also dropped
     * and recreated as UUID, so running this step again clears it.
     */
    private void updateToVersion31(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "StartDate");
        dropColumnIfExists(connection, "SaleLine", "StartTime");
        dropColumnIfExists(connection, "SaleLine", "Duration");
        dropColumnIfExists(connection, "SaleLine", "ServiceState");
        dropColumnIfExists(connection, "SaleLine", "ServiceId");

        connection.execute(" ALTER TABLE SaleLine ADD ServiceId UUID NULL; ").go();
    }

    private void updateToVersion32(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "PrintMode");
        connection.execute(" ALTER TABLE Product ADD PrintMode INT NULL; ").go();
    }

    private void updateToVersion33(Connection connection) throws ConnectionException {
        connection.execute("  CREATE TABLE IF NOT EXISTS CustomerScreen ( CustomerScreenId INT NOT NULL PRIMARY KEY, ShopId INT NULL, ResourceType INT NULL, TimeInterval INT NULL); ").go();

        // This must run after the CustomerScreen table is created, because its foreign key
        // references that table. Deleting a screen deletes its resources.
        connection.execute("  CREATE TABLE IF NOT EXISTS CustomerScreenResource("
            + "  CustomerScreenId INT NOT NULL,"
            + "  Position INT NOT NULL,"
            + "  Name VARCHAR(100) NULL,"
            + "  PRIMARY KEY (CustomerScreenId, Position),"
            + "  FOREIGN KEY (CustomerScreenId)"
            + "    REFERENCES CustomerScreen(CustomerScreenId)"
            + "    ON UPDATE CASCADE ON DELETE CASCADE); ")
            .go();

        // ControlCode was added as VARCHAR(80) in version 24. This widens it to 300 and needs that
        // column to exist already, because ALTER COLUMN has no drop-and-add guard.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN ControlCode VARCHAR(300) NULL; ").go();

        // The key allows one value per field for each sale. Deleting a sale deletes its SaleData
        // rows.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleData ("
            + "     SaleId UUID NOT NULL,"
            + "     FieldId INT NOT NULL,"
            + "     Value VARCHAR(100) NULL,"
            + "     PRIMARY KEY (SaleId, FieldId),"
            + "     FOREIGN KEY (SaleId)"
            + "         REFERENCES Sale(SaleId)"
            + "         ON UPDATE CASCADE ON DELETE CASCADE); ")
            .go();
    }

    private void updateToVersion35(Connection connection) throws ConnectionException {
        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroup ("
            + "  SellerGroupId INT PRIMARY KEY,"
            + "  Name VARCHAR(80) NULL"
            + " ); ").go();

        // SellerGroup and Product must both exist first. Deleting either one removes the link rows
        // that point to it.
        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroupByProduct ("
            + "   SellerGroupId INT NOT NULL,"
            + "   ProductId INT NOT NULL,"
            + "   PRIMARY KEY (SellerGroupId, ProductId),"
            + "   FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON UPDATE CASCADE ON DELETE CASCADE,"
            + "   FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON UPDATE CASCADE ON DELETE CASCADE"
            + "   ); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroupBySeller ("
            + "   SellerGroupId INT NOT NULL,"
            + "   SellerId INT NOT NULL,"
            + "   PRIMARY KEY (SellerGroupId, SellerId),"
            + "   FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON UPDATE CASCADE ON DELETE CASCADE,"
            + "   FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON UPDATE CASCADE ON DELETE CASCADE"
            + "   ); ").go();

        dropColumnIfExists(connection, "ProductSize", "Duration");
        connection.execute(" ALTER TABLE ProductSize ADD Duration INT NULL;").go();
    }

    private void updateToVersion36(Connection connection) throws ConnectionException {
        //se reinicia el ancla de sincronizacion de los grupos 8 y 13
        connection.execute(" UPDATE GroupSync "
            + " SET Anchor=0 "
            + " WHERE IdGroup = 8 ").go();


        // Both updates only set a constant, so running this step again gives the same result.
        connection.execute(" UPDATE GroupSync "
            + " SET Anchor=0 "
            + " WHERE IdGroup = 13 ").go();

    }

    private void updatetoVersion37(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CustomerScreen", "TicketAlignment");
        // CustomerScreen is created in version 33 and must exist before this column is added.
        connection.execute(" ALTER TABLE CustomerScreen ADD TicketAlignment INT NULL;").go();

        dropColumnIfExists(connection, "PaymentMean", "ChargeDiscountType");
        connection.execute(" ALTER TABLE PaymentMean ADD ChargeDiscountType INT NULL").go();

        dropColumnIfExists(connection, "PaymentMean", "ChargeDiscountValue");
        // DECIMAL(14, 4) allows 10 integer digits and 4 decimals, for example 1234567890.1234.
        connection.execute(" ALTER TABLE PaymentMean ADD ChargeDiscountValue DECIMAL(14, 4) NULL").go();

    }

    private void updatetoVersion38(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "ErpLinkEnabled");
        connection.execute("  ALTER TABLE LocalConfiguration ADD ErpLinkEnabled BOOLEAN NULL DEFAULT False ").go();
    }

    private void updatetoVersion39(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "Latitude");
        // DECIMAL(16,8) keeps 8 decimals and 8 integer digits, for example -90.12345678.
        connection.execute("  ALTER TABLE Shop ADD Latitude DECIMAL(16,8) NULL ").go();

        dropColumnIfExists(connection, "Shop", "Longitude");
        connection.execute("  ALTER TABLE Shop ADD Longitude DECIMAL(16,8) NULL ").go();

        dropColumnIfExists(connection, "Shop", "Web");
        connection.execute("  ALTER TABLE Shop ADD Web VARCHAR(100) NULL ").go();
    }

    private void updatetoVersion40(Connection connection) throws ConnectionException {
        // TransactionId is the key, so each transaction has at most one pending row. CardId must
        // not be null.
        connection.execute("CREATE TABLE IF NOT EXISTS LoyaltyBalanceToUpdate ("
            + "  TransactionId UUID NOT NULL PRIMARY KEY,"
            + "  CardId VARCHAR(100) NOT NULL,"
            + "  CustomerId INT,"
            + "  Amount DECIMAL(14,4) NULL );").go();
    }

    private void updateToVersion41(Connection connection) throws ConnectionException {
        // LoyaltyBalanceToUpdate is created in version 40 and must exist before this runs.
        dropColumnIfExists(connection, "LoyaltyBalanceToUpdate", "PaymentMeanId");
        connection.execute(" ALTER TABLE LoyaltyBalanceToUpdate ADD PaymentMeanId INT NULL; ").go();
    }

    private void updateToVersion42(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "PaymentMeanLineNumber");
        connection.execute(" ALTER TABLE SaleLine ADD PaymentMeanLineNumber INT NULL; ").go();
    }

    /**
     * Neither table has foreign keys, so rows stay after a shop, product or family is deleted. The
     * composite key allows one row per shop, product and size, so a second insert of the same
     * triple fails.
     */
    private void updateToVersion43(Connection connection) throws ConnectionException {
        //añadiendo la tabla para productos no disponible
        connection.execute("CREATE TABLE IF NOT EXISTS UnavailableProducts ("
            + "  ShopId INT NOT NULL,"
            + "  ProductId INT NOT NULL,"
            + "  ProductSizeId INT NOT NULL,"
            + "  IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE,"
            + "  PRIMARY KEY (ShopId, ProductId, ProductSizeId ) )")
            .go();

        //añadiendo la tabla para familias no disponible
        connection.execute("CREATE TABLE IF NOT EXISTS UnavailableFamilies ("
            + "  ShopId INT NOT NULL,"
            + "  FamilyId INT NOT NULL,"
            + "  IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE,"
            + "  PRIMARY KEY ( ShopId, FamilyId ) )")
            .go();
    }

    private void updateToVersion44(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenLine", "MenuName");
        connection.execute(" ALTER TABLE KitchenLine ADD MenuName VARCHAR(130) NULL; ").go();
    }

    private void updateToVersion45(Connection connection) throws ConnectionException {
        // Widening Alias requires the column to exist already.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN Alias VARCHAR(100) NULL; ").go();
        // If a Service table already exists, it keeps its old shape, because IF NOT EXISTS skips
        // the whole definition.
        connection.execute(" CREATE TABLE IF NOT EXISTS Service ("
            + "  ServiceId UUID NOT NULL PRIMARY KEY,"
            + " ShopId INT NULL,"
            + " StartDate DATE NULL,"
            + " StartTime TIME NULL,"
            + " Duration INT NULL,"
            + " ServiceState INT NULL,"
            + " ProductSizeId INT NULL,"
            + " SellerId INT NULL,"
            + " CustomerId INT NULL,"
            + " SaleId UUID NULL,"
            + " LineNumber INT NULL,"
            + " IsInvoiced BOOLEAN NULL DEFAULT FALSE, "
            + " IsSynchronized BOOLEAN NULL DEFAULT FALSE"
            + " )")
            .go();

        connection.execute(" CREATE TABLE IF NOT EXISTS DeletedService ("
            + "  ServiceId UUID NOT NULL PRIMARY KEY) "
        ).go();

        connection.execute(" CREATE TABLE IF NOT EXISTS Customer ("
            + " CustomerId INT NOT NULL PRIMARY KEY,"
            + " Name VARCHAR(200) NULL,"
            + " FiscalId VARCHAR(50) NULL,"
            + " Address VARCHAR(300) NULL,"
            + " PostalCode VARCHAR(20) NULL,"
            + " City VARCHAR(100) NULL,"
            + " State VARCHAR(100) NULL,"
            + " Phone VARCHAR(20) NULL,"
            + " Phone2 VARCHAR(20) NULL,"
            + " Email VARCHAR(500) NULL,"
            + " Invoice BOOLEAN NULL,"
            + " PriceListId INT NULL,"
            + " DiscountReasonId INT NULL,"
            + " BillWithoutTaxes BOOLEAN NULL,"
            + " Observations VARCHAR(500) NULL,"
            + " IsDiscontinued BOOLEAN NULL,"
            + " SendServiceConfirmation BOOLEAN NULL DEFAULT FALSE"
            + " )")
            .go();

        dropColumnIfExists(connection, "ServiceType", "Image");
        // This uses ADD COLUMN where the other steps use ADD. ServiceType must already exist.
        connection.execute(" ALTER TABLE ServiceType ADD COLUMN Image MEDIUMBLOB NULL; ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS ServiceTypeTranslation("
            + "  ServiceTypeId INT NOT NULL,"
            + "  LanguageId INT NOT NULL,"
            + "  Name VARCHAR(50) NULL,"
            + "  PRIMARY KEY (ServiceTypeId , LanguageId) ) "
        ).go();
    }

    private void updateToVersion46(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "IsVoucher");
        connection.execute(" ALTER TABLE Product ADD IsVoucher BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Product", "VoucherCaducityDays");
        connection.execute(" ALTER TABLE Product ADD VoucherCaducityDays INT NULL; ").go();

    }

    private void updateToVersion47(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenDocument", "CustomerId");
        connection.execute(" ALTER TABLE KitchenDocument ADD CustomerId INT NULL ").go();
    }

    private void updateToVersion48(Connection connection) throws ConnectionException {
        //en la version 48 se incluye el campo FiscalId en la tabla Tax
        dropColumnIfExists(connection, "Tax", "FiscalId");
        connection.execute(" ALTER TABLE Tax ADD FiscalId VARCHAR(15) NULL ").go();
    }
}
