package icg.tpv.entities.hioscreen;

public class HioScreen {
}
