package icg.tpv.entities.room;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomItemType {
}
