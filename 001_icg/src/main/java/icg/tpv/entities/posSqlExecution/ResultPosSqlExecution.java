package icg.tpv.entities.posSqlExecution;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultPosSqlExecution extends XMLSerializable {

	public static final int Header = 1; //TODO value
	private List<Object> headers = new ArrayList<>();
	private List<Object> rows = new ArrayList<>();

	public List<Object> getHeaders() {
		return headers;
	}

	public List<Object> getRows() {
		return rows;
	}
}
