/*
 * Rewrites temporary ids with the ones the database assigned after a save. Each Identifier carries
 * a table code, an old id and a new id, and updateProductIdentifiers uses the code to update
 * products, product sizes or bar codes in memory. Each new id is carried on to the price, cost and
 * bar-code objects that point to it. The editor calls this between the server save and the local
 * save, so local rows get the server ids.
 */
package icg.tpv.business.models.dimension;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public class ProductIdentifierHelper {
	
	public static void updateProductIdentifiers(List<Product> products, List<Price> prices, List<Identifier> identifiers){
		for (Identifier identifier : identifiers){
			// Table codes not matched by a case are ignored, and identifiers are applied in list
			// order.
			switch (identifier.tableCode){
				case 808: //product table
					assignNewProductId(products, prices, identifier.oldId, identifier.newId);
					break;
				case 812: //product size table
					assignNewProductSizeId(products, prices, identifier.oldId, identifier.newId);
					break;
				case 813: //bar code table
					assignNewBarCodeId(products, identifier.oldId, identifier.newId);
					break;
					
			}
		}		
	}
	
	//sets the new id to the products
	private static void assignNewProductId(List<Product> products, List<Price> prices, int oldId, int newId){
		
		for (Product product : products)
			if (product.productId == oldId) {
				product.productId = newId;
				
				for (ProductSize productSize : product.getSizes()){
					productSize.productId = newId;
					
					if (productSize.price != null)
						productSize.price.productId = newId;
					
					if (productSize.cost != null)
						productSize.cost.productId = newId;
				}
				// Only the first product with the old id is updated; the separate prices list is
				// still scanned afterwards, so prices not reachable from a size also get the new
				// id.
				break;
			}
		
		for (Price price : prices){
			if (price.productId == oldId)
				price.productId = newId;
		}
	}
	
	//sets the new id to the product sizes
	private static void assignNewProductSizeId(List<Product> products, List<Price> prices, int oldId, int newId){
		
		for (Product product : products)
			for (ProductSize productSize : product.getSizes()) {
				if (productSize.productSizeId == oldId) {
					productSize.productSizeId = newId;
					
					if (productSize.price != null)
						productSize.price.productSizeId = newId;
					
					if (productSize.cost != null)
						productSize.cost.productSizeId = newId;
					
					for (BarCode barCode : productSize.getBarCodes())
						barCode.productSizeId = newId;
					
					// This break leaves only the current product's size loop, so sizes of later
					// products are still checked.
					break;
				}
			}
		
		for (Price price : prices){
			if (price.productSizeId == oldId)
				price.productSizeId = newId;
		}
	}
	
	//sets the new id to the bar codes
	private static void assignNewBarCodeId(List<Product> products, int oldId, int newId){
		
		for (Product product : products)
			for (ProductSize productSize : product.getSizes()) {
				for (BarCode barCode : productSize.getBarCodes()) {
					//we are sure there is no two identifier that are equal since it is a primary key
					if (barCode.barCodeId == oldId){
						barCode.barCodeId = newId;
						// The return ends all three loops at once, so only the first bar code with
						// the old id is rewritten.
						return;
					}
				}
			}
	}
}
