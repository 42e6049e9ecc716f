package icg.tpv.entities.sitting;

import icg.tpv.entities.ImageBaseConfiguration;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The sitting app's screens of one POS: its cover, images and languages, its mode and whether earlier reservations show. */
@Root(strict = false)
public class SittingConfiguration extends ImageBaseConfiguration {

	@Element(required = false)
	public int mode;
	@Element(required = false)
	public boolean showPreviousReservations;
}
