/*
 * Holds a scale's settings as optional XML elements: connection and serial line values, the
 * sequence and flag strings of its messages, and the start and end positions of the weight and of
 * the measure within a reply. Strict false skips unknown elements, and a missing element leaves
 * the field at its default.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScaleDevice extends BaseEntity {
	@Element(required = false)
	public int connection;
	@Element(required = false)
	public int decimalDigitsCount;
	@Element(required = false)
	public String decimalSeparatorChar;
	@Element(required = false)
	public String endSequence;
	@Element(required = false)
	public boolean hasDecimalSeparator;
	@Element(required = false)
	public boolean hasMeasureUnits;
	@Element(required = false)
	public int measureEndPosition;
	@Element(required = false)
	public int measureStartPosition;
	/**
	 * Several fields start as "": name, deviceName, vendorId, productId, port and scaleMeasure.
	 * Model and the sequence, separator and flag strings have no initialiser, so they stay null
	 * when their elements are missing, and the position ints stay 0.
	 */
	@Element(required = false)
	private String model;
	public String getModel() { return model; }
	@Element(required = false)
	public String notEstableFlag;
	@Element(required = false)
	public String notEstableTaredFlag;
	@Element(required = false)
	public String requestSequence;
	@Element(required = false)
	public String startSequence;
	@Element(required = false)
	public String taredFlag;
	@Element(required = false)
	public int weightEndPosition;
	@Element(required = false)
	public int weightStartPosition;
	@Element(required = false)
	public String zeroFlag;
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name = "";
	public void setModel(String value) { this.model = value; }
	@Element(required = false)
	public String deviceName = "";
	@Element(required = false)
	public String vendorId = "";
	@Element(required = false)
	public String productId = "";
	@Element(required = false)
	public String port = "";
	@Element(required = false)
	public int comBauds;
	@Element(required = false)
	public int dataBits;
	@Element(required = false)
	public int stopBits;
	@Element(required = false)
	public int parity;
	@Element(required = false)
	public int flowControl;
	@Element(required = false)
	public String scaleMeasure = "";
}
