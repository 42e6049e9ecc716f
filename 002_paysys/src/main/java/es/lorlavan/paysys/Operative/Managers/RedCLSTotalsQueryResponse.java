/*
 * Holds the day's totals query result: counts and amounts of sales and refunds, each kept as the
 * text of its answer element.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSXmlParser;

/** Result of the day's totals query: number and amount of sales and refunds. */
public class RedCLSTotalsQueryResponse extends RedCLSGenericOperativeResponse {
    private String salesCount;
    private String salesAmount;
    private String refundsCount;
    private String refundsAmount;

    /**
     * Empty result: all four values stay null.
     */
    RedCLSTotalsQueryResponse() {
        super();
    }

    RedCLSTotalsQueryResponse(String xml) {
        super(xml);
        // The four values are read independently, so an answer missing one element still fills the
        // others. The values are kept as text, and nothing here converts them to numbers.
        salesCount = RedCLSXmlParser.parserCampoRespuesta(xml, "NumVentas");
        salesAmount = RedCLSXmlParser.parserCampoRespuesta(xml, "ImporteVentas");
        refundsCount = RedCLSXmlParser.parserCampoRespuesta(xml, "NumDevoluciones");
        refundsAmount = RedCLSXmlParser.parserCampoRespuesta(xml, "ImporteDevoluciones");
    }

    public String getSalesCount() { return salesCount; }
    public String getSalesAmount() { return salesAmount; }
    public String getRefundsCount() { return refundsCount; }
    public String getRefundsAmount() { return refundsAmount; }
}
