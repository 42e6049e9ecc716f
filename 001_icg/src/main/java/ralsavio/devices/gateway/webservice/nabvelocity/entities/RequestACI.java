package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Declared in alphabetical order; adding a constant shifts the ordinal of every constant after it.
 */
public enum RequestACI {
    CPSMeritCapableIncAuth, /* Supports CPS/Merit processing */
    IsCPSMeritCapable,/* Automatically determines CPS/Merit identification data */
    NotCPSMeritCapable, /* Does not support CPS/Merit processing. */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    PremierCustomer, /* This value is not commonly used. */
    RecurringInstallment /* Recurring payment */
}
