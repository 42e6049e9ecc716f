CREATE TABLE ActionAudit (RecordId UUID, ShopId INT, PosId INT, ActionId INT, ActionDate DATE, ActionTime TIME, SellerId INT, Signature VARCHAR(100), Information VARCHAR(300), SaleId UUID, PRIMARY KEY (RecordId))
GO
CREATE TABLE Address (AddressId INT, CountryId INT, RoadTypeId INT, RoadName VARCHAR(200), RoadNumber VARCHAR(20), Block VARCHAR(20), StairCase VARCHAR(20), Floor VARCHAR(20), Door VARCHAR(20), PostalCode VARCHAR(20), City VARCHAR(100), State VARCHAR(100), Latitude DECIMAL(16,8), Longitude DECIMAL(16,8), Observations VARCHAR(500), CityId VARCHAR(20), StateId VARCHAR(20), ExternalAddressId VARCHAR(80), PRIMARY KEY (AddressId))
GO
CREATE TABLE AdvancePayment (AdvancePaymentId UUID, PRIMARY KEY (AdvancePaymentId))
GO
CREATE TABLE AppVersion (Version BIGINT)
GO
CREATE TABLE Area (AreaId INT, Name VARCHAR(100), ShopId INT NOT NULL, PRIMARY KEY (AreaId))
GO
CREATE TABLE BarCode (BarCode VARCHAR, BarCodeId INT, DefaultUnits INT, ProductSizeId INT, PRIMARY KEY (BarCodeId))
GO
CREATE TABLE InformationLink (InformationLinkId INT, ProductId INT, InformationLink VARCHAR, PRIMARY KEY (InformationLinkId))
GO
CREATE TABLE KitchenOrder (KitchenOrder INT, Name VARCHAR, PRIMARY KEY (KitchenOrder))
GO
CREATE TABLE ProductSize (IsDiscontinued BOOLEAN, MaxKcal INT, MinKcal INT, Name VARCHAR, Position INT, ProductId INT, ProductSizeId INT, Visibility INT, ModifiersGroupId INT, KCal INT, Duration INT, MeasuringFormatId INT NOT NULL DEFAULT 1, IsCostStockReference BOOLEAN DEFAULT FALSE, IsSold BOOLEAN DEFAULT TRUE, IsPurchased BOOLEAN DEFAULT TRUE, BarCode VARCHAR(50), DimensionValueId1 INT, DimensionValueId2 INT, DimensionValueId3 INT, DimensionValueId4 INT, DimensionValueId5 INT, LastPurchaseDate TIMESTAMP, Tare DECIMAL(14,4), ProductDepositSizeId INT, Weight DECIMAL(14,4), WeightTolerance DECIMAL(14,4), SkipWeight BOOLEAN DEFAULT FALSE, CentralProductSizeId INT, PRIMARY KEY (ProductSizeId))
GO
CREATE TABLE BonusProductSize (BonusProductSizeId INT, ProductSizeId INT, Position INT DEFAULT 0, PRIMARY KEY (BonusProductSizeId, ProductSizeId), FOREIGN KEY (BonusProductSizeId) REFERENCES ProductSize (ProductSizeId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CancelationReason (CancelationReasonId INT, Name VARCHAR(200), PRIMARY KEY (CancelationReasonId))
GO
CREATE TABLE CashCount (CashCountId UUID, CashType INT, ChargeAmount DECIMAL(14,4), Date TIMESTAMP, DiscountAmount DECIMAL(14,4), DocumentCount INT, GrossAmount DECIMAL(14,4), HasDeclaration BOOLEAN, IsSynchronized BOOLEAN, LineDiscountAmount DECIMAL(14,4), Number INT, PosId INT, ReturnAmount DECIMAL(14,4), SellerId INT, ShopId INT, GatewayNumber VARCHAR(50), GatewayTotal DECIMAL(14,4), Signature VARCHAR(100), PaymentMeanDiscountAmount DECIMAL(14,4), PaymentMeanChargeAmount DECIMAL(14,4), IsClosed BOOLEAN DEFAULT FALSE, Observations VARCHAR(100), CoverCount INT, CoverAmount DECIMAL(14,4), PRIMARY KEY (CashCountId))
GO
CREATE TABLE CashCountByFamily (Amount DECIMAL(14,4), CashCountId UUID, FamilyId INT, Units DECIMAL(14,4))
GO
CREATE TABLE CashCountByPaymentMean (Amount DECIMAL(14,4), CashCountId UUID, CurrencyId INT, LineNumber INT, LineType INT, PaymentMeanId INT, CashdroId INT)
GO
CREATE TABLE CashCountByProductDeposit (CashCountId UUID, ProductSizeId INT, ProductId INT NOT NULL, Units DECIMAL(14,4), Amount DECIMAL(14,4), PRIMARY KEY (CashCountId, ProductSizeId), FOREIGN KEY (CashCountId) REFERENCES CashCount (CashCountId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CashCountByTax (BaseAmount DECIMAL(14,4), CashCountId UUID, Quote DECIMAL(14,4), TaxId INT)
GO
CREATE TABLE CashCountCashdrawer (CashCountId UUID, OpenByTransaction INT, OpenManually INT, PRIMARY KEY (CashCountId))
GO
CREATE TABLE CashCountCDro (CashCountId UUID, CashdroId INT, CurrencyId INT, SalesAmount DECIMAL(14,4), TipsAmount DECIMAL(14,4), SpareAmount DECIMAL(14,4), CashInsAmount DECIMAL(14,4), CashOutsAmount DECIMAL(14,4), RoundingsAmount DECIMAL(14,4), Total DECIMAL(14,4), Mismatch DECIMAL(14,4), Withdraw DECIMAL(14,4), OldDeposit DECIMAL(14,4), NewDeposit DECIMAL(14,4), PRIMARY KEY (CashCountId, CashdroId, CurrencyId), FOREIGN KEY (CashCountId) REFERENCES CashCount (CashCountId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CashCountControl (CashCountId UUID, CashInsAmount DECIMAL(14,4), CashOutsAmount DECIMAL(14,4), CurrencyId INT, Mismatch DECIMAL(14,4), NewDeposit DECIMAL(14,4), OldDeposit DECIMAL(14,4), SalesAmount DECIMAL(14,4), Total DECIMAL(14,4), TotalDeclared DECIMAL(14,4), Withdraw DECIMAL(14,4), TipsAmount DECIMAL(14,4), SpareAmount DECIMAL(14,4))
GO
CREATE TABLE CashCounters (CashType INT, Number INT, PosId INT)
GO
CREATE TABLE CashCountGateway (CashCountId UUID, terminalId VARCHAR(50), GatewayNumber VARCHAR(50), GatewayTotal DECIMAL(14,4), PRIMARY KEY (CashCountId, terminalId), FOREIGN KEY (CashCountId) REFERENCES CashCount (CashCountId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CashCountOverPayment (CashCountId UUID, CurrencyId INT, PaymentMeanId INT, Type INT, Amount DECIMAL(14,4), PRIMARY KEY (CashCountId, CurrencyId, PaymentMeanId, Type), FOREIGN KEY (CashCountId) REFERENCES CashCount (CashCountId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CashCountPrintCopy (CashCountId UUID, NumberOfCopies INT, NetAmount DECIMAL(14,4), NumberOfOriginals INT, PRIMARY KEY (CashCountId))
GO
CREATE TABLE CashCountReturnsBySeller (Amount DECIMAL(14,4), CashCountId UUID, SellerId INT, TransactionCount INT)
GO
CREATE TABLE CashCountSalesBySeller (Amount DECIMAL(14,4), CashCountId UUID, SellerId INT, TransactionCount INT)
GO
CREATE TABLE CashCountSalesBySerie (Amount DECIMAL(14,4), CashCountId UUID, Serie VARCHAR, TransactionCount INT, MinNumber INT, MaxNumber INT, DocTypeId INT)
GO
CREATE TABLE CashCountSalesHistory (CashCountId UUID, SalesAmount DECIMAL(14,4), ReturnsAmount DECIMAL(14,4), TotalAmount DECIMAL(14,4) AS (SalesAmount - ReturnsAmount), PRIMARY KEY (CashCountId))
GO
CREATE TABLE CashCountSalesOnHold (CashCountId UUID, NumberOfSales INT, NetAmount DECIMAL(14,4), PRIMARY KEY (CashCountId))
GO
CREATE TABLE Pos (DefaultPriceListId INT, DefaultRoomId INT, PosId INT, PosNumber INT, PosTypeId INT, PurchaseWarehouseId INT, SaleWarehouseId INT, ShopId INT, WasteWarehouseId INT, LockPassword VARCHAR(10), IsHorizontalMode BOOLEAN DEFAULT TRUE, GetOrdersFromPortalRest BOOLEAN DEFAULT FALSE, IsKioskMode BOOLEAN DEFAULT FALSE, PosSerialNumber VARCHAR(80), Alias VARCHAR(50), RemainingVersionEntries INT, CashCountPosId INT, IsOmnichannelAllowed BOOLEAN, Modules VARCHAR(100), PRIMARY KEY (PosId))
GO
CREATE TABLE Seller (Address VARCHAR, City VARCHAR, Email VARCHAR, EntryPassword VARCHAR(50), FiscalId VARCHAR, IsDiscontinued BOOLEAN DEFAULT FALSE, Name VARCHAR, Phone VARCHAR, PostalCode VARCHAR, RegisterPassword VARCHAR(50), SellerId INT, SellerProfileId INT, Password VARCHAR, IdentityData BLOB, ContactTypeId INT, FiscalDocTypeId INT, GenderId INT, GivenName1 VARCHAR(50), GivenName VARCHAR(50), IsActive BOOLEAN, State VARCHAR, MobilePhone VARCHAR, EntryDate TIMESTAMP, Observations VARCHAR, PRIMARY KEY (SellerId))
GO
CREATE TABLE CashdrawerControl (Id UUID, PosId INT NOT NULL, SellerId INT NOT NULL, Opendrawertime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, OpenedManually BOOLEAN NOT NULL DEFAULT FALSE, IsCashCountAccounted BOOLEAN DEFAULT FALSE, IsSynchronized BOOLEAN DEFAULT FALSE, Z INT, PRIMARY KEY (Id), FOREIGN KEY (PosId) REFERENCES Pos (PosId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CashdroInbox (SaleId UUID, CashdroId INT, TransactionId INT, PRIMARY KEY (SaleId))
GO
CREATE TABLE CashdroOpenOperation (CashdroId INT, OperationId BIGINT, PRIMARY KEY (CashdroId, OperationId))
GO
CREATE TABLE CashDroOperation (Id INT, PRIMARY KEY (Id))
GO
CREATE TABLE CashIn (CashInId UUID, Date TIMESTAMP, CashType INT, CurrencyId INT, IsSynchronized BOOLEAN, NetAmount DECIMAL(14,4), Number INT, PaymentMeanId INT, PosId INT, Z INT, Token VARCHAR(100), TransactionData VARCHAR(250), CashdroId INT, SourceCashBoxId INT, TargetCashBoxId INT, IsCashCountAccounted BOOLEAN DEFAULT FALSE, BlockToPrint VARCHAR(4000), PRIMARY KEY (CashInId))
GO
CREATE TABLE CashInDocument (CashInId UUID, SaleId UUID, PaymentMeanLineNumber INT, NetAmount DECIMAL(14,4))
GO
CREATE TABLE CashOut (Amount DECIMAL(14,4), CashOutId UUID, Date TIMESTAMP, CashType INT, CurrencyId INT, IsSynchronized BOOLEAN, Number INT, PaymentMeanId INT, PosId INT, Z INT, CashdroId INT, SourceCashBoxId INT, TargetCashBoxId INT, ProviderId INT, IsCashCountAccounted BOOLEAN DEFAULT FALSE, CashOutReasonId INT, PRIMARY KEY (CashOutId))
GO
CREATE TABLE CashOutReason (CashOutReasonId INT, Name VARCHAR(200), PRIMARY KEY (CashOutReasonId))
GO
CREATE TABLE ChargeDiscount (ProductSizeId INT, ChargeDiscountTypeId INT NOT NULL, ChargeDiscountTaxApplyMethodId INT NOT NULL, ChargeDiscountAmountCalculationMethodId INT NOT NULL, Value DECIMAL(14,4), AllProducts BOOLEAN DEFAULT FALSE, AllProviders BOOLEAN DEFAULT FALSE, AllCustomers BOOLEAN DEFAULT FALSE, AllShops BOOLEAN DEFAULT FALSE, AllAccountingCompanies BOOLEAN DEFAULT FALSE, OneByDoc BOOLEAN DEFAULT FALSE, PRIMARY KEY (ProductSizeId))
GO
CREATE TABLE Product (AllowDiscounts BOOLEAN, BackgroundColor INT, DepartmentId INT, Efficiency DECIMAL(14,4), FreePrice BOOLEAN, IsDiscontinued BOOLEAN, IsEbt BOOLEAN, IsKit BOOLEAN, IsMenu BOOLEAN, IsPurchased BOOLEAN, IsSized BOOLEAN, IsSold BOOLEAN, IsSoldByWeight BOOLEAN, KitchenOrder INT, MaxPrice DECIMAL(14,4), MinPrice DECIMAL(14,4), Name VARCHAR, ProductBrandId INT, ProductId INT, ProductLineId INT, ProductType INT, PurchaseUnits VARCHAR, SaleUnits VARCHAR, SectionId INT, SizeTableId INT, StockBySize BOOLEAN, SubDepartmentId INT, SubSectionId INT, TransferUnits VARCHAR, UseSerialNumbers BOOLEAN, UseStock BOOLEAN, IsCombo BOOLEAN DEFAULT FALSE, TaxCategory INT, Duration INT, PrintMode INT, IsVoucher BOOLEAN DEFAULT FALSE, VoucherCaducityDays INT, MeasuringUnitId INT NOT NULL DEFAULT 1, IsSoldByDosage BOOLEAN DEFAULT FALSE, MeasuringFormatGroupId INT, IsoCategory VARCHAR(25), IsoInventory VARCHAR(25), IsInContainer BOOLEAN NOT NULL DEFAULT FALSE, Reference VARCHAR(50), ProviderId INT, IsBonus BOOLEAN DEFAULT FALSE, BonusUnits INT DEFAULT 0, BonusValidityDays INT DEFAULT 0, IsDegustation BOOLEAN DEFAULT FALSE, ProductDepositId INT, CentralProductId INT, ConsumptionTypeId INT, NumberOfConsumptions INT, Units2 DECIMAL(14,4), IsTaxExcluded BOOLEAN DEFAULT FALSE, UseBatches BOOLEAN DEFAULT FALSE, PRIMARY KEY (ProductId))
GO
CREATE TABLE CommentMapping (ExternalCommentId INT, ProductId INT NOT NULL, PRIMARY KEY (ExternalCommentId), FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Consumption (ConsumptionId UUID, ConsumptionTypeId INT, SourceDocGuid UUID, SourceProductSizeId INT, CreationTime TIMESTAMP, ExpirationTime TIMESTAMP, TargetDocGuid UUID, TargetLineNumber INT, ConsumptionTime TIMESTAMP, SellerId INT, PosId INT, DiscountedAmount DECIMAL(14,4), IsClosed BOOLEAN NOT NULL DEFAULT FALSE, IsSynchronized BOOLEAN NOT NULL DEFAULT FALSE, PRIMARY KEY (ConsumptionId))
GO
CREATE TABLE ConsumptionType (ConsumptionTypeId INT, Name VARCHAR(100), PriceListId INT, DiscountPercentage DECIMAL(14,4), ValidityHours INT, TextToPrint VARCHAR(200), IsEntryTicket BOOLEAN DEFAULT FALSE, EntryTicketName VARCHAR(100), EntryTicketTextToPrint VARCHAR(200), PRIMARY KEY (ConsumptionTypeId))
GO
CREATE TABLE ContactAddress (ContactId INT, AddressId INT, Position INT, PRIMARY KEY (ContactId, AddressId), FOREIGN KEY (AddressId) REFERENCES Address (AddressId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ContainerChange (ContainerChangeGuid UUID, Date TIMESTAMP NOT NULL, SellerId INT NOT NULL, ShopId INT NOT NULL, PosId INT NOT NULL, ProductSizeId INT NOT NULL, PRIMARY KEY (ContainerChangeGuid))
GO
CREATE TABLE Currency (CurrencyId INT, DecimalCount INT, ExchangeRate DECIMAL(16,8), Initials VARCHAR, InitialsBefore BOOLEAN, IsDiscontinued BOOLEAN, IsoCode VARCHAR, Name VARCHAR, PRIMARY KEY (CurrencyId))
GO
CREATE TABLE CurrencyCoin (CurrencyCoinId INT, CurrencyId INT, Value DECIMAL(14,4), PRIMARY KEY (CurrencyCoinId))
GO
CREATE TABLE Customer (CustomerId INT, Name VARCHAR(200), FiscalId VARCHAR(50), Address VARCHAR(300), PostalCode VARCHAR(20), City VARCHAR(100), State VARCHAR(100), Phone VARCHAR(20), Phone2 VARCHAR(20), Email VARCHAR(500), Invoice BOOLEAN, PriceListId INT, DiscountReasonId INT, BillWithoutTaxes BOOLEAN, Observations VARCHAR(500), IsDiscontinued BOOLEAN, SendServiceConfirmation BOOLEAN DEFAULT FALSE, ContactTypeId INT, FiscalDocTypeId INT, GenderId INT, TVA VARCHAR(25), NAFCode VARCHAR(25), TaxExemption DECIMAL(14,4), HNDNumOCExenta VARCHAR(20), HNDNumRegExonerado VARCHAR(20), HNDNumRegSAG VARCHAR(20), BillRegimeId INT, ContactId INT, ExemptTaxId INT, Latitude DECIMAL(16,8), Longitude DECIMAL(16,8), CountryId VARCHAR(20), StateId VARCHAR(20), CityId VARCHAR(20), ResponsabilitiesId VARCHAR(100), ApplyLinkedTax BOOLEAN DEFAULT FALSE, ElectronicInvoice BOOLEAN NOT NULL DEFAULT FALSE, RoadNumber VARCHAR(20), Block VARCHAR(20), StairCase VARCHAR(20), Floor VARCHAR(20), Door VARCHAR(20), IsVIP BOOLEAN NOT NULL DEFAULT FALSE, PaymentMeanId INT, CustomerTypeId INT NOT NULL DEFAULT 1, SendDocumentsByEmail BOOLEAN DEFAULT FALSE, PRIMARY KEY (CustomerId))
GO
CREATE TABLE CustomerChargeDiscount (CustomerId INT, ChargeDiscountId INT, PRIMARY KEY (CustomerId, ChargeDiscountId))
GO
CREATE TABLE CustomerScreen (CustomerScreenId INT, ShopId INT, ResourceType INT, TimeInterval INT, TicketAlignment INT, ShowQr BOOLEAN NOT NULL DEFAULT FALSE, TimeIntervalQr INT NOT NULL DEFAULT 10, ColorTheme INT DEFAULT 301, PRIMARY KEY (CustomerScreenId))
GO
CREATE TABLE CustomerScreenResource (CustomerScreenId INT, Position INT, Name VARCHAR(100), PRIMARY KEY (CustomerScreenId, Position), FOREIGN KEY (CustomerScreenId) REFERENCES CustomerScreen (CustomerScreenId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE CustomerType (CustomerTypeId INT, Color VARCHAR(20), PRIMARY KEY (CustomerTypeId))
GO
CREATE TABLE DayGroup (DayGroupId BIGINT, DayType VARCHAR(50), Mo BOOLEAN DEFAULT TRUE, Tu BOOLEAN DEFAULT TRUE, We BOOLEAN DEFAULT TRUE, Th BOOLEAN DEFAULT TRUE, Fr BOOLEAN DEFAULT TRUE, Sa BOOLEAN DEFAULT TRUE, Su BOOLEAN DEFAULT TRUE, FromTime INT, ToTime INT, PRIMARY KEY (DayGroupId))
GO
CREATE TABLE Room (Name VARCHAR, RoomId INT, ScrollX INT, ScrollY INT, Zoom DECIMAL(14,4), DefaultPriceListId INT, DefaultServiceTypeId INT, PRIMARY KEY (RoomId))
GO
CREATE TABLE DefaultRoomProduct (RoomId INT, ElementId INT, Position INT, ProductSizeId INT, ProductId INT, Units DECIMAL(14,4), IsByCover BOOLEAN DEFAULT FALSE, PRIMARY KEY (RoomId, ElementId, Position), FOREIGN KEY (RoomId) REFERENCES Room (RoomId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE DefaultShopTax (IsAccumulated BOOLEAN, Position INT, ShopId INT, TaxId INT, Type INT, PRIMARY KEY (ShopId, Type, Position))
GO
CREATE TABLE DeletedService (ServiceId UUID, PRIMARY KEY (ServiceId))
GO
CREATE TABLE Department (DepartmentId INT, Name VARCHAR, PRIMARY KEY (DepartmentId))
GO
CREATE TABLE Device (DeviceId INT, DeviceType INT, Name VARCHAR, PosId INT, PRIMARY KEY (DeviceId))
GO
CREATE TABLE DeviceConfiguration (BooleanValue BOOLEAN, ConfigurationId INT, DateValue TIMESTAMP, DecimalValue DECIMAL(14,4), DeviceId INT, IntValue INT, StringValue VARCHAR(1000), TextValue CLOB, PRIMARY KEY (DeviceId, ConfigurationId))
GO
CREATE TABLE DimensionValue (DimensionValueId INT, DimensionId INT NOT NULL, Name VARCHAR(50), Color VARCHAR(10), PRIMARY KEY (DimensionValueId))
GO
CREATE TABLE DiscountReason (ProductId INT, Name VARCHAR(50), MinPercentage DECIMAL(14,4), MaxPercentage DECIMAL(14,4), IsAlterable BOOLEAN, IsDiscountByAmount BOOLEAN DEFAULT FALSE, MustBePrinted BOOLEAN DEFAULT FALSE, MustBeAppliedToLines BOOLEAN DEFAULT FALSE)
GO
CREATE TABLE DiscountReasonTranslation (ProductId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (ProductId, LanguageId), FOREIGN KEY (ProductId) REFERENCES DiscountReason (ProductId) INDEX "PUBLIC"."CONSTRAINT_INDEX_A" ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE DocType (DocTypeId INT, AccountScheme INT, ThirdPartyId INT NOT NULL DEFAULT 0, Properties VARCHAR(20) DEFAULT '00000000000000000000', LineTypeId INT NOT NULL DEFAULT 0, RequiresOriginDoc BOOLEAN NOT NULL DEFAULT FALSE, DefaultAction INT, ProductTaxTypeId INT NOT NULL DEFAULT 0, TransactionTypeId INT, IdDashboard INT, Visible INT NOT NULL DEFAULT 1, ProductInternalTypeId INT, Properties2 VARCHAR(20) DEFAULT '00000000000000000000', PRIMARY KEY (DocTypeId))
GO
CREATE TABLE DocumentAPITranslation (ApiId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (ApiId, LanguageId))
GO
CREATE TABLE DocumentType (AmountConditions INT, BillRegimeId INT, CustomerConditions INT, DocumentTypeId INT, IsClosedInvoice BOOLEAN, IsSelectable BOOLEAN, Kind INT, LineConditions INT, MaxAmount DECIMAL(14,4), MaxClosedInvoiceLines INT, MinAmount DECIMAL(14,4), Name VARCHAR, NegativeAdjustDocType INT, OrderOfApplication INT, PositiveAdjustDocType INT, ReturnDocType INT, PRIMARY KEY (DocumentTypeId))
GO
CREATE TABLE ExportErrorLog (RecordId UUID, GroupId INT, Description VARCHAR, FirstDate TIMESTAMP, LastDate TIMESTAMP, PRIMARY KEY (RecordId))
GO
CREATE TABLE ExternalDeviceDatabaseField (DeviceId INT, DimensionId INT, GroupId INT, AttributeId INT, FieldName VARCHAR(50), Position INT, Label VARCHAR(50), Type VARCHAR(50), Length INT, ValueType INT, DefaultValue VARCHAR(100), MinimumValue VARCHAR(100), MaximumValue VARCHAR(100), DimensionSelectorId INT, IsPk BOOLEAN, IsDeleted BOOLEAN, DimensionIdParent INT, AttributeIdParent INT, Visible BOOLEAN, Required BOOLEAN, MandatoryPrint BOOLEAN, IsPassword BOOLEAN, PRIMARY KEY (DeviceId, DimensionId, GroupId, AttributeId))
GO
CREATE TABLE ExternalDeviceDatabaseFieldValues (AttributeId INT, Value VARCHAR(50), Label VARCHAR(50), PRIMARY KEY (AttributeId, Value))
GO
CREATE TABLE Family (FamilyId INT, FamilyLevel INT, Name VARCHAR, ParentFamilyId INT, Position INT, Image BLOB, ExternalFamilyType VARCHAR(100), PRIMARY KEY (FamilyId))
GO
CREATE TABLE FamilyProduct (FamilyId INT, Position INT, ProductId INT)
GO
CREATE TABLE FamilyTranslation (FamilyId INT, LanguageId INT, Name VARCHAR(50), Description VARCHAR(500), PRIMARY KEY (FamilyId, LanguageId), FOREIGN KEY (FamilyId) REFERENCES Family (FamilyId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE GlobalAudit (AuditId UUID, AuditDate DATE, AuditTime TIME, AuditMilis INT, ShopId INT, PosId INT, UserId INT, isConnected BOOLEAN, Action VARCHAR(50), documentId UUID, Comments VARCHAR(350), Alias VARCHAR(50), TimeOrder BIGINT, PRIMARY KEY (AuditId))
GO
CREATE TABLE GroupSync (Anchor BIGINT, IdGroup INT)
GO
CREATE TABLE PriceList (CurrencyId INT, IsTaxIncluded BOOLEAN, Name VARCHAR, PriceListId INT, AlternativePriceListId INT, StartDate DATE, EndDate DATE, PRIMARY KEY (PriceListId))
GO
CREATE TABLE HiddenFamily (FamilyId INT, PriceListId INT, Version BIGINT, PRIMARY KEY (FamilyId, PriceListId), FOREIGN KEY (PriceListId) REFERENCES PriceList (PriceListId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HioScreen (screenId INT, ShopId INT, Name VARCHAR(100), IP VARCHAR(25), Port INT, PRIMARY KEY (screenId))
GO
CREATE TABLE HubSale (SaleId UUID, NumericSaleId BIGINT, OwnerPosId INT, DocumentTypeId INT, Alias VARCHAR(100), ShopId INT, PosId INT, CashBoxId INT, StartDate TIMESTAMP, Serie VARCHAR(20), Number INT, Z INT, Date DATE, Time TIME, CustomerId INT, CashierId INT, CurrencyId INT, ExchangeRate DECIMAL(16,8), IsTaxIncluded BOOLEAN DEFAULT FALSE, IsSubtotalized BOOLEAN DEFAULT FALSE, PrintCount INT, TaxesAmount DECIMAL(14,4), NetAmount DECIMAL(14,4), DiscountPercentage DECIMAL(14,4), DiscountByAmount DECIMAL(14,4), DiscountType INT, DiscountReasonId INT, ServiceChargePercentage DECIMAL(14,4), ServiceChargeBeforeDiscounts BOOLEAN DEFAULT FALSE, IsClosed BOOLEAN DEFAULT FALSE, RoomId INT, TableId INT, SplitId UUID, SplitNumber INT, CoverCount INT, ServiceTypeId INT, ServiceNumber INT, ControlCode VARCHAR(300), BlockToPrint VARCHAR(4000), LoyaltyCardNumber VARCHAR(100), OrderNumber INT, OrderPrepared INT DEFAULT FALSE, TaxExemption DECIMAL(14,4), IsModifiedOffLine BOOLEAN DEFAULT FALSE, OffLineEditTime TIMESTAMP, OffLineEditSellerId INT, OffLineEditPosId INT, OffLineExitTime TIMESTAMP, OfferCoupon VARCHAR(50), TicketToPrint BLOB, FixedPaymentMeanId INT, FixedPaymentMeanAmount DECIMAL(14,4), CardId INT, SentOrders VARCHAR(10), IsSubTotalRequested BOOLEAN DEFAULT 0, IsPaymentRequested BOOLEAN DEFAULT 0, HubSaleStateId INT, Locator VARCHAR(50), IsSynchronized BOOLEAN DEFAULT 0, DeliveryAddressId INT, TakeOrderDate TIMESTAMP, MinAmount DECIMAL(14,4), MaxAmount DECIMAL(14,4), AreaId INT, OrderTicketNumbers CLOB, PRIMARY KEY (SaleId))
GO
CREATE TABLE HubSaleDeleted (SaleId UUID, PRIMARY KEY (SaleId))
GO
CREATE TABLE HubSaleLine (SaleId UUID, LineNumber INT, InvoiceId UUID, LineId UUID, NumericLineId BIGINT, LineType INT, ProductId INT, ProductSizeId INT, ProductSizeId2 INT, Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), ReturnedUnits DECIMAL(14,4), IsGift BOOLEAN DEFAULT FALSE, PriceListId INT, DefaultPrice DECIMAL(14,4), Price DECIMAL(14,4), SellerId INT, WarehouseId INT, Discount DECIMAL(14,4), DiscountReasonId INT, DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), BaseAmount DECIMAL(14,4), TaxesAmount DECIMAL(14,4), NetAmount DECIMAL(14,4), ServiceTypeId INT, IsMenu BOOLEAN DEFAULT FALSE, IsKit BOOLEAN DEFAULT FALSE, ModifierGroupId INT, ModifierLevel INT, ModifierType INT, ModifierParentLineNumber INT, PortionId INT, AggregateDiscount DECIMAL(14,4), AggregateDiscountWithTaxes DECIMAL(14,4), AggregateAmount DECIMAL(14,4), AggregateAmountWithTaxes DECIMAL(14,4), MenuProRatedPrice DECIMAL(14,4), MenuProRatedAmount DECIMAL(14,4), MenuProRatedBase DECIMAL(16,6), MenuProRatedTaxes DECIMAL(16,6), MenuProRatedDiscount DECIMAL(16,6), MenuComponentTaxPercentage DECIMAL(14,4), MenuComponentTaxId INT, OrderId UUID, OrderLineNumber INT, ReturnSaleId UUID, ReturnLineNumber INT, LoyaltyCardId INT, KitchenOrder INT, Name VARCHAR(100), Name2 VARCHAR(100), Reference VARCHAR(50), SizeName VARCHAR(50), Description VARCHAR(100), ServiceId UUID, MeasuringFormatId INT, MeasuringUnitId INT NOT NULL DEFAULT 1, Measure DECIMAL(20,8) DEFAULT 1, ReferencePrice DECIMAL(14,4), IsHidden BOOLEAN DEFAULT FALSE, ParentSubTotalId UUID, DeliveryPending BOOLEAN DEFAULT FALSE, IsDiscountByAmount BOOLEAN DEFAULT FALSE, IsBonus BOOLEAN DEFAULT FALSE, DepositParentLineNumber INT, DestinationWarehouseId INT, AdvancePaymentId UUID, ConsumptionId UUID, ReturnReasonId INT, PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HubSaleLineChargeDiscount (SaleId UUID, LineNumber INT, ProductSizeId INT NOT NULL, ChargeDiscountTypeId INT NOT NULL, ChargeDiscountTaxApplyMethodId INT NOT NULL, ChargeDiscountAmountCalculationMethodId INT NOT NULL, BaseAmount DECIMAL(14,4), Value DECIMAL(14,4), Amount DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber))
GO
CREATE TABLE HubSaleLineDetail (SaleId UUID, LineNumber INT, SerialNumberId INT DEFAULT 0, SerialNumber VARCHAR(50) NOT NULL, Position INT, Units DECIMAL(14,4) DEFAULT 0, PRIMARY KEY (SaleId, LineNumber, SerialNumberId))
GO
CREATE TABLE HubSaleLineTag (SaleId UUID, HubSaleLineNumber INT, LineNumber INT, Tag VARCHAR(50), PRIMARY KEY (SaleId, HubSaleLineNumber, LineNumber), FOREIGN KEY (SaleId, HubSaleLineNumber) REFERENCES HubSaleLine (SaleId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HubSaleLineTax (SaleId UUID, LineNumber INT, TaxLineNumber INT, TaxId INT, Percentage DECIMAL(14,4), IsAccumulated BOOLEAN DEFAULT FALSE, IsCustomerTax BOOLEAN DEFAULT FALSE, MinAmount DECIMAL(14,4), IncompatibleTaxId INT, TaxWeightPercentage DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber, TaxLineNumber), FOREIGN KEY (SaleId, LineNumber) REFERENCES HubSaleLine (SaleId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HubSaleLock (SaleId UUID, RoomId INT, TableId INT, ShopId INT, LockPosId INT, LockDate TIMESTAMP, LockSellerId INT, PRIMARY KEY (SaleId, RoomId, TableId, ShopId))
GO
CREATE TABLE HubSalePaymentMean (SaleId UUID, LineNumber INT, PaymentMeanId INT, CashdroId INT, Amount DECIMAL(14,4), NetAmount DECIMAL(14,4), CurrencyId INT, ExchangeRate DECIMAL(16,8), TenderType INT, Type INT, RelatedLineNumber INT, EPaymentNumber INT, TransactionId VARCHAR(40), AuthorizationId VARCHAR(40), Token VARCHAR(100), TransactionData VARCHAR(250), IsLocked BOOLEAN DEFAULT FALSE, ExpirationDate DATE, CardHolder VARCHAR(255), CardType VARCHAR(30), CardNum VARCHAR(100), CardId INT, PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HubSaleTax (SaleId UUID, LineNumber INT, TaxId INT, TaxBase DECIMAL(14,4), Percentage DECIMAL(14,4), TaxAmount DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE HubSaleToDelete (SaleId UUID, PRIMARY KEY (SaleId))
GO
CREATE TABLE Modifier (Measure DECIMAL(20,8), ModifiersGroupId INT, Position INT, ProductSizeId INT, IngredientFamilyId INT, MeasuringUnitId INT NOT NULL DEFAULT 1, DefaultUnits INT NOT NULL DEFAULT 0, KitchenPrintTypeId INT NOT NULL DEFAULT 1, PRIMARY KEY (ModifiersGroupId, ProductSizeId))
GO
CREATE TABLE Ingredient (ProductSizeId INT, ModifiersGroupId INT, ModifierId INT, Type INT, Measure DECIMAL(14,4), Position INT, PRIMARY KEY (ProductSizeId, ModifiersGroupId, ModifierId), FOREIGN KEY (ModifiersGroupId, ModifierId) REFERENCES Modifier (ModifiersGroupId,  productsizeid) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (ProductSizeId) REFERENCES ProductSize (ProductSizeId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE IngredientFamily (IngredientFamilyId INT, Name VARCHAR(50), Position INT, Type INT DEFAULT 0, PRIMARY KEY (IngredientFamilyId))
GO
CREATE TABLE IngredientPrice (ProductSizeId INT, ModifiersGroupId INT, ModifierId INT, PriceListId INT, Price DECIMAL(14,4), PRIMARY KEY (ProductSizeId, ModifiersGroupId, ModifierId, PriceListId), FOREIGN KEY (ProductSizeId, ModifiersGroupId, ModifierId) REFERENCES Ingredient (ProductSizeId,  modifiersgroupid,  modifierid) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (PriceListId) REFERENCES PriceList (PriceListId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Inventory (InventoryId UUID, ShopId INT, PosId INT, WarehouseId INT, CashierId INT, Date TIMESTAMP, IsClosed BOOLEAN, IsSynchronized BOOLEAN, Time TIME, PRIMARY KEY (InventoryId))
GO
CREATE TABLE InventoryStock (InventoryId UUID, LineNumber INT, ProductId INT, ProductSizeId INT, WarehouseId INT, Units DECIMAL(14,4), CurrentStock DECIMAL(14,4), Description VARCHAR(100), PRIMARY KEY (InventoryId, LineNumber))
GO
CREATE TABLE InventoryLineTag (InventoryId UUID, InventoryLineNumber INT, LineNumber INT, Tag VARCHAR(50), PRIMARY KEY (InventoryId, InventoryLineNumber, LineNumber), FOREIGN KEY (InventoryId, InventoryLineNumber) REFERENCES InventoryStock (InventoryId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE InventorySerialNumber (InventoryId UUID, LineNumber INT, SerialLineNumber INT, SerialNumber VARCHAR(50), Batch VARCHAR(50), Position INT, Units DECIMAL(14,4) DEFAULT 0, PRIMARY KEY (InventoryId, LineNumber, SerialLineNumber), FOREIGN KEY (InventoryId, LineNumber) REFERENCES InventoryStock (InventoryId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Issue (IssueId INT, Name VARCHAR(200), PRIMARY KEY (IssueId))
GO
CREATE TABLE Kit (ComponentId INT, IsPrintable BOOLEAN, LineNumber INT, ProductSizeId INT, Units DECIMAL(20,8) DEFAULT 1, Date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, MeasuringUnitId INT NOT NULL DEFAULT 1, IsHidden BOOLEAN DEFAULT FALSE, PRIMARY KEY (ProductSizeId, LineNumber))
GO
CREATE TABLE KitchenDocument (KitchenDocumentId INT, SellerId INT, Alias VARCHAR(255), documentId UUID, ServiceType INT, CustomerId INT, CoverCount INT, ReferenceDoc VARCHAR(50), Comments CLOB, isChangingServiceType BOOLEAN DEFAULT FALSE, PRIMARY KEY (KitchenDocumentId))
GO
CREATE TABLE KitchenLine (KitchenLineId INT, KitchenDocumentId INT NOT NULL, ProductId INT, ProductSizeId INT, IsMenuProduct BOOLEAN DEFAULT FALSE, Name VARCHAR(130), KitchenOrder INT, Units DECIMAL(14,4), Situations VARCHAR(20), RoomId INT, TableId INT, Price DECIMAL(14,4), MenuAmount DECIMAL(14,4), MenuName VARCHAR(130), IsDegustationMenu BOOLEAN DEFAULT FALSE, IsProductByWeight BOOLEAN DEFAULT FALSE, ServiceType INT, WarehouseId INT, SpecialLineAfter INT, PRIMARY KEY (KitchenLineId), FOREIGN KEY (KitchenDocumentId) REFERENCES KitchenDocument (KitchenDocumentId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE KitchenLineModifier (KitchenLineModifierId INT, KitchenLineId INT NOT NULL, ProductId INT, ProductSizeId INT, Level INT, KitchenLineModifierParentId INT, Units DECIMAL(14,4), PortionId INT, Name VARCHAR(130), KitchenPrint INT NOT NULL DEFAULT 1, PRIMARY KEY (KitchenLineModifierId), FOREIGN KEY (KitchenLineId) REFERENCES KitchenLine (KitchenLineId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE KitchenScreenDocument (KitchenScreenDocumentId INT, NumericSaleId BIGINT, SellerId INT, Alias VARCHAR(40), SaleId UUID, IsTakeAway BOOLEAN DEFAULT FALSE, PRIMARY KEY (KitchenScreenDocumentId))
GO
CREATE TABLE KitchenScreenLine (KitchenScreenLineId INT, KitchenScreenDocumentId INT NOT NULL, NumericLineId BIGINT, ProductSizeId INT, ProductId INT, IsMenuProduct BOOLEAN DEFAULT FALSE, Name VARCHAR(130), KitchenOrder INT, Units DECIMAL(14,4), Situations VARCHAR(20), SaleLineId UUID, totalUnits DECIMAL(14,4), ServiceType INT, MenuName VARCHAR(130), PRIMARY KEY (KitchenScreenLineId), FOREIGN KEY (KitchenScreenDocumentId) REFERENCES KitchenScreenDocument (KitchenScreenDocumentId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE KitchenScreenLineDetail (KitchenScreenLineId INT, ScreenIpAddress VARCHAR(50), PRIMARY KEY (KitchenScreenLineId, ScreenIpAddress), FOREIGN KEY (KitchenScreenLineId) REFERENCES KitchenScreenLine (KitchenScreenLineId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE KitchenScreenLineModifier (KitchenLineModifierId INT, KitchenScreenLineId INT NOT NULL, Name VARCHAR(130), ProductSizeId INT, ProductId INT, Level INT, KitchenLineModifierParentId INT, Units DECIMAL(14,4), PortionId INT, PRIMARY KEY (KitchenLineModifierId), FOREIGN KEY (KitchenScreenLineId) REFERENCES KitchenScreenLine (KitchenScreenLineId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE LabelDesign (LabelDesignId INT, Name VARCHAR(50), Width INT, Height INT, TopOffset INT, BottomOffset INT, LeftOffset INT, RightOffset INT, PRIMARY KEY (LabelDesignId))
GO
CREATE TABLE LabelDesignField (LabelDesignFieldId INT, LabelDesignId INT NOT NULL, Type INT, PositionX INT, PositionY INT, Width INT, Height INT, FontSize INT, FontType INT, TextFormat INT, TextAlignment INT, Description VARCHAR(500), Image BLOB, BarCodeType INT, BarCodeDataVisible BOOLEAN DEFAULT FALSE, PRIMARY KEY (LabelDesignFieldId), FOREIGN KEY (LabelDesignId) REFERENCES LabelDesign (LabelDesignId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE LocalConfiguration (CentralIPAddress VARCHAR, CentralPort INT, ConfigMode BOOLEAN, ERestPassword VARCHAR, Initialized BOOLEAN, LanguageId INT, LocalConfigurationId VARCHAR, OldConfigurationId UUID, PosId INT, ResetPending BOOLEAN, ShopId INT, UseCustomerCall BOOLEAN, User VARCHAR, ValidationToken BLOB, WebserviceName VARCHAR, IsDemo BOOLEAN NOT NULL DEFAULT FALSE, DaysLeft INT, DistributorUrl VARCHAR(100), UseSSL BOOLEAN NOT NULL DEFAULT FALSE, UsePortalRest BOOLEAN NOT NULL DEFAULT FALSE, CustomerId INT, LicenseShopId INT, IsDisconnectedFromHub BOOLEAN NOT NULL DEFAULT FALSE, Password VARCHAR(200), NumericIdCounter INT NOT NULL DEFAULT 0, MigrationId UUID, ErpLinkEnabled BOOLEAN DEFAULT FALSE, ServerTimeOffset BIGINT, CompanyName VARCHAR(200), CompanyTradeName VARCHAR(200), CompanyFiscalId VARCHAR(50), CompanyAddress VARCHAR(300), CompanyPostalCode VARCHAR(20), CompanyCity VARCHAR(100), CompanyEmail VARCHAR(50), CompanyPhone VARCHAR(20), IsLiteMode BOOLEAN NOT NULL DEFAULT FALSE, IsSample BOOLEAN NOT NULL DEFAULT FALSE, UseAnalytics BOOLEAN NOT NULL DEFAULT FALSE, HioscreenSituations VARCHAR(50), CompanySocialCapital DECIMAL(14,4), IsMailServiceActive BOOLEAN NOT NULL DEFAULT FALSE, HasMixAndMatch BOOLEAN, UseHiOffice BOOLEAN, CustomerPosCount INT, HiOfficeType INT, UseOrderChannels BOOLEAN NOT NULL DEFAULT FALSE, UseSmsCentral BOOLEAN NOT NULL DEFAULT FALSE, UseReservations BOOLEAN NOT NULL DEFAULT FALSE, UseSitting BOOLEAN NOT NULL DEFAULT FALSE, UseHioPay BOOLEAN NOT NULL DEFAULT FALSE, IsClientBooking BOOLEAN NOT NULL DEFAULT FALSE, UseHioBot BOOLEAN NOT NULL DEFAULT FALSE, UseAccountingCompany BOOLEAN DEFAULT FALSE, PRIMARY KEY (LocalConfigurationId))
GO
CREATE TABLE Log (Id UUID, Type INT, Date TIMESTAMP, Data VARCHAR(2000), PRIMARY KEY (Id))
GO
CREATE TABLE LoyaltyBalanceToUpdate (TransactionId UUID, CardId VARCHAR(100) NOT NULL, CustomerId INT, Amount DECIMAL(14,4), PaymentMeanId INT, PRIMARY KEY (TransactionId))
GO
CREATE TABLE MeasuringFamily (MeasuringFamilyId INT, PRIMARY KEY (MeasuringFamilyId))
GO
CREATE TABLE MeasuringFamilyTranslation (MeasuringFamilyId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (MeasuringFamilyId, LanguageId), FOREIGN KEY (MeasuringFamilyId) REFERENCES MeasuringFamily (MeasuringFamilyId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE MeasuringUnit (MeasuringUnitId INT, MeasuringFamilyId INT NOT NULL, Name VARCHAR(50), Factor DECIMAL(20,8) NOT NULL, IsDefault BOOLEAN, PRIMARY KEY (MeasuringUnitId), FOREIGN KEY (MeasuringFamilyId) REFERENCES MeasuringFamily (MeasuringFamilyId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE MeasuringFormat (MeasuringFormatId INT, MeasuringUnitId INT NOT NULL, MeasuringFamilyId INT NOT NULL, Measure DECIMAL(14,4) NOT NULL, IsSaleFormat BOOLEAN NOT NULL DEFAULT TRUE, IsPurchaseFormat BOOLEAN NOT NULL DEFAULT TRUE, IsCombinable BOOLEAN NOT NULL DEFAULT FALSE, ModifiersGroupId INT, PRIMARY KEY (MeasuringFormatId), FOREIGN KEY (MeasuringUnitId) REFERENCES MeasuringUnit (MeasuringUnitId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (MeasuringFamilyId) REFERENCES MeasuringFamily (MeasuringFamilyId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE MeasuringFormatTranslation (MeasuringFormatId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (MeasuringFormatId, LanguageId), FOREIGN KEY (MeasuringFormatId) REFERENCES MeasuringFormat (MeasuringFormatId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE MenuOrder (KitchenOrder INT, MaxSelectionCount INT, MenuOrderId INT, MinSelectionCount INT, Name VARCHAR, Position INT, ProductSizeId INT, PRIMARY KEY (MenuOrderId))
GO
CREATE TABLE MenuOrderProduct (DaysOfWeek VARCHAR, MenuOrderId INT, Position INT, Price DECIMAL(14,4), PriceListDiscount DECIMAL(14,4), ProductSizeId INT, UsePriceList BOOLEAN)
GO
CREATE TABLE MenuOrderTranslation (MenuOrderId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (MenuOrderId, LanguageId), FOREIGN KEY (MenuOrderId) REFERENCES MenuOrder (MenuOrderId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ModifierPrice (ModifiersGroupId INT, Price DECIMAL(14,4), PriceListId INT, ProductSizeId INT)
GO
CREATE TABLE ModifiersGroup (IsDivisible BOOLEAN, ModifiersGroupId INT, Name VARCHAR, PrintMode INT DEFAULT 0, PRIMARY KEY (ModifiersGroupId))
GO
CREATE TABLE ModifiersGroupTranslation (ModifiersGroupId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (ModifiersGroupId, LanguageId), FOREIGN KEY (ModifiersGroupId) REFERENCES ModifiersGroup (ModifiersGroupId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ModuleVersion (ModuleId INT, Version INT NOT NULL, GroupId INT, PRIMARY KEY (ModuleId, GroupId))
GO
CREATE TABLE Offer (OfferId INT, Name VARCHAR(100), Coupon VARCHAR(50), PRIMARY KEY (OfferId))
GO
CREATE TABLE OpenDoorSale (SaleId UUID, Uses INT, PRIMARY KEY (SaleId))
GO
CREATE TABLE OrderTicket (OrderTicketId UUID, Serie VARCHAR(20), Number INT, DocGuid UUID, SourceOrderTicketId UUID, ShopId INT, PosId INT, Z INT, IsCashCountAccounted BOOLEAN DEFAULT FALSE, IsSynchronized BOOLEAN DEFAULT FALSE, BlockToPrint VARCHAR(4000), PRIMARY KEY (OrderTicketId))
GO
CREATE TABLE OrderTicketLine (OrderTicketId UUID, LineNumber INT, Units DECIMAL(14,4), PRIMARY KEY (OrderTicketId, LineNumber), FOREIGN KEY (OrderTicketId) REFERENCES OrderTicket (OrderTicketId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE OutstandingConsumption (ConsumptionId UUID, ConsumptionTypeId INT, SourceDocGuid UUID, SourceProductSizeId INT, CreationTime TIMESTAMP, ExpirationTime TIMESTAMP, IsEntryTicket BOOLEAN DEFAULT FALSE, PRIMARY KEY (ConsumptionId))
GO
CREATE TABLE PARAMETERS (KEY VARCHAR, SUBKEY VARCHAR, User VARCHAR, Value VARCHAR)
GO
CREATE TABLE PaymentCondition (Name VARCHAR, NumberOfDueDates INT, PaymentConditionId INT, PRIMARY KEY (PaymentConditionId))
GO
CREATE TABLE PaymentConditionLine (PaymentConditionId INT, PaymentMeanId INT, Percentage DECIMAL(14,4), Period INT, Position INT, PRIMARY KEY (PaymentConditionId, Position))
GO
CREATE TABLE PaymentMean (Image BLOB, IsCash BOOLEAN, IsCredit BOOLEAN, IsCustomerRequired BOOLEAN, IsDiscontinued BOOLEAN, IsVisible BOOLEAN, MinimumAmount DECIMAL(14,4), Name VARCHAR, OpenCashDrawer BOOLEAN, OverpaymentType INT, PaymentMeanId INT, RoundingType INT, SupportOverPayment BOOLEAN, ZDeclarationType INT, ChargeDiscountType INT, ChargeDiscountValue DECIMAL(14,4), ShowSuggestedTip BOOLEAN NOT NULL DEFAULT FALSE, ShowTipInputOnPrint BOOLEAN NOT NULL DEFAULT FALSE, IsoCode VARCHAR(25), GatewayName VARCHAR(30), ShowSuggestedTipsOnSelectPaymentMean BOOLEAN DEFAULT FALSE, ShowSuggestedTipsOnCustomerScreen BOOLEAN DEFAULT FALSE, ShowOnCustomerScreenTotalization BOOLEAN DEFAULT FALSE, ExpirationDays INT, BigImage BLOB, PaymentMeanAliasId INT, Alias VARCHAR(200), IsTaxExcluded BOOLEAN DEFAULT FALSE, PRIMARY KEY (PaymentMeanId))
GO
CREATE TABLE PaymentMeanTranslation (PaymentMeanId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (PaymentMeanId, LanguageId), FOREIGN KEY (PaymentMeanId) REFERENCES PaymentMean (PaymentMeanId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE PaymentReceipt (PaymentReceiptId UUID, Serie VARCHAR(20), Number INT, DocGuid UUID, CreationTime TIMESTAMP, Observations VARCHAR(300), IsSynchronized BOOLEAN DEFAULT FALSE, PRIMARY KEY (PaymentReceiptId))
GO
CREATE TABLE PosCashBox (PosId INT, CashBoxId INT, Type INT, Name VARCHAR(100), PRIMARY KEY (PosId, CashBoxId, Type))
GO
CREATE TABLE PosPendingDocument (PosId INT, SaleId UUID, PRIMARY KEY (PosId))
GO
CREATE TABLE PosConfiguration (PosId INT, ConfigurationId INT, StringValue VARCHAR(1000), IntValue INT, DecimalValue DECIMAL(14,4), DateValue TIMESTAMP, BooleanValue BOOLEAN, BlobValue BLOB, PRIMARY KEY (PosId, ConfigurationId), FOREIGN KEY (PosId) REFERENCES Pos (PosId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE PosSharedDevice (DeviceId INT, PosId INT, PRIMARY KEY (DeviceId, PosId), FOREIGN KEY (DeviceId) REFERENCES Device (DeviceId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (PosId) REFERENCES Pos (PosId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE PosType (Name VARCHAR, PosTypeId INT, PRIMARY KEY (PosTypeId))
GO
CREATE TABLE PosTypeConfiguration (BooleanValue BOOLEAN, ConfigurationId INT, DateValue TIMESTAMP, DecimalValue DECIMAL(14,4), IntValue INT, PosTypeId INT, StringValue VARCHAR, PRIMARY KEY (PosTypeId, ConfigurationId))
GO
CREATE TABLE PrePurchase (CurrencyId INT, Date TIMESTAMP, DeliveryDate TIMESTAMP, DiscountPercentage DECIMAL(14,4), DocumentKind INT, DocumentTypeId INT, IsSynchronized BOOLEAN, IsTaxIncluded BOOLEAN, NetAmount DECIMAL(14,4), Number INT, PosId INT, PrePurchaseGuid UUID, PrePurchaseId UUID, ProviderId INT, SellerId INT, Serie VARCHAR, ShopId INT, TaxesAmount DECIMAL(14,4), Time TIME, PRIMARY KEY (PrePurchaseId))
GO
CREATE TABLE PrePurchaseLine (BaseAmount DECIMAL(14,4), DefaultPrice DECIMAL(14,4), Discount DECIMAL(14,4), DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), IsReceived BOOLEAN, LineNumber INT, LineType INT, NetAmount DECIMAL(14,4), PrePurchaseGuid UUID, PrePurchaseId UUID, Price DECIMAL(14,4), PriceListId INT, ProductId INT, ProductSizeId INT, SellerId INT, TaxesAmount DECIMAL(14,4), Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), WarehouseId INT)
GO
CREATE TABLE PrePurchaseLineTax (IncompatibleTaxId INT, IsAccumulated BOOLEAN, IsCustomerTax BOOLEAN, LineNumber INT, MinAmount DECIMAL(14,4), Percentage DECIMAL(14,4), PrePurchaseGuid UUID, PrePurchaseId UUID, TaxId INT, TaxLineNumber INT)
GO
CREATE TABLE PrePurchaseTax (LineNumber INT, Percentage DECIMAL(14,4), PrePurchaseGuid UUID, PrePurchaseId UUID, TaxAmount DECIMAL(14,4), TaxBase DECIMAL(14,4), TaxId INT)
GO
CREATE TABLE PreSale (CurrencyId INT, CustomerId INT, Date TIMESTAMP, DeliveryDate TIMESTAMP, DiscountPercentage DECIMAL(14,4), DocumentKind INT, DocumentTypeId INT, IsSynchronized BOOLEAN, IsTaxIncluded BOOLEAN, NetAmount DECIMAL(14,4), Number INT, PosId INT, PreSaleGuid UUID, PreSaleId UUID, PrintCount INT, SellerId INT, Serie VARCHAR, ServiceNumber INT, ShopId INT, TaxesAmount DECIMAL(14,4), Time TIME, PRIMARY KEY (PreSaleId))
GO
CREATE TABLE PreSaleLine (AggregateAmount DECIMAL(14,4), AggregateAmountWithTaxes DECIMAL(14,4), AggregateDiscount DECIMAL(14,4), AggregateDiscountWithTaxes DECIMAL(14,4), BaseAmount DECIMAL(14,4), DefaultPrice DECIMAL(14,4), Discount DECIMAL(14,4), DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), DiscountReasonId INT, IsKit BOOLEAN, IsMenu BOOLEAN, IsReceived BOOLEAN, LineNumber INT, LineType INT, ModifierGroupId INT, ModifierLevel INT, ModifierParentLineNumber INT, ModifierType INT, NetAmount DECIMAL(14,4), PortionId INT, PreSaleGuid UUID, PreSaleId UUID, Price DECIMAL(14,4), PriceListId INT, ProductId INT, ProductSizeId INT, SellerId INT, ServiceTypeId INT, TaxesAmount DECIMAL(14,4), Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), WarehouseId INT, Description VARCHAR(50), DepositParentLineNumber INT)
GO
CREATE TABLE PreSaleLineTax (IncompatibleTaxId INT, IsAccumulated BOOLEAN, IsCustomerTax BOOLEAN, LineNumber INT, MinAmount DECIMAL(14,4), Percentage DECIMAL(14,4), PreSaleGuid UUID, PreSaleId UUID, TaxId INT, TaxLineNumber INT)
GO
CREATE TABLE PreSaleTax (LineNumber INT, Percentage DECIMAL(14,4), PreSaleGuid UUID, PreSaleId UUID, TaxAmount DECIMAL(14,4), TaxBase DECIMAL(14,4), TaxId INT)
GO
CREATE TABLE Price (OfferEndDate TIMESTAMP, OfferPrice DECIMAL(14,4), OfferStartDate TIMESTAMP, Price DECIMAL(14,4), PriceListId INT, ProductId INT, ProductSizeId INT, OfferDiscount DECIMAL(14,4), OfferId INT, OfferType INT, Buying INT, Got INT, OfferStartDate2 DATE, OfferEndDate2 DATE, OfferPrice2 DECIMAL(14,4), OfferDiscount2 DECIMAL(14,4), OfferId2 INT, OfferType2 INT, Buying2 INT, Got2 INT, Discount DECIMAL(14,4), PRIMARY KEY (PriceListId, ProductId, ProductSizeId))
GO
CREATE TABLE PrintAudit (RecordId UUID, SaleId UUID NOT NULL, PrintCount INT NOT NULL, PrintDate DATE, PrintTime TIME, SellerId INT, Signature VARCHAR(100), PRIMARY KEY (RecordId))
GO
CREATE TABLE PrintCopyControl (DocId UUID, PrintCount INT, PosId INT, Z INT, NetAmount DECIMAL(14,4), PrintDate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, IsCashCountAccounted BOOLEAN DEFAULT FALSE, IsSynchronized BOOLEAN DEFAULT FALSE, ControlCode VARCHAR(300), PRIMARY KEY (DocId, PrintCount))
GO
CREATE TABLE PrintManager (PrintJobId UUID, PrinterId INT, PrinterIp VARCHAR(50), State INT, ErrorMessage VARCHAR(100), JobTime TIMESTAMP, RowData BLOB, PRIMARY KEY (PrintJobId))
GO
CREATE TABLE ProductBrand (Name VARCHAR, ProductBrandId INT, PRIMARY KEY (ProductBrandId))
GO
CREATE TABLE ProductExtra (ProductId INT, Type INT, Value BLOB, PRIMARY KEY (ProductId, Type), FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ProductImage (Image BLOB, ProductId INT, PRIMARY KEY (ProductId))
GO
CREATE TABLE ProductLine (Name VARCHAR, ProductBrandId INT, ProductLineId INT, PRIMARY KEY (ProductBrandId, ProductLineId))
GO
CREATE TABLE ProductMapping (ExternalProductId INT, ProductId INT NOT NULL, PRIMARY KEY (ExternalProductId), FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ProductModifiersGroup (AutoSelection BOOLEAN, MaxSelectionCount INT, MinSelectionCount INT, ModifiersGroupId INT, Position INT, ProductSizeId INT, PRIMARY KEY (ProductSizeId, ModifiersGroupId))
GO
CREATE TABLE ProductSituation (ProductId INT, ShopId INT, SituationId INT)
GO
CREATE TABLE ProductSizeChargeDiscount (ProductSizeId INT, ChargeDiscountId INT, Value DECIMAL(14,4), PRIMARY KEY (ProductSizeId, ChargeDiscountId))
GO
CREATE TABLE ProductTax (IsAccumulated BOOLEAN, Position INT, ProductId INT, RegionId INT, TaxId INT, Type INT, PRIMARY KEY (ProductId, RegionId, Type, Position))
GO
CREATE TABLE ProductTranslation (ProductId INT, LanguageId INT, Name VARCHAR(100), Ingredients VARCHAR(500), Description VARCHAR(500), Options VARCHAR(250), PRIMARY KEY (ProductId, LanguageId), FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ProductWeight (BarCode VARCHAR(50), Weight DECIMAL(14,4), WeightTolerance DECIMAL(14,4), SkipWeight BOOLEAN DEFAULT FALSE, NeedAssistance BOOLEAN DEFAULT FALSE, PackSoldProduct BOOLEAN DEFAULT FALSE, PRIMARY KEY (BarCode))
GO
CREATE TABLE PromoType (PromoTypeId BIGINT, Name VARCHAR(100), PromoUnits DECIMAL(14,4) DEFAULT 0, DiscUnits DECIMAL(14,4) DEFAULT 0, Discount DECIMAL(14,4) DEFAULT 0, PRIMARY KEY (PromoTypeId))
GO
CREATE TABLE PromoWhat (PromoWhatId BIGINT, Name VARCHAR(50), PRIMARY KEY (PromoWhatId))
GO
CREATE TABLE Promo (PromoId BIGINT, PriceListId INT, StartDate TIMESTAMP, EndDate TIMESTAMP, CardTypeId INT, PromoTypeId BIGINT, Same BOOLEAN NOT NULL DEFAULT FALSE, DayGroupId BIGINT, Buying INT DEFAULT 1, n DECIMAL(14,4), Coupon VARCHAR(50), PromoWhatId BIGINT, Get INT, PrintCoupon VARCHAR(50), BuyingAny BOOLEAN DEFAULT FALSE, Name VARCHAR(100), PRIMARY KEY (PromoId), FOREIGN KEY (PromoTypeId) REFERENCES PromoType (PromoTypeId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (DayGroupId) REFERENCES DayGroup (DayGroupId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (PromoWhatId) REFERENCES PromoWhat (PromoWhatId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (PriceListId) REFERENCES PriceList (PriceListId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE PromoProduct (PromoProductId BIGINT, PromoId BIGINT NOT NULL, ProductId INT NOT NULL, Buying BOOLEAN DEFAULT TRUE, Apply BOOLEAN DEFAULT TRUE, PRIMARY KEY (PromoProductId), FOREIGN KEY (PromoId) REFERENCES Promo (PromoId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ProviderChargeDiscount (ProviderId INT, ChargeDiscountId INT, PRIMARY KEY (ProviderId, ChargeDiscountId))
GO
CREATE TABLE Purchase (Alias VARCHAR, CurrencyId INT, Date TIMESTAMP, DiscountPercentage DECIMAL(14,4), DocumentTypeId INT, ExchangeRate DECIMAL(16,8), IsClosed BOOLEAN, IsSynchronized BOOLEAN, IsTaxIncluded BOOLEAN, NetAmount DECIMAL(14,4), Number INT, PosId INT, ProviderId INT, PurchaseId UUID, SellerId INT, Serie VARCHAR, ShopId INT, TaxesAmount DECIMAL(14,4), Time TIME, WarehouseId INT, DestinationWarehouseId INT, TransferWarehouseId INT, TargetSerie VARCHAR(20), TargetNumber INT, DeliveryDate TIMESTAMP, ReferenceDoc VARCHAR(100), BlockToPrint VARCHAR(4000), ControlCode VARCHAR(300), PRIMARY KEY (PurchaseId))
GO
CREATE TABLE PurchaseLine (BaseAmount DECIMAL(14,4), DefaultPrice DECIMAL(14,4), Discount DECIMAL(14,4), DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), InvoiceId UUID, LineNumber INT, LineType INT, NetAmount DECIMAL(14,4), OrderId UUID, OrderLineNumber INT, Price DECIMAL(14,4), PriceListId INT, ProductId INT, ProductSizeId INT, PurchaseId UUID, ReturnedUnits DECIMAL(14,4), SellerId INT, TaxesAmount DECIMAL(14,4), Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), WarehouseId INT, MeasuringFormatId INT, MeasuringUnitId INT NOT NULL DEFAULT 1, Measure DECIMAL(20,8) DEFAULT 1, ReferencePrice DECIMAL(14,4), IsHidden BOOLEAN DEFAULT FALSE, ProductSizeId2 INT, Description VARCHAR(100), ReturnPurchaseId UUID, ReturnLineNumber INT, ModifierGroupId INT, ModifierLevel INT, ModifierType INT, ModifierParentLineNumber INT, LineId UUID, ReceivedUnits DECIMAL(14,4), Reference VARCHAR(50))
GO
CREATE TABLE PurchaseLineTag (PurchaseId UUID, PurchaseLineNumber INT, LineNumber INT, Tag VARCHAR(50), PRIMARY KEY (PurchaseId, PurchaseLineNumber, LineNumber))
GO
CREATE TABLE PurchaseLineTax (IncompatibleTaxId INT, IsAccumulated BOOLEAN, IsCustomerTax BOOLEAN, LineNumber INT, MinAmount DECIMAL(14,4), Percentage DECIMAL(14,4), PurchaseId UUID, TaxId INT, TaxLineNumber INT)
GO
CREATE TABLE PurchaseCarrier (PurchaseId UUID, LineNumber INT, Name VARCHAR(100), Alias VARCHAR(100), ShippingName VARCHAR(100), ExpeditionNumber VARCHAR(50), NumberOfPackages INT, AddressId INT, Date TIMESTAMP, SendTime TIMESTAMP, PRIMARY KEY (PurchaseId, LineNumber))
GO
CREATE TABLE PurchasePaymentMean (Amount DECIMAL(14,4), AuthorizationId VARCHAR, CurrencyId INT, EPaymentNumber INT, ExchangeRate DECIMAL(16,8), ExpirationDate TIMESTAMP, IsLocked BOOLEAN, LineNumber INT, NetAmount DECIMAL(14,4), PaymentMeanId INT, RelatedLineNumber INT, PurchaseId UUID, TenderType INT, TransactionId UUID, Type INT, Token VARCHAR(100), TransactionData VARCHAR(250), CashdroId INT, CardHolder VARCHAR(255), CardType VARCHAR(30), CardNum VARCHAR(100), CardId INT)
GO
CREATE TABLE PurchaseSerialNumber (LineNumber INT, PurchaseId UUID, SerialLineNumber INT, SerialNumber VARCHAR, Batch VARCHAR(50), Position INT, Units DECIMAL(14,4) DEFAULT 0)
GO
CREATE TABLE PurchaseTax (LineNumber INT, Percentage DECIMAL(14,4), PurchaseId UUID, TaxAmount DECIMAL(14,4), TaxBase DECIMAL(14,4), TaxId INT, FiscalId VARCHAR(15), ExemptReason VARCHAR(100), ExemptReasonLaw VARCHAR(100))
GO
CREATE TABLE ReceiptDesign (Description VARCHAR, LineType INT, Position INT, ReceiptDesignId INT, ShopId INT, LineFormat INT, PRIMARY KEY (ReceiptDesignId))
GO
CREATE TABLE Reference (DefaultUnits INT, ProductId INT, ProviderId INT, Reference VARCHAR, ReferenceId INT, PRIMARY KEY (ReferenceId))
GO
CREATE TABLE ReturnReason (Name VARCHAR, ReturnReasonId INT, Days INT, PRIMARY KEY (ReturnReasonId))
GO
CREATE TABLE RoomElement (DefaultNumberOfCovers INT, ElementId INT, Name VARCHAR(50), Orientation INT, RoomId INT, Type INT, XPosition INT, YPosition INT, DefaultPriceListId INT, IsWaiterRequested BOOLEAN NOT NULL DEFAULT FALSE, IsHioPayLocked BOOLEAN NOT NULL DEFAULT FALSE, MinAmount DECIMAL(14,4), MaxAmount DECIMAL(14,4), AreaId INT)
GO
CREATE TABLE RoomState (RoomId INT, TableId INT, IsLocked BOOLEAN, NumberOfDocs INT, SellerId INT, State INT, OrderNumber INT, IsOrderPrepared BOOLEAN, OwnerPosId INT, PRIMARY KEY (RoomId, TableId))
GO
CREATE TABLE Route (RouteId INT, Name VARCHAR(100), PRIMARY KEY (RouteId))
GO
CREATE TABLE RouteCustomer (CustomerId INT, RouteId INT, Position INT NOT NULL, PRIMARY KEY (CustomerId, RouteId), FOREIGN KEY (RouteId) REFERENCES Route (RouteId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Sale (Alias VARCHAR(100), CashierId INT, CoverCount INT, CurrencyId INT, CustomerId INT, Date TIMESTAMP, DiscountPercentage DECIMAL(14,4), DiscountReasonId INT, DocumentTypeId INT, ExchangeRate DECIMAL(16,8), IsClosed BOOLEAN, IsSubtotalized BOOLEAN, IsSynchronized BOOLEAN, IsTaxIncluded BOOLEAN, NetAmount DECIMAL(14,4), Number INT, OrderNumber INT, OrderTicketNumbers VARCHAR, OwnerPosId INT, PosId INT, PrintCount INT, ReturnAmount DECIMAL(14,4), RoomId INT, SaleId UUID, Serie VARCHAR, ServiceChargeBeforeDiscounts BOOLEAN, ServiceChargePercentage DECIMAL(14,4), ShopId INT, SourceSaleId UUID, SplitId UUID, SplitNumber INT, StartDate DATE, SubTotalId UUID, TableId INT, TaxesAmount DECIMAL(14,4), Time TIME, Z INT, ResolutionNumber VARCHAR(80), ResolutionDate TIMESTAMP, ApplyDiscountAfterTaxes BOOLEAN DEFAULT FALSE, CustomerPayDiscountTaxes BOOLEAN DEFAULT FALSE, CalculateOptions VARCHAR(25), IsSentToHub BOOLEAN DEFAULT FALSE, IsPendingToSendToHub BOOLEAN DEFAULT FALSE, NumericSaleId BIGINT, ServiceTypeId INT, DiscountByAmount DECIMAL(14,4), DiscountType INT, ServiceNumber INT, ControlCode VARCHAR(300), BlockToPrint VARCHAR(4000), PosSerialNumber VARCHAR(80), TaxExemption DECIMAL(14,4), IsoDocumentId VARCHAR(50), TotalHeaderDiscount DECIMAL(14,4), TotalLinesDiscount DECIMAL(14,4), TotalHeaderDiscountWithTaxes DECIMAL(14,4), TotalLinesDiscountWithTaxes DECIMAL(14,4), IsModifiedOffLine BOOLEAN DEFAULT FALSE, OffLineEditTime TIMESTAMP, OffLineEditSellerId INT, OffLineEditPosId INT, OffLineExitTime TIMESTAMP, TicketToPrint BLOB, DeliveryStateId INT, DeliveryAddressId INT, DeliveryDate TIMESTAMP, OriginShopId INT, OriginPosId INT, OfferCoupon VARCHAR(50), LoyaltyCardNumber VARCHAR(100), FixedPaymentMeanId INT, FixedPaymentMeanAmount DECIMAL(14,4), CardId INT, SentOrders VARCHAR(10), Locator VARCHAR(50), Observations CLOB, IsCashCountAccounted BOOLEAN DEFAULT FALSE, IsPriceListFixesByAPI BOOLEAN DEFAULT FALSE, ModifyAfterImport BOOLEAN DEFAULT FALSE, TakeOrderDate TIMESTAMP, MinAmount DECIMAL(14,4), MaxAmount DECIMAL(14,4), IsRoomCharge BOOLEAN DEFAULT FALSE, RecoverIfCrash BOOLEAN DEFAULT FALSE, HubSaleStateId INT, AreaId INT, PRIMARY KEY (SaleId))
GO
CREATE TABLE SaleCoupon (SaleId UUID, LineNumber INT, Ean VARCHAR(50) NOT NULL, TextToPrint VARCHAR(200), Observations1 VARCHAR(255), Observations2 VARCHAR(255), Observations3 VARCHAR(255), EndDate DATE, PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleData (SaleId UUID, FieldId INT, Value VARCHAR(200), PRIMARY KEY (SaleId, FieldId), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleGatewayReceipt (ImageValue BLOB, LineNumber INT, Position INT, SaleId UUID, TextValue VARCHAR, Type INT, FormatCodes VARCHAR(100))
GO
CREATE TABLE SaleLine (AdvancePaymentId UUID, AggregateAmount DECIMAL(14,4), AggregateAmountWithTaxes DECIMAL(14,4), AggregateDiscount DECIMAL(14,4), AggregateDiscountWithTaxes DECIMAL(14,4), BaseAmount DECIMAL(14,4), DefaultPrice DECIMAL(14,4), Discount DECIMAL(14,4), DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), DiscountReasonId INT, InvoiceId UUID, IsGift BOOLEAN, IsKit BOOLEAN, IsMenu BOOLEAN, KitchenOrder INT, LineId UUID, LineNumber INT, LineType INT, LoyaltyCardId INT, ModifierGroupId INT, ModifierLevel INT, ModifierParentLineNumber INT, ModifierType INT, NetAmount DECIMAL(14,4), OrderId UUID, OrderLineNumber INT, PortionId INT, Price DECIMAL(14,4), PriceListId INT, ProductId INT, ProductSizeId INT, ReturnLineNumber INT, ReturnSaleId UUID, ReturnedUnits DECIMAL(14,4), SaleId UUID, SellerId INT, ServiceTypeId INT, TaxesAmount DECIMAL(14,4), Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), WarehouseId INT, Description VARCHAR(100), NumericLineId BIGINT, ServiceId UUID, PaymentMeanLineNumber INT, MeasuringFormatId INT, MeasuringUnitId INT NOT NULL DEFAULT 1, Measure DECIMAL(20,8) DEFAULT 1, ReferencePrice DECIMAL(14,4), IsHidden BOOLEAN DEFAULT FALSE, ProductSizeId2 INT, MenuProRatedPrice DECIMAL(14,4), MenuProRatedAmount DECIMAL(14,4), MenuComponentTaxId INT, ParentSubTotalId UUID, AccountingBaseAmount DECIMAL(14,4), AccountingTaxesAmount DECIMAL(14,4), MenuProRatedBase DECIMAL(16,6), MenuProRatedTaxes DECIMAL(16,6), MenuProRatedDiscount DECIMAL(16,6), MenuComponentTaxPercentage DECIMAL(14,4), DeliveryPending BOOLEAN DEFAULT FALSE, OfferId INT, OfferDiscountedAmount DECIMAL(14,4), IsDefaultProduct BOOLEAN DEFAULT FALSE, ReturnReasonId INT, SizeName VARCHAR(50), IsDiscountByAmount BOOLEAN DEFAULT FALSE, IsBonus BOOLEAN DEFAULT FALSE, DepositParentLineNumber INT, DestinationWarehouseId INT, BaseAmountBeforePromo DECIMAL(14,4), DiscountBeforePromo DECIMAL(14,4), DiscountAmountBeforePromo DECIMAL(14,4), TaxesBeforePromo DECIMAL(14,4), NetAmountBeforePromo DECIMAL(14,4), UnitsAlreadyPrinted DECIMAL(14,4), ConsumptionId UUID, Reference VARCHAR(50), DeliveryNoteId BIGINT, DeliveryNoteLineNumber INT, ServiceState INT, PRIMARY KEY (LineNumber, SaleId), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleLineChargeDiscount (SaleId UUID, LineNumber INT, ProductSizeId INT NOT NULL, ChargeDiscountTypeId INT NOT NULL, ChargeDiscountTaxApplyMethodId INT NOT NULL, ChargeDiscountAmountCalculationMethodId INT NOT NULL, BaseAmount DECIMAL(14,4), Value DECIMAL(14,4), Amount DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId, LineNumber) REFERENCES SaleLine (SaleId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleLinePromotion (SaleId UUID, LineNumber INT, PromotionId INT, TextToPrint VARCHAR(200), Discount DECIMAL(14,4), Amount DECIMAL(14,4), AmountWithTaxes DECIMAL(14,4), DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber, PromotionId), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleLineSummary (SaleId UUID, LineNumber INT, Sales DECIMAL(16,6), Discount DECIMAL(16,6), Net DECIMAL(16,6), Excluded DECIMAL(14,4), Exent DECIMAL(14,4), Taxed DECIMAL(14,4), TaxId INT, TaxPercentage DECIMAL(14,4), BaseAmount DECIMAL(16,6), TaxAmount DECIMAL(16,6), PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleLineTag (SaleId UUID, SaleLineNumber INT, LineNumber INT, Tag VARCHAR(50), PRIMARY KEY (SaleId, SaleLineNumber, LineNumber), FOREIGN KEY (SaleId, SaleLineNumber) REFERENCES SaleLine (SaleId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleLineTax (IncompatibleTaxId INT, IsAccumulated BOOLEAN, IsCustomerTax BOOLEAN, LineNumber INT, MinAmount DECIMAL(14,4), Percentage DECIMAL(14,4), SaleId UUID, TaxId INT, TaxLineNumber INT, TaxWeightPercentage DECIMAL(14,4), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleMixMatchCoupon (SaleId UUID, LineNumber INT, Coupon VARCHAR(255), MixMatchId INT, StartDate DATE, EndDate DATE, Amount DECIMAL(14,4), CustomerId INT, PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleOffer (SaleId UUID, OfferId INT, OfferName VARCHAR(100), Units INT, DiscountedAmount DECIMAL(14,4), PRIMARY KEY (SaleId, OfferId), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SalePaymentMean (Amount DECIMAL(14,4), AuthorizationId VARCHAR, CurrencyId INT, EPaymentNumber INT, ExchangeRate DECIMAL(16,8), ExpirationDate TIMESTAMP, IsLocked BOOLEAN, LineNumber INT, NetAmount DECIMAL(14,4), PaymentMeanId INT, RelatedLineNumber INT, SaleId UUID, TenderType INT, TransactionId UUID, Type INT, Token VARCHAR(100), TransactionData VARCHAR(250), CashdroId INT, CardHolder VARCHAR(255), CardType VARCHAR(30), CardNum VARCHAR(100), CardId INT, CardBin VARCHAR(6), ReturnedAmount DECIMAL(14,4), DocIdToReturn BIGINT, LineNumberToReturn INT, FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SalePromotion (SaleId UUID, PromotionId INT, TextToPrint VARCHAR(200), Amount DECIMAL(14,4), AmountWithTaxes DECIMAL(14,4), PRIMARY KEY (SaleId, PromotionId), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleReceipt (SaleId UUID, ReceiptLineNumber INT, Type INT, TextValue VARCHAR(100), ImageValue BLOB, FormatCodes VARCHAR(100), DeviceTypeId INT NOT NULL DEFAULT 1200, PRIMARY KEY (SaleId, ReceiptLineNumber))
GO
CREATE TABLE SaleSerialNumber (LineNumber INT, SaleId UUID, SerialLineNumber INT, SerialNumber VARCHAR, Position INT, Units DECIMAL(14,4) DEFAULT 0, Batch VARCHAR(50), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleTax (LineNumber INT, Percentage DECIMAL(14,4), SaleId UUID, TaxAmount DECIMAL(14,4), TaxBase DECIMAL(14,4), TaxId INT, FiscalId VARCHAR(15), ExemptReason VARCHAR(100), ExemptReasonLaw VARCHAR(100), IsTaxReturn BOOLEAN DEFAULT FALSE, FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SaleTaxFree (SaleId UUID, TaxFreeNumber VARCHAR(40), TaxFreeData VARCHAR(250), PRIMARY KEY (SaleId))
GO
CREATE TABLE SaleTaxFreeReceipt (SaleId UUID, ReceiptLineNumber INT, Type INT, TextValue VARCHAR(100), ImageValue BLOB, FormatCodes VARCHAR(100), PRIMARY KEY (SaleId, ReceiptLineNumber))
GO
CREATE TABLE SaleUsedCoupon (SaleId UUID, Id BIGINT, Coupon VARCHAR(50) NOT NULL, PRIMARY KEY (SaleId, Id), FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ScreenOrderConfiguration (OrderNumber INT, Name VARCHAR(100), PRIMARY KEY (OrderNumber))
GO
CREATE TABLE ScreenOrderHeader (SaleId VARCHAR(40), OrderId VARCHAR(40), ShopId INT, Date TIMESTAMP, Description VARCHAR(200), SellerName VARCHAR(100), CustomerName VARCHAR(200), OrderTicks BIGINT, IsFinalized BOOLEAN, IsTakeAway BOOLEAN, CoverCount INT, DatabaseId INT, OrderNumber INT, PRIMARY KEY (SaleId))
GO
CREATE TABLE ScreenOrderLine (SaleLineId VARCHAR(40), SaleId VARCHAR(40) NOT NULL, ShopId INT, OrderId VARCHAR(40), LineOrderId VARCHAR(40), NumericLineId INT, ProductId INT, Description VARCHAR(200), Units INT, Difference INT, OrderNumber INT, Position INT, State INT, SellerName VARCHAR(100), SellerDevice VARCHAR(100), PRIMARY KEY (SaleLineId))
GO
CREATE TABLE ScreenOrderLineModifier (SaleLineId VARCHAR(40), Position INT, ModifierId INT, ModifierType INT, Description VARCHAR(200), PRIMARY KEY (SaleLineId, Position))
GO
CREATE TABLE Season (Name VARCHAR, SeasonId INT, PRIMARY KEY (SeasonId))
GO
CREATE TABLE Section (DepartmentId INT, Name VARCHAR, SectionId INT, SubDepartmentId INT, PRIMARY KEY (DepartmentId, SubDepartmentId, SectionId))
GO
CREATE TABLE SellerFingerprint (SellerId INT, Fingerprint CLOB, PRIMARY KEY (SellerId), FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SellerGroup (SellerGroupId INT, Name VARCHAR(80), PRIMARY KEY (SellerGroupId))
GO
CREATE TABLE SellerGroupByProduct (SellerGroupId INT, ProductId INT, PRIMARY KEY (SellerGroupId, ProductId), FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
ALTER TABLE SellerFingerprint ADD COLUMN (PosId INT, FingerPrintId INT)
GO
CREATE TABLE SellerGroupBySeller (SellerGroupId INT, SellerId INT, PRIMARY KEY (SellerGroupId, SellerId), FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SellerImage (Image BLOB, SellerId INT)
GO
CREATE TABLE SellerProfile (Name VARCHAR, Options VARCHAR, SecurityLevel INT, SellerProfileId INT, ObservationsLevel INT, PRIMARY KEY (SellerProfileId))
GO
CREATE TABLE SellerSchedule (SellerScheduleId INT, SellerId INT NOT NULL, DaysOfWeek VARCHAR(7), StartTime TIME, EndTime TIME, PRIMARY KEY (SellerScheduleId), FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SellerScheduleException (SellerScheduleExceptionId INT, SellerId INT NOT NULL, StartDate DATE, EndDate DATE, IsLaborable BOOLEAN, StartTime TIME, EndTime TIME, AbsenceReasonId INT, PRIMARY KEY (SellerScheduleExceptionId), FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SerialNumber (ProductSizeId INT, SerialNumber VARCHAR, SerialNumberId INT, PRIMARY KEY (SerialNumberId))
GO
CREATE TABLE Serie (DocumentTypeId INT, MaxNumber INT, MinNumber INT, PosId INT, Serie VARCHAR, ResolutionNumber VARCHAR(80), ResolutionDate TIMESTAMP, IsCustomerRequired BOOLEAN DEFAULT FALSE, UseResolutionNumber BOOLEAN DEFAULT FALSE, ExpirationDate TIMESTAMP, LastDocumentDate TIMESTAMP, ApplyLinkedTax BOOLEAN DEFAULT FALSE, SerieId INT NOT NULL DEFAULT 0, NotifyBeforeDays INT, NotifyBeforeLastNumber INT, SerieResolutionStateId INT)
GO
CREATE TABLE SerieCounters (DocumentTypeId INT, Number INT, Serie VARCHAR, ControlCode VARCHAR(300))
GO
CREATE TABLE Service (ServiceId UUID, ShopId INT, StartDate DATE, StartTime TIME, Duration INT, ServiceState INT, ProductSizeId INT, SellerId INT, CustomerId INT, SaleId UUID, LineNumber INT, IsInvoiced BOOLEAN DEFAULT FALSE, IsSynchronized BOOLEAN DEFAULT FALSE, IsSaleClosed BOOLEAN NOT NULL DEFAULT FALSE, BonusSoldId INT, PRIMARY KEY (ServiceId))
GO
CREATE TABLE ServiceType (Name VARCHAR, ServiceTypeId INT, Image BLOB, ProductSizeId INT, PriceListId INT, PRIMARY KEY (ServiceTypeId))
GO
CREATE TABLE ServiceTypeTranslation (ServiceTypeId INT, LanguageId INT, Name VARCHAR(50), PRIMARY KEY (ServiceTypeId, LanguageId))
GO
CREATE TABLE Shift (Name VARCHAR, ShiftId INT, PriceListId INT, Situations VARCHAR(20), PRIMARY KEY (ShiftId))
GO
CREATE TABLE ShiftException (ShiftExceptionId INT, ShopId INT NOT NULL, StartDate DATE, EndDate DATE, IsLaborable BOOLEAN, StartTime TIME, EndTime TIME, PriceListId INT, PRIMARY KEY (ShiftExceptionId))
GO
CREATE TABLE ShiftSchedule (DayOfWeek INT, EndTime TIME, Position INT, ShiftId INT, StartTime TIME, PRIMARY KEY (ShiftId, DayOfWeek, Position))
GO
CREATE TABLE Shop (Address VARCHAR, BusinessType INT, City VARCHAR, CountryIsoCode VARCHAR, DefaultPriceListId INT, Email VARCHAR, FiscalId VARCHAR, Image BLOB, IsLocalHubActive BOOLEAN, LanguageId INT, MainCurrencyId INT, Name VARCHAR, Phone VARCHAR, PostalCode VARCHAR, RegionId INT, ShopGroupId INT, ShopId INT, State INT, TradeName VARCHAR, PrintPortalRestQR BOOLEAN DEFAULT FALSE, SendZbyEmail BOOLEAN DEFAULT FALSE, ZEmail VARCHAR(500), Latitude DECIMAL(16,8), Longitude DECIMAL(16,8), Web VARCHAR(100), CompanyB2BPassword VARCHAR(200), MapTypeId INT NOT NULL DEFAULT 0, CustomerVisibility BOOLEAN NOT NULL DEFAULT FALSE, HeaderImage BLOB, FooterImage BLOB, HeaderImageInv BLOB, FooterImageInv BLOB, AccountingCompanyId INT, PRIMARY KEY (ShopId))
GO
CREATE TABLE ShopCancelationReason (CancelationReasonId INT, ShopId INT, PRIMARY KEY (CancelationReasonId, ShopId), FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ShopCashBox (ShopId INT, CashBoxId INT, Type INT, Name VARCHAR(100), PRIMARY KEY (ShopId, CashBoxId, Type))
GO
CREATE TABLE ShopCashOutReason (CashOutReasonId INT, ShopId INT, PRIMARY KEY (CashOutReasonId, ShopId), FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ShopConfiguration (ShopId INT, ConfigurationId INT, StringValue VARCHAR(500), IntValue INT, DecimalValue DECIMAL(14,4), DateValue TIMESTAMP, BooleanValue BOOLEAN, Version BIGINT, PRIMARY KEY (ShopId, ConfigurationId), FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ShopDiscountReason (ProductId INT, ShopId INT)
GO
CREATE TABLE ShopKioskFamily (ShopId INT, FamilyId INT, PRIMARY KEY (ShopId, FamilyId), FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ShopLanguage (ShopId INT, LanguageId INT, Position INT, PRIMARY KEY (ShopId, LanguageId), FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ShopPaymentCondition (PaymentConditionId INT, ShopId INT)
GO
CREATE TABLE ShopPaymentMean (PaymentMeanId INT, ShopId INT)
GO
CREATE TABLE ShopReturnReason (ReturnReasonId INT, ShopId INT)
GO
CREATE TABLE ShopSituationDevice (DeviceId INT, ShopId INT, SituationId INT)
GO
CREATE TABLE ShopWarehouse (WarehouseId INT, Name VARCHAR(100), PRIMARY KEY (WarehouseId))
GO
CREATE TABLE Vehicle (VehicleId INT, Name VARCHAR(50), VehicleTypeId INT, CarLicense VARCHAR(20), SellerId INT, PRIMARY KEY (VehicleId))
GO
CREATE TABLE ShopVehicle (VehicleId INT, ShopId INT, PRIMARY KEY (VehicleId, ShopId), FOREIGN KEY (VehicleId) REFERENCES Vehicle (VehicleId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Zone (ZoneId INT, Name VARCHAR(50), MinimumOrderAmount DECIMAL(14,4), ProductId INT, ProductSizeId INT, MinimumOrderAmountFreeDelivery DECIMAL(14,4) DEFAULT 0, PRIMARY KEY (ZoneId))
GO
CREATE TABLE ShopZone (ZoneId INT, ShopId INT, PRIMARY KEY (ZoneId, ShopId), FOREIGN KEY (ZoneId) REFERENCES Zone (ZoneId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (ShopId) REFERENCES Shop (ShopId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SittingTranslation (LiteralId INT, LanguageId INT, Name VARCHAR(200), PRIMARY KEY (LiteralId, LanguageId))
GO
CREATE TABLE Situation (Name VARCHAR, SituationId INT, PRIMARY KEY (SituationId))
GO
CREATE TABLE SituationByTable (PosId INT, Situation INT, RoomId INT, TableId INT, PRIMARY KEY (PosId, Situation, RoomId, TableId))
GO
CREATE TABLE SubDepartment (DepartmentId INT, Name VARCHAR, SubDepartmentId INT, PRIMARY KEY (DepartmentId, SubDepartmentId))
GO
CREATE TABLE SubSection (DepartmentId INT, Name VARCHAR, SectionId INT, SubDepartmentId INT, SubSectionId INT, PRIMARY KEY (DepartmentId, SubDepartmentId, SectionId, SubSectionId))
GO
CREATE TABLE SubTotal (SubTotalId UUID, ShopId INT, PosId INT, Date DATE, Time TIME, Serie VARCHAR(20), Number INT, SellerId INT, RelatedSaleId UUID, NetAmount DECIMAL(14,4), Signature VARCHAR(300), ServiceNumber INT, IsoDocumentId VARCHAR(50), TaxesAmount DECIMAL(14,4), CurrencyId INT, CustomerId INT, ExchangeRate DECIMAL(16,8), IsTaxIncluded BOOLEAN DEFAULT FALSE, RoomId INT, TableId INT, DiscountPercentage DECIMAL(14,4), DiscountByAmount DECIMAL(14,4), DiscountType INT, DiscountReasonId INT, ServiceChargePercentage DECIMAL(14,4), ServiceChargeBeforeDiscounts BOOLEAN DEFAULT FALSE, BlockToPrint VARCHAR(4000), Status VARCHAR(1), StatusDate TIMESTAMP, TicketToPrint BLOB, PRIMARY KEY (SubTotalId))
GO
CREATE TABLE SubTotalData (SaleId UUID, FieldId INT, Value VARCHAR(100), PRIMARY KEY (SaleId, FieldId), FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SubTotalLine (SaleId UUID, LineNumber INT, InvoiceId UUID, LineId UUID, NumericLineId BIGINT, LineType INT, ProductId INT, ProductSizeId INT, Units DECIMAL(14,4), Units1 DECIMAL(14,4), Units2 DECIMAL(14,4), Units3 DECIMAL(14,4), Units4 DECIMAL(14,4), ReturnedUnits DECIMAL(14,4), IsGift BOOLEAN DEFAULT FALSE, PriceListId INT, DefaultPrice DECIMAL(14,4), Price DECIMAL(14,4), SellerId INT, WarehouseId INT, Discount DECIMAL(14,4), DiscountReasonId INT, DiscountAmount DECIMAL(14,4), DiscountAmountWithTaxes DECIMAL(14,4), BaseAmount DECIMAL(14,4), TaxesAmount DECIMAL(14,4), NetAmount DECIMAL(14,4), ServiceTypeId INT, IsMenu BOOLEAN DEFAULT FALSE, IsKit BOOLEAN DEFAULT FALSE, ModifierGroupId INT, ModifierLevel INT, ModifierType INT, ModifierParentLineNumber INT, PortionId INT, AggregateDiscount DECIMAL(14,4), AggregateDiscountWithTaxes DECIMAL(14,4), AggregateAmount DECIMAL(14,4), AggregateAmountWithTaxes DECIMAL(14,4), OrderId UUID, OrderLineNumber INT, ReturnSaleId UUID, ReturnLineNumber INT, AdvancePaymentId UUID, LoyaltyCardId INT, KitchenOrder INT, Description VARCHAR(50), StartDate DATE, StartTime TIME, ServiceState INT, ServiceId UUID, PaymentMeanLineNumber INT, MeasuringFormatId INT, MeasuringUnitId INT NOT NULL DEFAULT 1, Measure DECIMAL(20,8) DEFAULT 1, ReferencePrice DECIMAL(14,4), IsHidden BOOLEAN DEFAULT FALSE, ProductSizeId2 INT, MenuProRatedPrice DECIMAL(14,4), MenuProRatedAmount DECIMAL(14,4), MenuComponentTaxId INT, ParentSubTotalId UUID, MenuProRatedBase DECIMAL(16,6), MenuProRatedTaxes DECIMAL(16,6), MenuProRatedDiscount DECIMAL(16,6), MenuComponentTaxPercentage DECIMAL(14,4), IsDiscountByAmount BOOLEAN DEFAULT FALSE, IsBonus BOOLEAN DEFAULT FALSE, DepositParentLineNumber INT, DeliveryNoteLineNumber INT, IsFixed BOOLEAN, UnitsAlreadyPrinted DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SubTotalLineSummary (SubTotalId UUID, LineNumber INT, Sales DECIMAL(16,6), Discount DECIMAL(16,6), Net DECIMAL(16,6), TaxId INT, TaxPercentage DECIMAL(14,4), BaseAmount DECIMAL(16,6), TaxAmount DECIMAL(16,6), PRIMARY KEY (SubTotalId, LineNumber), FOREIGN KEY (SubTotalId) REFERENCES SubTotal (SubTotalId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SubTotalLineTax (SaleId UUID, LineNumber INT, TaxLineNumber INT, TaxId INT, Percentage DECIMAL(14,4), IsAccumulated BOOLEAN DEFAULT FALSE, IsCustomerTax BOOLEAN DEFAULT FALSE, MinAmount DECIMAL(14,4), IncompatibleTaxId INT, TaxWeightPercentage DECIMAL(14,4), PRIMARY KEY (SaleId, LineNumber, TaxLineNumber), FOREIGN KEY (SaleId, LineNumber) REFERENCES SubTotalLine (SaleId,  linenumber) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE SubTotalTax (SaleId UUID, LineNumber INT, TaxId INT, TaxBase DECIMAL(14,4), Percentage DECIMAL(14,4), TaxAmount DECIMAL(14,4), FiscalId VARCHAR(15), ExemptReason VARCHAR(100), ExemptReasonLaw VARCHAR(100), PRIMARY KEY (SaleId, LineNumber), FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE Synchronization (SynchId INT, Version BIGINT, PRIMARY KEY (SynchId))
GO
CREATE TABLE Tax (IncompatibleTaxId INT, IsCustomerTax BOOLEAN, MinAmount DECIMAL(14,4), Name VARCHAR, Percentage DECIMAL(14,4), TaxId INT, Initial VARCHAR(1), FiscalId VARCHAR(15), IsoCode VARCHAR(10), ExemptReason VARCHAR(100), ExemptReasonLaw VARCHAR(100), LinkedTaxId INT, TaxTypeId INT NOT NULL DEFAULT 1, PRIMARY KEY (TaxId))
GO
CREATE TABLE TimeClock (EndTime TIMESTAMP, Id UUID, IsSynchronized BOOLEAN, Minutes INT, PosId INT, SellerId INT, ShopId INT, StartTime TIMESTAMP)
GO
CREATE TABLE UnavailableFamilies (ShopId INT, FamilyId INT, IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE, PRIMARY KEY (ShopId, FamilyId))
GO
CREATE TABLE UnavailableProducts (ShopId INT, ProductId INT, ProductSizeId INT, IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE, PRIMARY KEY (ShopId, ProductId, ProductSizeId))
GO
CREATE TABLE UsedVoucher ()
GO
CREATE TABLE Voucher ()
GO
CREATE TABLE VehicleSeller (VehicleSellerGuid UUID, VehicleId INT NOT NULL, SellerId INT NOT NULL, StartDate TIMESTAMP, EndDate TIMESTAMP, PRIMARY KEY (VehicleSellerGuid), FOREIGN KEY (VehicleId) REFERENCES Vehicle (VehicleId) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (VehicleId) REFERENCES Vehicle (VehicleId) ON UPDATE CASCADE)
GO
CREATE TABLE ZoneCoordinate (CoordinateId INT, ZoneId INT NOT NULL, Latitude DECIMAL(16,8), Longitude DECIMAL(16,8), PRIMARY KEY (CoordinateId), FOREIGN KEY (ZoneId) REFERENCES Zone (ZoneId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
CREATE TABLE ZonePostalCode (ZoneId INT, PostalCode VARCHAR(20), PRIMARY KEY (ZoneId, PostalCode), FOREIGN KEY (ZoneId) REFERENCES Zone (ZoneId) ON DELETE CASCADE ON UPDATE CASCADE)
GO
