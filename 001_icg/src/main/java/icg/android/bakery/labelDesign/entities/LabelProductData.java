/*
 * Holds the product, production and packaging properties for a label, mapped with Simple XML.
 * strict = false skips unknown elements, and required = false lets each member be absent and stay
 * null.
 */
package icg.android.bakery.labelDesign.entities;

import icg.tpv.entities.production.PackagingProperties;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelProductData {
    @Element(required = false)
    public ProductProperties product;
    @Element(required = false)
    public ProductionProperties production;
    @Element(required = false)
    public PackagingProperties packaging;
}
