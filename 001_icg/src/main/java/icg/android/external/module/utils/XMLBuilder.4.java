package icg.android.external.module.utils;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the XML strings for fiscal series, action audits, daily, monthly and yearly cash counts,
 * and the line and modifier parts of documents and order tickets. Every amount goes through the
 * pattern "0.0000", so 0.5 becomes "0.5000" and 12 becomes "12.0000". DecimalFormat built from a
 * pattern alone takes the separators of the default locale, so under a comma locale 0.5 becomes
 * "0,5000".
 */
public class XMLBuilder
{
    /**
     * Must be assigned before any method that reads daoProduct, daoDocumentType, daoRoom or
     * configuration through it, or those calls throw a NullPointerException.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Writes a Modifiers element under parentNode, with one Modifier element for each modifier of
     * parentLine. It calls itself for nested modifiers, so each level sits inside the Modifier
     * element of its parent. An exception is only printed, and the elements already appended stay
     * in the document, so the output can be partial.
     */
    private static void addModifiers(Document doc, Element parentNode, DocumentLine parentLine, icg.tpv.entities.document.Document document, int fiscalFilesId)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!parentLine.getModifiers().isEmpty())
            {
                Element modifiersNode = doc.createElement("Modifiers");
                parentNode.appendChild(modifiersNode);

                for (DocumentLine modifier : parentLine.getModifiers())
                {
                    // The reference is stored back on the modifier entity, not only written to the
                    // XML.
                    modifier.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(modifier.productId);
                    int modifierTaxCategoryId = INSTANCE.daoProduct.getProductTaxCategory(modifier.productId);

                    Element modifierNode = doc.createElement("Modifier");
                    modifiersNode.appendChild(modifierNode);

                    addAttributeNode(doc, modifierNode, "ModifierField", "LineId", modifier.lineId.toString());
                    addAttributeNode(doc, modifierNode, "ModifierField", "LineNumber", String.valueOf(modifier.lineNumber));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierType", String.valueOf(modifier.modifierType));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierGroupId", String.valueOf(modifier.modifierGroupId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Name", modifier.getProductName());
                    addAttributeNode(doc, modifierNode, "ModifierField", "SizeName", modifier.getSizeName());
                    addAttributeNode(doc, modifierNode, "ModifierField", "Price", decimalFormat.format(modifier.getPrice()));
                    // In Hungary, a zero base amount is replaced by the prorated menu base when
                    // one exists. TaxesAmount and NetAmount below follow the same rule with their
                    // own prorated values.
                    if(INSTANCE.configuration.isHungary() && modifier.getBaseAmount().doubleValue()==0 && modifier.menuProRatedBase!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "BaseAmount", decimalFormat.format(modifier.menuProRatedBase));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "BaseAmount", decimalFormat.format(modifier.getBaseAmount()));
                    if(INSTANCE.configuration.isHungary() && modifier.getTaxesAmount().doubleValue()==0 && modifier.menuProRatedTaxes!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "TaxesAmount", decimalFormat.format(modifier.menuProRatedTaxes));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "TaxesAmount", decimalFormat.format(modifier.getTaxesAmount()));
                    if(INSTANCE.configuration.isHungary() && modifier.getNetAmount().doubleValue()==0 && modifier.menuProRatedAmount!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "NetAmount", decimalFormat.format(modifier.menuProRatedAmount));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "NetAmount", decimalFormat.format(modifier.getNetAmount()));

                    addAttributeNode(doc, modifierNode, "ModifierField", "TaxCategory", String.valueOf(modifierTaxCategoryId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductId", String.valueOf(modifier.productId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductSizeId", String.valueOf(modifier.productSizeId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductReference", (modifier.productReference == null? "": modifier.productReference));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ExternalProductId", String.valueOf(modifier.externalProductId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Units", decimalFormat.format(modifier.getUnits()));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Measure", decimalFormat.format(modifier.getMeasure()));
                    addAttributeNode(doc, modifierNode, "ModifierField", "MeasureInitials", modifier.getMeasureInitials());
                    // A zero duration marks a product, and any other duration marks a service.
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductType", (modifier.duration==0? "Product" : "Service"));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierLevel", String.valueOf(modifier.modifierLevel));
                    if (INSTANCE.configuration.isHungary())
                    {
                        addAttributeNode(doc, modifierNode, "ModifierField", "DiscountAmount", decimalFormat.format(modifier.getDiscountAmount()));
                        addAttributeNode(doc, modifierNode, "ModifierField", "DiscountAmountWithTaxes", decimalFormat.format(modifier.getDiscountAmountWithTaxes()));
                    }

                    // Taxes are keyed by the document id and the modifier line number, in that
                    // order.
                    List<Object> taxKey = new ArrayList<Object>();
                    taxKey.add(document.getHeader().getDocumentId());
                    taxKey.add(modifier.lineNumber);

                    addTaxes(doc, modifiersNode, modifier, taxKey, document.subTotal, fiscalFilesId);

                    // Each prorated value is written only when it is set, whatever the country.
                    if(modifier.menuProRatedBase!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedBase", decimalFormat.format(modifier.menuProRatedBase));
                    }
                    if(modifier.menuProRatedTaxes!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedTaxes",  decimalFormat.format(modifier.menuProRatedTaxes));
                    }
                    if(modifier.menuProRatedAmount!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedAmount",  decimalFormat.format(modifier.menuProRatedAmount));
                    }
                    if(modifier.menuProRatedDiscount!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedDiscount",  decimalFormat.format(modifier.menuProRatedDiscount));
                    }


                    List<Object> productId = new ArrayList<Object>();
                    productId.add(modifier.productId);

                    // The dynamic fields come from the table named by fiscalFilesId: with
                    // fiscalFilesId 3 they come from "ProductFiscal_3", keyed by the product id.
                    addDynamicAttributeNodes(doc, modifierNode, "CustomProduct", "ProductFiscal_" + fiscalFilesId, productId);
                    if (!modifier.getModifiers().isEmpty())
                        addModifiers(doc, modifierNode, modifier, document, fiscalFilesId);

                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a Lines element with one Line element for each ticket line. Each line carries its own
     * nested modifiers and, when present, a LineTaxes element. A ticket without lines adds
     * nothing. An exception is only printed, so the output can be partial.
     */
    private static void addOrderTicketLines(Document doc, Element parentNode, OrderTicket ticket)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!ticket.getLines().isEmpty())
            {
                Element linesNode = doc.createElement("Lines");
                parentNode.appendChild(linesNode);

                for (OrderTicketLine line : ticket.getLines())
                {
                    Element lineNode = doc.createElement("Line");
                    linesNode.appendChild(lineNode);

                    addAttributeNode(doc, lineNode, "LineField", "LineNumber", String.valueOf(line.lineNumber));
                    addAttributeNode(doc, lineNode, "LineField", "ProductId", String.valueOf(line.productId));
                    addAttributeNode(doc, lineNode, "LineField", "Units", decimalFormat.format(line.units));
                    addAttributeNode(doc, lineNode, "LineField", "Description", line.getDescription());

                    // Gross is derived as net plus the discount with taxes. A net of 9.0000 with a
                    // discount of 1.0000 gives 10.0000.
                    addAttributeNode(doc, lineNode, "LineField", "GrossAmount", decimalFormat.format(line.getNetAmount().add(line.getDiscountAmountWithTaxes())));
                    addAttributeNode(doc, lineNode, "LineField", "NetAmount", decimalFormat.format(line.getNetAmount()));
                    addAttributeNode(doc, lineNode, "LineField", "TaxesAmount", decimalFormat.format(line.getTaxesAmount()));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountReasonId", String.valueOf(line.discountReasonId));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountPercentage", decimalFormat.format(line.discount));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));

                    addOrderTicketModifiers(doc, lineNode, line.getModifiers());


                    if (!line.getTaxes().isEmpty())
                    {
                        Element taxesNode = doc.createElement("LineTaxes");
                        lineNode.appendChild(taxesNode);

                        for (DocumentLineTax tax : line.getTaxes())
                        {
                            Element taxNode = doc.createElement("LineTax");
                            taxesNode.appendChild(taxNode);

                            addAttributeNode(doc, taxNode, "LineTaxField", "TaxId", String.valueOf(tax.taxId));
                            addAttributeNode(doc, taxNode, "LineTaxField", "Position", String.valueOf(tax.taxLineNumber));
                            addAttributeNode(doc, taxNode, "LineTaxField", "Percentage", decimalFormat.format(tax.percentage));
                        }

                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a Modifiers element for an order ticket line with only Units, Description and
     * NetAmount. It calls itself for nested modifiers. An empty list adds nothing.
     */
    private static void addOrderTicketModifiers(Document doc, Element parentNode, DocumentLines lines)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!lines.isEmpty())
            {
                Element linesNode = doc.createElement("Modifiers");
                parentNode.appendChild(linesNode);

                for (DocumentLine line : lines)
                {
                    Element lineNode = doc.createElement("Modifier");
                    linesNode.appendChild(lineNode);

                    addAttributeNode(doc, lineNode, "ModifierField", "Units", decimalFormat.format(line.getUnits()));
                    addAttributeNode(doc, lineNode, "ModifierField", "Description", line.getProductName());
                    addAttributeNode(doc, lineNode, "ModifierField", "NetAmount", decimalFormat.format(line.getNetAmount()));


                    if (!line.getModifiers().isEmpty())
                    {
                        addOrderTicketModifiers(doc, lineNode, line.getModifiers());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the serialized Series document. Any exception makes it return "", so callers cannot
     * tell a failure from a valid result by its type.
     */
    public static String getXMLFromSeries(List<Serie> series, String softwareName, int fiscalFilesId)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements

            Document doc = docBuilder.newDocument();
            if (!series.isEmpty())
            {
                Element seriesNode = doc.createElement("Series");
                doc.appendChild(seriesNode);

                for (Serie serie : series)
                {
                    // Series with an id of zero or less are left out, but the Company node is
                    // still added.
                    if (serie.serieId > 0)
                    {
                        Element serieNode = doc.createElement("Serie");
                        seriesNode.appendChild(serieNode);

                        addAttributeNode(doc, serieNode, "SerieField", "SerieId", String.valueOf(serie.serieId));
                        addAttributeNode(doc, serieNode, "SerieField", "Serie", serie.serie);
                        addAttributeNode(doc, serieNode, "SerieField", "MinNumber", String.valueOf(serie.minNumber));
                        addAttributeNode(doc, serieNode, "SerieField", "MaxNumber", String.valueOf(serie.maxNumber));
                        addAttributeNode(doc, serieNode, "SerieField", "ResolutionNumber", serie.resolutionNumber);
                        addAttributeNode(doc, serieNode, "SerieField", "ResolutionDate", getDateAsString(serie.getResolutionDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "ExpirationDate", getDateAsString(serie.getExpirationDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "LastDocumentDate", getDateAsString(serie.getLastDocumentDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "Description", serie.description);
                        addAttributeNode(doc, serieNode, "SerieField", "DocTypeId", String.valueOf(serie.documentTypeId));
                        addAttributeNode(doc, serieNode, "SerieField", "SoftwareName", softwareName);
                        // The last number is counted per document type and series text, not per
                        // series id.
                        addAttributeNode(doc, serieNode, "SerieField", "DocumentLastNumber", String.valueOf(INSTANCE.daoDocumentType.getNumberOfCounters(serie.documentTypeId, serie.serie)));

                        List<Object> serieIds = new ArrayList<Object>();
                        serieIds.add(serie.serieId);

                        // The custom table name carries a double underscore: with fiscalFilesId 3
                        // it is "Ser__SerieFiscal_3".
                        addDynamicAttributeNodes(doc, serieNode, "CustomSerie", "Ser__SerieFiscal_" + fiscalFilesId, serieIds);

                    }
                }

                // The Company node is added after all series and only when the list is not empty.
                addCompanyNode(doc, seriesNode, fiscalFilesId);

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * A numeric last word of the alias decides the result on its own: "Mesa 5" gives true, while
     * "Mesa 0" and "Mesa -3" give false without looking at the table assignment. The table
     * assignment and the pattern check run only when the last word does not parse as an int.
     */
    private static boolean hasTableNumber(DocumentHeader documentHeader)
    {
        //test if alias has table number
        String[] aliasParts = documentHeader.getAlias().split(" ");
        // split(" ") drops trailing empty strings, so "Mesa 5 " still ends in "5", and an alias of
        // spaces only gives a zero-length array and takes the else branch.
        if (aliasParts.length > 0)
        {
            try
            {
                int number = Integer.parseInt(aliasParts[aliasParts.length - 1]);
                return number > 0;
            }
            catch (Exception ex)
            {
                // This point is also reached when the digits overflow an int. "Mesa 99999999999"
                // fails to parse, but it still matches the pattern below and counts as having a
                // table.
                if (documentHeader.isTableAssigned())
                {
                    return true;
                }
                else if(documentHeader.hasAlias()) // Check if alias is formed by string [a-zA-Z] and \s+\d+
                {
                    if(documentHeader.alias.matches("[a-zA-Z]+\\s+\\d+"))
                        return true;
                }
                return false;
            }
        }
        else
        {
            if (documentHeader.isTableAssigned())
            {
                return true;
            }
            else if(documentHeader.hasAlias()) // Check if alias is formed by string [a-zA-Z] and \s+\d+
            {
                if(documentHeader.alias.matches("[a-zA-Z]+\\s+\\d+"))
                    return true;
            }
            return false;
        }
    }

    /**
     * An assigned table takes its name from the room data, and an empty string stands for a failed
     * lookup. Otherwise the trailing number of the alias is used: "Mesa 12" gives "12", but
     * "Mesa12" gives "" because whitespace must come before the digits.
     */
    private static String getTableNumber(DocumentHeader documentHeader)
    {
        if (documentHeader.isTableAssigned())
        {
            try
            {
                return INSTANCE.daoRoom.getTableName(documentHeader.roomId, documentHeader.tableId);
            }
            catch (Exception ex)
            {
                return "";
            }
        }
        else
        {
            String alias = documentHeader.alias;
            Pattern pattern = Pattern.compile("\\s+\\d+$");
            Matcher matcher = pattern.matcher(alias);
            if (matcher.find())
            {
                String tableNumber = matcher.group();
                return tableNumber.trim();
            }
            else
                return "";
        }
    }

    /**
     * Returns the serialized AuditData element. A null signature, information or sale id is
     * written as an empty string, while a null record id throws and makes the method return "".
     */
    public static String getXMLFromActionAudit(ActionAudit actionAudit)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element auditData = doc.createElement("AuditData");
            doc.appendChild(auditData);

            addAttributeNode(doc, auditData, "Field", "RecordId", actionAudit.recordId.toString());
            addAttributeNode(doc, auditData, "Field", "ActionId", String.valueOf(actionAudit.actionId));
            addAttributeNode(doc, auditData, "Field", "Date", getDateAsString(actionAudit.actionDate));
            addAttributeNode(doc, auditData, "Field", "Time", getTimeAsString(actionAudit.actionTime));
            addAttributeNode(doc, auditData, "Field", "SellerId", String.valueOf(actionAudit.sellerId));
            addAttributeNode(doc, auditData, "Field", "PosId", String.valueOf(actionAudit.posId));
            // The signature stored on the audit is written as PreviousSignature.
            addAttributeNode(doc, auditData, "Field", "PreviousSignature", (actionAudit.signature==null)? "" : actionAudit.signature);
            addAttributeNode(doc, auditData, "Field", "Information", (actionAudit.information==null)? "" : actionAudit.information);
            addAttributeNode(doc, auditData, "Field", "SaleId", (actionAudit.saleId==null)? "" : actionAudit.saleId.toString());


            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Builds a CashCountData element with the date, the period and the previous signature, plus
     * one Tax element for each tax. The Taxes element is left out when there are no taxes. Any
     * exception makes it return "".
     */
    public static String getXMLFromDailyCashCountData(DailyCashCountData dailyCashCountData, DailyCashCount dailyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(dailyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", dailyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", dailyCashCountData.lastSignature);

            if (!dailyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax dailyTax : dailyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(dailyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(dailyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(dailyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(dailyTax.taxId);
                    // Custom tax fields come from "TaxFiscal_" followed by fiscalFilesId, keyed by
                    // the tax id.
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Same layout as the daily cash count. The monthly taxes use DailyCashCountTax entries too, so
     * the three cash count outputs share one Tax element format.
     */
    public static String getXMLFromMonthlyCashCountData(MonthlyCashCountData monthlyCashCountData, MonthlyCashCount monthlyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(monthlyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", monthlyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", monthlyCashCountData.lastSignature);

            if (!monthlyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax monthlyTax : monthlyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(monthlyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(monthlyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(monthlyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(monthlyTax.taxId);
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Same layout as the daily and monthly cash counts, and it also returns "" on any exception.
     */
    public static String getXMLFromYearlyCashCountData(YearlyCashCountData yearlyCashCountData, YearlyCashCount yearlyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(yearlyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", yearlyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", yearlyCashCountData.lastSignature);

            if (!yearlyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax yearlyTax : yearlyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(yearlyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(yearlyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(yearlyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(yearlyTax.taxId);
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }
}
