/*
 * Derives each product size's price without taxes, margin (price without taxes minus last cost)
 * and margin percentage, then summarises them per product as min/max values and display range
 * strings. assignCostsToProducts attaches costs to matching sizes and runs the full chain of
 * steps. The update methods change one input (margin, margin percentage, cost or price) on every
 * size, write back the resulting price or cost, and rerun only the steps that depend on it. Tax
 * conversions use the product's sale taxes, falling back to the configured default sale taxes, and
 * round to the default currency's decimal count.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CostCalculator {
	/**
	 * Supplies the default sale taxes and the default currency whose decimal count sets the
	 * rounding scale.
	 */
	private IConfiguration configuration;

	@Inject
	public CostCalculator(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Every cost is attached before any product is recalculated, so each product's steps see all
	 * of its costs. Within a product the order matters: margins are read by calculateMarginRanges,
	 * and margin percentages by calculateMarginPercentageRanges.
	 */
	public void assignCostsToProducts(List<Product> products, List<Cost> costs, boolean applyTax) {
		for (Cost cost : costs)
			assignCostToProduct(products, cost);
		
		for (Product product : products) {
			calculatePriceWithoutTaxes(product, applyTax);
			calculateMargins(product);
			calculateMarginPercentages(product);
			calculateCostRanges(product);
			calculateMarginRanges(product);
			calculateMarginPercentageRanges(product);
		}
	}
		
	/**
	 * Price without taxes is margin plus last cost, with zero cost for sizes that have none:
	 * margin 2 and cost 3 give 5, and one 10% tax makes the stored price 5.5. calculateMargins is
	 * not rerun because the margin was set directly.
	 */
	public void updateMargin(Product product, BigDecimal margin, boolean applyTax, int priceListId){
		BigDecimal cost, price;
		
		for (ProductSize productSize : product.getSizes()){
			productSize.margin = margin;
			cost = BigDecimal.ZERO;
			
			if (productSize.cost != null)
				cost = productSize.cost.getLastCost();
			
			price = margin.add(cost);//new price without taxes
			productSize.priceWithoutTaxes = price;
				
			if (applyTax){
				// The defaults are assigned to the product itself, so later sizes in the loop and
				// later calls find sale taxes already present.
				if (product.getSaleTax() == null || product.getSaleTax().isEmpty())
	        		product.assignTaxes(configuration.getDefaultSaleTaxes()); //the corresponding taxes
				
				price = getAmountWithTaxes(price, product.getSaleTax()); 
			}

			setSizePrice(productSize, price, priceListId);
		}
		
        calculateMarginPercentages(product);
		calculateMarginRanges(product);
        calculateMarginPercentageRanges(product);
	}
	
	/**
	 * Solves price = cost / (1 - p/100): cost 6 at 25% gives 6 / 0.75 = 8. Sizes with no cost, or
	 * with zero cost, get no new price. Margins are then recomputed from the new prices, while the
	 * requested percentage is kept as set rather than recalculated.
	 */
	public void updateMarginPercentage(Product product, double marginPercentage, boolean applyTax, int priceListId){
		double cost;
		BigDecimal price;
		int scale;
		
		for (ProductSize productSize : product.getSizes()) {
			if (productSize.cost != null) {
				cost = productSize.cost.getLastCost().doubleValue();

				// The clamp overwrites the parameter, so every later size in the loop also uses
				// 99.9999.
				if (marginPercentage >= 100)
					marginPercentage = 99.9999; //avoid divide by zero

				if (cost != 0) { //avoid divide by zero
					productSize.marginPercentage = new BigDecimal(marginPercentage);
				
					scale = configuration.getDefaultCurrency().decimalCount;
					// 1 / ((1 - p/100) / cost) is cost / (1 - p/100), rounded HALF_UP to the
					// currency's decimals.
					price = new BigDecimal(1d / ((1d - marginPercentage / 100d) / cost)).setScale(scale, RoundingMode.HALF_UP);
					
					productSize.priceWithoutTaxes = price;
					
					if (applyTax) {
						if (product.getSaleTax() == null || product.getSaleTax().isEmpty())
			        		product.assignTaxes(configuration.getDefaultSaleTaxes()); //the corresponding taxes
						
						price = getAmountWithTaxes(price, product.getSaleTax()); 
					}
					setSizePrice(productSize, price, priceListId);
				}
				
				// Runs for every size that has a cost, even a zero one that got no new price.
				productSize.cost.marginPercentageRange = null;
			}
		}
		
		calculateMargins(product);
		calculateMarginRanges(product);
		calculateMarginPercentageRanges(product);
	}


	/**
	 * Sizes without a cost get a new Cost marked new and bound to their product and size ids. All
	 * the steps run except calculatePriceWithoutTaxes, because prices are unchanged.
	 */
	public void updateCost(Product product, BigDecimal cost){
	
		for (ProductSize sizeProduct : product.getSizes()){
			if (sizeProduct.cost != null){ 
				sizeProduct.cost.setLastCost(cost);
				sizeProduct.cost.setModified(true);
				sizeProduct.setModified(true);
			}
			else{
				Cost productCost = new Cost();
				productCost.setNew(true);
				productCost.productId = sizeProduct.productId;
				productCost.productSizeId = sizeProduct.productSizeId;
				productCost.setLastCost(cost);
				
				sizeProduct.cost = productCost;
				sizeProduct.setModified(true);
			}
		}
		
		calculateMargins(product);
        calculateMarginPercentages(product);
		calculateCostRanges(product);
		calculateMarginRanges(product);
        calculateMarginPercentageRanges(product);		
	}

	/**
	 * The given amount becomes each size's stored price. With applyTax it is treated as
	 * tax-inclusive and its taxes are stripped to get the price without taxes; otherwise both
	 * values are equal.
	 */
	public void updatePrice(Product product, BigDecimal priceWithoutTaxes, boolean applyTax, int priceListId){
		
		for (ProductSize productSize : product.getSizes()) {
			setSizePrice(productSize, priceWithoutTaxes, priceListId);
			
			if (applyTax){ 
				
				if (product.getSaleTax() == null || product.getSaleTax().isEmpty())
	        		product.assignTaxes(configuration.getDefaultSaleTaxes()); //the corresponding taxes
				
				BigDecimal cost = getAmountWithoutTaxes(priceWithoutTaxes, product.getSaleTax());

				productSize.priceWithoutTaxes = cost;
			}
			else{
				productSize.priceWithoutTaxes = priceWithoutTaxes;
			}
		}

		calculateMargins(product);
        calculateMarginPercentages(product);
		calculateMarginRanges(product);
        calculateMarginPercentageRanges(product);	
	}
	
	/**
	 * sets the price of the product size, creating it at the given price list when missing
	 */
	private void setSizePrice(ProductSize productSize, BigDecimal price, int priceListId) {
		Price productSizePrice = productSize.price;
		
		if (productSizePrice != null) { //this product size has a price at set price list
			productSizePrice.setPrice(price);
			productSizePrice.setModified(true);
			productSize.priceRange = null; //force recalculation
		}
		else { //we have a new price for this product size at this price list
			// A missing price is created under the given price list and marked new rather than
			// modified.
			productSizePrice = new Price();
			productSizePrice.priceListId = priceListId;
			productSizePrice.productId = productSize.productId;
			productSizePrice.productSizeId = productSize.productSizeId;
			productSizePrice.setPrice(price);
			productSizePrice.setNew(true);
			productSize.price = productSizePrice;
			productSize.priceRange = null; //force recalculation
		}
	}

	/**
	 * Only the first product with the cost's product id is considered for a sold-by-dosage sized
	 * product. A normal product returns once a size id matches; if none does, the search continues
	 * with later products.
	 */
	private void assignCostToProduct(List<Product> products, Cost cost) {
		Product product;
		ProductSize productSize, productRef;
		
		for (int i = 0; i < products.size(); i++) {
			product = products.get(i);

			if (cost.productId == product.productId) {
				// For dosage products a cost counts only when it belongs to the cost/stock
				// reference size; it is then spread to every size through assignCostByDosage, and
				// a cost for any other size is ignored.
				if (product.isSized && product.isSoldByDosage) { //by dosage
					productRef = null;
					for (int j = 0; j < product.getSizes().size(); j++) {
						productSize = product.getSizes().get(j);
						if (cost.productSizeId == productSize.productSizeId && productSize.isCostStockReference) {
							productRef = productSize;
							break;
						}
					}				
					
					if (productRef != null) {
						for (int j = 0; j < product.getSizes().size(); j++) {
							productSize = product.getSizes().get(j);
							product.assignCostByDosage(productSize, productRef, cost);
							// The spread costs are flagged neither modified nor new, so attaching
							// them does not count as a pending change.
							productSize.cost.setModified(false);
							productSize.cost.setNew(false);
						}
					}
					
					return;
				}
				else { //normal product
					for (int j = 0; j < product.getSizes().size(); j++) {
						productSize = product.getSizes().get(j);
						if (cost.productSizeId == productSize.productSizeId) {
							// The cost object itself is attached, with its flags cleared so it is
							// not treated as a change to save.
							cost.setNew(false);
							cost.setModified(false);
							productSize.cost = cost;
							return;
						}
					}
				} 
			}				
		}
	}	
	
	/**
	 * With applyTax the stored price is treated as tax-inclusive and its taxes are stripped. When
	 * the product has no sale taxes, the configured defaults are converted and used without being
	 * assigned to the product. A size without a price gets a null price without taxes.
	 */
	private void calculatePriceWithoutTaxes(Product product, boolean applyTax) {
		BigDecimal price;
		List<Tax> defaultTaxes;
		
		if (applyTax) {			
			for (ProductSize productSize : product.getSizes()) {
				if (productSize.price != null) {
					if (product.getSaleTax() != null && !product.getSaleTax().isEmpty()) {
						price = getAmountWithoutTaxes(productSize.price.getPrice(), product.getSaleTax());
					}
					else { //apply default tax on all products
						defaultTaxes = configuration.getDefaultSaleTaxes(); //the corresponding default tax
						price = getAmountWithoutTaxes(productSize.price.getPrice(), getTaxes(defaultTaxes));						
					}
					
					productSize.priceWithoutTaxes = price;
				}
				else
					productSize.priceWithoutTaxes = null;
			}			
		}
		else {
			for (ProductSize productSize : product.getSizes())
				productSize.priceWithoutTaxes = productSize.price != null? productSize.price.getPrice(): null;
		}
	}

	//convert from a Tax to ProductTax list
	private List<ProductTax> getTaxes(List<Tax> taxes) {
		ProductTax productTax;
		List<ProductTax> items = new ArrayList<>();
		
		for (Tax tax : taxes) {
			productTax = new ProductTax();
			productTax.taxId = tax.taxId;
			productTax.percentage = tax.percentage;
			// The accumulated flag decides, in the tax arithmetic, whether a tax applies on top of
			// the earlier taxes.
			productTax.accumulated = tax.isAccumulated;
			productTax.taxTypeId = tax.taxTypeId;
			
			items.add(productTax);
		}		
		
		return items;
	}	
		
	/**
	 * A margin exists only when price, cost and price without taxes are all present: 8 minus a
	 * last cost of 6 gives 2. Otherwise the margin is null.
	 */
	private void calculateMargins(Product product) {
		for (ProductSize productSize : product.getSizes()) {
			if (productSize.price != null && productSize.cost != null && productSize.priceWithoutTaxes != null)
				productSize.margin = productSize.priceWithoutTaxes.subtract(productSize.cost.getLastCost());
			else
				productSize.margin = null;
		}
	}
	
	private void calculateMarginPercentages(Product product) {
		double marginPercentage;

		for (ProductSize productSize : product.getSizes()) {
			if (productSize.price != null && productSize.cost != null && productSize.priceWithoutTaxes != null) {
				marginPercentage = productSize.cost.getMarginPercentage(productSize.priceWithoutTaxes);

				// The double is stored rounded HALF_UP to 4 decimals.
				productSize.marginPercentage = new BigDecimal(marginPercentage).setScale(4, RoundingMode.HALF_UP);
			}
			else
				productSize.marginPercentage = null;
		}
	}	
	
	/**
	 * Dosage products show only the first reference size's cost, and minCost/maxCost are left as
	 * they were. Other products show the min and max over sizes with a cost joined by "..", or a
	 * single value when they are equal; with no cost the range is empty.
	 */
	private void calculateCostRanges(Product product) {
		ProductSize productSize;
		BigDecimal min = null, max = null;
		boolean first = true;
		int decimals;
		
		if (product.isSoldByDosage) {
			for (int j = 0; j < product.getSizes().size(); j++) {
				productSize = product.getSizes().get(j);
				
				if (productSize.isCostStockReference && productSize.cost != null) {
					decimals = configuration.getDefaultCurrency().decimalCount;
					product.costRange = DecimalUtils.getAmountAsString(productSize.cost.getLastCost(), decimals, true);
					
					return;
				}
			}
			
			product.costRange = "";
		}
		else { //sized, normal
			for (int j = 0; j < product.getSizes().size(); j++) {
				productSize = product.getSizes().get(j);

				if (productSize.cost != null) {
					if (first) {
						min = productSize.cost.getLastCost();
						max = min;
						first = false;
					}
					else {
						if (productSize.cost.getLastCost().compareTo(min) < 0)
							min = productSize.cost.getLastCost();
						if (productSize.cost.getLastCost().compareTo(max) > 0)
							max = productSize.cost.getLastCost();
					}
				}
			}
			
			decimals = configuration.getDefaultCurrency().decimalCount;
			
			product.minCost = min;
			product.maxCost = max;
			if (min != null && max != null) { //at least one size with a cost
				if (min.compareTo(max) == 0)
					product.costRange = DecimalUtils.getAmountAsString(min, decimals, true);
				else
					product.costRange = DecimalUtils.getAmountAsString(min, decimals, true) + ".." + DecimalUtils.getAmountAsString(max, decimals, true);
			}
			else
				product.costRange = "";
		}
	}

	private void calculateMarginRanges(Product product) {
		ProductSize productSize;
		BigDecimal min = null, max = null;
		boolean first = true;
		int decimals;
		
		//get min and max values
		for (int j = 0; j < product.getSizes().size(); j++) {
			productSize = product.getSizes().get(j);

			if (productSize.margin != null) {
				if (first) {
					min = productSize.margin;
					max = min;
					first = false;
				}
				else {
					if (min != null && max != null) {
						if (productSize.margin.compareTo(min) < 0)
							min = productSize.margin;
						if (productSize.margin.compareTo(max) > 0)
							max = productSize.margin;
					}
				}
			}
		}
		
		if (product.isSoldByDosage) {
			for (int j = 0; j < product.getSizes().size(); j++) {
				productSize = product.getSizes().get(j);
				
				if (productSize.isCostStockReference && productSize.margin != null) {
					decimals = configuration.getDefaultCurrency().decimalCount;
					if (productSize.margin != null)
						product.marginRange = DecimalUtils.getAmountAsString(productSize.margin, decimals, true);
					else
						product.marginRange = "";
					
					return;
				}
			}
			
			product.marginRange = "";
		}
		else { //sized, normal
			decimals = configuration.getDefaultCurrency().decimalCount;
			
			product.minMargin = min;
			product.maxMargin = max;
			if (min != null && max != null) { //at least one size with a margin
				if (min.compareTo(max) == 0)
					product.marginRange = DecimalUtils.getAmountAsString(min, decimals, true);
				else
					product.marginRange = DecimalUtils.getAmountAsString(min, decimals, true) + ".." + DecimalUtils.getAmountAsString(max, decimals, true);
			}
			else
				product.marginRange = "";
		}
	}
	
	/**
	 * Percentages are formatted with 2 decimals, and the " %" suffix appears once, after the whole
	 * range.
	 */
	private void calculateMarginPercentageRanges(Product product) {
		ProductSize productSize;
		BigDecimal min = null, max = null;
		boolean first = true;
		
		if (product.isSoldByDosage) {
			for (int j = 0; j < product.getSizes().size(); j++) {
				productSize = product.getSizes().get(j);
				
				if (productSize.isCostStockReference && productSize.marginPercentage != null) {
					product.marginPercentageRange = DecimalUtils.getAmountAsString(productSize.marginPercentage, 2, true) + " %";
					
					return;
				}
			}
			
			product.marginPercentageRange = "";
		}
		else { //sized, normal
			for (int j = 0; j < product.getSizes().size(); j++) {
				productSize = product.getSizes().get(j);
	
				if (productSize.marginPercentage != null) {
					if (first) {
						min = productSize.marginPercentage;
						max = min;
						first = false;
					}
					else if (min != null && max != null) {
						if (productSize.marginPercentage.compareTo(min) < 0)
							min = productSize.marginPercentage;
						if (productSize.marginPercentage.compareTo(max) > 0)
							max = productSize.marginPercentage;
					}
				}
			}
			
			product.minMarginPercentage = min;
			product.maxMarginPercentage = max;
			if (min != null && max != null) { //at least one size with a margin percentage
				if (min.compareTo(max) == 0)
					product.marginPercentageRange = DecimalUtils.getAmountAsString(min, 2, true) + " %";
				else
					product.marginPercentageRange = DecimalUtils.getAmountAsString(min, 2, true) + ".." + DecimalUtils.getAmountAsString(max, 2, true) + " %";
			}
			else
				product.marginPercentageRange = "";
		}
	}
	
	//from a total amount obtains the amount without taxes
	private BigDecimal getAmountWithoutTaxes(BigDecimal amount, List<ProductTax> taxes) {
		// Null or zero amounts give zero, no taxes leave the amount unchanged, and more than three
		// taxes also return it unchanged. Tax 1 always applies to the base. A tax flagged
		// accumulated applies to the base plus the earlier taxes; otherwise it applies to the same
		// base as the tax before it. The result is the amount minus the backed-out taxes.
		double taxBase1, taxBase2, taxBase3;
		double factor1, factor2;
		double taxRate1, taxRate2, taxRate3;
		int decimals;
		
		if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ZERO;
		
		if (taxes == null || taxes.size() == 0) {
			return amount; //nothing to do
		}
		
		decimals = configuration.getDefaultCurrency().decimalCount;

		switch(taxes.size()) {
		case 1: //one tax
			taxRate1 = taxes.get(0).percentage;
			
			// 121 with a 21% tax gives 121 / 1.21 = 100.
			return new BigDecimal(amount.doubleValue() / (taxRate1 / 100d + 1d)).setScale(decimals, RoundingMode.HALF_UP);
			
		case 2: //two taxes
			taxRate1 = taxes.get(0).percentage;
			taxRate2 = taxes.get(1).percentage;

			// With 10% and an accumulated 10% on 121: base1 = 121 / 1.21 = 100 and base2 = 121 /
			// 1.1 = 110, so taxes are 10 + 11 and the result is 100. With independent rates of 10%
			// and 5% on 115, base 100 gives taxes of 15.
			if (taxes.get(1).accumulated) { //accumulated
				factor2 = taxRate2 / 100d + 1d;
				taxBase1 = amount.doubleValue() / ((taxRate1 / 100d + 1d) * factor2);
				taxBase2 = amount.doubleValue() / factor2;
			}
			else { //independent
				taxBase1 = amount.doubleValue() / ((taxRate1 + taxRate2) / 100d + 1d);
				taxBase2 = taxBase1;
			}
			
			return amount.subtract(new BigDecimal(taxBase1 * (taxRate1 / 100d) + taxBase2 * (taxRate2 / 100d))).setScale(decimals, RoundingMode.HALF_UP);
			
		case 3: //three taxes
			taxRate1 = taxes.get(0).percentage;
			taxRate2 = taxes.get(1).percentage;
			taxRate3 = taxes.get(2).percentage;

			if (!taxes.get(1).accumulated && !taxes.get(2).accumulated) { //taxes 2 and 3 independent
				taxBase1 = amount.doubleValue() / ((taxRate1 + taxRate2 + taxRate3) / 100d + 1d);
				taxBase2 = taxBase1;
				taxBase3 = taxBase2;
			}
			else if (!taxes.get(1).accumulated && taxes.get(2).accumulated) { //tax 2 independent, tax 3 accumulative
				factor1 = taxRate1 / 100d + 1d + taxRate2 / 100d;
				taxBase1 = amount.doubleValue() / ((taxRate3 / 100d + 1d) * factor1);
				taxBase3 = taxBase1 * factor1;
				taxBase2 = taxBase1;
			}
			else if (taxes.get(1).accumulated && !taxes.get(2).accumulated) { //tax 2 accumulative, tax 3 independent
				factor1 = taxRate1 / 100d + 1d;
				taxBase1 = amount.doubleValue() / ((taxRate2 / 100d + 1d + taxRate3 / 100d) * factor1);
				taxBase2 = taxBase1 * factor1;
				taxBase3 = taxBase2;
			}
			else { //true accumulative
				factor1 = taxRate1 / 100d + 1d;
				factor2 = taxRate2 / 100d + 1d;
				taxBase1 = amount.doubleValue() / (factor1 * factor2 * (taxRate3 / 100d + 1d));
				taxBase2 = taxBase1 * factor1;
				taxBase3 = taxBase2 * factor2;
			}
			
			return amount.subtract(new BigDecimal(taxBase1 * (taxRate1 / 100d) + taxBase2 * (taxRate2 / 100d)
					+ taxBase3 * (taxRate3 / 100d))).setScale(decimals, RoundingMode.HALF_UP);
		
		default:
			return amount;
		}
	} 
	
	//from an amount without taxes returns the amount with taxes included (corresponding tax rates are given)
	private BigDecimal getAmountWithTaxes(BigDecimal amount, List<ProductTax> taxes) {
		// The inverse of getAmountWithoutTaxes, with the same meaning for the accumulated flags,
		// computed in doubles and rounded HALF_UP to the currency's decimals.
		BigDecimal amountWithTaxes = amount;
		double taxAmount1, taxAmount2, taxAmount3;
		double taxRate1, taxRate2, taxRate3;
		double subtotal;
		double total;
		int decimals;
		
		if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ZERO;
		
		if (taxes == null || taxes.size() == 0)
			return amount;

		decimals = configuration.getDefaultCurrency().decimalCount;

		switch(taxes.size()) {
		case 1: //one tax
			taxRate1 = taxes.get(0).percentage;

			total = amount.doubleValue() * (taxRate1 / 100d + 1);
			
			return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP); 
			
		case 2: //two taxes
			taxRate1 = taxes.get(0).percentage;
			taxRate2 = taxes.get(1).percentage;

			// 100 with 10% and an accumulated 10% gives 10 + 11 tax, so the total is 121.
			if (taxes.get(1).accumulated) { //accumulated
				taxAmount1 = amount.doubleValue() * (taxRate1 / 100d);
				taxAmount2 = (amount.doubleValue() + taxAmount1) * (taxRate2 / 100d);
				
				total = amount.doubleValue() + taxAmount1 + taxAmount2;
			}
			else { //independent
				total = amount.doubleValue() * ((taxRate1 + taxRate2) / 100d + 1);
			}	
			
			return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP); 

		case 3: //three taxes
			taxRate1 = taxes.get(0).percentage;
			taxRate2 = taxes.get(1).percentage;
			taxRate3 = taxes.get(2).percentage;
			
			if (!taxes.get(1).accumulated && !taxes.get(2).accumulated) { //independent
				total = amount.doubleValue() * ((taxRate1 + taxRate2 + taxRate3) / 100d + 1);

				return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP); 
			}
			else if (!taxes.get(1).accumulated && taxes.get(2).accumulated) { //tax2 independent, tax3 accumulative
				taxAmount1 = amount.doubleValue() * (taxRate1 / 100d);
				taxAmount2 = amount.doubleValue() * (taxRate2 / 100d);
				taxAmount3 = (amount.doubleValue() + taxAmount1 + taxAmount2) * (taxRate3 / 100d);
				
				total = amount.doubleValue() + taxAmount1 + taxAmount2 + taxAmount3;
				
				return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP); 
			}
			else if (taxes.get(1).accumulated && taxes.get(2).accumulated) { //tax2 and tax3 accumulative
				taxAmount1 = amount.doubleValue() * (taxRate1 / 100d);
				taxAmount2 = (amount.doubleValue() + taxAmount1) * (taxRate2 / 100d);
				taxAmount3 = (amount.doubleValue() + taxAmount1 + taxAmount2) * (taxRate3 / 100d);
				
				total = amount.doubleValue() + taxAmount1 + taxAmount2 + taxAmount3;
				
				return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP);
			}
			else if (taxes.get(1).accumulated && !taxes.get(2).accumulated) { //tax2 accumulative, tax3 independent
				taxAmount1 = amount.doubleValue() * (taxRate1 / 100d);
				subtotal = amount.doubleValue() + taxAmount1;
				
				total = amount.doubleValue() + taxAmount1 + taxRate2 / 100d * subtotal + subtotal * (taxRate3 / 100d);
				
				return new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP); 
			}
		}
		
		// All four flag combinations for three taxes return earlier, so only lists of more than
		// three taxes reach this point, unchanged.
		return amountWithTaxes;
	} 
}
