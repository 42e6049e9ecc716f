package icg.tpv.entities;

/**
 * A program version the setup server offers for a new installation, known by its id.
 */
public class VersionMode {

	public final int id;

	private VersionMode(int id) {
		this.id = id;
	}

	public static VersionMode getVersionModeById(int id) {
		return new VersionMode(id);
	}

	public String getName() {
		return "Version " + id;
	}
}
