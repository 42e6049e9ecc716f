package icg.gateway.entities.servired.taxFree;

/**
 * A product line of a tax-free form returned by the gateway, as printed.
 */
public class ResponseProduct {
    public String description = "";
    public String units = "";
    public String taxlit = "";
    public String unitAmount = "";
}
