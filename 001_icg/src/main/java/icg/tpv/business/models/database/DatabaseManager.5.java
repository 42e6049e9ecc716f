package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN method applies the schema changes for version N.
 */
public class DatabaseManager implements IDatabaseManager {

    /**
     * Each dropColumnIfExists call comes before the matching ADD, so the ADD never meets a column
     * of the same name. Any values already in that column are lost and replaced by the new
     * default. Tables are created in dependency order: MeasuringFamily, then its translations and
     * MeasuringUnit, then MeasuringFormat, then its translations.
     */
    private void updateToVersion49(Connection connection) throws ConnectionException {

        //Table Product
        dropColumnIfExists(connection, "Product", "MeasuringUnitId");
        // NOT NULL with DEFAULT 1 gives every existing row the value 1. No foreign key to
        // MeasuringUnit is declared, so nothing forces a unit with id 1 to exist.
        connection.execute(" ALTER TABLE Product ADD MeasuringUnitId INT NOT NULL DEFAULT 1 ; ").go();

        dropColumnIfExists(connection, "Product", "IsSoldByDosage");
        connection.execute(" ALTER TABLE Product ADD IsSoldByDosage BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Product", "MeasuringFormatGroupId");
        connection.execute(" ALTER TABLE Product ADD MeasuringFormatGroupId INT NULL; ").go();

        //Table ProductSize
        dropColumnIfExists(connection, "ProductSize", "MeasuringFormatId");
        connection.execute(" ALTER TABLE ProductSize ADD MeasuringFormatId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "ProductSize", "IsCostStockReference");
        connection.execute(" ALTER TABLE ProductSize ADD IsCostStockReference BOOLEAN NULL DEFAULT FALSE; ").go();

        //Table Modifier
        connection.execute(" ALTER TABLE Modifier ALTER COLUMN Measure DECIMAL(20,8) NULL; ").go();

        dropColumnIfExists(connection, "Modifier", "MeasuringUnitId");
        connection.execute(" ALTER TABLE Modifier ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        //Table Kit
        connection.execute(" ALTER TABLE Kit ALTER COLUMN Units DECIMAL(20,8) NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "Kit", "Date");
        // Existing Kit rows get the time this statement runs as their Date, not any earlier time.
        connection.execute(" ALTER TABLE Kit ADD Date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP; ").go();

        dropColumnIfExists(connection, "Kit", "MeasuringUnitId");
        connection.execute(" ALTER TABLE Kit ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "Kit", "IsHidden");
        connection.execute(" ALTER TABLE Kit ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        //Table SaleLine
        dropColumnIfExists(connection, "SaleLine", "MeasuringFormatId");
        connection.execute(" ALTER TABLE SaleLine ADD MeasuringFormatId INT NULL; ").go();

        dropColumnIfExists(connection, "SaleLine", "MeasuringUnitId");
        connection.execute(" ALTER TABLE SaleLine ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "SaleLine", "Measure");
        // Measure is nullable but defaults to 1, so existing lines read as one unit of measure.
        connection.execute(" ALTER TABLE SaleLine ADD Measure DECIMAL(20,8) DEFAULT 1; ").go();

        dropColumnIfExists(connection, "SaleLine", "ReferencePrice");
        // DECIMAL(14,4) allows 10 integer digits and 4 decimals, with a largest value of
        // 9999999999.9999.
        connection.execute(" ALTER TABLE SaleLine ADD ReferencePrice DECIMAL(14,4) NULL; ").go();

        dropColumnIfExists(connection, "SaleLine", "IsHidden");
        connection.execute(" ALTER TABLE SaleLine ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "SaleLine", "ProductSizeId2");
        connection.execute(" ALTER TABLE SaleLine ADD ProductSizeId2 INT NULL; ").go();

        //Table PurchaseLine

        dropColumnIfExists(connection, "PurchaseLine", "MeasuringFormatId");
        connection.execute(" ALTER TABLE PurchaseLine ADD MeasuringFormatId INT NULL; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "MeasuringUnitId");
        connection.execute(" ALTER TABLE PurchaseLine ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "Measure");
        connection.execute(" ALTER TABLE PurchaseLine ADD Measure DECIMAL(20,8) DEFAULT 1; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "ReferencePrice");
        connection.execute(" ALTER TABLE PurchaseLine ADD ReferencePrice DECIMAL(14,4) NULL; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "IsHidden");
        connection.execute(" ALTER TABLE PurchaseLine ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "ProductSizeId2");
        connection.execute(" ALTER TABLE PurchaseLine ADD ProductSizeId2 INT NULL; ").go();

        //Nuevas tablas
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFamily (" +
                "  MeasuringFamilyId INT NOT NULL PRIMARY KEY " +
                "); ").go();

        // The primary key on (MeasuringFamilyId, LanguageId) allows one name per family and
        // language. Deleting a family cascades to its translations.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFamilyTranslation ( " +
                " MeasuringFamilyId INT NOT NULL, " +
                " LanguageId INT NOT NULL, " +
                " Name VARCHAR(50) NULL, " +
                " PRIMARY KEY (MeasuringFamilyId, LanguageId), " +
                " CONSTRAINT " +
                " MeasuringFamilyTranslation_MeasuringFamily_FK " +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "REFERENCES MeasuringFamily (MeasuringFamilyId) " +
                "    ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // MeasuringUnit references MeasuringFamily, so it is created after that table. Factor is
        // DECIMAL(20,8), allowing up to 12 integer digits and 8 decimals, for example 0.00100000.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringUnit (" +
                "  MeasuringUnitId INT NOT NULL PRIMARY KEY," +
                "  MeasuringFamilyId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  Factor DECIMAL(20,8) NOT NULL," +
                "  IsDefault BOOLEAN NULL," +
                "  CONSTRAINT " +
                " MeasuringUnit_MeasuringFamily_FK" +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "   REFERENCES MeasuringFamily (MeasuringFamilyId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE" +
                "); ").go();

        // Measure here is DECIMAL(14,4), so it holds 4 decimals, while Measure on sale and
        // purchase lines holds 8. For example, 0.12345678 fits a line but not a format.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFormat (" +
                "  MeasuringFormatId INT NOT NULL PRIMARY KEY," +
                "  MeasuringUnitId INT NOT NULL," +
                "  MeasuringFamilyId INT NOT NULL," +
                "  Measure DECIMAL(14,4) NOT NULL," +
                "  IsSaleFormat BOOLEAN NOT NULL DEFAULT TRUE," +
                "  IsPurchaseFormat BOOLEAN NOT NULL DEFAULT TRUE," +
                "  IsCombinable BOOLEAN NOT NULL DEFAULT FALSE," +
                "  ModifiersGroupId INT NULL," +
                "  CONSTRAINT " +
                " MeasuringFormat_MeasuringUnit_FK" +
                " FOREIGN KEY (MeasuringUnitId) " +
                "   REFERENCES MeasuringUnit (MeasuringUnitId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT " +
                " MeasuringFormat_MeasuringFamily_FK" +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "   REFERENCES MeasuringFamily (MeasuringFamilyId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // Created after MeasuringFormat because of the foreign key. One name is allowed per format
        // and language.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFormatTranslation ( " +
                " MeasuringFormatId INT NOT NULL, " +
                " LanguageId INT NOT NULL, " +
                " Name VARCHAR(50) NULL, " +
                " PRIMARY KEY (MeasuringFormatId, LanguageId), " +
                " CONSTRAINT " +
                " MeasuringFormatTranslation_MeasuringFormat_FK" +
                " FOREIGN KEY (MeasuringFormatId) " +
                "   REFERENCES MeasuringFormat (MeasuringFormatId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // IsSold and IsPurchased default to TRUE, so existing sizes stay both sellable and
        // purchasable.
        dropColumnIfExists(connection, "ProductSize", "IsSold");
        connection.execute(" ALTER TABLE ProductSize ADD IsSold BOOLEAN NULL DEFAULT TRUE; ").go();

        dropColumnIfExists(connection, "ProductSize", "IsPurchased");
        connection.execute(" ALTER TABLE ProductSize ADD IsPurchased BOOLEAN NULL DEFAULT TRUE; ").go();

        //Datos adicionales de Cliente, Vendedor
        dropColumnIfExists(connection, "Customer", "ContactTypeId");
        connection.execute("ALTER TABLE Customer ADD ContactTypeId INT NULL").go();

        dropColumnIfExists(connection, "Customer", "FiscalDocTypeId");
        connection.execute("ALTER TABLE Customer ADD FiscalDocTypeId INT NULL ").go();

        dropColumnIfExists(connection, "Customer", "GenderId");
        connection.execute("ALTER TABLE Customer ADD GenderId INT NULL ").go();

        dropColumnIfExists(connection, "Seller", "ContactTypeId");
        connection.execute("ALTER TABLE Seller ADD ContactTypeId INT NULL").go();

        dropColumnIfExists(connection, "Seller", "FiscalDocTypeId");
        connection.execute("ALTER TABLE Seller ADD FiscalDocTypeId INT NULL").go();

        dropColumnIfExists(connection, "Seller", "GenderId");
        connection.execute("ALTER TABLE Seller ADD GenderId INT NULL").go();

        //Boolean para ocultar botones en las propinas
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTip");
        // Version 50 changes this default and the one below to FALSE and resets the stored values.
        // Both flags end up FALSE after that step.
        connection.execute(" ALTER TABLE PaymentMean ADD ShowSuggestedTip BOOLEAN NOT NULL DEFAULT TRUE ").go();

        dropColumnIfExists(connection, "PaymentMean", "ShowTipInputOnPrint");
        connection.execute(" ALTER TABLE PaymentMean ADD ShowTipInputOnPrint BOOLEAN NOT NULL DEFAULT TRUE ").go();

        //Nueva tabla PrintAudit
        connection.execute(" CREATE TABLE IF NOT EXISTS PrintAudit ( " +
                " RecordId UUID NOT NULL PRIMARY KEY, " +
                " SaleId UUID NOT NULL, " +
                " PrintCount INT NOT NULL, " +
                " PrintDate DATE NULL, " +
                " PrintTime TIME NULL, " +
                " SellerId INT NULL, " +
                " Signature VARCHAR(100) "+
                "); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS ActionAudit ( " +
                " RecordId UUID NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " ActionId INT NULL, " +
                " ActionDate DATE NULL, " +
                " ActionTime TIME NULL, " +
                " SellerId INT NULL, " +
                " Signature VARCHAR(100) "+
                "); ").go();

    }

    private void updateToVersion50(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "CashCount", "Signature");
        connection.execute("ALTER TABLE CashCount ADD Signature VARCHAR (100) NULL;").go();

        connection.execute("CREATE TABLE IF NOT EXISTS SubTotal ( " +
                " SubTotalId UUID NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " Date DATE NULL, " +
                " Time TIME NULL, " +
                " Serie VARCHAR(20) NULL, " +
                " Number INT NULL, " +
                " SellerId INT NULL, " +
                " RelatedSaleId UUID NULL, " +
                " NetAmount DECIMAL(14,4) NULL, " +
                " Signature VARCHAR(100) " +
                "); ").go();

        connection.execute(" ALTER TABLE PaymentMean ALTER COLUMN ShowSuggestedTip SET DEFAULT FALSE ").go();
        connection.execute(" ALTER TABLE PaymentMean ALTER COLUMN ShowTipInputOnPrint SET DEFAULT FALSE ").go();
        // Changing a column default only affects rows inserted later. This UPDATE is what turns
        // off both flags on the existing rows, which version 49 filled with TRUE.
        connection.execute(" UPDATE PaymentMean SET ShowSuggestedTip=FALSE, ShowTipInputOnPrint=FALSE ").go();

        // BlockToPrint is altered to VARCHAR(500) and made nullable.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN BlockToPrint VARCHAR(500) NULL").go();
    }

    private void updateToVersion51(Connection connection) throws ConnectionException {

        connection.execute("CREATE TABLE IF NOT EXISTS HioScreen (" +
                " ScreenId INT NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " Name VARCHAR(100) NULL, " +
                " IP VARCHAR(25) NULL, " +
                " Port INT NULL "+
                "); ").go();

        // PromoType is not dropped in version 52, so its rows survive while Promo is rebuilt
        // around it.
        connection.execute("CREATE TABLE IF NOT EXISTS PromoType (" +
                "  PromoTypeId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(100) NULL," +
                "  PromoUnits DECIMAL(14,4) NULL DEFAULT 0," +
                "  DiscUnits DECIMAL(14,4) NULL DEFAULT 0," +
                "  Discount DECIMAL(14,4) NULL DEFAULT 0 "+
                "); ").go();

        // Promo is created after PromoType and references PriceList. Deleting a price list or
        // promo type cascades into the promos that use them.
        connection.execute(" CREATE TABLE IF NOT EXISTS Promo (" +
                "  PromoId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(100) NULL," +
                "  PriceListId INT NULL," +
                "  StartDate DATETIME NULL," +
                "  EndDate DATETIME NULL," +
                "  CouponId BIGINT NULL," +
                "  CardTypeId INT NULL," +
                "  NetPrice DECIMAL(14,4) NULL DEFAULT 0," +
                "  PromoTypeId BIGINT NULL," +
                "  Same BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Mo BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Tu BOOLEAN NOT NULL DEFAULT FALSE," +
                "  We BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Th BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Fr BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Sa BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Su BOOLEAN NOT NULL DEFAULT FALSE," +
                "  CONSTRAINT Promo_PriceList_FK " +
                " FOREIGN KEY (PriceListId) " +
                " REFERENCES PriceList(PriceListId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoType_FK " +
                " FOREIGN KEY (PromoTypeId) " +
                " REFERENCES PromoType(PromoTypeId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS PromoProduct (" +
                "  PromoProductId BIGINT NOT NULL PRIMARY KEY," +
                "  PromoId BIGINT NOT NULL," +
                "  ProductId INT NOT NULL," +
                "  CONSTRAINT PromoProduct_Promo_FK " +
                " FOREIGN KEY (PromoId) " +
                " REFERENCES Promo(PromoId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT PromoProduct_Product_FK " +
                " FOREIGN KEY (ProductId) " +
                " REFERENCES Product(ProductId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        connection.execute("CREATE TABLE IF NOT EXISTS GlobalAudit (" +
                "  AuditId UUID NOT NULL PRIMARY KEY," +
                "  AuditDate DATE NULL," +
                "  AuditTime TIME NULL," +
                "  AuditMilis INT NULL," +
                "  ShopId INT NULL," +
                "  PosId INT NULL," +
                "  UserId INT NULL," +
                "  IsConnected BOOLEAN NULL," +
                "  Action VARCHAR(50) NULL," +
                "  DocumentId UUID NULL,"+
                "  Comments VARCHAR(350) NULL,"+
                "  Alias VARCHAR(50) NULL "+
                "); ").go();
    }

    /**
     * Rebuilding Promo and PromoProduct discards all rows stored in them under version 51.
     */
    private void updateToVersion52(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCount", "PaymentMeanDiscountAmount");
        connection.execute("  ALTER TABLE CashCount ADD PaymentMeanDiscountAmount DECIMAL(14,4) NULL").go();

        dropColumnIfExists(connection, "CashCount", "PaymentMeanChargeAmount");
        connection.execute("  ALTER TABLE CashCount ADD PaymentMeanChargeAmount DECIMAL(14,4) NULL").go();

        // PromoProduct has a foreign key to Promo, so it is dropped before Promo. Reversing these
        // two drops would make the Promo drop fail or depend on the database's cascade rules.
        connection.execute(" DROP TABLE IF EXISTS PromoProduct;").go();

        connection.execute(" DROP TABLE IF EXISTS Promo;").go();

        // PromoWhat and DayGroup must exist before Promo is created, because Promo declares
        // foreign keys to both.
        connection.execute(" CREATE TABLE IF NOT EXISTS PromoWhat (" +
                "  PromoWhatId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(50) NULL " +
                "); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS DayGroup (" +
                "  DayGroupId BIGINT NOT NULL PRIMARY KEY," +
                "  DayType VARCHAR(50) NULL," +
                "  Mo BOOLEAN NULL DEFAULT TRUE," +
                "  Tu BOOLEAN NULL DEFAULT TRUE," +
                "  We BOOLEAN NULL DEFAULT TRUE," +
                "  Th BOOLEAN NULL DEFAULT TRUE," +
                "  Fr BOOLEAN NULL DEFAULT TRUE," +
                "  Sa BOOLEAN NULL DEFAULT TRUE," +
                "  Su BOOLEAN NULL DEFAULT TRUE," +
                "  FromTime INT NULL," +
                "  ToTime INT NULL " +
                "); ").go();

        // Promo is recreated here with a different set of columns from version 51. This only works
        // because the old table was dropped above, since CREATE TABLE IF NOT EXISTS would
        // otherwise keep the old shape.
        connection.execute("CREATE TABLE IF NOT EXISTS Promo (" +
                "  PromoId BIGINT NOT NULL PRIMARY KEY," +
                " PriceListId INT NULL," +
                " StartDate DATETIME NULL," +
                " EndDate DATETIME NULL," +
                " CardTypeId INT NULL," +
                " PromoTypeId BIGINT NULL," +
                " Same BOOLEAN NOT NULL DEFAULT FALSE," +
                " DayGroupId BIGINT NULL," +
                " Buying INT NULL DEFAULT 1," +
                " N DECIMAL(14,4) NULL," +
                " Coupon VARCHAR(50) NULL," +
                " PromoWhatId BIGINT NULL," +
                " Get INT NULL," +
                " PrintCoupon VARCHAR(50) NULL," +
                " BuyingAny BOOLEAN NULL DEFAULT FALSE," +
                " CONSTRAINT Promo_PriceList_FK" +
                " FOREIGN KEY (PriceListId) " +
                "     REFERENCES PriceList(PriceListId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoType_FK " +
                " FOREIGN KEY (PromoTypeId) " +
                "     REFERENCES PromoType(PromoTypeId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_DayGroup_FK" +
                " FOREIGN KEY (DayGroupId) " +
                "\t  REFERENCES DayGroup(DayGroupId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoWhat_FK" +
                " FOREIGN KEY (PromoWhatId) " +
                "\t  REFERENCES PromoWhat(PromoWhatId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // PromoProduct is recreated after Promo because its foreign key references Promo. It also
        // references Product, which must already exist.
        connection.execute(" CREATE TABLE IF NOT EXISTS PromoProduct (" +
                "  PromoProductId BIGINT NOT NULL PRIMARY KEY," +
                "  PromoId BIGINT NOT NULL," +
                "  ProductId INT NOT NULL," +
                "  Buying BOOLEAN NULL DEFAULT TRUE," +
                "  Apply BOOLEAN NULL DEFAULT TRUE,"+
                "  CONSTRAINT PromoProduct_Promo_FK" +
                " FOREIGN KEY (PromoId) " +
                "    REFERENCES Promo(PromoId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT PromoProduct_Product_FK" +
                " FOREIGN KEY (ProductId) " +
                "    REFERENCES Product(ProductId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE" +
                "); ").go();
    }

}
