/*
 * Resolves which gateway a payment mean runs, from a mean, a document or return payment mean, or a
 * mean id. It also says whether that gateway is embedded or external, and answers capability
 * questions about the plug-ins of the embedded gateways. The getGatewayName overloads turn each
 * input into a name. Lookups then compare that name, ignoring case, with the cached gateway
 * devices or with the external module provider's list. The device list, plug-ins by model and
 * payment means by id are cached and guarded by this object's lock. External gateways are read
 * from the provider on every call.
 */
package icg.android.gatewayPayment;

import android.content.Intent;

import com.google.inject.Inject;

import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.TenderType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.gateway.loader.PaymentGatewayLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which payment means run which gateway. A gateway is embedded (a gateway device of the POS, named
 * by its model, run by the plug-in of that model) or external (an external module of type 1000,
 * named by its module name). A payment mean runs the gateway its gateway name names; with a single
 * gateway, the credit card mean (id 2) runs it even without a name. The payment means, devices and
 * plug-ins are read by initializeResources, on first use and again whenever it is called.
 */
public class PaymentGatewayUtils implements IPaymentGatewayUtils {
	/**
	 * The only mean that runs the single configured gateway without naming one.
	 */
	private static final int CREDIT_CARD_PAYMENT_MEAN = 2;

	private final ExternalModuleProvider externalModuleProvider;
	private final DaoPaymentMean daoPaymentMean;
	private final PaymentGatewayLoader paymentGatewayLoader;

	/**
	 * Becomes true after the first successful initializeResources and is never reset. Later calls
	 * to initializeResources refill the caches, but ensureInitialized no longer triggers them.
	 */
	private volatile boolean initialized;
	private final List<GatewayDevice> embeddedGateways = new ArrayList<>();
	/**
	 * Keyed by the exact model string of each embedded device that has a plug-in.
	 */
	private final Map<String, ElectronicPayment> electronicPayments = new HashMap<>();
	/**
	 * Keeps the order of the DAO's list, which decides which mean
	 * getPaymentMeanAssociatedToPaymentGateway finds first.
	 */
	private final Map<Integer, PaymentMean> paymentMeans = new LinkedHashMap<>();

	@Inject
	public PaymentGatewayUtils(ExternalModuleProvider externalModuleProvider, DaoPaymentMean daoPaymentMean, PaymentGatewayLoader paymentGatewayLoader) {
		this.externalModuleProvider = externalModuleProvider;
		this.daoPaymentMean = daoPaymentMean;
		this.paymentGatewayLoader = paymentGatewayLoader;
	}

	@Override
	public synchronized void initializeResources() throws Exception {
		// Both lists are loaded before any cache is cleared, so a failing load leaves the previous
		// caches and the flag untouched.
		List<GatewayDevice> gateways = paymentGatewayLoader.loadEmbeddedGateways();
		List<PaymentMean> means = daoPaymentMean.getPaymentMeanList(true);
		embeddedGateways.clear();
		embeddedGateways.addAll(gateways);
		electronicPayments.clear();
		for (GatewayDevice gateway : gateways) {
			ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
			// A model with no plug-in gets no entry, so getPlugin returns null for its device.
			if (electronicPayment != null)
				electronicPayments.put(gateway.getModel(), electronicPayment);
		}
		paymentMeans.clear();
		// For a repeated id, the later mean replaces the earlier one but keeps the earlier one's
		// position in the order.
		for (PaymentMean paymentMean : means)
			paymentMeans.put(paymentMean.paymentMeanId, paymentMean);
		initialized = true;
	}

	private void ensureInitialized() {
		// A failure is printed and the caches stay as they were (empty on first use), so the next
		// read tries to load again.
		if (!initialized)
			try {
				initializeResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	// ---- gateway names ----

	@Override
	public List<String> getAllEmbeddedPaymentGatewayNames() {
		List<String> names = new ArrayList<>();
		// Each model is listed once, by exact comparison, in the devices' loading order; devices
		// with no model are skipped.
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations())
			if (!isEmpty(gateway.getModel()) && !names.contains(gateway.getModel()))
				names.add(gateway.getModel());
		return names;
	}

	@Override
	public List<String> getAllExternalPaymentGatewayNames() {
		List<String> names = new ArrayList<>();
		// Read from the provider on each call; nameless modules and repeated names are skipped.
		for (PaymentGateway paymentGateway : externalModuleProvider.getPaymentGatewayList())
			if (!isEmpty(paymentGateway.getName()) && !names.contains(paymentGateway.getName()))
				names.add(paymentGateway.getName());
		return names;
	}

	@Override
	public int getEmbeddedPaymentGatewayCount() {
		return getAllEmbeddedPaymentGatewayNames().size();
	}

	@Override
	public int getExternalPaymentGatewayCount() {
		return getAllExternalPaymentGatewayNames().size();
	}

	@Override
	public int getPaymentGatewayCount() {
		// Sums the two counts, so a name that is both embedded and external counts twice.
		return getEmbeddedPaymentGatewayCount() + getExternalPaymentGatewayCount();
	}

	/** The gateway the mean runs: its own gateway name, or with a single gateway the credit card mean runs that one. */
	private String getGatewayName(int paymentMeanId, String paymentGatewayName) {
		// An explicit name wins even when it matches no gateway.
		if (!isEmpty(paymentGatewayName))
			return paymentGatewayName;
		// With one embedded gateway "X" and no external one, mean 2 without a name resolves to
		// "X". Any other id, or two gateways, gives "", which every lookup treats as no gateway.
		if (paymentMeanId == CREDIT_CARD_PAYMENT_MEAN && getPaymentGatewayCount() == 1) {
			List<String> names = getAllEmbeddedPaymentGatewayNames();
			names.addAll(getAllExternalPaymentGatewayNames());
			// Both lists are fresh copies, so appending to them leaves the caches unchanged.
			return names.get(0);
		}
		return "";
	}

	private String getGatewayName(PaymentMean paymentMean) {
		return paymentMean == null ? "" : getGatewayName(paymentMean.paymentMeanId, paymentMean.getPaymentGatewayName());
	}

	private String getGatewayName(int paymentMeanId) {
		PaymentMean paymentMean = getPaymentMean(paymentMeanId);
		// An id unknown even to the DAO is resolved as a mean with no name, so id 2 can still
		// reach the single gateway.
		return paymentMean != null ? getGatewayName(paymentMean) : getGatewayName(paymentMeanId, null);
	}

	private String getGatewayName(DocumentPaymentMean documentPaymentMean) {
		return documentPaymentMean == null ? "" : getGatewayName(documentPaymentMean.paymentMeanId);
	}

	private String getGatewayName(ReturnPaymentMean returnPaymentMean) {
		if (returnPaymentMean == null)
			return "";
		// A return's own gateway name wins; otherwise the gateway of the mean with its id is used.
		return isEmpty(returnPaymentMean.getPaymentGatewayName()) ? getGatewayName(returnPaymentMean.paymentMeanId) : returnPaymentMean.getPaymentGatewayName();
	}

	// ---- embedded or external ----

	@Override
	public boolean isPaymentGatewayEmbedded(String paymentGatewayName) {
		// Embedded means a cached device whose model equals the name, ignoring case.
		return getEmbeddedPaymentGatewayConfiguration(paymentGatewayName) != null;
	}

	@Override
	public boolean isPaymentGatewayEmbedded(PaymentMean paymentMean) {
		return isPaymentGatewayEmbedded(getGatewayName(paymentMean));
	}

	@Override
	public boolean isPaymentGatewayEmbedded(DocumentPaymentMean documentPaymentMean) {
		return isPaymentGatewayEmbedded(getGatewayName(documentPaymentMean));
	}

	public boolean isPaymentGatewayEmbedded(ReturnPaymentMean returnPaymentMean) {
		return isPaymentGatewayEmbedded(getGatewayName(returnPaymentMean));
	}

	@Override
	public boolean isPaymentGatewayExternal(String paymentGatewayName) {
		// External means a loaded module whose name equals the name, ignoring case.
		return getPaymentGateway(paymentGatewayName) != null;
	}

	@Override
	public boolean isPaymentGatewayExternal(PaymentMean paymentMean) {
		return isPaymentGatewayExternal(getGatewayName(paymentMean));
	}

	@Override
	public boolean isPaymentGatewayExternal(DocumentPaymentMean documentPaymentMean) {
		return isPaymentGatewayExternal(getGatewayName(documentPaymentMean));
	}

	public boolean isPaymentGatewayExternal(ReturnPaymentMean returnPaymentMean) {
		return isPaymentGatewayExternal(getGatewayName(returnPaymentMean));
	}

	/** The external gateway module of that name (ignoring case); null when none is loaded. */
	public PaymentGateway getPaymentGateway(String paymentGatewayName) {
		if (isEmpty(paymentGatewayName))
			return null;
		for (PaymentGateway paymentGateway : externalModuleProvider.getPaymentGatewayList())
			if (paymentGatewayName.equalsIgnoreCase(paymentGateway.getName()))
				return paymentGateway;
		return null;
	}

	public PaymentGateway getPaymentGateway(PaymentMean paymentMean) {
		return getPaymentGateway(getGatewayName(paymentMean));
	}

	public PaymentGateway getPaymentGateway(DocumentPaymentMean documentPaymentMean) {
		return getPaymentGateway(getGatewayName(documentPaymentMean));
	}

	public PaymentGateway getPaymentGateway(ReturnPaymentMean returnPaymentMean) {
		return getPaymentGateway(getGatewayName(returnPaymentMean));
	}

	// ---- can a mean run its gateway ----

	private boolean canExecutePaymentGateway(String paymentGatewayName) {
		// A name found either way can be run; embedded is checked first.
		return isPaymentGatewayEmbedded(paymentGatewayName) || isPaymentGatewayExternal(paymentGatewayName);
	}

	@Override
	public boolean canExecutePaymentGateway(PaymentMean paymentMean) {
		return canExecutePaymentGateway(getGatewayName(paymentMean));
	}

	@Override
	public boolean canExecutePaymentGateway(int paymentMeanId) {
		return canExecutePaymentGateway(getGatewayName(paymentMeanId));
	}

	@Override
	public boolean canExecutePaymentGateway(DocumentPaymentMean documentPaymentMean) {
		return canExecutePaymentGateway(getGatewayName(documentPaymentMean));
	}

	@Override
	public boolean canExecutePaymentGateway(ReturnPaymentMean returnPaymentMean) {
		return canExecutePaymentGateway(getGatewayName(returnPaymentMean));
	}

	// ---- embedded gateway configurations ----

	@Override
	public synchronized List<GatewayDevice> getAllEmbeddedPaymentGatewayConfigurations() {
		// Loads the caches on first use. A copy is returned, so callers may iterate it while
		// initializeResources refills the list.
		ensureInitialized();
		return new ArrayList<>(embeddedGateways);
	}

	@Override
	public GatewayDevice getEmbeddedPaymentGatewayConfiguration(String paymentGatewayName) {
		if (isEmpty(paymentGatewayName))
			return null;
		// When models repeat, the first device in loading order wins.
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations())
			if (paymentGatewayName.equalsIgnoreCase(gateway.getModel()))
				return gateway;
		return null;
	}

	@Override
	public GatewayDevice getEmbeddedPaymentGatewayConfiguration(PaymentMean paymentMean) {
		return getEmbeddedPaymentGatewayConfiguration(getGatewayName(paymentMean));
	}

	@Override
	public GatewayDevice getEmbeddedPaymentGatewayConfiguration(DocumentPaymentMean documentPaymentMean) {
		return getEmbeddedPaymentGatewayConfiguration(getGatewayName(documentPaymentMean));
	}

	@Override
	public GatewayDevice getEmbeddedPaymentGatewayConfiguration(int paymentMeanId) {
		return getEmbeddedPaymentGatewayConfiguration(getGatewayName(paymentMeanId));
	}

	public GatewayDevice getEmbeddedPaymentGatewayConfiguration(ReturnPaymentMean returnPaymentMean) {
		return getEmbeddedPaymentGatewayConfiguration(getGatewayName(returnPaymentMean));
	}

	/** The plug-in of an embedded gateway; null when none is installed for its model. */
	private synchronized IElectronicPaymentGateway getPlugin(GatewayDevice gateway) {
		// The plug-in is found by the device's exact model string, while device lookups ignore
		// case.
		ElectronicPayment electronicPayment = gateway == null ? null : electronicPayments.get(gateway.getModel());
		return electronicPayment == null ? null : electronicPayment.getIElectronicPaymentGateway();
	}

	@Override
	public boolean existsAServiredPaymentGateway() {
		// True when an embedded device's model matches the Servired gateway's name, ignoring case.
		return getEmbeddedPaymentGatewayConfiguration(Gateway.Servired.getName()) != null;
	}

	@Override
	public boolean existsAUsaPaymentGateway() {
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations())
			if (gateway.isUSA())
				return true;
		return false;
	}

	@Override
	public GatewayDevice getTaxFreePaymentGatewayConfiguration() {
		// Returns the first embedded gateway in loading order whose plug-in manages cash tax-free.
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
			IElectronicPaymentGateway plugin = getPlugin(gateway);
			if (plugin != null && plugin.managesCashTaxFree())
				return gateway;
		}
		return null;
	}

	@Override
	public boolean existsAnyPaymentGatewayManagingTaxFree() {
		return getTaxFreePaymentGatewayConfiguration() != null;
	}

	@Override
	public boolean existsAnyPaymentGatewayManagingTipAdjustment() {
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
			IElectronicPaymentGateway plugin = getPlugin(gateway);
			if (plugin != null && plugin.supportsTipAdjustment())
				return true;
		}
		return false;
	}

	/** Batch close is run by the USA gateways whose plug-in is installed. */
	@Override
	public boolean canExecuteBatchClose(GatewayDevice gatewayDevice) {
		return gatewayDevice != null && gatewayDevice.isUSA() && getPlugin(gatewayDevice) != null;
	}

	@Override
	public boolean isPaymentGatewayCloseBatchNeeded() {
		// True as soon as any embedded gateway can run batch close.
		for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations())
			if (canExecuteBatchClose(gateway))
				return true;
		return false;
	}

	/** Flags the mean's embedded gateway: its last transaction's outcome is unknown. */
	@Override
	public synchronized void markIsThereAnUnknownResultTransaction(int paymentMeanId) {
		// The id is resolved to a gateway name and then to a device. Nothing is flagged when the
		// mean has no embedded gateway or its model has no plug-in.
		GatewayDevice gateway = getEmbeddedPaymentGatewayConfiguration(paymentMeanId);
		ElectronicPayment electronicPayment = gateway == null ? null : electronicPayments.get(gateway.getModel());
		if (electronicPayment != null)
			electronicPayment.isThereAnInconsistentTransaction.set(true);
	}

	// ---- tips ----

	@Override
	public boolean canExecuteAdjustTips(DocumentPaymentMean documentPaymentMean) {
		// A mean with no embedded gateway yields a null device, hence a null plug-in and false.
		IElectronicPaymentGateway plugin = getPlugin(getEmbeddedPaymentGatewayConfiguration(documentPaymentMean));
		return plugin != null && plugin.supportsTipAdjustment();
	}

	@Override
	public List<String> getDocumentPaymentGatewaysThatSupportTipsAdjustment(Document document) {
		List<String> names = new ArrayList<>();
		if (document != null && document.getPaymentMeans() != null)
			for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans())
				if (canExecuteAdjustTips(documentPaymentMean)) {
					// The device is non-null here, because canExecuteAdjustTips needed its
					// plug-in. Each model is listed once, in the document's payment order.
					String name = getEmbeddedPaymentGatewayConfiguration(documentPaymentMean).getModel();
					if (!names.contains(name))
						names.add(name);
				}
		return names;
	}

	@Override
	public int getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(Document document) {
		return getDocumentPaymentGatewaysThatSupportTipsAdjustment(document).size();
	}

	// ---- payment means ----

	@Override
	public synchronized PaymentMean getPaymentMean(int paymentMeanId) {
		ensureInitialized();
		// An id missing from the cache is read from the DAO on each call. A DAO failure is printed
		// and null is returned.
		PaymentMean paymentMean = paymentMeans.get(paymentMeanId);
		if (paymentMean == null)
			try {
				paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return paymentMean;
	}

	private synchronized List<PaymentMean> getPaymentMeans() {
		ensureInitialized();
		// A copy in cache order, so callers can iterate it while the cache is refilled.
		return new ArrayList<>(paymentMeans.values());
	}

	/** The first payment mean that runs that gateway; null when none does. */
	public PaymentMean getPaymentMeanAssociatedToPaymentGateway(String paymentGatewayName) {
		if (isEmpty(paymentGatewayName))
			return null;
		for (PaymentMean paymentMean : getPaymentMeans())
			if (!paymentMean.isDiscontinued && paymentGatewayName.equalsIgnoreCase(getGatewayName(paymentMean)))
				return paymentMean;
		return null;
	}

	public boolean isPaymentGatewayAssociatedToPaymentMean(String paymentGatewayName) {
		return getPaymentMeanAssociatedToPaymentGateway(paymentGatewayName) != null;
	}

	/** The payment means in use (not discontinued) that can run their gateway. */
	@Override
	public int getUsablePaymentMeanCount() {
		int count = 0;
		// Counts means that are not discontinued and whose resolved name is an embedded or
		// external gateway.
		for (PaymentMean paymentMean : getPaymentMeans())
			if (!paymentMean.isDiscontinued && canExecutePaymentGateway(paymentMean))
				count++;
		return count;
	}

	/**
	 * External gateways report the tender types they take in their behavior (credit, debit, EBT
	 * foodstamp); embedded plug-ins report none, so they have no entry.
	 */
	@Override
	public Map<String, List<TenderType>> getAllTenderTypeByPaymentGateway() {
		// Keeps the provider's order. A gateway with none of the three flags gets an empty list,
		// and a repeated name replaces the earlier entry.
		Map<String, List<TenderType>> result = new LinkedHashMap<>();
		for (PaymentGateway paymentGateway : externalModuleProvider.getPaymentGatewayList()) {
			if (isEmpty(paymentGateway.getName()))
				continue;
			List<TenderType> tenderTypes = new ArrayList<>();
			if (paymentGateway.behavior.supportsCredit)
				tenderTypes.add(TenderType.CREDIT);
			if (paymentGateway.behavior.supportsDebit)
				tenderTypes.add(TenderType.DEBIT);
			if (paymentGateway.behavior.supportsEbtFoodstamp)
				tenderTypes.add(TenderType.EBT_FOODSTAMP);
			result.put(paymentGateway.getName(), tenderTypes);
		}
		return result;
	}

	/**
	 * Means whose gateway takes negative sales. Neither the plug-in interface nor the external
	 * gateway's behavior reports that capability, so no mean qualifies.
	 */
	@Override
	public List<PaymentMean> getPaymentMeansWithPaymentGatewayNegativeSalesSupported() {
		// A new empty list on each call.
		return new ArrayList<>();
	}

	/** Hands an activity result to the external gateway module that sent the request; false when none did. */
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		// Modules are asked in the provider's order, and the first one that accepts the result
		// stops the search.
		for (PaymentGateway paymentGateway : externalModuleProvider.getPaymentGatewayList())
			if (paymentGateway.checkResult(callback, requestCode, resultCode, data))
				return true;
		return false;
	}
}
