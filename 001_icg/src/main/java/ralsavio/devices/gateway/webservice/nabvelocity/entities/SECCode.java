package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Constants are alphabetical with NotSet among them. valueOf needs the exact uppercase spelling,
 * so "ppd" would throw IllegalArgumentException.
 */
public enum SECCode {
    BOC,            //Account receivable entry based on the receipt of a source document at a lockbox location.
    CCD,            //An electronic fund transfer (EFT) between corporate entities.
    NotSet,         //This value is not set and will not be set in the serialization methods.
    PPD,            //An EFT to or from a consumer account.  The only methods for obtaining proper authorization are through a written form (or the Internet according to the new rule).
    TEL,            //A single-entry debit transaction initiated orally or electronically to a consumer debit or check account pursuant to an oral/electronic authorization obtained via a recorded telephone conversation between the customer and the merchant or a TeleCheck Agent on behalf of the merchant.
    WEB             //An EFT to or from a consumer account initiated by the consumer via the Internet.
}
