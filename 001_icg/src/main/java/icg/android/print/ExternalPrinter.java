package icg.android.print;

/**
 * The printer of an external printing module, once one is set up to print; reset drops it so that
 * another printer (another module or a built-in model) is used.
 */
public enum ExternalPrinter {
	INSTANCE;

	private boolean initialized;

	public boolean isInitialized() {
		return initialized;
	}

	public void reset() {
		initialized = false;
	}
}
