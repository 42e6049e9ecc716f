package icg.tpv.entities.serializable;

/**
 * An entity could not be written to, or read from, its XML form.
 */
public class ESerializationError extends Exception {

	private static final long serialVersionUID = 1L;

	public ESerializationError(String message) {
		super(message);
	}
}
