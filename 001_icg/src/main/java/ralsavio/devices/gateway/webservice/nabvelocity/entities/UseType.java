package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Constants are alphabetical; inserting one shifts the ordinal of every later constant, including
 * NotSet.
 */
public enum UseType {
    Cash, /* Used at bank branches and involves the exchange of actual cash */
    Checking, /* Demand deposit account */
    Government, /* Payments from governmental departments or agencies for self-service pension payouts, tax refunds, and pay checks */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    Payroll, /* Used for distribution of payroll checks */
    Savings, /* Savings deposit account */
    Travelers, /* Used for transferring a monetary value from one financial institution for credit to another. */
    TwoParty /* This type of check can contain one or two payees. A two-party check is a check made payable to two parties, usually a bank and a customer. */
}
