package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenOrderLineState {
}
