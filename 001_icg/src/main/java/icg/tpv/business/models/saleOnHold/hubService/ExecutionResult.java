/*
 * Outcome states a hub command reports through CommandResult.executionResult.
 */
package icg.tpv.business.models.saleOnHold.hubService;

public enum ExecutionResult
{
    OK,
    KO,
    CONNECTION_LOST
}
