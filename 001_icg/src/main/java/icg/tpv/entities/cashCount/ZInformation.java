/*
 * Header data of a Z report: number, POS number, date and time as strings, cash type, gateway
 * number and total, a gateway list, observations and whether a declaration exists. Several fields
 * are public and also have setters, so callers can write them either way.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZInformation {
	/**
	 * Starts empty, so callers can iterate without a null check when the element is missing.
	 */
	@ElementList(required = false)
	public List<CashCountGateway> cashCountGateways = new ArrayList<>();
	@Element(required = false)
	public int cashType;
	public void setCashType(int value) { this.cashType = value; }
	/**
	 * Kept as text, so nothing here checks its format; time below is handled the same way.
	 */
	@Element(required = false)
	private String date;
	public String getDate() { return date; }
	public void setDate(String value) { this.date = value; }
	@Element(required = false)
	public String gatewayNumber;
	/**
	 * No setter here, so the value comes from XML or stays zero.
	 */
	@Element(required = false)
	private BigDecimal gatewayTotal = BigDecimal.ZERO;
	public BigDecimal getGatewayTotal() { return gatewayTotal; }
	@Element(required = false)
	public int number;
	public void setNumber(int value) { this.number = value; }
	@Element(required = false)
	public int posNumber;
	public void setPosNumber(int value) { this.posNumber = value; }
	@Element(required = false)
	private String time;
	public String getTime() { return time; }
	public void setTime(String value) { this.time = value; }
	@Element(required = false)
	public boolean hasDeclaration;
	@Element(required = false)
	public String observations;

	public void setHasDeclaration(boolean value) { this.hasDeclaration = value; }
}
