package es.lorlavan.paysys.PUP;

/** Answers of PUP 1.8.4: adds signature, owner, AID and CRC answers. */
class PupMessageV184 extends PupMessageV171 {
    static String parseSignatureData(byte[] r) { return parseFields(r); }
    static String parseOwnerData(byte[] r) { return parseFields(r); }
    static String parseAidData(byte[] r) { return parseFields(r); }
    static String parseCrcData(byte[] r) { return parseFields(r); }
}
