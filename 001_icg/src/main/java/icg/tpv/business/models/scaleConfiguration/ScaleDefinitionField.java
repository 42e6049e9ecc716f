/*
 * Names each configurable part of a scale frame, from the request sequence to the stability flag.
 */
package icg.tpv.business.models.scaleConfiguration;

public enum ScaleDefinitionField{
    requestSequence,
    startSequence,
    weight,
    decimalSeparator,
    decimalCount,
    measure,
    endSequence,
    stabilityFlag,
}
