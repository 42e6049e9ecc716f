package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The configuration of a kitchen screen: layout, visible screens and states, alarms, the orders
 * it shows, how orders move on, and its ticket printer.
 */
@Root(strict = false)
public class HioScreen extends XMLSerializable implements Cloneable {
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public boolean isHorizontal;
	@Element(required = false)
	public boolean reducedSizeOrders;
	@Element(required = false)
	public boolean screenForSituation;
	@Element(required = false)
	public int defaultVisibleScreen;
	@Element(required = false)
	public String visibleScreens;
	@Element(required = false)
	public String states;
	@Element(required = false)
	public String visibleServiceTypes;
	@Element(required = false)
	public int alarm1;
	@Element(required = false)
	public int alarm2;
	@Element(required = false)
	public int alarm3;
	@Element(required = false)
	public int alarm4;
	@Element(required = false)
	public boolean printerEnabled;
	@Element(required = false)
	public String printerModel;
	@Element(required = false)
	public String printerIp;
	@Element(required = false)
	public int printerPort;
	@Element(required = false)
	public int printerColumns;
	@ElementList(required = false)
	private List<ColumnState> columnStateConfig = new ArrayList<>();
	@ElementList(required = false)
	private List<HioScreenOrder> hioscreenOrders = new ArrayList<>();
	@ElementList(required = false)
	private List<HioScreenSendOrder> sendOrderConfiguration = new ArrayList<>();
	@ElementList(required = false)
	private List<HioScreenSituation> hioScreenSituations = new ArrayList<>();

	public List<ColumnState> getColumnStateConfig() { return columnStateConfig; }
	public List<HioScreenOrder> getHioscreenOrders() { return hioscreenOrders; }
	public List<HioScreenSendOrder> getSendOrderConfiguration() { return sendOrderConfiguration; }
	public List<HioScreenSituation> getHioScreenSituations() { return hioScreenSituations; }

	/** A copy with lists and entries of its own, so that a setting changed in one leaves the other as it was. */
	@Override
	public HioScreen clone() {
		try {
			HioScreen copy = (HioScreen) super.clone();
			copy.columnStateConfig = new ArrayList<>();
			for (ColumnState column : columnStateConfig) {
				ColumnState columnCopy = new ColumnState();
				columnCopy.states = column.states;
				copy.columnStateConfig.add(columnCopy);
			}
			copy.hioscreenOrders = new ArrayList<>();
			for (HioScreenOrder order : hioscreenOrders) {
				HioScreenOrder orderCopy = new HioScreenOrder();
				orderCopy.name = order.name;
				copy.hioscreenOrders.add(orderCopy);
			}
			copy.sendOrderConfiguration = new ArrayList<>();
			for (HioScreenSendOrder sendOrder : sendOrderConfiguration) {
				HioScreenSendOrder sendOrderCopy = new HioScreenSendOrder();
				sendOrderCopy.order = sendOrder.order;
				sendOrderCopy.screenId = sendOrder.screenId;
				sendOrderCopy.seconds = sendOrder.seconds;
				sendOrderCopy.type = sendOrder.type;
				copy.sendOrderConfiguration.add(sendOrderCopy);
			}
			copy.hioScreenSituations = new ArrayList<>();
			for (HioScreenSituation situation : hioScreenSituations)
				copy.hioScreenSituations.add(situation.clone());
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** The states one column shows, one character ('1' shown, '0' hidden) per state. */
	@Root(strict = false)
	public static class ColumnState {
		@Element(required = false)
		public String states;
	}

	/** The name of one of the screen's order columns. */
	@Root(strict = false)
	public static class HioScreenOrder {
		@Element(required = false)
		public String name;
	}
}
