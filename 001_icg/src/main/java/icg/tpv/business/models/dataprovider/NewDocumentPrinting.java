/*
 * Declares an empty class with no fields or methods.
 */
package icg.tpv.business.models.dataprovider;

public class NewDocumentPrinting
{
}
