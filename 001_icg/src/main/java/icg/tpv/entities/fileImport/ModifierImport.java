/*
 * Holds one modifier product size reference with a position and a measure, read from optional XML
 * attributes kept as text. Getters parse on each call: the id passes -1 as the default, position
 * and measure pass 0, and the external id falls back to an empty string.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifierImport extends XMLSerializable {
		
		@Attribute(name = "ProductSizeId", required=false)
		private String productSizeId;
		
		@Attribute(name = "ExternalProductSizeId", required=false)
		private String externalProductSizeId;
		
		@Attribute(name = "Position", required=false)
		private String position;

		@Attribute(name = "Measure", required=false)
		private String measure;
		
		/**
		 * Re-parsed on every call; setProductSizeId takes effect immediately.
		 */
		public int getProductSizeId() {
			return ParseUtils.stringToInt(productSizeId, -1);
		}

		public void setProductSizeId(String productSizeId) {
			this.productSizeId = productSizeId;
		}

		public String getExternalProductSizeId() {
			return externalProductSizeId == null ? "" : externalProductSizeId;
		}

		public void setExternalProductSizeId(String externalProductSizeId) {
			this.externalProductSizeId = externalProductSizeId;
		}

		public int getPosition() {
			return ParseUtils.stringToInt(position, 0);
		}

		public void setPosition(String position) {
			this.position = position;
		}

		/**
		 * Passes 0 as the default, whereas BarCodeImport.getDefaultUnits passes 1, so a missing
		 * measure and missing default units read differently.
		 */
		public double getMeasure() {
			return ParseUtils.stringToDouble(measure, 0);
		}

		public void setMeasure(String measure) {
			this.measure = measure;
		}
		
		/**
		 * Values come from the getters, so absent attributes print as their defaults rather than
		 * null.
		 */
		@Override
		public String toString(){
			String s = "\n\t ProductSizeId: " + getProductSizeId();
			String s1 = "\n\t ExternalProductSizeId: " + getExternalProductSizeId();
			String s2 = "\n\t Position: " + getPosition();
			String s3 = "\n\t Measure: " + getMeasure() + "\n";
			
			return "\t\t\t MODIFIER" + "\n\t--------------------------------- " + s + s1 + s2 + s3;
		}
	}
