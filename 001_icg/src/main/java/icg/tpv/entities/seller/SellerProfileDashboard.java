/*
 * Links a dashboard id to a URL as XML. The URL starts empty, and both values have accessors.
 * SellerProfileDashboardList keeps these entries per profile id.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerProfileDashboard extends XMLSerializable {

	@Element(required = false)
	private int dashboardId;
	@Element(required = false)
	private String url = "";

	public int getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(int value) {
		this.dashboardId = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}
}
