package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN method changes the schema to what version N expects, using the Connection
 * it is given and letting any ConnectionException propagate. None of them checks the current
 * version itself. Later steps depend on tables made by earlier ones. For example, the 415 step
 * alters CashCountPrintCopy, which only the 384 step creates, and the 419 and 421 steps alter
 * ConsumptionType and OutstandingConsumption from the 378 step.
 */
public class DatabaseManager implements IDatabaseManager {

    private void updateToVersion423(Connection connection) throws ConnectionException {
        // IF NOT EXISTS lets the index creation be repeated without error.
        connection.execute(" CREATE INDEX IF NOT EXISTS PriceProduct ON Price(ProductId) " ).go();
    }

    private void updateToVersion422(Connection connection) throws ConnectionException {
        //Notificaciones sobre algunas series
        dropColumnIfExists(connection, "Serie", "NotifyBeforeDays");
        // The ADD has no IF NOT EXISTS and fails if the column is still there. The
        // dropColumnIfExists call above it is what lets the step run again on a database that
        // already has the column. The same pairing is used in the methods below.
        connection.execute(" ALTER TABLE Serie ADD NotifyBeforeDays INT NULL " ).go();

        dropColumnIfExists(connection, "Serie", "NotifyBeforeLastNumber");
        connection.execute(" ALTER TABLE Serie ADD NotifyBeforeLastNumber INT NULL " ).go();
    }

    private void updateToVersion421(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ConsumptionType", "EntryTicketName");
        connection.execute(" ALTER TABLE ConsumptionType ADD EntryTicketName VARCHAR(100) NULL " ).go();

        dropColumnIfExists(connection, "ConsumptionType", "EntryTicketTextToPrint");
        connection.execute(" ALTER TABLE ConsumptionType ADD EntryTicketTextToPrint VARCHAR(200) NULL " ).go();
    }

    private void updateToVersion420(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Customer", "SendDocumentsByEmail");
        // Existing customers get FALSE from the default. The column stays nullable, so a row
        // written with an explicit null still reads as NULL.
        connection.execute(" ALTER TABLE Customer ADD SendDocumentsByEmail BOOLEAN NULL DEFAULT FALSE " ).go();
    }

    private void updateToVersion419(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "OpenDoorSale", "Uses");
        connection.execute("ALTER TABLE OpenDoorSale ADD Uses INT NULL" ).go();

        dropColumnIfExists(connection, "ConsumptionType", "IsEntryTicket");
        connection.execute(" ALTER TABLE ConsumptionType ADD IsEntryTicket BOOLEAN DEFAULT False NULL " ).go();

        dropColumnIfExists(connection, "OutstandingConsumption", "IsEntryTicket");
        connection.execute(" ALTER TABLE OutstandingConsumption ADD IsEntryTicket BOOLEAN DEFAULT False NULL " ).go();
    }

    private void updateToVersion418(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "HubSaleLine", "ReturnReasonId");
        connection.execute("ALTER TABLE HubSaleLine ADD ReturnReasonId INT NULL").go();
    }

    private void updateToVersion417(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Purchase", "ReferenceDoc");
        connection.execute(" ALTER TABLE Purchase ADD ReferenceDoc VARCHAR(100) NULL " ).go();
    }

    private void updateToVersion416(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "IsRoomCharge");
        connection.execute(" ALTER TABLE Sale ADD IsRoomCharge BOOLEAN NULL DEFAULT FALSE " ).go();
    }

    private void updateToVersion415(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCountPrintCopy", "NumberOfOriginals");
        connection.execute(" ALTER TABLE CashCountPrintCopy ADD NumberOfOriginals INT NULL " ).go();
    }

    private void updateToVersion414(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "DeviceConfiguration", "TextValue");
        connection.execute(" ALTER TABLE DeviceConfiguration ADD TextValue TEXT NULL " ).go();
    }

    private void updateToVersion413(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SellerScheduleException", "AbsenceReasonId");
        connection.execute(" ALTER TABLE SellerScheduleException ADD AbsenceReasonId INT NULL " ).go();
    }

    private void updateToVersion412(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "UseAccountingCompany");
        connection.execute(" ALTER TABLE LocalConfiguration ADD UseAccountingCompany BOOLEAN NULL DEFAULT False " ).go();
    }

    private void updateToVersion411(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Purchase", "DeliveryDate");
        connection.execute(" ALTER TABLE Purchase ADD DeliveryDate DATETIME NULL " ).go();
    }

    private void updateToVersion410(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "IsPassword");
        connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD IsPassword BOOLEAN NULL " ).go();
    }

    private void updateToVersion409(Connection connection) throws ConnectionException {
        // IF NOT EXISTS makes a rerun a no-op, which also means a table already present keeps its
        // old definition. Translations reference DiscountReason(ProductId), which must exist as a
        // key, and are removed together with their discount reason.
        connection.execute("CREATE TABLE IF NOT EXISTS DiscountReasonTranslation (" +
                "     ProductId INT NOT NULL," +
                "     LanguageId INT NOT NULL," +
                "     Name VARCHAR(50) NULL," +
                "     PRIMARY KEY (ProductId , LanguageId)," +
                "     FOREIGN KEY (ProductId)" +
                "         REFERENCES DiscountReason (ProductId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE ) " ).go();
    }

    private void updateToVersion408(Connection connection) throws ConnectionException {
        connection.execute("CREATE TABLE IF NOT EXISTS CustomerType (" +
                "  CustomerTypeId INT NOT NULL," +
                "  Color VARCHAR(20)," +
                "  PRIMARY KEY (CustomerTypeId)" +
                " ); " ).go();
        //Miramos si existe el campo para borrarlo.
        dropColumnIfExists(connection, "Customer", "CustomerTypeId");
        // NOT NULL needs the DEFAULT 1 so customers already in the table get a value, and every
        // existing customer ends up with CustomerTypeId 1. This step inserts no CustomerType row
        // and declares no link between the two tables.
        connection.execute("ALTER TABLE Customer ADD CustomerTypeId INT DEFAULT 1 NOT NULL;" ).go();
    }

    private void updateToVersion407(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "UseHioBot");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHioBot BOOLEAN NOT NULL DEFAULT False;" ).go();
        // Nothing guards this statement. It redefines Name in place and can be repeated, but any
        // existing value longer than 50 characters does not fit the new size.
        connection.execute(" ALTER TABLE RoomElement ALTER COLUMN Name VARCHAR(50) NULL; " ).go();
    }

    private void updateToVersion406(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PaymentMean", "PaymentMeanAliasId");
        connection.execute("ALTER TABLE PaymentMean ADD PaymentMeanAliasId INT NULL;" ).go();

        dropColumnIfExists(connection, "PaymentMean", "Alias");
        connection.execute("ALTER TABLE PaymentMean ADD Alias VARCHAR(200) NULL;" ).go();
    }

    private void updateToVersion405(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Customer", "PaymentMeanId");
        connection.execute("ALTER TABLE Customer ADD PaymentMeanId INT NULL;" ).go();
    }

    private void updateToVersion404(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "Reference");
        connection.execute("ALTER TABLE SaleLine ADD Reference VARCHAR(50) NULL;" ).go();

        dropColumnIfExists(connection, "PurchaseLine", "Reference");
        connection.execute("ALTER TABLE PurchaseLine ADD Reference VARCHAR(50) NULL;" ).go();
    }

    private void updateToVersion403(Connection connection) throws ConnectionException {
        // There is no foreign key here, so unlike InventoryLineTag these rows are not removed when
        // their purchase line is deleted.
        connection.execute("CREATE TABLE IF NOT EXISTS PurchaseLineTag (" +
                " PurchaseId UUID NOT NULL," +
                " PurchaseLineNumber INT NOT NULL," +
                " LineNumber INT NOT NULL," +
                " Tag VARCHAR(50)," +
                " PRIMARY KEY (PurchaseId, PurchaseLineNumber, LineNumber)" +
                " )" ).go();
    }

    private void updateToVersion402(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "DiscountReason", "MustBeAppliedToLines");
        connection.execute("ALTER TABLE DiscountReason ADD MustBeAppliedToLines BOOLEAN NULL DEFAULT FALSE;" ).go();
    }

    private void updateToVersion401(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Family", "ExternalFamilyType");
        connection.execute("ALTER TABLE Family ADD ExternalFamilyType VARCHAR(100) NULL;" ).go();
    }

    private void updateToVersion400(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Purchase", "TargetSerie");
        connection.execute("ALTER TABLE Purchase ADD TargetSerie VARCHAR(20) NULL\n;" ).go();

        dropColumnIfExists(connection, "Purchase", "TargetNumber");
        connection.execute("ALTER TABLE Purchase ADD TargetNumber INT NULL\n;" ).go();
    }

    private void updateToVersion399(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PaymentMean", "BigImage");
        connection.execute("ALTER  TABLE PaymentMean ADD BigImage mediumblob DEFAULT NULL\n;" ).go();
    }

    private void updateToVersion398(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "MinAmount");
        connection.execute("ALTER TABLE Sale ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "Sale", "MaxAmount");
        connection.execute("ALTER TABLE Sale ADD MaxAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "HubSale", "MinAmount");
        connection.execute("ALTER TABLE HubSale ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "HubSale", "MaxAmount");
        connection.execute("ALTER TABLE HubSale ADD MaxAmount DECIMAL(14,4) NULL;").go();
    }

    private void updateToVersion397(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "RoomElement", "MinAmount");
        connection.execute("ALTER TABLE RoomElement ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "RoomElement", "MaxAmount");
        connection.execute("ALTER TABLE RoomElement ADD MaxAmount DECIMAL(14,4) NULL;").go();
    }

    private void updateToVersion396(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "IsClientBooking");
        connection.execute("ALTER TABLE LocalConfiguration ADD IsClientBooking BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion395(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCount", "CoverCount");
        connection.execute("ALTER TABLE CashCount ADD CoverCount INT NULL").go();

        dropColumnIfExists(connection, "CashCount", "CoverAmount");
        connection.execute("ALTER TABLE CashCount ADD CoverAmount DECIMAL(14,4) NULL").go();
    }

    private void updateToVersion394(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "UseHioPay");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHioPay BOOLEAN NOT NULL DEFAULT False;" ).go();

        dropColumnIfExists(connection, "RoomElement", "IsWaiterRequested");
        connection.execute("ALTER TABLE RoomElement ADD IsWaiterRequested BOOLEAN NOT NULL DEFAULT False;" ).go();

        dropColumnIfExists(connection, "RoomElement", "IsHioPayLocked");
        connection.execute("ALTER TABLE RoomElement ADD IsHioPayLocked BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion392(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleReceipt", "DeviceTypeId");
        // Because the column is NOT NULL, the default is what fills rows that already exist, so
        // every existing receipt gets 1200 instead of the ALTER failing.
        connection.execute("ALTER TABLE SaleReceipt ADD DeviceTypeId INT NOT NULL DEFAULT 1200").go();
    }

    private void updateToVersion391(Connection connection) throws ConnectionException {
        //Con este cambio se añade una tabla que pueda permitir una etiqueta en las lineas de los conteos de inventario.
        connection.execute("CREATE TABLE InventoryLineTag (" +
                "  InventoryId UUID NOT NULL," +
                "  InventoryLineNumber INT NOT NULL," +
                "  LineNumber INT NOT NULL," +
                "  Tag VARCHAR(50)," +
                "  PRIMARY KEY ( InventoryId, InventoryLineNumber, LineNumber )," +
                "  FOREIGN KEY (InventoryId, InventoryLineNumber)" +
                "  REFERENCES InventoryStock (InventoryId, LineNumber)" +
                "  ON UPDATE CASCADE ON DELETE CASCADE " +
                " );").go();
    }

    private void updateToVersion390(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "OrderTicket", "BlockToPrint");
        connection.execute("ALTER TABLE OrderTicket ADD BlockToPrint VARCHAR(4000) NULL" ).go();
    }

    private void updateToVersion389(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Address", "ExternalAddressId");
        // Both guards are present here: the drop above and IF NOT EXISTS on the ADD.
        connection.execute("ALTER TABLE Address ADD IF NOT EXISTS ExternalAddressId VARCHAR(80) NULL" ).go();
    }

    private void updateToVersion388(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCount", "Observations");
        connection.execute("ALTER TABLE CashCount ADD Observations VARCHAR(100) NULL;" ).go();
    }

    private void updateToVersion387(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "UseSitting");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseSitting BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion386(Connection connection) throws ConnectionException {
        connection.execute(" CREATE TABLE IF NOT EXISTS PaymentReceipt (" +
                "  PaymentReceiptId UUID NOT NULL," +
                "  Serie VARCHAR(20)NULL," +
                "  Number INT NULL," +
                "  DocGuid UUID NULL," +
                "  CreationTime DATETIME NULL," +
                "  Observations VARCHAR(300)NULL," +
                "  IsSynchronized BOOLEAN DEFAULT FALSE," +
                "  PRIMARY KEY(PaymentReceiptId)" +
                " );" ).go();
    }

    private void updateToVersion385(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "TakeOrderDate");
        connection.execute("ALTER TABLE Sale ADD TakeOrderDate DATETIME NULL;" ).go();

        dropColumnIfExists(connection, "HubSale", "TakeOrderDate");
        connection.execute("ALTER TABLE HubSale ADD TakeOrderDate DATETIME NULL;" ).go();
    }

    private void updateToVersion384(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashdrawerControl", "OpenedManually");
        // OpenedManually is NOT NULL, so the FALSE default is what lets the ALTER succeed on a
        // table that has rows. The two flags below are nullable.
        connection.execute("ALTER TABLE CashdrawerControl ADD OpenedManually BOOLEAN DEFAULT FALSE NOT NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashdrawerControl ADD IsCashCountAccounted BOOLEAN DEFAULT FALSE NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "IsSynchronized");
        connection.execute("ALTER TABLE CashdrawerControl ADD IsSynchronized BOOLEAN DEFAULT FALSE NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "Z");
        connection.execute("ALTER TABLE CashdrawerControl ADD Z INT NULL;" ).go();

        connection.execute("CREATE TABLE IF NOT EXISTS CashCountSalesOnHold (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "NumberOfSales INT NULL," +
                "NetAmount DECIMAL(14,4) NULL);" ).go();

        // NumberOfOriginals is added to this table only by the 415 step.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountPrintCopy (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "NumberOfCopies INT NULL," +
                "NetAmount DECIMAL(14,4) NULL);" ).go();

        connection.execute("CREATE TABLE IF NOT EXISTS CashCountCashdrawer (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "OpenByTransaction INT NULL," +
                "OpenManually INT NULL);" ).go();

        // TotalAmount is computed from the other two columns and is never written directly.
        // SalesAmount 150.0000 and ReturnsAmount 30.0000 give 120.0000, and if either is NULL the
        // total is NULL.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountSalesHistory (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "SalesAmount DECIMAL(14,4) NULL," +
                "ReturnsAmount DECIMAL(14,4) NULL, " +
                "TotalAmount DECIMAL(14,4) AS (SalesAmount - ReturnsAmount)" +
                "); " ).go();

        // The key (DocId, PrintCount) allows one row per print count of a document, so the same
        // count cannot be stored twice for one document. PrintDate is filled on insert when no
        // value is given.
        connection.execute("CREATE TABLE IF NOT EXISTS PrintCopyControl (" +
                "DocId UUID NOT NULL, PrintCount INT NOT NULL, " +
                "PosId INT NULL,Z INT NULL, NetAmount DECIMAL(14,4) NULL, " +
                "PrintDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                "IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE, " +
                "IsSynchronized BOOLEAN NULL DEFAULT FALSE, " +
                "ControlCode VARCHAR(300), " +
                "PRIMARY KEY (DocId, PrintCount) " +
                "); " ).go();
    }

    private void updateToVersion383(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ServiceType", "PriceListId");
        connection.execute("ALTER TABLE ServiceType ADD IF NOT EXISTS PriceListId INT NULL" ).go();
    }

    private void updateToVersion382(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "HubSale", "OrderTicketNumbers");
        connection.execute(" ALTER TABLE HubSale ADD OrderTicketNumbers VARCHAR(300) NULL " ).go();
    }

    private void updateToVersion381(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "Units2");
        connection.execute(" ALTER TABLE Product ADD Units2 DECIMAL(14, 4) NULL " ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "ReturnedAmount");
        connection.execute("ALTER TABLE SalePaymentMean ADD ReturnedAmount DECIMAL(14,4) NULL" ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "DocIdToReturn");
        connection.execute("ALTER TABLE SalePaymentMean ADD DocIdToReturn BIGINT NULL" ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "LineNumberToReturn");
        connection.execute("ALTER TABLE SalePaymentMean ADD LineNumberToReturn INT NULL" ).go();
    }

    private void updateToVersion380(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "MandatoryPrint");
        connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD MandatoryPrint BOOLEAN NULL " ).go();
    }

    private void updateToVersion378(Connection connection) throws ConnectionException {
        connection.execute(
                " CREATE TABLE IF NOT EXISTS ConsumptionType (" +
                        "  ConsumptionTypeId INT NOT NULL," +
                        "  Name VARCHAR(100) NULL," +
                        "  PriceListId INT NULL," +
                        "  DiscountPercentage DECIMAL(14,4) NULL," +
                        "  ValidityHours INT NULL," +
                        "  TextToPrint VARCHAR(200) NULL," +
                        "  PRIMARY KEY (ConsumptionTypeId)" +
                        " ); " ).go();

        // OutstandingConsumption has the same leading columns as Consumption, minus the target,
        // closing and synchronisation fields. No foreign key ties either table to ConsumptionType.
        connection.execute("CREATE TABLE IF NOT EXISTS OutstandingConsumption ("+
                "  ConsumptionId UUID NOT NULL," +
                "  ConsumptionTypeId INT NULL," +
                "  SourceDocGuid UUID NULL," +
                "  SourceProductSizeId INT NULL," +
                "  CreationTime DATETIME NULL," +
                "  ExpirationTime DATETIME NULL," +
                "  PRIMARY KEY (ConsumptionId)" +
                " );").go();

        connection.execute("CREATE TABLE IF NOT EXISTS Consumption ("+
                "  ConsumptionId UUID NOT NULL," +
                "  ConsumptionTypeId INT NULL," +
                "  SourceDocGuid UUID NULL," +
                "  SourceProductSizeId INT NULL," +
                "  CreationTime DATETIME NULL," +
                "  ExpirationTime DATETIME NULL," +
                "  TargetDocGuid UUID NULL," +
                "  TargetLineNumber INT NULL," +
                "  ConsumptionTime DATETIME NULL," +
                "  SellerId INT NULL," +
                "  PosId INT NULL," +
                "  DiscountedAmount DECIMAL(14,4) NULL," +
                "  IsClosed BOOLEAN NOT NULL DEFAULT False," +
                "  IsSynchronized BOOLEAN NOT NULL DEFAULT False," +
                "  PRIMARY KEY (ConsumptionId)" +
                " );").go();

        // These Product, SaleLine and HubSaleLine columns hold ConsumptionType and Consumption ids
        // but carry no foreign key, so the database does not check them.
        dropColumnIfExists(connection, "Product", "ConsumptionTypeId");
        connection.execute("ALTER TABLE Product ADD ConsumptionTypeId INT NULL").go();

        dropColumnIfExists(connection, "Product", "NumberOfConsumptions");
        connection.execute("ALTER TABLE Product ADD NumberOfConsumptions INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "ConsumptionId");
        connection.execute("ALTER TABLE SaleLine ADD ConsumptionId UUID NULL").go();

        dropColumnIfExists(connection, "HubSaleLine", "ConsumptionId");
        connection.execute("ALTER TABLE HubSaleLine ADD ConsumptionId UUID NULL").go();

        dropColumnIfExists(connection, "LocalConfiguration", "UseSmsCentral");
        connection.execute("  ALTER TABLE LocalConfiguration ADD UseSmsCentral BOOLEAN NOT NULL DEFAULT False " ).go();

        dropColumnIfExists(connection, "LocalConfiguration", "UseReservations");
        connection.execute("  ALTER TABLE LocalConfiguration ADD UseReservations BOOLEAN NOT NULL DEFAULT False " ).go();
    }

    private void updateToVersion379(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PurchaseLine", "ReceivedUnits");
        connection.execute("ALTER TABLE PurchaseLine ADD ReceivedUnits DECIMAL(14, 4) NULL").go();
    }

}
