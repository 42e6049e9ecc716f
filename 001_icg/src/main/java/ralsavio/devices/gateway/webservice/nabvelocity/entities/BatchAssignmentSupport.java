/*
 * Lists the four levels of batch assignment support, from NotSet to SupportedWithCaptureAll.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum BatchAssignmentSupport {
    NotSet,
    NotSupported,
    Supported,
    SupportedWithCaptureAll
}
