/*
 * Builds the labelled subtotal rows for a printed document summary and turns them into caption and
 * amount pairs. addFields appends the rows in print order, adding a base row and a tax row for
 * each tax with a non-zero percentage. It then calls calculate, which fills the amounts from the
 * document header, lines, taxes and payment means. getSubTotalFieldsHonduras reads the rows in
 * that same order, formats each amount and leaves out zero charges, tip and total-with-tip rows.
 * The row list lives on the instance, and lookups by type return the first matching row.
 */
package icg.tpv.business.models.dataprovider;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SubTotalFieldHelper
{
    /**
     * Starts at zero and is replaced by addFields; when non-zero, calculate uses it as the tip
     * instead of summing tip payment means.
     */
    private BigDecimal suggestedTip;

    /**
     * Rows in print order; getField and getTaxField search it from the start.
     */
    private List<SubTotalField> fields;

    public SubTotalFieldHelper()
    {
        suggestedTip = BigDecimal.ZERO;
        fields = new ArrayList<>();
    }

    /**
     * Builds the subtotal fields: subtotal, discounts, charges, exempt and exonerated amounts,
     * the base and the tax amount for each non-zero tax, their totals, the grand total,
     * the suggested tip and the total to pay, and then calculates their amounts.
     *
     * @param document
     * @param taxes
     * @param suggestedTip
     */
    public void addFields(Document document, List<Tax> taxes, BigDecimal suggestedTip)
    {
        // calculate calls compareTo on this value, so it must not be null.
        this.suggestedTip = suggestedTip;

        SubTotalField subTotal = new SubTotalField();
        subTotal.fieldType = FieldType.subTotal;
        subTotal.caption = "SUB-TOTAL";
        fields.add(subTotal);

        SubTotalField discountField = new SubTotalField();
        discountField.fieldType = FieldType.descuentos;
        discountField.caption = "DESCUENTOS Y REBAJAS";
        fields.add(discountField);

        SubTotalField chargesField = new SubTotalField();
        chargesField.fieldType = FieldType.cargos;
        chargesField.caption = "CARGOS";
        fields.add(chargesField);

        SubTotalField baseExemptField = new SubTotalField();
        baseExemptField.fieldType = FieldType.BaseExento;
        baseExemptField.caption = "IMPORTE EXENTO";
        fields.add(baseExemptField);

        SubTotalField baseExoneratedField = new SubTotalField();
        baseExoneratedField.fieldType = FieldType.BaseExonerado;
        baseExoneratedField.caption = "IMPORTE EXONERADO";
        fields.add(baseExoneratedField);

        SubTotalField baseTaxc;

        // Only taxes with a non-zero percentage get their own base row; zero-percentage bases are
        // summed into the exempt row by calculate. The taxId tags the row so calculate can find it
        // with getTaxField.
        for (Tax tax: taxes)
        {
            if (tax.percentage != 0)
            {
                baseTaxc = new SubTotalField();  //base imponible por impuesto
                baseTaxc.fieldType = FieldType.BaseImpuesto;
                baseTaxc.taxId = tax.taxId;
                baseTaxc.caption = "IMPORTE " + DecimalUtils.getDoubleAsString(tax.percentage, 2, false) + "%";
                fields.add(baseTaxc);
            }
        }

        SubTotalField baseTotals = new SubTotalField(); //base imponible total
        baseTotals.fieldType = FieldType.totalBases;
        baseTotals.caption = "TOTAL IMPORTES";
        fields.add(baseTotals);

        SubTotalField taxc;
        // Uses the same filter as the base loop, so each listed tax gets a matching tax amount
        // row; all of them come after the total bases row.
        for (Tax tax: taxes)
        {
            if (tax.percentage != 0)
            {
                taxc = new SubTotalField(); //cuota impuesto por impuesto
                taxc.fieldType = FieldType.cuotaImpuesto;
                taxc.taxId = tax.taxId;
                taxc.caption = "IMPUESTO " + DecimalUtils.getDoubleAsString(tax.percentage, 2, false) + "%";
                fields.add(taxc);
            }
        }

        SubTotalField taxFields = new SubTotalField(); //cuota de impuesto total
        taxFields.fieldType = FieldType.totalCuotas;
        taxFields.caption = "TOTAL IMPUESTOS";
        fields.add(taxFields);

        SubTotalField grandTotal = new SubTotalField(); //el total
        grandTotal.fieldType = FieldType.totalAPagar;
        grandTotal.caption = "TOTAL";
        fields.add(grandTotal);

        SubTotalField tipField = new SubTotalField(); //Propina sugerida
        tipField.fieldType = FieldType.propina;
        tipField.caption = "PROPINA SUGERIDA";
        fields.add(tipField);

        SubTotalField totalWithTipField = new SubTotalField(); //suma del total mas la propina si la hay
        totalWithTipField.fieldType = FieldType.totalMasPropina;
        totalWithTipField.caption = "TOTAL A PAGAR";
        fields.add(totalWithTipField);

        // Amounts are filled at once, so the rows are complete when addFields returns.
        calculate(document);
    }

    /**
     * Returns one caption and amount pair per row, in the order addFields built them. Zero rows
     * are kept except charges, tip and total-with-tip; for example, a zero discount row is still
     * listed while a zero service charge is not.
     */
    public List<DataProviderKeyValue> getSubTotalFieldsHonduras()
    {
        List<DataProviderKeyValue> list = new ArrayList<>();
        String amountStr;

        for (SubTotalField subtotal: fields)
        {
            if (subtotal.amount.compareTo(BigDecimal.ZERO) == 0)
            {
                if (subtotal.fieldType == FieldType.cargos
                        || subtotal.fieldType == FieldType.propina
                        || subtotal.fieldType == FieldType.totalMasPropina)
                {
                    continue; //we don't want to print propina not available (service charges, etc)
                }
            }

            if (subtotal.amount == null)
            {
                amountStr = "0.00";
            }
            else
            {
                // Formats the amount with two decimals.
                amountStr = DecimalUtils.getAmountAsString(subtotal.amount, 2, true);
            }

            list.add(new DataProviderKeyValue(subtotal.caption, amountStr));
        }

        return list;
    }

    /**
     * Works out every row amount from the document. Discounts are shown as a negative amount, but
     * discountAmount is kept positive for the subtotal. The subtotal is derived last because it
     * needs the discounts, charges and tax totals worked out before it.
     */
    private void calculate(Document document)
    {
        BigDecimal discountAmount = BigDecimal.ZERO;
        BigDecimal chargesAmount= BigDecimal.ZERO;
        BigDecimal propina = BigDecimal.ZERO;

        BigDecimal totalBases = BigDecimal.ZERO;
        BigDecimal totalCuotas = BigDecimal.ZERO;

        //we calculate the discount fields
        SubTotalField discountField = getField(FieldType.descuentos);

        if(discountField != null)
        {
            if(document.getHeader().getDiscount() != null)
            {
                // A non-zero configured header discount wins; otherwise the header discount amount
                // without taxes is used. abs() makes the sign of the source irrelevant.
                if (document.getHeader().getDiscount().getDiscountAmount().compareTo(BigDecimal.ZERO) != 0)
                {
                    discountAmount = document.getHeader().getDiscount().getDiscountAmount().abs();
                }
                else
                {
                    //we check the custom discount for no configured ones
                    discountAmount = document.getHeader().getHeaderDiscountAmountWithoutTaxes().abs();
                }

                // Interim value; the line discounts are added below and the row is set again.
                discountField.amount = discountAmount;
            }
        }

        //now we check the item discounts
        BigDecimal documentLineDiscounts = BigDecimal.ZERO;

        // Each line's aggregate discount is rounded to two decimals before it is summed. For
        // example, -10.004 and -5.006 become -10.00 and -5.01, for a total of -15.01.
        for(DocumentLine docLine: document.getLines())
        {
            if (docLine.getAggregateDiscount().compareTo(BigDecimal.ZERO) != 0)
            {
                //the aggregate discount has too many decimals, so we round it. We don't want totals as -50.00000004
                documentLineDiscounts = documentLineDiscounts.add(docLine.getAggregateDiscount().setScale(2, RoundingMode.HALF_UP)); //not absolute. we assume is negative
            }
        }

        if (discountField != null)
        {
            //we need to add the discounts, as is a negative amount, we need the abs
            discountAmount = discountAmount.add(documentLineDiscounts.abs());
            // For example, a header discount of 5.00 with line discounts of -15.01 gives
            // discountAmount 20.01 and a row of -20.01.
            discountField.amount = discountAmount.negate(); //we set to the amount, as a negative value
        }

        SubTotalField chargesField = getField(FieldType.cargos);

        if (chargesField != null)
        {
            // Takes the service charge amount with or without taxes, following the header's
            // isTaxIncluded flag; with no service charge, charges stay zero.
            if(document.getHeader().serviceCharge != null)
            {
                if(document.getHeader().isTaxIncluded)
                {
                    chargesAmount = document.getHeader().serviceCharge.getAmountWithTaxes();
                }
                else
                {
                    chargesAmount = document.getHeader().serviceCharge.getAmount();
                }

                chargesField.amount = chargesAmount;
            }
        }

        //we calculate the tips
        if (suggestedTip.compareTo(BigDecimal.ZERO) != 0) //if there is a suggested tip then we display it
        {
            propina = suggestedTip;
        }
        else //we read the use of tips in the payment mean
        {
            for (DocumentPaymentMean pmean: document.getPaymentMeans())
            {
                //tip payment mean
                if (pmean.type == 2)
                {
                    if (pmean.getCurrency() != null && document.getHeader().getCurrency() != null)
                    {
                        // When the currency ids differ, the net amount is multiplied by the
                        // payment mean currency's exchange rate, so 10 at a rate of 1.5 adds 15.
                        // If either currency is missing, the amount is added unconverted.
                        if (pmean.getCurrency().currencyId != document.getHeader().getCurrency().currencyId)
                        {
                            propina = propina.add(pmean.getNetAmount().multiply(pmean.getCurrency().getExchangeRate()));
                        }
                        else
                        {
                            propina = propina.add(pmean.getNetAmount());
                        }
                    }
                    else
                    {
                        propina = propina.add(pmean.getNetAmount());
                    }
                }
            }
        }

        SubTotalField tipField = getField(FieldType.propina);

        if(tipField != null)
        {
            tipField.amount = propina;
        }

        // For customers billed without taxes, the whole net amount goes to the exonerated row. The
        // per-tax rows, exempt row and totals stay zero, and totalCuotas stays zero for the
        // subtotal.
        if (document.getHeader().getCustomer() != null && document.getHeader().getCustomer().billWithoutTaxes)
        {
            SubTotalField exoneratedField = getField(FieldType.BaseExonerado);

            if (exoneratedField != null)
            {
                exoneratedField.amount = document.getHeader().getNetAmount();
            }
        }
        else
        {
            BigDecimal exemptAmount = BigDecimal.ZERO;

            // Every document tax, zero-percentage ones included, adds to the total bases and total
            // tax amounts.
            for (DocumentTax documentTax: document.getTaxes())
            {
                totalBases = totalBases.add(documentTax.getTaxBase());
                totalCuotas = totalCuotas.add(documentTax.getTaxAmount());

                if (documentTax.percentage == 0) //special treatment to importe exemption
                {
                    exemptAmount = exemptAmount.add(documentTax.getTaxBase());
                }
                else
                {
                    // A document tax whose taxId had no row in addFields still counts in the
                    // totals but has no row of its own.
                    SubTotalField taxBaseField = getTaxField(FieldType.BaseImpuesto, documentTax.taxId);

                    if (taxBaseField != null)
                    {
                        taxBaseField.amount = documentTax.getTaxBase();
                    }

                    SubTotalField taxAmountField = getTaxField(FieldType.cuotaImpuesto, documentTax.taxId);

                    if (taxAmountField != null)
                    {
                        taxAmountField.amount = documentTax.getTaxAmount();
                    }
                }
            }

            SubTotalField exemptField = getField(FieldType.BaseExento);

            if (exemptField != null)
            {
                exemptField.amount = exemptAmount;
            }


            SubTotalField basesField = getField(FieldType.totalBases);

            if (basesField != null)
            {
                basesField.amount = totalBases;
            }

            SubTotalField cuotasField = getField(FieldType.totalCuotas);

            if (cuotasField != null)
            {
                cuotasField.amount = totalCuotas;
            }
        }

        // The grand total is the header net amount; the tip is never added to it.
        SubTotalField grandTotalField = getField(FieldType.totalAPagar);

        if (grandTotalField != null)
        {
            grandTotalField.amount = document.getHeader().getNetAmount();
        }

        SubTotalField totalWithTipsField = getField(FieldType.totalMasPropina);

        if (totalWithTipsField != null)
        {
            // With no tip this row stays at its default zero, so getSubTotalFieldsHonduras leaves
            // it out.
            if (propina.compareTo(BigDecimal.ZERO) != 0)
            {
                totalWithTipsField.amount = document.getHeader().getNetAmount().add(propina);
            }
        }

        SubTotalField subTotalField = getField(FieldType.subTotal);

        // For example, net 115.00, tax amounts 15.00, discounts 20.01 and charges 0 give 115.00 -
        // 15.00 + 20.01 - 0 = 120.01.
        if (subTotalField != null)
        {
            subTotalField.amount = document.getHeader().getNetAmount()
                    .subtract(totalCuotas)
                    .add(discountAmount.abs())
                    .subtract(chargesAmount);
        }

    }

    /**
     * Returns the first row of the given type, or null when there is none.
     */
    private SubTotalField getField(FieldType fieldType)
    {
        for (SubTotalField field: fields)
        {
            if (field.fieldType == fieldType)
            {
                return field;
            }
        }

        return null;
    }

    /**
     * Both type and taxId must match; rows that are not per-tax keep taxId 0.
     */
    private SubTotalField getTaxField(FieldType fieldType, int taxId)
    {
        for (SubTotalField field: fields)
        {
            if (field.fieldType == fieldType && field.taxId == taxId)
            {
                return field;
            }
        }

        return null;
    }

    /**
     * One printed row: its kind, its label, its tax id for per-tax rows and its amount.
     */
    private class SubTotalField
    {
        public FieldType fieldType;
        public String caption;
        public int taxId;
        public BigDecimal amount;

        public SubTotalField()
        {
            this.taxId = 0;
            // Rows that calculate never fills hold zero, which the output treats as absent for the
            // charges and tip rows.
            this.amount = BigDecimal.ZERO;
        }
    }

    /**
     * Row kinds; print order comes from addFields, not from the order of this enum.
     */
    public enum FieldType
    {
        subTotal,
        descuentos,
        cargos,
        BaseExento,
        BaseExonerado,
        BaseImpuesto,
        totalBases,
        cuotaImpuesto,
        totalCuotas,
        totalAPagar,
        propina,
        totalMasPropina,
    }

}
