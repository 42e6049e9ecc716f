package icg.tpv.business.models.modules;

/** Module 23: a web page of the customer's, opened from the program. */
public class CustomWeb {

    public String url;

    public CustomWeb(String url) {
        this.url = url;
    }
}
