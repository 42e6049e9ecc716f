/*
 * Reads and writes a bankcard service description with Simple XML, where every child element is
 * optional and strict = false lets unknown elements pass on read. Nested types carry the AVS data,
 * the operations and the tenders.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BankcardService extends XMLSerializable  {

    /**
     * Primitive booleans and longs fall back to false and 0 when their element is missing, so a
     * missing MaximumBatchItems reads the same as an explicit 0.
     */
    @Element(name = "AutoBatch", required = false)
    public boolean autoBatch;

    @Element(name = "AlternativeMerchantData", required = false)
    public boolean alternativeMerchantData;

    @Element(name = "AVSData", required = false)
    public AVSData avsData;

    @Element(name = "CutoffTime", required = false)
    public String cutoffTime;

    @Element(name = "EncriptionKey", required = false)
    public String encryptionKey;

    @Element(name = "ManagedBilling", required = false)
    public boolean managedBilling;

    @Element(name = "MaximumBatchItems", required = false)
    public long maximumBatchItems;

    @Element(name = "MaximumLineItems", required = false)
    public long maximumLineItems;

    @Element(name = "MultiplePartialCapture", required = false)
    public boolean multiplePartialCapture;

    /**
     * Object fields such as Operations and Tenders are left out of the written XML when null.
     */
    @Element(name = "Operations", required = false)
    public Operations operations;

    @Element(name = "PurchaseCardLevel", required = false)
    public String purchaseCardLevel;

    @Element(name = "ServiceId", required = false)
    public String serviceId;

    @Element(name = "ServiceName", required = false)
    public String serviceName;

    @Element(name = "Tenders", required = false)
    public Tenders tenders;
}
