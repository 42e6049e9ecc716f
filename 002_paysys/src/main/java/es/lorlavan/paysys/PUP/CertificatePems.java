package es.lorlavan.paysys.PUP;

/** Request messages of PUP 1.7.1 and later: adds framing of a ready body with a 4-digit length. */
class CertificatePems extends Pup16Messages {
    static byte[] buildFrame(String body, boolean block) {
        return frameMessageWithLength(body, block, 4);
    }
}
