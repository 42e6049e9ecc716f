package icg.tpv.entities.fileExport;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FileExchangeConfigurationList extends XMLSerializable {


	public FileExchangeConfigurationList(List<FileExchangeConfiguration> a0) {
		//TODO ctor
	}

	public FileExchangeConfigurationList() {
	}
}
