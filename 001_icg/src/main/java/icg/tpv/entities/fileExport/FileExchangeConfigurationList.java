/*
 * Wraps a list of FileExchangeConfiguration as one optional XML element list.
 */
package icg.tpv.entities.fileExport;

import org.simpleframework.xml.ElementList;
import java.util.ArrayList;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FileExchangeConfigurationList extends XMLSerializable {

	@ElementList(required = false)
	private List<FileExchangeConfiguration> list = new ArrayList<>();


	/**
	 * Keeps the caller's list itself rather than a copy, and a null list makes getList return
	 * null.
	 */
	public FileExchangeConfigurationList(List<FileExchangeConfiguration> list) {
		this.list = list;
	}

	public List<FileExchangeConfiguration> getList() {
		return list;
	}

	public FileExchangeConfigurationList() {
	}
}
