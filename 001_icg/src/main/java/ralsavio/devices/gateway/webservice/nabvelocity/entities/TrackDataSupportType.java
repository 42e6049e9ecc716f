package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Track data support types allowed by a Merchant profile.
 */
public enum TrackDataSupportType {
    /**
     * Both covers Track1 and Track2, so a check for Track1 support should also accept Both.
     */
    Both, /* Both Track 1 and Track 2 data supported. */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    NotSupported, /* No track data supported. */
    Track1, /* Track 1 data supported. */
    Track2 /* Track 2 data supported. */
}
