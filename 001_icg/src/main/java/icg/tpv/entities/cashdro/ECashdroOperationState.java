/*
 * Names the operation states that CashdroOperationResponse reads by name from XML.
 */
package icg.tpv.entities.cashdro;

public enum ECashdroOperationState {
	ENQUEUED, EXECUTING, FINALIZED, NOT_FOUND;
}
