/*
 * Works out the money figures of a document line (base, taxes, net, discount and the aggregate
 * figures that include the line's modifiers) and writes them back onto the line, and separately
 * fills a per-line summary from a line's stored figures. calculateLine first copies the header's
 * tax-included flag and currency decimals and the line's taxes and discount into fields. It then
 * takes one of four routes: a weighted-tax menu or an ordinary line, each for tax-included or
 * tax-excluded prices. Modifiers are then recomputed or zeroed recursively. The private helpers
 * read those fields, so they only give sound figures inside a calculateLine call, and the two
 * setters must be called before calculateLine to take effect.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class LineCalculator {

	/**
	 * The tax set of the line passed to calculateLine. Modifiers calculated in the same call are
	 * also taxed with it unless isHardwareKeyInPlace is true.
	 */
	private DocumentLineTaxes taxes;
	private boolean isTaxIncluded = false;
	/**
	 * Only meaningful for a percentage discount; calculateLine sets it to 0 for a discount by
	 * amount.
	 */
	private double discountPercentage = 0;
	/**
	 * Only read when the line has isDiscountByAmount set. When the current line is discounted by
	 * percentage, it keeps the value from an earlier call.
	 */
	private double discountAmount = 0;
	/**
	 * Scale used to round base and aggregate amounts. It starts at 0 (whole units) and keeps the
	 * previous call's value when the header has no currency.
	 */
	private int decimalCount = 0;
	/**
	 * Only read by the two-argument calculateLine, to derive isHardwareKeyInPlace.
	 */
	private boolean isHungary = false;
	/**
	 * In the menu routes, when true, the taxes are the menu line's own price taxed by weights plus
	 * each modifier taxed with its own taxes, instead of the whole aggregate taxed by weights.
	 */
	private boolean breakDownMenuTaxes = false;
	/**
	 * Handed to every tax-included quota call on TaxesCalculator; it is null when the no-argument
	 * constructor is used.
	 */
	private final DaoTax daoTax;
	private final TaxesCalculator taxesCalculator;

	public LineCalculator() {
		this.daoTax = null;
		this.taxesCalculator = new TaxesCalculator();
	}

	public LineCalculator(DaoTax daoTax) {
		this.daoTax = daoTax;
		this.taxesCalculator = new TaxesCalculator();
	}

	/**
	 * The flag is true only for a non-menu line that has modifiers while isHungary is set. In that
	 * case the line and each modifier are taxed with their own tax sets instead of the line's
	 * shared set.
	 */
	public void calculateLine(Document document, DocumentLine line) {
		boolean isHardwareKeyInPlace = !line.isMenu && !line.getModifiers().isEmpty() && isHungary;
		calculateLine(document, line, isHardwareKeyInPlace);
	}

	public void setIsHungary(boolean isHungary) {
		this.isHungary = isHungary;
	}

	public void setBreakDownMenuTaxes(boolean breakDownMenuTaxes) {
		this.breakDownMenuTaxes = breakDownMenuTaxes;
	}

	/**
	 * The order matters: the fields are loaded first because every helper reads them, the line's
	 * own amounts come before its aggregates (the aggregate helpers may copy them), and modifiers
	 * come last.
	 */
	public void calculateLine(Document document, DocumentLine line, boolean isHardwareKeyInPlace) {
		isTaxIncluded = document.getHeader().isTaxIncluded;
		if (document.getHeader().getCurrency() != null) {
			decimalCount = document.getHeader().getCurrency().decimalCount;
		}
		taxes = line.getTaxes();
		// A discount by amount clears the percentage so that later checks of discountPercentage >
		// 0 cannot see an old value.
		if (line.isDiscountByAmount) {
			discountAmount = line.getDiscountAmount().doubleValue();
			discountPercentage = 0;
		} else {
			discountPercentage = line.discount;
		}
		// A catalog-price menu needs more than one tax, each carrying a weight percentage. Its
		// helpers also fill the aggregate figures, so the aggregate helpers are not called on that
		// route.
		boolean isCatalogPrice = line.isMenu && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages();
		if (isTaxIncluded) {
			if (isCatalogPrice) {
				calculateMenuAmountsTaxIncluded(line);
			} else {
				calculateAmountsTaxIncluded(line, isHardwareKeyInPlace);
				calculateAggregateAmountsTaxIncluded(line, decimalCount, isHardwareKeyInPlace);
			}
		} else {
			if (isCatalogPrice) {
				calculateMenuAmountsTaxNotIncluded(line);
			} else {
				calculateAmountsTaxExcluded(line, isHardwareKeyInPlace);
				calculateAggregateAmountsTaxExcluded(line, isHardwareKeyInPlace);
			}
		}
		if (line.hasModifiers()) {
			calculateModifiers(line, isHardwareKeyInPlace);
		}

		// Marks the line changed even when every amount came out the same.
		line.setModified(true);
	}

	/**
	 * Zeroes every amount and aggregate of each modifier, depth first through nested modifiers,
	 * because the menu line already carries the figures that include them.
	 */
	private void setModifiersOfSpecialMenu(DocumentLine line) {
		//only set modifier values, the menuLine holds the right values
		for (DocumentLine modifier : line.getModifiers()) {
			setAmountsToZero(modifier);
			setAggregateAmountsToZero(modifier);
			modifier.setModified(true);
			setModifiersOfSpecialMenu(modifier);
		}
	}

	/**
	 * The multi-tax menu test here does not check weight percentages, so a multi-tax menu without
	 * weights is still calculated as an ordinary line but gets zeroed modifiers.
	 */
	private void calculateModifiers(DocumentLine line, boolean isHardwareKeyInPlace) {
		if (line.isMenu && line.getTaxes().size() > 1) {
			setModifiersOfSpecialMenu(line);
		} else {
			// negative units turn positive modifier prices negative
			if (line.getUnits() < 0 && line.getModifiersAmount(decimalCount).compareTo(BigDecimal.ZERO) > 0) {
				line.changeModifierPricesBecauseOfUnits(-1);
			}

			for (DocumentLine modifier : line.getModifiers()) {
				// A zero-price modifier gets zero amounts instead of a calculation. Aggregates are
				// always zeroed because the parent's aggregate already includes each modifier. The
				// call then recurses into nested modifiers.
				if (modifier.getPrice().doubleValue() != 0) {
					if (isTaxIncluded) {
						calculateAmountsTaxIncluded(modifier, isHardwareKeyInPlace);
					} else {
						calculateAmountsTaxExcluded(modifier, isHardwareKeyInPlace);
					}
				} else {
					setAmountsToZero(modifier);
				}
				setAggregateAmountsToZero(modifier);
				modifier.setModified(true);
				calculateModifiers(modifier, isHardwareKeyInPlace);
			}
		}
	}

	/**
	 * Tax-excluded line amounts. Example with 2 units at 10.00, a 10% discount, decimalCount 2 and
	 * one tax whose quota is 21% of the base: temp 20.000000, discount 2.000000, base 18.00, taxes
	 * 3.78, net 21.78.
	 */
	private void calculateAmountsTaxExcluded(DocumentLine line, boolean isHardwareKeyInPlace) {
		BigDecimal baseAmount;
		BigDecimal netAmount;
		BigDecimal discountWithTaxes = BigDecimal.ZERO;
		BigDecimal discount;
		BigDecimal taxesAmount;

		// The product is taken in double and then held at scale 6, so the line total carries six
		// decimals before the discount is applied.
		BigDecimal temp = BigDecimal.valueOf(line.getUnits() * line.getPrice().doubleValue()).setScale(6, RoundingMode.HALF_UP);

		// calculate discount
		if (line.isDiscountByAmount) {
			discount = line.getDiscountAmount();
			// For a negative total the amount discount is added, which shrinks the magnitude: temp
			// -20 with discount 2 gives base -18.
			if (temp.compareTo(BigDecimal.ZERO) >= 0) {
				baseAmount = temp.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
			} else {
				baseAmount = temp.add(discount).setScale(decimalCount, RoundingMode.HALF_UP);
			}
		} else {
			discount = new BigDecimal(temp.doubleValue() * discountPercentage / 100.0).setScale(6, RoundingMode.HALF_UP);

			baseAmount = temp.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
		}

		// calculate taxes
		DocumentLineTaxes lineTaxes;
		// With the hardware-key flag each line (including a modifier) is taxed with its own tax
		// set; otherwise the set loaded by calculateLine is used.
		if (isHardwareKeyInPlace) {
			lineTaxes = line.getTaxes();
		} else {
			lineTaxes = this.taxes;
		}

		taxesAmount = taxesCalculator.getTotalQuotesTaxExcluded(baseAmount, lineTaxes, decimalCount);
		netAmount = baseAmount.add(taxesAmount);

		// calculate discount with taxes
		if ((line.isDiscountByAmount && discountAmount > 0) || (!line.isDiscountByAmount && discountPercentage > 0)) {
			discountWithTaxes = discount.add(taxesCalculator.getTotalQuotesTaxExcluded(discount.doubleValue(), lineTaxes)).setScale(6, RoundingMode.HALF_UP);
		}

		// A discount by amount stores back its equivalent percentage: 2 off a total of 20 gives
		// 10. A zero total gives 0 instead of dividing by zero.
		if (line.isDiscountByAmount) {
			double total = line.getUnits() * line.getPrice().doubleValue();
			line.discount = total != 0 ? line.getDiscountAmount().doubleValue() / total * 100.0 : 0.0;
		} else {
			//we save rounded discount
			line.setDiscountAmount(discount);
		}

		line.setBaseAmount(baseAmount);
		line.setTaxesAmount(taxesAmount);
		line.setNetAmount(netAmount);
		line.setDiscountAmountWithTaxes(discountWithTaxes);
	}

	/**
	 * Removes the included tax quota from a gross amount. Unlike the DocumentLineTaxes overload,
	 * this version always calls the calculator.
	 */
	public BigDecimal calculateAmountWithoutTaxes(BigDecimal amount, List<Tax> taxes) {
		DocumentLineTaxes docTaxes = new DocumentLineTaxes();
		docTaxes.addTaxes(taxes);

		return amount.subtract(taxesCalculator.getTotalQuotesTaxIncluded(amount, docTaxes, daoTax));
	}

	/**
	 * With a null or empty tax set the amount is returned unchanged.
	 */
	public BigDecimal calculateAmountWithoutTaxes(BigDecimal amount, DocumentLineTaxes taxes) {
		BigDecimal amountWithoutTaxes = amount;

		if (taxes != null && !taxes.isEmpty()) {
			amountWithoutTaxes = amount.subtract(taxesCalculator.getTotalQuotesTaxIncluded(amount, taxes, daoTax));
		}

		return amountWithoutTaxes;
	}

	/**
	 * Adds the excluded tax quota to a net amount. This version always builds a tax set from the
	 * list.
	 */
	public BigDecimal calculateAmountWithTaxes(BigDecimal amount, List<Tax> taxes) {
		DocumentLineTaxes docTaxes = new DocumentLineTaxes();
		docTaxes.addTaxes(taxes);

		return amount.add(taxesCalculator.getTotalQuotesTaxExcluded(amount, docTaxes));
	}

	/**
	 * With a null or empty tax set the amount is returned unchanged.
	 */
	public BigDecimal calculateAmountWithTaxes(BigDecimal amount, DocumentLineTaxes taxes) {
		BigDecimal amountWithtaxes = amount;

		if (taxes != null && !taxes.isEmpty()) {
			amountWithtaxes = amount.add(taxesCalculator.getTotalQuotesTaxExcluded(amount, taxes));
		}

		return amountWithtaxes;
	}

	/**
	 * Fills the aggregate figures (line plus modifiers) for tax-excluded prices along one of three
	 * routes: multi-tax menu, hardware key, or shared tax set. When no modifier has a price, the
	 * line's own figures are copied instead.
	 */
	private void calculateAggregateAmountsTaxExcluded(DocumentLine line, boolean isHardwareKeyInPlace) {
		BigDecimal aggregateAmount;
		BigDecimal aggregateTaxes;
		BigDecimal aggregateTaxesDiscount;
		BigDecimal discount;
		BigDecimal aggrAmount;
		BigDecimal aggrAmountTaxes;
		BigDecimal aggrDiscountTaxes;

		// In this branch every tax is applied only to its weighted share of the discounted
		// aggregate, and the sum of those quotas becomes the line's tax amount.
		if (line.isMenu && line.getTaxes().size() > 1) {
			BigDecimal base = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP).add(line.getModifiersAmount(decimalCount));

			// calculate the discount amount
			if (line.isDiscountByAmount) {
				discount = line.getDiscountAmount();
			} else {
				discount = new BigDecimal(base.doubleValue() * discountPercentage / 100.0).setScale(6, RoundingMode.HALF_UP);
			}

			aggregateAmount = base.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
			BigDecimal bd100 = new BigDecimal("100");

			aggregateTaxes = BigDecimal.ZERO;
			for (DocumentLineTax tax : line.getTaxes()) {
				// For an aggregate of 100.00 with weights 60 and 40, the first tax is applied to
				// 60.000000 and the second to 40.000000.
				BigDecimal weight = aggregateAmount.multiply(tax.getTaxWeightPercentage()).divide(bd100, 6, RoundingMode.HALF_UP);
				DocumentLineTaxes taxes = new DocumentLineTaxes();
				taxes.add(tax);
				aggregateTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(weight, taxes));
			}

			// calculate tax amount for discount
			aggregateTaxesDiscount = line.discount == 0 ? BigDecimal.ZERO : taxesCalculator.getTotalQuotesTaxExcluded(discount, taxes).setScale(6, RoundingMode.HALF_UP);

			// add the discount, aggregate discount (with no taxes)
			line.setAggregateDiscount(discount);
			// add the aggregate amount (discount has already been subtracted)
			line.setAggregateAmount(aggregateAmount);
			// add the aggregate amount with taxes (modifiers and discount have already been subtracted)
			line.setAggregateAmountWithTaxes(aggregateAmount.add(aggregateTaxes));
			// add the aggregate taxes amount
			line.setTaxesAmount(aggregateTaxes);
			// add the net amount
			line.setNetAmount(line.getBaseAmount().add(aggregateTaxes));
			// add the aggregate discount with taxes
			line.setAggregateDiscountWithTaxes(discount.add(aggregateTaxesDiscount));
		} else {
			// Hardware key: the discount is split across the line and each modifier, and each part
			// is taxed with that item's own tax set.
			if (isHardwareKeyInPlace) {
				BigDecimal temp = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP);

				// The modifier sum is added when the line is non-negative or the modifiers are
				// already negative. Otherwise it is subtracted, so a return of -10 with modifiers
				// of +2 gives -12.
				if (temp.doubleValue() >= 0 || line.getModifiersAmount(decimalCount).compareTo(BigDecimal.ZERO) < 0) {
					aggrAmount = temp.add(line.getModifiersAmount(decimalCount));
				} else {
					aggrAmount = temp.subtract(line.getModifiersAmount(decimalCount));
				}

				BigDecimal base = aggrAmount;

				// calculate the discount amount
				if (line.isDiscountByAmount) {
					discount = line.getDiscountAmount();
				} else {
					discount = new BigDecimal(base.doubleValue() * discountPercentage / 100.0).setScale(6, RoundingMode.HALF_UP);
				}

				aggregateAmount = base.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);

				aggregateTaxes = BigDecimal.ZERO;
				aggregateTaxesDiscount = BigDecimal.ZERO;

				// the discount is spread proportionally over the line and each modifier, taxed with its own taxes
				BigDecimal temp1 = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP);
				BigDecimal aggregateAmountTemp;
				if (discount.compareTo(BigDecimal.ZERO) != 0) {
					aggregateAmountTemp = new BigDecimal(discount.doubleValue() / base.doubleValue() * temp1.doubleValue()).setScale(6, RoundingMode.HALF_UP);
				} else {
					aggregateAmountTemp = BigDecimal.ZERO;
				}
				BigDecimal aggregateAmount1 = temp1.subtract(aggregateAmountTemp).setScale(decimalCount, RoundingMode.HALF_UP);
				// Taxes on the line's discount share accumulate separately from the taxes on its
				// discounted amount.
				aggrDiscountTaxes = aggregateTaxesDiscount.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmountTemp, line.getTaxes()).setScale(6, RoundingMode.HALF_UP));

				aggrAmountTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmount1, line.getTaxes()));

				if (!line.getModifiers().isEmpty()) {
					for (DocumentLine modifier : line.getModifiers()) {
						temp1 = BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).setScale(6, RoundingMode.HALF_UP);
						if (discount.compareTo(BigDecimal.ZERO) != 0) {
							// Each modifier receives the same proportional discount share, based
							// on its own units × price.
							aggregateAmountTemp = new BigDecimal(discount.doubleValue() / base.doubleValue() * temp1.doubleValue()).setScale(6, RoundingMode.HALF_UP);
						} else {
							aggregateAmountTemp = BigDecimal.ZERO;
						}
						aggregateAmount1 = temp1.subtract(aggregateAmountTemp).setScale(decimalCount, RoundingMode.HALF_UP);
						aggrDiscountTaxes = aggrDiscountTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmountTemp, modifier.getTaxes()).setScale(6, RoundingMode.HALF_UP));

						aggrAmountTaxes = aggrAmountTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmount1, modifier.getTaxes()));
					}
				}

				// The gross aggregate is the rounded discounted aggregate plus the per-item taxes
				// summed above.
				BigDecimal aggregateAmountWithTaxes = aggregateAmount.add(aggrAmountTaxes);

				line.setAggregateDiscount(discount);
				// add the aggregate amount (discount has already been subtracted)
				line.setAggregateAmount(aggregateAmount);
				// add the aggregate amount with taxes (modifiers and discount have already been subtracted)
				line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);

				// add the aggregate discount: the discount plus the taxes
				line.setAggregateDiscountWithTaxes(discount.add(aggrDiscountTaxes));
			} else {
				// Without the hardware key, the whole discounted aggregate is taxed once with the
				// tax set loaded by calculateLine.
				if (line.hasModifiersWithPrices()) {
					BigDecimal temp = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP);

					if (temp.doubleValue() >= 0.0 || line.getModifiersAmount(decimalCount).compareTo(BigDecimal.ZERO) < 0) {
						aggregateAmount = temp.add(line.getModifiersAmount(decimalCount));
					} else {
						aggregateAmount = temp.subtract(line.getModifiersAmount(decimalCount));
					}

					BigDecimal base = aggregateAmount;

					// calculate the discount amount
					if (line.isDiscountByAmount) {
						discount = line.getDiscountAmount();
					} else {
						discount = new BigDecimal(base.doubleValue() * discountPercentage / 100.0).setScale(6, RoundingMode.HALF_UP);
					}

					// As with the line's own amounts, an amount discount on a negative aggregate
					// is added so that it reduces the magnitude.
					if (line.isDiscountByAmount && base.compareTo(BigDecimal.ZERO) < 0) {
						aggregateAmount = base.add(discount).setScale(decimalCount, RoundingMode.HALF_UP);
					} else {
						aggregateAmount = base.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
					}

					// add aggregate taxes
					BigDecimal aggregateAmountWithTaxes = aggregateAmount.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmount, taxes));

					// calculate tax amount for discount
					aggregateTaxesDiscount = taxesCalculator.getTotalQuotesTaxExcluded(discount, taxes).setScale(6, RoundingMode.HALF_UP);

					line.setAggregateDiscount(discount);
					line.setAggregateAmount(aggregateAmount);
					line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);

					// add the aggregate discount: the discount plus the taxes
					line.setAggregateDiscountWithTaxes(discount.add(aggregateTaxesDiscount));
				} else {
					// No priced modifiers: the aggregate is just the line, so this relies on
					// calculateAmountsTaxExcluded having already stored this line's figures in the
					// same call.
					line.setAggregateAmount(line.getBaseAmount());
					line.setAggregateDiscount(line.getDiscountAmount());
					line.setAggregateAmountWithTaxes(line.getNetAmount());
					line.setAggregateDiscountWithTaxes(line.getDiscountAmountWithTaxes());
				}
			}
		}
	}

	/**
	 * Builds a summary from the line's stored aggregate amount, applying the header discount
	 * percentage and the summary's own tax percentage. Example with an aggregate of 100, a header
	 * discount of 10% and tax of 21%: discounting before taxes gives a discount of 10, base 90 and
	 * taxes 18.9. Discounting after taxes gives taxes 21, with a discount of 10 when
	 * customerPayDiscountTaxes is set and 12.1 otherwise.
	 */
	public void CalculateLineSummaryTaxExcluded(Document document, DocumentLine line, DocumentLineSummary documentLineSummary, boolean isFreeOfTaxes, boolean isExcluded) {
		BigDecimal discountPercentage = document.getHeader().getDiscountPercentage();
		BigDecimal discount;
		BigDecimal taxes;
		BigDecimal sales = line.getAggregateAmount();
		BigDecimal net = line.getAggregateAmount();
		BigDecimal lineDiscount = BigDecimal.ZERO;
		BigDecimal lineTaxes = line.getTaxesAmount();

		//Discount
		if (discountPercentage != null && discountPercentage.compareTo(BigDecimal.ZERO) != 0) {
			boolean applyDiscountAfterTaxes = document.getHeader().applyDiscountAfterTaxes;
			boolean customerPaysTaxes = document.getHeader().customerPayDiscountTaxes;
			double tax = documentLineSummary.taxPercentage;

			// After taxes, net is not reduced, so baseAmount stays the undiscounted aggregate;
			// only the discount field reflects the header discount.
			if (applyDiscountAfterTaxes) {
				lineTaxes = BigDecimal.valueOf(net.doubleValue() * tax / 100.0).setScale(6, RoundingMode.HALF_UP);
				if (customerPaysTaxes) {
					lineDiscount = BigDecimal.valueOf(net.doubleValue() * discountPercentage.doubleValue() / 100).setScale(6, RoundingMode.HALF_UP);
				} else {
					lineDiscount = BigDecimal.valueOf((net.doubleValue() + lineTaxes.doubleValue()) * discountPercentage.doubleValue() / 100).setScale(6, RoundingMode.HALF_UP);
				}

			} else {
				lineDiscount = BigDecimal.valueOf(net.doubleValue() * discountPercentage.doubleValue() / 100).setScale(6, RoundingMode.HALF_UP);
				net = sales.subtract(lineDiscount);
				lineTaxes = BigDecimal.valueOf(net.doubleValue() * tax / 100.0).setScale(6, RoundingMode.HALF_UP);

			}
		}

		discount = lineDiscount;
		taxes = lineTaxes;

		documentLineSummary.sales = sales;
		documentLineSummary.discount = discount;
		documentLineSummary.net = sales.subtract(discount);
		documentLineSummary.baseAmount = net;

		// The base goes into exactly one of exent, excluded or taxed, depending on the two flags,
		// with exent taking precedence.
		if (isFreeOfTaxes) {
			documentLineSummary.exent = net;
		} else if (isExcluded) {
			documentLineSummary.excluded = net;
		} else {
			documentLineSummary.taxed = net;
		}

		documentLineSummary.taxAmount = taxes;
	}

	/**
	 * Builds a summary from tax-included prices. Sales is units × price (scale 4) plus modifiers
	 * minus the line's discount with taxes, and taxes are backed out of it using the summary
	 * percentage. Example: sales 121 at 21% with no header discount gives taxes 121 - 121/1.21 =
	 * 21 and net 100.
	 */
	public void CalculateLineSummaryTaxIncluded(Document document, DocumentLine line, DocumentLineSummary documentLineSummary, boolean taxExcluded, boolean excluded) {
		BigDecimal discountPercentage = document.getHeader().getDiscountPercentage();
		BigDecimal taxes;
		BigDecimal sales;
		BigDecimal discount;
		BigDecimal net;
		BigDecimal tax = new BigDecimal(documentLineSummary.taxPercentage);
		boolean applyDiscountAfterTaxes = document.getHeader().applyDiscountAfterTaxes;
		boolean customerPaysTaxes = document.getHeader().customerPayDiscountTaxes;

		sales = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(4, RoundingMode.HALF_UP).add(line.getModifiersAmount(decimalCount)).subtract(line.getDiscountAmountWithTaxes());

		// discount
		if (discountPercentage == null || discountPercentage.compareTo(BigDecimal.ZERO) == 0) {
			taxes = BigDecimal.valueOf(sales.doubleValue() - (sales.doubleValue() / (1.0 + (tax.doubleValue() / 100)))).setScale(6, RoundingMode.HALF_UP);
			net = sales.subtract(taxes);
			discount = BigDecimal.ZERO;
		} else {
			if (applyDiscountAfterTaxes) {
				taxes = BigDecimal.valueOf(sales.doubleValue() - (sales.doubleValue() / (1.0 + (tax.doubleValue() / 100.0)))).setScale(6, RoundingMode.HALF_UP);
				net = sales.subtract(taxes);
				if (customerPaysTaxes) {
					discount = BigDecimal.valueOf(net.doubleValue() * discountPercentage.doubleValue() / 100).setScale(4, RoundingMode.HALF_UP);
				} else {
					discount = BigDecimal.valueOf(sales.doubleValue() * discountPercentage.doubleValue() / 100).setScale(4, RoundingMode.HALF_UP);
				}
			} else {
				if (customerPaysTaxes) {
					// Here the tax comes off undiscounted sales and the discount is taken from the
					// net, so the customer's discount excludes tax.
					taxes = BigDecimal.valueOf(sales.doubleValue() - (sales.doubleValue() / (1.0 + (tax.doubleValue() / 100.0)))).setScale(4, RoundingMode.HALF_UP);
					net = sales.subtract(taxes);
					discount = BigDecimal.valueOf(net.doubleValue() * discountPercentage.doubleValue() / 100).setScale(4, RoundingMode.HALF_UP);
				} else {
					// Discounting first, for example 10% of 121 = 12.1: taxes come from the
					// remaining 108.9 (108.9 - 90 = 18.9) and net is 90.
					discount = BigDecimal.valueOf(sales.doubleValue() * discountPercentage.doubleValue() / 100).setScale(4, RoundingMode.HALF_UP);
					double total = sales.doubleValue() - discount.doubleValue();
					taxes = new BigDecimal(total - (total / (1.0 + (tax.doubleValue() / 100)))).setScale(4, RoundingMode.HALF_UP);
					net = sales.subtract(discount).subtract(taxes);
				}
			}
		}

		documentLineSummary.sales = sales;
		documentLineSummary.discount = discount;
		documentLineSummary.net = sales.subtract(discount);
		documentLineSummary.baseAmount = net;

		// The base goes into exactly one of exent, excluded or taxed, with the first flag taking
		// precedence.
		if (taxExcluded) {
			documentLineSummary.exent = net;
		} else if (excluded) {
			documentLineSummary.excluded = net;
		} else {
			documentLineSummary.taxed = net;
		}

		documentLineSummary.taxAmount = taxes;
	}

	/**
	 * Tax-included line amounts: the discount is taken from the gross total, the tax quota is
	 * extracted from the discounted gross, and base = gross - taxes. A discount by amount gets its
	 * percentage back relative to the gross.
	 */
	private void calculateAmountsTaxIncluded(DocumentLine line, boolean isHardwareKeyInPlace) {
		BigDecimal baseAmount;
		BigDecimal taxesAmount = BigDecimal.ZERO;
		BigDecimal netAmount;
		BigDecimal discountWithTaxes = BigDecimal.ZERO;
		BigDecimal discountWithoutTaxes;

		BigDecimal temp = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP);

		// This helper flips modifier prices for returns as well, before their net amounts are set
		// from units × price.
		if (line.getUnits() < 0 && line.getModifiersAmount(decimalCount).compareTo(BigDecimal.ZERO) > 0) {
			line.changeModifierPricesBecauseOfUnits(-1);
		}

		for (DocumentLine modifier : line.getModifiers()) {
			if (!modifier.getPrice().equals(BigDecimal.ZERO)) {
				modifier.setNetAmount(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).setScale(6, RoundingMode.HALF_UP));
			}
		}

		// calculate the discount amount
		if (line.isDiscountByAmount) {
			// An amount discount prefers the discount with taxes already stored on the line and
			// falls back to the discountAmount field when that is zero.
			if (line.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
				discountWithTaxes = line.getDiscountAmountWithTaxes().setScale(6, RoundingMode.HALF_UP);
			} else {
				discountWithTaxes = BigDecimal.valueOf(discountAmount);
				discountWithTaxes = discountWithTaxes.setScale(6, RoundingMode.HALF_UP);
			}
			if (temp.compareTo(BigDecimal.ZERO) >= 0) {
				baseAmount = temp.subtract(discountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP);
			} else {
				baseAmount = temp.add(discountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP);
			}
		} else {
			discountWithTaxes = BigDecimal.valueOf(temp.doubleValue() * discountPercentage / 100).setScale(6, RoundingMode.HALF_UP);
			baseAmount = temp.subtract(discountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP);
		}

		// calculate taxes
		DocumentLineTaxes lineTaxes;
		if (isHardwareKeyInPlace) {
			lineTaxes = line.getTaxes();
		} else {
			lineTaxes = this.taxes;
		}
		// Net starts as the discounted gross, and the included quota is extracted from it. A zero
		// net gives a zero base.
		netAmount = baseAmount;
		discountWithTaxes = discountWithTaxes.setScale(6, RoundingMode.HALF_UP);


		taxesAmount = taxesCalculator.getTotalQuotesTaxIncluded(netAmount, lineTaxes, daoTax).setScale(6, RoundingMode.HALF_UP);
		baseAmount = netAmount.compareTo(BigDecimal.ZERO) != 0 ? netAmount.subtract(taxesAmount) : BigDecimal.ZERO;
		// When the second of exactly two taxes is linked, it is charged on top of the base: a base
		// of 100 with a 5% linked tax adds 5 to both net and taxes.
		if (lineTaxes.size() == 2 && lineTaxes.get(1).isLinkedTax) {
			BigDecimal linkedTaxesAmount = baseAmount.multiply(BigDecimal.valueOf(lineTaxes.get(1).percentage / 100.0));
			netAmount = netAmount.add(linkedTaxesAmount);
			taxesAmount = taxesAmount.add(linkedTaxesAmount);
		}

		discountWithTaxes = discountWithTaxes.setScale(6, RoundingMode.HALF_UP);
		// The discount without taxes is the discount with taxes minus its included quota, using
		// the same tax set as the line.
		discountWithoutTaxes = discountWithTaxes.subtract(taxesCalculator.getTotalQuotesTaxIncluded(discountWithTaxes, lineTaxes, daoTax)
				.setScale(6, RoundingMode.HALF_UP));
		discountWithoutTaxes = discountWithoutTaxes.setScale(6, RoundingMode.HALF_UP);

		line.setNetAmount(netAmount);
		line.setDiscountAmountWithTaxes(discountWithTaxes);
		line.setTaxesAmount(taxesAmount);
		line.setBaseAmount(baseAmount);
		line.setDiscountAmount(discountWithoutTaxes);

		if (line.isDiscountByAmount) {
			// The percentage uses the absolute gross, so 2 off -20 gives 10, not -10.
			line.discount = discountWithTaxes.compareTo(BigDecimal.ZERO) != 0 && temp.compareTo(BigDecimal.ZERO) != 0 ? discountWithTaxes.doubleValue() / temp.abs().doubleValue() * 100.0 : 0.0;
		}
	}

	/**
	 * Tax-included menu with weighted taxes. The aggregate discount is taken from the line's gross
	 * plus modifiers, while the line discount uses the line's own gross. The tax is the weighted
	 * included quota of the discounted aggregate, and both the base and aggregate amounts are the
	 * aggregate gross minus that tax.
	 */
	private void calculateMenuAmountsTaxIncluded(DocumentLine line) {
		BigDecimal base;
		BigDecimal discountWithTaxes = BigDecimal.ZERO;
		BigDecimal discountAmount = BigDecimal.ZERO;
		BigDecimal taxesAmount;
		BigDecimal baseAmount;
		BigDecimal netAmount;
		BigDecimal aggregateAmount;
		BigDecimal aggregateAmountWithTaxes;
		BigDecimal aggregateDiscountAmount = BigDecimal.ZERO;
		BigDecimal aggregateDiscountWithTaxes = BigDecimal.ZERO;
		BigDecimal bd100 = new BigDecimal(100);

		base = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalCount));
		// discount
		//we have to know discount/aggregateDiscount with taxes
		if (line.isDiscountByAmount) {
			// For an amount discount, the stored discount amount is read as a value with taxes.
			aggregateDiscountWithTaxes = line.getDiscountAmount();
		} else if (line.discount != 0) {
			aggregateDiscountWithTaxes = base.multiply(new BigDecimal(line.discount)).divide(bd100, 6, RoundingMode.HALF_UP);
		}

		if (aggregateDiscountWithTaxes.compareTo(BigDecimal.ZERO) != 0) {
			aggregateDiscountAmount = aggregateDiscountWithTaxes.subtract(taxesCalculator.getTotalQuotesByWeightsIncluded(aggregateDiscountWithTaxes, line.getTaxes()));
		}

		// From here on, base means only the menu line's own gross, without modifiers.
		base = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice());
		aggregateAmountWithTaxes = base.add(line.getModifiersAmount(decimalCount)).subtract(aggregateDiscountWithTaxes);

		// With breakdown, the menu's own gross is taxed by weights and each modifier's gross is
		// then taxed with its own tax set.
		taxesAmount = taxesCalculator.getTotalQuotesByWeightsIncluded(breakDownMenuTaxes ? base : aggregateAmountWithTaxes, line.getTaxes());
		if (breakDownMenuTaxes) {
			//if breakdown menu, we have to calculate menu line taxes plus menu modifier taxes amounts
			for (DocumentLine modifier : line.getModifiers()) {
				taxesAmount = taxesAmount.add(taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()), modifier.getTaxes(), daoTax));
			}
		}

		baseAmount = aggregateAmountWithTaxes.subtract(taxesAmount);
		aggregateAmount = baseAmount;

		if (line.isDiscountByAmount) {
			discountWithTaxes = line.getDiscountAmount();
		} else if (line.discount != 0) {
			// A percentage discount on the line's own gross: 1 × 10 with modifiers of 2 at 10%
			// gives an aggregate discount of 1.2 but a line discount of 1.0.
			discountWithTaxes = base.multiply(new BigDecimal(line.discount)).divide(bd100, 6, RoundingMode.HALF_UP);
		}

		if (discountWithTaxes.compareTo(BigDecimal.ZERO) != 0) {
			discountAmount = discountWithTaxes.subtract(taxesCalculator.getTotalQuotesByWeightsIncluded(discountWithTaxes, line.getTaxes()));
		}

		// Net is the discounted aggregate gross, so it includes the modifiers.
		netAmount = aggregateAmountWithTaxes;

		line.setDiscountAmountWithTaxes(discountWithTaxes);
		line.setDiscountAmount(discountAmount);
		line.setTaxesAmount(taxesAmount);
		line.setBaseAmount(baseAmount);
		line.setNetAmount(netAmount);
		line.setAggregateDiscount(aggregateDiscountAmount);
		line.setAggregateDiscountWithTaxes(aggregateDiscountWithTaxes);
		line.setAggregateAmount(aggregateAmount);
		line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
		line.setModified(true);
	}

	/**
	 * Tax-excluded counterpart of the menu route: discounts are net amounts, weighted tax quotas
	 * are added to them, and base and aggregate are the discounted net of line plus modifiers.
	 */
	private void calculateMenuAmountsTaxNotIncluded(DocumentLine line) {
		BigDecimal base;
		BigDecimal discountWithTaxes = BigDecimal.ZERO;
		BigDecimal discountAmount = BigDecimal.ZERO;
		BigDecimal taxesAmount;
		BigDecimal baseAmount;
		BigDecimal netAmount;
		BigDecimal aggregateAmount;
		BigDecimal aggregateAmountWithTaxes;
		BigDecimal aggregateDiscountAmount = BigDecimal.ZERO;
		BigDecimal aggregateDiscountWithTaxes = BigDecimal.ZERO;
		BigDecimal bd100 = new BigDecimal(100);

		base = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalCount));
		// discount
		//we have to know discount/aggregateDiscount with taxes
		if (line.isDiscountByAmount) {
			// For an amount discount, the stored discount amount is treated as a net value here.
			aggregateDiscountAmount = line.getDiscountAmount();
		} else if (line.discount != 0) {
			aggregateDiscountAmount = base.multiply(new BigDecimal(line.discount)).divide(bd100, 6, RoundingMode.HALF_UP);
		}

		if (aggregateDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
			aggregateDiscountWithTaxes = aggregateDiscountAmount.add(taxesCalculator.getTotalQuotesByWeightsNotIncluded(aggregateDiscountAmount, line.getTaxes()));
		}

		base = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice());
		// net
		aggregateAmount = base.add(line.getModifiersAmount(decimalCount)).subtract(aggregateDiscountAmount);

		// With breakdown, the menu's own net is taxed by weights and each modifier's net is taxed
		// with its own tax set.
		taxesAmount = taxesCalculator.getTotalQuotesByWeightsNotIncluded(breakDownMenuTaxes ? base : aggregateAmount, line.getTaxes());
		if (breakDownMenuTaxes) {
			//if breakdown menu, we have to calculate menu line taxes plus menu modifier taxes amounts
			for (DocumentLine modifier : line.getModifiers()) {
				taxesAmount = taxesAmount.add(taxesCalculator.getTotalQuotesTaxExcluded(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()), modifier.getTaxes()));
			}
		}

		baseAmount = aggregateAmount;
		// Net and the gross aggregate are the same value: the discounted aggregate plus all taxes.
		netAmount = aggregateAmount.add(taxesAmount);
		aggregateAmountWithTaxes = netAmount;

		if (line.isDiscountByAmount) {
			discountAmount = line.getDiscountAmount();
		} else if (line.discount != 0) {
			// The percentage discount is taken on the menu line's own net only, excluding
			// modifiers.
			discountAmount = base.multiply(new BigDecimal(line.discount)).divide(bd100, 6, RoundingMode.HALF_UP);
		}

		if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
			discountWithTaxes = discountAmount.add(taxesCalculator.getTotalQuotesByWeightsNotIncluded(discountAmount, line.getTaxes()));
		}

		line.setDiscountAmountWithTaxes(discountWithTaxes);
		line.setDiscountAmount(discountAmount);
		line.setTaxesAmount(taxesAmount);
		line.setBaseAmount(baseAmount);
		line.setNetAmount(netAmount);
		line.setAggregateDiscount(aggregateDiscountAmount);
		line.setAggregateDiscountWithTaxes(aggregateDiscountWithTaxes);
		line.setAggregateAmount(aggregateAmount);
		line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
		line.setModified(true);
	}

	/**
	 * Aggregate figures for tax-included prices. Only line.discount is read because, for a
	 * discount by amount, calculateAmountsTaxIncluded has just written the equivalent percentage
	 * there.
	 */
	private void calculateAggregateAmountsTaxIncluded(DocumentLine line, int decimalCount, boolean isHardwareKeyInPlace) {
		if (line.hasModifiersWithPrices()) {
			BigDecimal temp = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP);

			BigDecimal aggregateAmount = temp.add(line.getModifiersAmount(decimalCount));
			BigDecimal base = aggregateAmount;
			BigDecimal discount;
			BigDecimal aggregateTaxes;

			// calculate the discount amount
			if (line.discount == 0) {
				discount = BigDecimal.ZERO;
			} else {
				discount = new BigDecimal(base.doubleValue() * line.discount / 100.0).setScale(6, RoundingMode.HALF_UP);
			}

			// The discounted gross aggregate is rounded to the currency's decimals, and the taxes
			// are then extracted from it.
			BigDecimal aggregateAmountWithTaxes = base.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);

			// add aggregate taxes
			if (isHardwareKeyInPlace) {
				aggregateTaxes = BigDecimal.ZERO;
				// Hardware key: each item's gross is scaled by (1 - discount%) and taxed with its
				// own set, so a 10% discount uses a factor of 0.9 on the line and on each
				// modifier.
				BigDecimal factor = BigDecimal.ONE.subtract(BigDecimal.valueOf(line.discount / 100.0));

				if (!line.getModifiers().isEmpty()) {
					for (DocumentLine modifier : line.getModifiers()) {
						aggregateTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).multiply(factor), modifier.getTaxes(), daoTax));
					}
				}
				aggregateTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).multiply(factor), line.getTaxes(), daoTax));
			} else {
				// Otherwise the whole discounted gross is taxed once with the tax set loaded by
				// calculateLine.
				aggregateTaxes = taxesCalculator.getTotalQuotesTaxIncluded(aggregateAmountWithTaxes, taxes, daoTax);
			}

			// The net aggregate is the gross aggregate minus the summed included taxes.
			aggregateAmount = aggregateAmountWithTaxes.subtract(aggregateTaxes);

			// calculate tax amount for discount
			BigDecimal aggregateTaxesDiscount = line.discount == 0 ? BigDecimal.ZERO : taxesCalculator.getTotalQuotesTaxIncluded(discount, taxes, daoTax).setScale(6, RoundingMode.HALF_UP);

			line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
			line.setAggregateDiscountWithTaxes(discount);
			line.setAggregateAmount(aggregateAmount);
			// The aggregate discount without taxes is the discount with taxes minus its included
			// quota.
			line.setAggregateDiscount(discount.subtract(aggregateTaxesDiscount));

		} else {
			// No priced modifiers: the line's own figures, stored just before by
			// calculateAmountsTaxIncluded, become its aggregates.
			line.setAggregateAmount(line.getBaseAmount());
			line.setAggregateDiscount(line.getDiscountAmount());
			line.setAggregateAmountWithTaxes(line.getNetAmount());
			line.setAggregateDiscountWithTaxes(line.getDiscountAmountWithTaxes());
		}
	}

	/**
	 * Clears the line's own amounts but leaves aggregates and the discount percentage untouched.
	 */
	private void setAmountsToZero(DocumentLine line) {
		line.setDiscountAmount(BigDecimal.ZERO);
		line.setBaseAmount(BigDecimal.ZERO);
		line.setTaxesAmount(BigDecimal.ZERO);
		line.setNetAmount(BigDecimal.ZERO);
		line.setDiscountAmountWithTaxes(BigDecimal.ZERO);
	}

	/**
	 * Clears only the aggregates; callers pair it with setAmountsToZero or with a fresh
	 * calculation of the line's own amounts.
	 */
	private void setAggregateAmountsToZero(DocumentLine line) {
		line.setAggregateAmount(BigDecimal.ZERO);
		line.setAggregateAmountWithTaxes(BigDecimal.ZERO);
		line.setAggregateDiscount(BigDecimal.ZERO);
		line.setAggregateDiscountWithTaxes(BigDecimal.ZERO);
	}
}
