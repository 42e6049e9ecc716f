/*
 * A POS type with an id, a name, its raw parameter records and an optional PosTypeConfiguration.
 * The class only stores the configuration and never builds it from those records.
 * containsParameter reports whether a record with a given id is present.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosType extends BaseEntity {

	@Element(required = false)
	public int id;
	@Element(required = false)
	public String name = "";
	@ElementList(required = false)
	private List<SystemParameterRecord> parameters = new ArrayList<>();
	@Element(required = false)
	private PosTypeConfiguration posTypeConfiguration;

	public List<SystemParameterRecord> getParameters() {
		return parameters;
	}

	public PosTypeConfiguration getPosTypeConfiguration() {
		return posTypeConfiguration;
	}

	public void setPosTypeConfiguration(PosTypeConfiguration value) {
		this.posTypeConfiguration = value;
	}

	public boolean containsParameter(int configurationId) {
		// Linear scan by configurationId that returns true on the first match, and false for an
		// empty list.
		for (SystemParameterRecord record : parameters)
			if (record.configurationId == configurationId)
				return true;
		return false;
	}
}
