/*
 * Declares no members and carries no XML mapping.
 */
package icg.tpv.entities.document;

public class ChannelList {
}
