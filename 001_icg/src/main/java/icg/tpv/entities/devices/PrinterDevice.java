/*
 * Describes a printer's configuration as optional XML elements read and written by Simple XML:
 * connection and COM or IP settings, identity, print options, and sound and kitchen-print flags.
 * Public fields are used directly, and the private ones through their accessors. Some accessors go
 * one way only: macAddress and name can only be set, while melodyBoxSeqInBytes can only be read.
 * With strict false, unknown elements are skipped, and a missing element leaves its field at the
 * default.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrinterDevice extends BaseEntity {
	@Element(required = false)
	public int comBauds;
	@Element(required = false)
	public String comPort;
	@Element(required = false)
	public int connection;
	public int getConnection() { return connection; }
	@Element(required = false)
	public int deviceId;
	/**
	 * deviceName and model start as "", so their getters return "" rather than null when the
	 * element is missing; ipAddress, macAddress and name have no initialiser and stay null in that
	 * case.
	 */
	@Element(required = false)
	private String deviceName = "";
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String value) { this.deviceName = value; }
	@Element(required = false)
	public int deviceType;
	@Element(required = false)
	public boolean graphicMode;
	@Element(required = false)
	public int horizontalDots;
	@Element(required = false)
	private String ipAddress;
	public String getIpAddress() { return ipAddress; }
	public int getIpPort() { return ipPort; }
	public void setIpAddress(String value) { this.ipAddress = value; }
	@Element(required = false)
	public int ipPort;
	@Element(required = false)
	public boolean isConsumptionModeActive;
	@Element(required = false)
	public boolean isOffLine;
	@Element(required = false)
	private String macAddress;
	public void setMacAddress(String value) { this.macAddress = value; }
	@Element(required = false)
	public boolean melodyBox;
	public boolean isMelodyBox() { return melodyBox; }
	/**
	 * Nothing in the class assigns this field. It also has no annotation, so Simple XML neither
	 * writes nor reads it.
	 */
	private byte[] melodyBoxSeqInBytes;
	public byte[] getMelodyBoxSeqInBytes() { return melodyBoxSeqInBytes; }
	@Element(required = false)
	private String model = "";
	public String getModel() { return model; }
	public void setModel(String value) { this.model = value; }
	@Element(required = false)
	private String name;
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public int numCols;
	@Element(required = false)
	public int playSoundIndex;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	private boolean printOneProductUnitForReceipt;
	public boolean isPrintOneProductUnitForReceipt() { return printOneProductUnitForReceipt; }
	@Element(required = false)
	public boolean printOnlyAssignedSituations;
	@Element(required = false)
	public boolean printOnlyTableSale;
	@Element(required = false)
	private boolean printReceiptForKitchenOrder;
	public boolean isPrintReceiptForKitchenOrder() { return printReceiptForKitchenOrder; }
	@Element(required = false)
	public String productId;
	@Element(required = false)
	public int situation;
	public int getSituation() { return situation; }
	@Element(required = false)
	private boolean starPrinter;
	public boolean isStarPrinter() { return starPrinter; }
	@Element(required = false)
	public String vendorId;
	@Element(required = false)
	public int externalApkId;
	@Element(required = false)
	public int alternativeSituation;
}
