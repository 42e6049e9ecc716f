package icg.tpv.entities.hioscreen;

public class OrderLine {
}
