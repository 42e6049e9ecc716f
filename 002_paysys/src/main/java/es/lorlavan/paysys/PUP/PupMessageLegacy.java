/*
 * Declares no members, so it behaves exactly like Pup14Messages under another name.
 */
package es.lorlavan.paysys.PUP;

class PupMessageLegacy extends Pup14Messages {
}
