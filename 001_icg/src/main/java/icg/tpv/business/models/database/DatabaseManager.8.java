package icg.tpv.business.models.database;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Each updateToVersionN method moves the schema one version forward on the given connection. The
 * first failing statement throws ConnectionException and ends the step; statements that already
 * ran are not undone by this code.
 */
public class DatabaseManager implements IDatabaseManager {

    ///////////////////////////////////////////////////////////////////////////////////////
    /// UPDATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////

    private void updateToVersion132(Connection connection) throws ConnectionException {
        // Each column is removed before it is added, so the step can run again on a database where
        // it already partly ran. Any values already held in that column are lost.
        dropColumnIfExists(connection, "Price", "OfferDiscount");
        connection.execute("ALTER TABLE Price ADD OfferDiscount DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferId");
        connection.execute("ALTER TABLE Price ADD OfferId INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferType");
        connection.execute("ALTER TABLE Price ADD OfferType INT NULL").go();

        dropColumnIfExists(connection, "Price", "Buying");
        connection.execute("ALTER TABLE Price ADD Buying INT NULL").go();

        dropColumnIfExists(connection, "Price", "Got");
        connection.execute("ALTER TABLE Price ADD Got INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferStartDate2");
        connection.execute("ALTER TABLE Price ADD OfferStartDate2 DATE NULL").go();

        dropColumnIfExists(connection, "Price", "OfferEndDate2");
        connection.execute("ALTER TABLE Price ADD OfferEndDate2 DATE NULL").go();

        dropColumnIfExists(connection, "Price", "OfferPrice2");
        connection.execute("ALTER TABLE Price ADD OfferPrice2 DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferDiscount2");
        connection.execute("ALTER TABLE Price ADD OfferDiscount2 DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferId2");
        connection.execute("ALTER TABLE Price ADD OfferId2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferType2");
        connection.execute("ALTER TABLE Price ADD OfferType2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "Buying2");
        connection.execute("ALTER TABLE Price ADD Buying2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "Got2");
        connection.execute("ALTER TABLE Price ADD Got2 INT NULL").go();

        // Offer is keyed only by OfferId and has no foreign keys, and the Price offer columns
        // added above are not constrained to it.
        connection.execute("CREATE TABLE IF NOT EXISTS Offer ( " +
                "  OfferId INT NOT NULL," +
                "  Name VARCHAR(100) NULL," +
                "  Coupon VARCHAR(50) NULL," +
                "  PRIMARY KEY (OfferId) " +
                "); ").go();
    }

    private void updateToVersion133(Connection connection) throws ConnectionException {
        connection.execute(" CREATE TABLE IF NOT EXISTS Issue (" +
                " IssueId INT PRIMARY KEY," +
                " Name VARCHAR(200) NULL" +
                "); ").go();
    }

    private void updateToVersion134(Connection connection) throws ConnectionException {
        // compras: control de devoluciones
        dropColumnIfExists(connection, "PurchaseLine", "ReturnPurchaseId");
        connection.execute("ALTER TABLE PurchaseLine ADD ReturnPurchaseId UUID NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ReturnLineNumber");
        connection.execute("ALTER TABLE PurchaseLine ADD ReturnLineNumber INT NULL").go();

        // correo: flag en config local para indicar si el servicio de correo local está activo o no
        dropColumnIfExists(connection, "LocalConfiguration", "isMailServiceActive");
        // NOT NULL needs the default so that rows already in LocalConfiguration receive false when
        // the column is added.
        connection.execute("ALTER TABLE LocalConfiguration ADD isMailServiceActive BOOLEAN NOT NULL DEFAULT False").go();

    }

    /**
     * SaleOffer holds one row per offer per sale, keyed by (SaleId, OfferId), and its rows go when
     * their Sale is deleted. OfferName is VARCHAR(100), the same width as Offer.Name.
     */
    private void updateToVersion135(Connection connection) throws ConnectionException {
        // guardamos las ofertas aplicadas a cada SaleLine
        dropColumnIfExists(connection, "SaleLine", "OfferId");
        connection.execute("ALTER TABLE SaleLine ADD OfferId INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "OfferDiscountedAmount");
        connection.execute("ALTER TABLE SaleLine ADD OfferDiscountedAmount DECIMAL(14,4) NULL").go();

        // esta es la lista de ofertas aplicadas
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleOffer (" +
                " SaleId UUID NOT NULL, " +
                " OfferId INT NOT NULL, " +
                " OfferName VARCHAR(100) NULL, " +
                " Units INT NULL, " +
                " DiscountedAmount DECIMAL(14,4), " +
                " PRIMARY KEY (SaleId , OfferId ), " +
                " FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) " +
                "           ON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();
    }

    /**
     * OfferCoupon is VARCHAR(50), the same width as Offer.Coupon created in version 132.
     */
    private void updateToVersion136(Connection connection) throws ConnectionException {
        // si se aplicó una oferta con cupón, guardamos el cupón
        dropColumnIfExists(connection, "Sale", "OfferCoupon");
        connection.execute("ALTER TABLE Sale ADD OfferCoupon VARCHAR(50) NULL").go();

    }

    private void updateToVersion137(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ShopCashBox", "Name");
        connection.execute("ALTER TABLE ShopCashBox ADD Name VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "PosCashBox", "Name");
        connection.execute("ALTER TABLE PosCashBox ADD Name VARCHAR(100) NULL").go();
    }

    private void updateToVersion138(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "IsDefaultProduct");
        // Existing rows get FALSE from the default, and the column still accepts NULL.
        connection.execute("ALTER TABLE SaleLine ADD IsDefaultProduct BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion139(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Purchase", "WarehouseId");
        connection.execute("ALTER TABLE Purchase ADD WarehouseId INT NULL").go();

        dropColumnIfExists(connection, "Purchase", "DestinationWarehouseId");
        connection.execute("ALTER TABLE Purchase ADD DestinationWarehouseId INT NULL").go();

        dropColumnIfExists(connection, "Purchase", "TransferWarehouseId");
        connection.execute("ALTER TABLE Purchase ADD TransferWarehouseId INT NULL").go();

        // Properties defaults to a 20-character string of zeros, exactly the VARCHAR(20) width.
        connection.execute(" CREATE TABLE IF NOT EXISTS DocType ( " +
                "   DocTypeId INT PRIMARY KEY, " +
                "   AccountScheme INT NULL, " +
                "   ThirdPartyId INT NOT NULL DEFAULT 0, " +
                "   Properties VARCHAR(20) DEFAULT '00000000000000000000', " +
                "   LineTypeId INT NOT NULL DEFAULT 0, " +
                "   RequiresOriginDoc BOOLEAN NOT NULL DEFAULT FALSE, " +
                "   DefaultAction INT NULL, " +
                "   ProductTaxTypeId INT NOT NULL DEFAULT 0, " +
                "   TransactionTypeId INT NULL, " +
                "   IdDashboard INT NULL, " +
                "   Visible INT NOT NULL DEFAULT 1, " +
                "   ProductInternalTypeId INT NULL," +
                "); ").go();

    }

    private void updateToVersion140(Connection connection) throws ConnectionException {

        // RoomState holds one row per table within a room, keyed by (RoomId, TableId), with no
        // foreign keys.
        connection.execute("CREATE TABLE IF NOT EXISTS RoomState ( " +
                "  RoomId INT NOT NULL, " +
                "  TableId INT NOT NULL, " +
                "  IsLocked BOOLEAN NULL, " + 
                "  NumberOfDocs INT NULL, " + 
                "  SellerId INT NULL, " + 
                "  State INT NULL, " +
                "  OrderNumber INT NULL, " + 
                "  IsOrderPrepared BOOLEAN NULL, " + 
                "  OwnerPosId INT NULL, " + 
                "  PRIMARY KEY ( RoomId, TableId ) " + 
                "); ").go();
    }

    /**
     * The GroupSync update runs after the new columns and SaleLineTag exist, and it changes only
     * the row whose IdGroup is 1, bound as a parameter.
     */
    private void updateToVersion300(Connection connection) throws ConnectionException {
        // introducimos el modelo de devolución de tiques

        // días de la devolución en ReturnReason
        dropColumnIfExists(connection, "ReturnReason", "Days");
        connection.execute("ALTER TABLE ReturnReason ADD Days INT NULL").go();

        // crear columna para indicar cual fue el motivo por el anularse la linea de venta
        dropColumnIfExists(connection, "SaleLine", "ReturnReasonId");
        connection.execute("ALTER TABLE SaleLine ADD ReturnReasonId INT NULL").go();

        // SaleLineNumber points at SaleLine.LineNumber, and LineNumber numbers the tags within
        // that line. For example, (sale S, line 3, tag 1) and (S, 3, 2) are two tags of line 3.
        // Deleting the SaleLine removes its tags.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleLineTag ( " +
                "   SaleId UUID NOT NULL, " +
                "   SaleLineNumber INT NOT NULL, " +
                "   LineNumber INT NOT NULL, " +
                "   Tag VARCHAR(50), " +
                "   PRIMARY KEY ( SaleId, SaleLineNumber, LineNumber ), " +
                "   FOREIGN KEY (SaleId, SaleLineNumber)\n" +
                "            REFERENCES SaleLine (SaleId, LineNumber)\n" +
                "            ON UPDATE CASCADE ON DELETE CASCADE)").go();

        // reiniciamos el anchor de sincronización del grupo 1
        connection.execute("UPDATE GroupSync SET Anchor=0 WHERE IdGroup = ? ")
                .withParameters(1).go();
    }

    /**
     * Allows up to five dimension values per product size, each nullable. DimensionValue has no
     * foreign key, so these ids are not checked against it.
     */
    private void updateToVersion301(Connection connection) throws ConnectionException {
        // campos nullables para los valores de dimensión del producto
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId1");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId1 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId2");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId2 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId3");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId3 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId4");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId4 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId5");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId5 INT NULL").go();


        // tabla con cada uno de los posibles valores de dimensión
        connection.execute(" CREATE TABLE IF NOT EXISTS DimensionValue (" +
                "  DimensionValueId INT NOT NULL PRIMARY KEY," +
                "  DimensionId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  Color VARCHAR(10) NULL " +
                "); ").go();

    }

    private void updateToVersion302(Connection connection) throws ConnectionException {
        
        dropColumnIfExists(connection, "SalePaymentMean", "CardHolder");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardHolder VARCHAR(30) NULL").go();

        dropColumnIfExists(connection, "SalePaymentMean", "CardType");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardType VARCHAR(30) NULL").go();

        // CardNum is created here as VARCHAR(30) and widened to VARCHAR(100) in version 305, so
        // the wider column results only when the steps run in ascending order.
        dropColumnIfExists(connection, "SalePaymentMean", "CardNum");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardNum VARCHAR(30) NULL").go();

        dropColumnIfExists(connection, "SalePaymentMean", "CardId");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardId INT NULL").go();


        // indices para la búsqueda por código de barras
        connection.execute("CREATE INDEX IF NOT EXISTS IdxProductSizeBarCode ON ProductSize (BarCode)").go();
        connection.execute("CREATE INDEX IF NOT EXISTS IdxBarCodeBarCode ON BarCode (BarCode)").go();
    }

    private void updateToVersion303(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "LocalConfiguration", "hasMixAndMatch");
        connection.execute("ALTER TABLE LocalConfiguration ADD HasMixAndMatch BOOLEAN NULL ").go();

        // One coupon per sale line, keyed by (SaleId, LineNumber). Ean is required, and the rows
        // are removed with their Sale.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleCoupon ( " +
                "  SaleId UUID NOT NULL, " +
                "  LineNumber INT NOT NULL, " +
                "  Ean Varchar(50) NOT NULL, " +
                "  TextToPrint VARCHAR(200) NULL, " +
                "  Observations1 VARCHAR(255) NULL, " +
                "  Observations2 VARCHAR(255) NULL, " +
                "  Observations3 VARCHAR(255) NULL, " +
                "  EndDate Date NULL, " +
                "  PRIMARY KEY (SaleId , LineNumber), " +
                "  FOREIGN KEY (SaleId) " +
                "       REFERENCES Sale (SaleId) " +
                "       ON UPDATE CASCADE ON DELETE CASCADE" +
                "); ").go();

        connection.execute("CREATE TABLE IF NOT EXISTS SalePromotion ( " +
                "  SaleId UUID NOT NULL," +
                "\tPromotionId INT NOT NULL," +
                "\tTextToPrint VARCHAR(200) NULL," +
                "\tAmount DECIMAL(14,4)," +
                "\tAmountWithTaxes DECIMAL(14,4)," +
                "\tPRIMARY KEY (SaleId , PromotionId)," +
                "\tFOREIGN KEY (SaleId)" +
                "\t\tREFERENCES Sale (SaleId)" +
                "\t\tON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

        // The foreign key covers only SaleId, so deleting a whole Sale removes its rows here, but
        // deleting a single SaleLine does not.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleLinePromotion (" +
                "\tSaleId UUID NOT NULL," +
                "\tLineNumber INT NOT NULL," +
                "\tPromotionId INT NOT NULL," +
                "\tTextToPrint VARCHAR(200) NULL," +
                "\tDiscount DECIMAL(14,4)," +
                "\tAmount DECIMAL(14,4)," +
                "\tAmountWithTaxes DECIMAL(14,4)," +
                "\tDiscountAmount DECIMAL(14,4)," +
                "\tDiscountAmountWithTaxes DECIMAL(14,4)," +
                "\tPRIMARY KEY (SaleId, LineNumber, PromotionId)," +
                "\tFOREIGN KEY (SaleId)" +
                "\t\tREFERENCES Sale (SaleId)" +
                "\t\tON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

    }

    private void updateToVersion304(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "SizeName");
        connection.execute("ALTER TABLE SaleLine ADD SizeName VARCHAR(50) NULL").go();
    }

    private void updateToVersion305(Connection connection) throws ConnectionException {
        // Widens the column in place instead of dropping and re-adding it, so card numbers already
        // stored are kept.
        connection.execute(" ALTER TABLE SalePaymentMean ALTER COLUMN CardNum VARCHAR(100) NULL; ").go();
    }

    private void updateToVersion306(Connection connection) throws ConnectionException {
        // These use ADD COLUMN IF NOT EXISTS rather than drop-then-add, so an existing column
        // keeps its data and also keeps its current definition.
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS CountryId VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS StateId VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS CityId  VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS ResponsabilitiesId VARCHAR(100) NULL").go();
    }

    private void updateToVersion307(Connection connection) throws ConnectionException {
        // SellerId as primary key allows one fingerprint per seller, and deleting the Seller
        // removes it.
        connection.execute("CREATE TABLE IF NOT EXISTS SellerFingerprint (" +
                "\tSellerId INT PRIMARY KEY," +
                "\tFingerprint MEDIUMTEXT NULL," +
                "\tFOREIGN KEY (SellerId)" +
                "\tREFERENCES Seller (SellerId)" +
                "\tON UPDATE CASCADE ON DELETE CASCADE " +
                " ); ").go();
    }

    private void updateToVersion308(Connection connection) throws ConnectionException {
        // Sets ResponsabilitiesId to VARCHAR(100) NULL even where version 306 skipped an existing
        // column that had another definition.
        connection.execute(" ALTER TABLE Customer ALTER COLUMN ResponsabilitiesId VARCHAR(100) NULL").go();
    }

    private void updateToVersion309(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ProductSize", "LastPurchaseDate");
        connection.execute("ALTER TABLE ProductSize ADD LastPurchaseDate DATETIME NULL").go();
    }

    private void updateToVersion310(Connection connection) throws ConnectionException {
        // Id is part of the key and Coupon is not, so the same coupon code may appear in several
        // rows of one sale as long as each row has its own Id.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleUsedCoupon ( " +
                "  SaleId UUID NOT NULL, " +
                "  Id BIGINT NOT NULL, " +
                "  Coupon Varchar(50) NOT NULL, " +
                "  PRIMARY KEY (SaleId , Id), " +
                "  FOREIGN KEY (SaleId) " +
                "       REFERENCES Sale (SaleId) " +
                "       ON UPDATE CASCADE ON DELETE CASCADE" +
                "); ").go();
    }

    private void updateToVersion311(Connection connection) throws ConnectionException {
        connection.execute(" ALTER TABLE SaleLine ADD COLUMN IF NOT EXISTS IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE").go();
        connection.execute(" ALTER TABLE SubTotalLine ADD COLUMN IF NOT EXISTS IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion312(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "IsBonus");
        // Existing products receive FALSE and 0 from these defaults.
        connection.execute("ALTER TABLE Product ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();

        dropColumnIfExists(connection, "Product", "BonusUnits");
        connection.execute("ALTER TABLE Product ADD COLUMN BonusUnits INT DEFAULT 0").go();

        dropColumnIfExists(connection, "Product", "BonusValidityDays");
        connection.execute("ALTER TABLE Product ADD COLUMN BonusValidityDays INT DEFAULT 0").go();

        // Only BonusProductSizeId is tied to ProductSize. Deleting the product size named in
        // ProductSizeId leaves the row in place.
        connection.execute("CREATE TABLE IF NOT EXISTS BonusProductSize (" +
                "     BonusProductSizeId INT NOT NULL," +
                "     ProductSizeId INT NOT NULL, " +
                "\t Position INT DEFAULT 0," +
                "     PRIMARY KEY (BonusProductSizeId , ProductSizeId)," +
                "     FOREIGN KEY (BonusProductSizeId)" +
                "         REFERENCES ProductSize (ProductSizeId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE " +
                ")").go();
    }

    private void updateToVersion313(Connection connection) throws ConnectionException {
        // If any VehicleSeller row holds a VehicleId with no matching Vehicle, this statement
        // fails and the step stops before LoyaltyCardNumber is added. It has no existence check,
        // so running the step again issues the constraint again.
        connection.execute("ALTER TABLE VehicleSeller ADD FOREIGN KEY (VehicleId) " +
                "\tREFERENCES Vehicle (VehicleId) " +
                "\tON UPDATE CASCADE ON DELETE CASCADE").go();

        dropColumnIfExists(connection, "Sale", "LoyaltyCardNumber");
        connection.execute(" ALTER TABLE Sale ADD LoyaltyCardNumber VARCHAR(100) NULL;").go();
    }

    private void updateToVersion314(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "IsBonus");
        connection.execute("ALTER TABLE SaleLine ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();

        dropColumnIfExists(connection, "SubTotalLine", "IsBonus");
        connection.execute("ALTER TABLE SubTotalLine ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();
    }

    private void updateToVersion315(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "FixedPaymentMeanId");
        connection.execute("ALTER TABLE Sale ADD COLUMN FixedPaymentMeanId INT NULL").go();

        dropColumnIfExists(connection, "Sale", "FixedPaymentMeanAmount");
        connection.execute("ALTER TABLE Sale ADD COLUMN FixedPaymentMeanAmount DECIMAL (14, 4) NULL").go();

        // DocumentAPITranslation has no foreign key, unlike PaymentMeanTranslation in the next
        // version.
        connection.execute("CREATE TABLE IF NOT EXISTS DocumentAPITranslation (" +
                "  ApiId INT NOT NULL," +
                "  LanguageId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  PRIMARY KEY (ApiId, LanguageId) " +
                ") ").go();
    }

    private void updateToVersion316(Connection connection) throws ConnectionException {
        // Holds one name per payment mean per language, removed together with the payment mean.
        connection.execute("CREATE TABLE IF NOT EXISTS PaymentMeanTranslation (" +
                "     PaymentMeanId INT NOT NULL," +
                "     LanguageId INT NOT NULL," +
                "     Name VARCHAR(50) NULL," +
                "     PRIMARY KEY (PaymentMeanId , LanguageId)," +
                "     FOREIGN KEY (PaymentMeanId)" +
                "         REFERENCES PaymentMean (PaymentMeanId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE " +
                ") ").go();
    }

    private void updateToVersion317(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "CardId");
        connection.execute("ALTER TABLE Sale ADD COLUMN CardId INT NULL").go();

    }

    private void updateToVersion318(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenDocument", "ReferenceDoc");
        connection.execute("  ALTER TABLE KitchenDocument ADD ReferenceDoc VARCHAR(50) NULL ").go();

    }

    private void updateToVersion319(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTipsOnSelectPaymentMean");
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTipsOnCustomerScreen");
        connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowSuggestedTipsOnSelectPaymentMean BOOLEAN DEFAULT FALSE ").go();
        connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowSuggestedTipsOnCustomerScreen BOOLEAN DEFAULT FALSE ").go();

    }
            

	private void updateToVersion320(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "PaymentMean", "ShowOnCustomerScreenTotalization");
		connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowOnCustomerScreenTotalization BOOLEAN DEFAULT FALSE ").go();
	}
			
    private void updateToVersion321(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "PriceList", "AlternativePriceListId");
        
        connection.execute(" ALTER TABLE PriceList ADD COLUMN AlternativePriceListId INT NULL ").go();
    }
    
    private void updateToVersion322(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ProductSize", "Tare");
        
        connection.execute(" ALTER TABLE ProductSize ADD COLUMN Tare DECIMAL(14,4) NULL").go();
    }

    private void updateToVersion323(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "Pos", "RemainingVersionEntries");
        connection.execute("ALTER TABLE Pos ADD RemainingVersionEntries INT NULL").go();
    }

}
