package icg.android.document.productSelector;

/** An item of the services viewer: the scheduled service or the sold bonus it shows. */
public class ServiceViewerItemWrapper {

	private final Object dataContext;

	public ServiceViewerItemWrapper(Object dataContext) {
		this.dataContext = dataContext;
	}

	public Object getDataContext() {
		return dataContext;
	}
}
