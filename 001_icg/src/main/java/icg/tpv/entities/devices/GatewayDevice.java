/*
 * Holds a gateway's settings as an XML entity: connection and model, signature capture and
 * signature input, tip input with three preset percentages, a login flag, and a service URL and
 * source key. Unlike most device entities here, it extends no base class and has no deviceId,
 * posId or name, so DeviceFactory leaves those Device columns at their defaults and moves only
 * settings. Many fields have getters only, so they change through deserialization or reflection.
 */
package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GatewayDevice {
	@Element(required = false)
	public boolean askCustomerForTipAndSignatureInScreen;
	@Element(required = false)
	private int connection;
	public int getConnection() { return connection; }
	@Element(required = false)
	private String model;
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	@Element(required = false)
	private boolean signatureCapture;
	public boolean isSignatureCapture() { return signatureCapture; }
	@Element(required = false)
	private int signatureInput;
	public int getSignatureInput() { return signatureInput; }
	@Element(required = false)
	private int tipInput;
	public int getTipInput() { return tipInput; }
	/**
	 * The tip percentages are ints, so a preset of 12.5 percent cannot be held.
	 */
	@Element(required = false)
	private int tipPercentage1;
	public int getTipPercentage1() { return tipPercentage1; }
	@Element(required = false)
	private int tipPercentage2;
	public int getTipPercentage2() { return tipPercentage2; }
	@Element(required = false)
	private int tipPercentage3;
	public int getTipPercentage3() { return tipPercentage3; }
	@Element(required = false)
	private boolean uSA;
	public boolean isUSA() { return uSA; }
	@Element(required = false)
	private boolean transparentLoginEnabled;
	public boolean isTransparentLoginEnabled() { return transparentLoginEnabled; }
	public void setTransparentLoginEnabled(boolean transparentLoginEnabled) { this.transparentLoginEnabled = transparentLoginEnabled; }
	/** Where a web service gateway answers, and the key the shop signs its calls with. */
	@Element(required = false)
	private String url;
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	@Element(required = false)
	private String sourceKey;
	public String getSourceKey() { return sourceKey; }
	public void setSourceKey(String sourceKey) { this.sourceKey = sourceKey; }
}
