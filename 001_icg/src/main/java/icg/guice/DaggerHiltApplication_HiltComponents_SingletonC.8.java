package icg.guice;
import android.app.Service;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashdro.CashdroOpenOperationManager;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.saleOnHold.NetServerProxy;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.android.database.services.sync.ProductWeightTableImportDAO;
import icg.android.database.services.sync.PromoProductTableImportDAO;
import icg.android.database.services.sync.PromoTableImportDAO;
import icg.android.database.services.sync.PromoTypeTableImportDAO;
import icg.android.database.services.sync.PromoWhatTableImportDAO;
import icg.android.database.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.android.database.services.sync.SellerGroupByProductTableImportDAO;
import icg.android.database.services.sync.SellerGroupBySellerTableImportDAO;
import icg.android.database.services.sync.SellerGroupTableImportDAO;
import icg.android.database.services.sync.SellerImageTableImportDAO;
import icg.android.database.services.sync.SellerProfileDashboardTableImportDAO;
import icg.android.database.services.sync.SellerProfileDiscountReasonTableImportDAO;
import icg.android.database.services.sync.SellerProfilePermissionTableImportDAO;
import icg.android.database.services.sync.SellerProfileTableImportDAO;
import icg.android.database.services.sync.SellerScheduleExceptionTableImportDAO;
import icg.android.database.services.sync.SellerScheduleTableImportDAO;
import icg.android.database.services.sync.SellerTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.android.database.services.sync.ShopCancellationReasonTableImportDAO;
import icg.android.database.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ShopSituationDeviceTableImportDAO;
import icg.android.database.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.android.database.services.sync.ShopZoneTableImportDAO;
import icg.android.database.services.sync.SittingTranslationTableImportDAO;
import icg.android.database.services.sync.SituationByTableTableImportDAO;
import icg.android.database.services.sync.SituationTableImportDAO;
import icg.android.database.services.sync.UnavailableFamiliesTableImportDAO;
import icg.android.database.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.nanohttpd.LocalServer;

public final class DaggerHiltApplication_HiltComponents_SingletonC
{
	/**
	 * Service-level component. It builds service-side objects on demand from the bindings of the
	 * singleton component it holds, with no caching of its own.
	 */
	private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC
	{
		private CashdroOpenOperationManager cashdroOpenOperationManager()
		{
			// Arguments are bound by position to the CashdroOpenOperationManager constructor, so
			// their order must follow its parameter list. DAO arguments are new instances, while
			// the provider-backed ones come from the singleton component.
			return new CashdroOpenOperationManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), new DaoCashdro(), new DaoCurrency(), singletonCImpl.daoCashTransaction(), new DaoPaymentMean(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
		}
		private HubSynchronizer hubSynchronizer()
		{
			return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
		}
		private NetServerProxy netServerProxy()
		{
			// The DaoCashCountGetter, DaoCashCountSetter and DaoHioScreen passed here are separate
			// instances from the ones inside the HubSynchronizer created by hubSynchronizer().
			// State held in one is not visible through the other.
			return new NetServerProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoShop(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoTimeClock(), hubSynchronizer(), new DaoHioScreen(), new DaoConsumption(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get());
		}
		private DoorControlProxy doorControlProxy()
		{
			return new DoorControlProxy(new DaoSeller(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
		}
		private LocalServer localServer()
		{
			// Builds a whole new chain on every call. netServerProxy() creates its own
			// HubSynchronizer, so two LocalServer instances never share a NetServerProxy,
			// DoorControlProxy or HubSynchronizer built here.
			return new LocalServer(netServerProxy(), doorControlProxy(), singletonCImpl.provideIConfigurationProvider.get());
		}
		private CashBoxDescriptor cashBoxDescriptor()
		{
			return new CashBoxDescriptor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashBox());
		}
		private ModifierGroupsLoader modifierGroupsLoader()
		{
			return new ModifierGroupsLoader(new DaoModifier());
		}
		private CurrencyLoader currencyLoader()
		{
			return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
		}
		private DocumentDataProvider documentDataProvider()
		{
			// cashBoxDescriptor(), modifierGroupsLoader() and currencyLoader() each run here, so
			// every DocumentDataProvider gets its own loaders. DaoCurrency is created twice in one
			// call, once directly and once inside currencyLoader().
			return new DocumentDataProvider(singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), modifierGroupsLoader(), currencyLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.currencyChanger(), new DaoDiscountReasons(), singletonCImpl.serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());
		}
		private RawDocumentGenerator rawDocumentGenerator()
		{
			// Each generator triggers a full DocumentDataProvider build with all of its DAOs and
			// loaders. Repeated calls repeat that cost.
			return new RawDocumentGenerator(documentDataProvider());
		}
		private SubTotalEditor subTotalEditor()
		{
			// Arguments are matched to the SubTotalEditor constructor by position. Swapping two of
			// the same type would still compile but bind them wrongly.
			return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
		}
		private VoucherManager voucherManager()
		{
			return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
		}
		private LoyaltyCardLoader loyaltyCardLoader()
		{
			return new LoyaltyCardLoader(singletonCImpl.provideIConfigurationProvider.get());
		}
		private ReturnEditor returnEditor()
		{
			// voucherManager() and loyaltyCardLoader() are built fresh for each ReturnEditor. All
			// other collaborators are taken by position in the order the ReturnEditor constructor
			// declares.
			return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator(), singletonCImpl.documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), singletonCImpl.daoCashTransaction(), new DaoTax(), new DaoSeller(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), singletonCImpl.summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
		}
		private LocalDocumentLoader localDocumentLoader()
		{
			return new LocalDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());
		}
		private SaleOrderEditor saleOrderEditor()
		{
			// The totals calculator, line calculator and line grouper are requested from the
			// singleton component each time a SaleOrderEditor is built.
			return new SaleOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType(), new DaoDiscountReasons(), singletonCImpl.totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.documentLineGrouper());
		}
		private final SingletonCImpl singletonCImpl;
		private final ServiceCImpl serviceCImpl;
		/**
		 * The service argument is accepted but not stored by this constructor.
		 */
		private ServiceCImpl(SingletonCImpl singletonCImpl, Service service)
		{
			// Must be assigned before any factory method runs, because every one of them reads
			// singletonCImpl.
			this.singletonCImpl = singletonCImpl;
			// Self-reference so code in this class can name the service component through a field,
			// the same way it names the singleton component.
			this.serviceCImpl = this;
		}
	}
	/**
	 * Application-wide component. It owns the providers and helper methods that ServiceCImpl draws
	 * on.
	 */
	private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC
	{
		/**
		 * Self-reference kept so nested classes and methods can reach the singleton component
		 * through the same field name.
		 */
		private final SingletonCImpl singletonCImpl = this;

		/**
		 * One provider class serves many bindings. The id chosen at construction decides which
		 * object get() builds, so renumbering a case changes what every holder of that id
		 * receives.
		 */
		private static final class SwitchingProvider<T> implements dagger.internal.Provider<T>
		{
			private final SingletonCImpl singletonCImpl;
			/**
			 * Fixed for the life of the provider. Valid values are exactly the case labels handled
			 * by get0 and get1.
			 */
			private final int id;

			// Ids are split into blocks of 100, each block served by its own getN method.
			@SuppressWarnings("unchecked")
			@Override public T get()
			{
				// Integer division picks the block. For example, id 185 gives 1 and goes to get1,
				// and id 42 gives 0 and goes to get0. Any id whose quotient is neither 0 nor 1,
				// such as 200 or above, fails here with the id in the error.
				switch(id / 100)
				{
					case 0: return get0();
					case 1: return get1();
					default: throw new AssertionError(id);
				}
			}
			/**
			 * Each call builds and returns a new object, and the switch keeps no reference to it.
			 * Any reuse across calls has to come from whatever wraps this provider, not from this
			 * method.
			 */
			@SuppressWarnings("unchecked")
			private T get1()
			{
				switch(id)
				{
					// The cast to T is unchecked and erased at runtime. If an id is paired with
					// the wrong type where the provider is created, nothing fails here. The
					// ClassCastException appears later, at the caller that uses the result.
					case 100:
						return (T)(new DefaultRoomProductTableImportDAO());
					case 101:
						return (T)(new SituationTableImportDAO());
					case 102:
						return (T)(new ShopSituationDeviceTableImportDAO());
					case 103:
						return (T)(new SellerProfileTableImportDAO());
					case 104:
						return (T)(new SellerTableImportDAO());
					case 105:
						return (T)(new FingerprintTableImportDAO());
					case 106:
						return (T)(new SellerImageTableImportDAO());
					case 107:
						return (T)(new SellerScheduleTableImportDAO());
					case 108:
						return (T)(new SellerScheduleExceptionTableImportDAO());
					case 109:
						return (T)(new KitchenOrderTableImportDAO());
					case 110:
						return (T)(new ServiceTypeTableImportDAO());
					case 111:
						return (T)(new ServiceTypeTranslationTableImportDAO());
					case 112:
						return (T)(new ServiceTypeImageTableImportDAO());
					case 113:
						return (T)(new ReceiptDesignTableImportDAO());
					case 114:
						return (T)(new LabelDesignTableImportDAO());
					case 115:
						return (T)(new LabelDesignFieldTableImportDAO());
					case 116:
						return (T)(new CustomerScreenTableImportDAO());
					case 117:
						return (T)(new CustomerScreenResourceTableImportDAO());
					case 118:
						return (T)(new SellerGroupTableImportDAO());
					case 119:
						return (T)(new SellerGroupByProductTableImportDAO());
					case 120:
						return (T)(new SellerGroupBySellerTableImportDAO());
					case 121:
						return (T)(new UnavailableFamiliesTableImportDAO());
					case 122:
						return (T)(new UnavailableProductsTableImportDAO());
					case 123:
						return (T)(new CustomerTableImportDAO());
					case 124:
						return (T)(new ServiceTableImportDAO());
					case 125:
						return (T)(new MeasuringFamilyTableImportDAO());
					case 126:
						return (T)(new MeasuringFamilyTranslationTableImportDAO());
					case 127:
						return (T)(new MeasuringUnitTableImportDAO());
					case 128:
						return (T)(new MeasuringFormatTableImportDAO());
					case 129:
						return (T)(new MeasuringFormatTranslationTableImportDAO());
					case 130:
						return (T)(new PromoTypeTableImportDAO());
					case 131:
						return (T)(new PromoTableImportDAO());
					case 132:
						return (T)(new PromoProductTableImportDAO());
					case 133:
						return (T)(new PromoWhatTableImportDAO());
					case 134:
						return (T)(new DayGroupTableImportDAO());
					case 135:
						return (T)(new OfferTableImportDAO());
					case 136:
						return (T)(new DimensionValueTableImportDAO());
					case 137:
						return (T)(new BonusProductSizeTableImportDAO());
					case 138:
						return (T)(new ProductWeightTableImportDAO());
					case 139:
						return (T)(new CancellationReasonTableImportDAO());
					case 140:
						return (T)(new ShopCancellationReasonTableImportDAO());
					case 141:
						return (T)(new CashOutReasonTableImportDAO());
					case 142:
						return (T)(new ShopCashOutReasonTableImportDAO());
					case 143:
						return (T)(new VehicleTableImportDAO());
					case 144:
						return (T)(new ShopVehicleTableImportDAO());
					case 145:
						return (T)(new VehicleSellerTableImportDAO());
					case 146:
						return (T)(new ZoneTableImportDAO());
					case 147:
						return (T)(new ShopZoneTableImportDAO());
					case 148:
						return (T)(new ZonePostalCodeTableImportDAO());
					case 149:
						return (T)(new ZoneCoordinateTableImportDAO());
					case 150:
						return (T)(new AddressTableImportDAO());
					case 151:
						return (T)(new ContactAddressTableImportDAO());
					case 152:
						return (T)(new SittingTranslationTableImportDAO());
					case 153:
						return (T)(new IssueTableImportDAO());
					case 154:
						return (T)(new DocTypeTableImportDAO());
					case 155:
						return (T)(new DocumentAPITranslationTableImportDAO());
					case 156:
						return (T)(new SituationByTableTableImportDAO());
					case 157:
						return (T)(new ConsumptionTypeImportDAO());
					case 158:
						return (T)(new CustomerTypeTableImportDAO());
					case 159:
						return (T)(new AreaTableImportDAO());
					case 160:
						return (T)(new ChargeDiscountTableImportDAO());
					case 161:
						return (T)(new ProductSizeChargeDiscountTableImportDAO());
					case 162:
						return (T)(new CustomerChargeDiscountTableImportDAO());
					case 163:
						return (T)(new ProviderChargeDiscountTableImportDAO());
					case 164:
						return (T)(new ShopChargeDiscountTableImportDAO());
					case 165:
						return (T)(new RouteTableImportDAO());
					case 166:
						return (T)(new RouteCustomerTableImportDAO());
					case 167:
						return (T)(new NoSaleReasonTableImportDAO());
					case 168:
						return (T)(new ConfirmationTypeTableImportDAO());
					case 169:
						return (T)(new ProductConfirmationTypeTableImportDAO());
					case 170:
						return (T)(new ConfirmationTypeTranslationTableImportDAO());
					case 171:
						return (T)(new CustomerFieldTableImportDAO());
					case 172:
						return (T)(new CustomerFieldTranslationTableImportDAO());
					case 173:
						return (T)(new ProductSizeDepositTableImportDAO());
					case 174:
						return (T)(new LabelTemplateTableImportDAO());
					case 175:
						return (T)(new ShopWarehouseTableImportDao());
					case 176:
						return (T)(new SellerProfilePermissionTableImportDAO());
					case 177:
						return (T)(new SellerProfileDiscountReasonTableImportDAO());
					case 178:
						return (T)(new ShopAddressRequiredAttributeTableImportDAO());
					case 179:
						return (T)(new ReceiptDesignConditionTableImportDAO());
					case 180:
						return (T)(new ReceiptQrDesignTableImportDAO());
					case 181:
						return (T)(new PosTypeConfigurationDetailTableImportDao());
					case 182:
						return (T)(new ExternalModuleActionTableImportDAO());
					case 183:
						return (T)(new ExternalModuleActionTranslateTableImportDAO());
					case 184:
						return (T)(new SellerProfileDashboardTableImportDAO());
					case 185:
						// Unlike the other import DAOs in this block, this one needs a product
						// DAO. That DAO comes from singletonCImpl.daoProduct(), evaluated on every
						// call to this case.
						return (T)(new ProductAssociationImportDao(singletonCImpl.daoProduct()));
					case 186:
						return (T)(new ConsumableCategoryTranslationTableImportDAO());
					case 187:
						return (T)(new HioScreenOrderConfigurationImportDAO());
					case 188:
						return (T)(new FamilyDiscountReasonTableImportDAO());
					case 189:
						// The configuration value is read through get() at the moment this case
						// runs, not when the provider was built. A change in what that provider
						// returns is seen by the next call.
						return (T)(Dependencies_Provider_GetTheftControlManagerFactory.getTheftControlManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get()));
					case 190:
						// groupExport() and the dynamic sync provider are resolved on each call,
						// and a new LogExportDAO is created for each ThreadDataSyncExport.
						return (T)(new ThreadDataSyncExport(singletonCImpl.groupExport(), singletonCImpl.getDynamicSyncProvider.get(), new LogExportDAO()));
					// Ids 191 to 199 fall in this block but have no binding, so requesting them
					// throws with the id.
					default: throw new AssertionError(id);
				}
			}
		}
	}
}
