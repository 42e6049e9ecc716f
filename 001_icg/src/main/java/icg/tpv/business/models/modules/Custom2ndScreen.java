package icg.tpv.business.models.modules;

/** Module 18: the customer's (second) screen shows this web address instead of the standard screen. */
public class Custom2ndScreen {

    public String url;

    public Custom2ndScreen(String url) {
        this.url = url;
    }
}
