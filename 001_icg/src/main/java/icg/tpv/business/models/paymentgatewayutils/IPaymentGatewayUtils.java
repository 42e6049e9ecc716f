/*
 * Contract for asking which payment gateways are configured and what they can do: counts, external
 * or embedded kind, whether a payment mean may run a gateway, device configurations, batch close,
 * tip adjustment, tax free and negative sales support. Many queries are overloaded so a caller can
 * ask by PaymentMean, DocumentPaymentMean, gateway name or payment mean id. PaymentMeanLoader uses
 * the count and the id form of canExecutePaymentGateway to filter local means.
 */
package icg.tpv.business.models.paymentgatewayutils;

import icg.gateway.entities.TenderType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;

import java.util.List;
import java.util.Map;

public interface IPaymentGatewayUtils {
	/**
	 * PaymentMeanLoader treats a count of exactly 1 as a special case for id 2 entries.
	 */
	int getPaymentGatewayCount();
	boolean existsAServiredPaymentGateway();
	boolean existsAUsaPaymentGateway();
	boolean existsAnyPaymentGatewayManagingTaxFree();
	boolean existsAnyPaymentGatewayManagingTipAdjustment();
	/**
	 * Maps gateway name to its tender types, the shape PaymentMeanLoader expects when it builds
	 * sale and return lists.
	 */
	Map<String, List<TenderType>> getAllTenderTypeByPaymentGateway();
	
	boolean isPaymentGatewayExternal(PaymentMean paymentMean);
	boolean isPaymentGatewayExternal(DocumentPaymentMean documentPaymentMean);
	boolean isPaymentGatewayExternal(String paymentGatewayName);

	boolean isPaymentGatewayEmbedded(PaymentMean paymentMean);
	boolean isPaymentGatewayEmbedded(DocumentPaymentMean documentPaymentMean);
	boolean isPaymentGatewayEmbedded(String paymentGatewayName);
	
	boolean canExecuteBatchClose(GatewayDevice gatewayDevice);
	boolean canExecutePaymentGateway(PaymentMean paymentMean);
	/**
	 * This id form decides both local filtering and whether a mean is allowed for returns.
	 */
	boolean canExecutePaymentGateway(int paymentMeanId);
	boolean canExecutePaymentGateway(DocumentPaymentMean documentPaymentMean);
	boolean canExecutePaymentGateway(ReturnPaymentMean returnPaymentMean);
	
	int getExternalPaymentGatewayCount();
	List<String> getAllExternalPaymentGatewayNames();
	
	int getEmbeddedPaymentGatewayCount();
	List<String> getAllEmbeddedPaymentGatewayNames();
	List<GatewayDevice> getAllEmbeddedPaymentGatewayConfigurations();	
	GatewayDevice getEmbeddedPaymentGatewayConfiguration(PaymentMean paymentMean);
	GatewayDevice getEmbeddedPaymentGatewayConfiguration(DocumentPaymentMean documentPaymentMean);
	GatewayDevice getEmbeddedPaymentGatewayConfiguration(String paymentGatewayName);
	GatewayDevice getEmbeddedPaymentGatewayConfiguration(int paymentMeanId);
	GatewayDevice getTaxFreePaymentGatewayConfiguration();
	
	/**
	 * Declared to throw, so callers must handle a failed initialization.
	 */
	void initializeResources() throws Exception;
	boolean isPaymentGatewayCloseBatchNeeded();
	void markIsThereAnUnknownResultTransaction(int paymentMeanId);

	PaymentMean getPaymentMean(int paymentMeanId);

	boolean canExecuteAdjustTips(DocumentPaymentMean documentPaymentMean);
	int getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(Document document);
	List<String> getDocumentPaymentGatewaysThatSupportTipsAdjustment(Document document);	
	
	//Negative balances support
	public List<PaymentMean> getPaymentMeansWithPaymentGatewayNegativeSalesSupported();
	/**
	 * Declared with no body here; what counts as usable is left to the implementation.
	 */
	int getUsablePaymentMeanCount();
}
