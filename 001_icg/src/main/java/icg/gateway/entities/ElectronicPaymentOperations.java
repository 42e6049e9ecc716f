/*
 * Names two payment operations: currency selection and card reading.
 */
package icg.gateway.entities;

public enum ElectronicPaymentOperations {
    SelectCurrency,
    CreditCardRead;
}
