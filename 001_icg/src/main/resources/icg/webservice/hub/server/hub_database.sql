-- The hub server's own database, as SalesOnHoldInfoProviderDAO and TimeClockInfoProviderDAO read and write it (MariaDB).
-- Children go with their sale (the DAO deletes only the HubSale row). A table lock has SaleId '', a sale lock RoomId and TableId 0.
CREATE TABLE IF NOT EXISTS HubSale (SaleId UUID PRIMARY KEY, NumericSaleId BIGINT, OwnerPosId INT, DocumentTypeId INT, DocumentKind INT, Alias VARCHAR(100),
  ShopId INT, PosId INT, OriginPosId INT, Serie VARCHAR(20), Number INT, Z INT, StartDate DATETIME, Date DATE, Time TIME, CustomerId INT, CashierId INT,
  CurrencyId INT, ExchangeRate DECIMAL(16,8), IsTaxIncluded BOOLEAN, IsSubTotalized BOOLEAN, PrintCount INT, TaxesAmount DECIMAL(14,4),
  NetAmount DECIMAL(14,4), DiscountPercentage DECIMAL(14,4), DiscountByAmount DECIMAL(14,4), DiscountType INT, DiscountReasonId INT,
  ServiceChargePercentage DECIMAL(14,4), ServiceChargeBeforeDiscounts BOOLEAN, IsClosed BOOLEAN, RoomId INT, TableId INT, SplitId UUID, SplitNumber INT,
  CoverCount INT, ServiceTypeId INT, ServiceNumber INT, ControlCode VARCHAR(300), BlockToPrint VARCHAR(4000), LoyaltyCardNumber VARCHAR(100),
  OrderNumber INT, TaxExemption DECIMAL(14,4), IsModifiedOffLine BOOLEAN, OffLineEditTime DATETIME, OffLineEditSellerId INT, OffLineEditPosId INT,
  OffLineExitTime DATETIME, TicketToPrint BLOB, FixedPaymentMeanId INT, FixedPaymentMeanAmount DECIMAL(14,4), CardId INT, SentOrders VARCHAR(10),
  HubSaleStateId INT, Locator VARCHAR(50), DeliveryAddressId INT, DeliveryDate DATETIME, DeliveryStateId INT, TakeOrderDate DATETIME,
  MinAmount DECIMAL(14,4), MaxAmount DECIMAL(14,4), AreaId INT, OrderTicketNumbers TEXT, ApplyDiscountAfterTaxes BOOLEAN, CalculateOptions VARCHAR(100),
  CustomerPayDiscountTaxes BOOLEAN, IsPriceListFixesByAPI BOOLEAN, IsRoomCharge BOOLEAN, IsoDocumentId VARCHAR(50), ModifyAfterImport BOOLEAN,
  Observations VARCHAR(500), ResolutionDate DATETIME, ResolutionNumber VARCHAR(50), TotalHeaderDiscount DECIMAL(14,4),
  TotalHeaderDiscountWithTaxes DECIMAL(14,4), TotalLinesDiscount DECIMAL(14,4), TotalLinesDiscountWithTaxes DECIMAL(14,4));
CREATE TABLE IF NOT EXISTS HubSaleLine (SaleId UUID, LineNumber INT, InvoiceId UUID, LineId UUID, LineType INT, ProductId INT, ProductSizeId INT,
  ProductSizeId2 INT, Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4),
  ReturnedUnits DECIMAL(14,4), IsGift BOOLEAN, PriceListId INT, DefaultPrice DECIMAL(14,4), Price DECIMAL(14,4), SellerId INT, WarehouseId INT,
  Discount DECIMAL(14,4), DiscountReasonId INT, DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), BaseAmount DECIMAL(14,4),
  TaxesAmount DECIMAL(14,4), NetAmount DECIMAL(14,4), ServiceTypeId INT, IsMenu BOOLEAN, IsKit BOOLEAN, ModifierGroupId INT, ModifierLevel INT,
  ModifierType INT, ModifierParentLineNumber INT, PortionId INT, AggregateDiscount DECIMAL(14,4), AggregateDiscountWithTaxes DECIMAL(14,4),
  AggregateAmount DECIMAL(14,4), AggregateAmountWithTaxes DECIMAL(14,4), MenuProRatedPrice DECIMAL(14,4), MenuProRatedAmount DECIMAL(14,4),
  MenuProRatedBase DECIMAL(16,6), MenuProRatedTaxes DECIMAL(16,6), MenuProRatedDiscount DECIMAL(16,6), MenuComponentTaxPercentage DECIMAL(14,4),
  MenuComponentTaxId INT, OrderId UUID, OrderLineNumber INT, ReturnSaleId UUID, ReturnLineNumber INT, AdvancePaymentId UUID, LoyaltyCardId INT,
  KitchenOrder INT, Name VARCHAR(100), Reference VARCHAR(50), SizeName VARCHAR(50), Description VARCHAR(100), MeasuringFormatId INT,
  MeasuringUnitId INT, Measure DECIMAL(20,8), ReferencePrice DECIMAL(14,4), IsHidden BOOLEAN, ParentSubTotalId UUID, DeliveryPending BOOLEAN,
  IsDiscountByAmount BOOLEAN, IsBonus BOOLEAN, DepositParentLineNumber INT, DestinationWarehouseId INT, ReturnReasonId INT,
  PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE);
CREATE TABLE IF NOT EXISTS HubSaleLineTax (SaleId UUID, LineNumber INT, TaxLineNumber INT, TaxId INT, Percentage DECIMAL(14,4), IsAccumulated BOOLEAN,
  IsCustomerTax BOOLEAN, MinAmount DECIMAL(14,4), IncompatibleTaxId INT, TaxWeightPercentage DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber, TaxLineNumber),
  FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE);
CREATE TABLE IF NOT EXISTS HubSaleSerialNumber (SaleId UUID, LineNumber INT, SerialLineNumber INT, SerialNumber VARCHAR(50),
  PRIMARY KEY (SaleId, LineNumber, SerialLineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE);
CREATE TABLE IF NOT EXISTS HubSaleTax (SaleId UUID, LineNumber INT, TaxId INT, TaxBase DECIMAL(14,4), Percentage DECIMAL(14,4), TaxAmount DECIMAL(14,4),
  PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE);
CREATE TABLE IF NOT EXISTS HubSalePaymentMean (SaleId UUID, LineNumber INT, PaymentMeanId INT, CashdroId INT, Amount DECIMAL(14,4), NetAmount DECIMAL(14,4),
  CurrencyId INT, ExchangeRate DECIMAL(16,8), TenderType INT, Type INT, RelatedLineNumber INT, EPaymentNumber INT, VoucherId UUID,
  TransactionId VARCHAR(40), AuthorizationId VARCHAR(40), Token VARCHAR(100), TransactionData VARCHAR(250), IsLocked BOOLEAN, CardHolder VARCHAR(255),
  CardType VARCHAR(30), CardNum VARCHAR(100), CardId INT, PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE);
CREATE TABLE IF NOT EXISTS HubSaleLock (SaleId VARCHAR(36), RoomId INT, TableId INT, ShopId INT, LockPosId INT, LockDate DATETIME, LockSellerId INT,
  PRIMARY KEY (SaleId, RoomId, TableId, ShopId));
CREATE TABLE IF NOT EXISTS HubTimeClock (SellerId INT, ShopId INT, StartTime DATETIME, PRIMARY KEY (SellerId, ShopId));
