/*
 * Splits a PUP 1.5 message body into named fields and returns what the inherited joinFields builds
 * from parallel key and value lists. Both parsers walk one PupFieldSpan forward with advance and
 * read each field at the current span. Fixed-width fields pass a constant to advance. Variable
 * fields first read a length field and pass its parsed number instead. parseFullMessage adds a
 * signature block only when the body holds exactly two '@' characters, and an owner-data block
 * when hasOwnerData reports one; parseShortMessage stops after the action codes.
 */
package es.lorlavan.paysys.PUP;

import java.util.ArrayList;

class PupMessageV15 extends PupMessageV14{

    /**
     * Fields are appended in wire order, and every keys.add is paired with a values.add, so the
     * two lists stay index-aligned for joinFields.
     */
    public static String parseFullMessage(byte[] response) {

        // Decoded with the platform default charset only to count '@' characters; field extraction
        // below still reads the raw bytes.
        String sResponse = new String(response);
        int countCroquets = 0;
        for (int i = 0; i < sResponse.length(); i++) {
            if (sResponse.charAt(i) == '@') {
                countCroquets++;
            }
        }
        // Exactly two '@' enables the signature block; zero, one, or three or more skip it, and
        // the later steps then follow straight on from numerocifrado.
        boolean hasSignature = countCroquets == 2;

        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // Starts on the id span, the same leading bytes that responseProcess parses as the message
        // code.
        PupFieldSpan pos = new PupFieldSpan(0,3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("contactless");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 2);

        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        // The lbin number read just above sizes the span for bin, e.g. "06" gives a six-wide bin.
        // A non-numeric length throws NumberFormatException out of the method.
        advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

        keys.add("bin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 3);

        keys.add("codigoservicio");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("cifradopistas");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("lrespa");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        // Same length-then-data pattern: the number in lrespa is passed to advance before respa is
        // read.
        advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

        keys.add("respa");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("estado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 30);

        keys.add("codigosaccion");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 6);

        keys.add("numerocifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));

        if(hasSignature){
            // The first step moves over a one-wide span that is stored in no field before
            // tipoinformacion is read.
            advance(pos, 1);
            advance(pos, 4);

            keys.add("tipoinformacion");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
            advance(pos, 4);

            keys.add("longitudFirma");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
            // The parsed longitudFirma value sizes firma, as lbin does for bin.
            advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

            keys.add("firma");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        }

        // These two steps run whether or not a signature was read, so they follow either
        // numerocifrado or firma; only the second span is tested by hasOwnerData and read as
        // ldatospropietarios.
        advance(pos, 1);

        advance(pos, 2);

        if(hasOwnerData(response, pos)){
            keys.add("ldatospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
            advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

            keys.add("datospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
            advance(pos, response.length - pos.getEnd() - 1);
        }

        return joinFields(keys, values);
    }

    /**
     * Same leading layout as parseFullMessage up to codigosaccion, but under the keys cifrado,
     * lpeta and peta, with no '@' count and nothing read after the action codes.
     */
    public static String parseShortMessage(byte[] response){
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        PupFieldSpan pos = new PupFieldSpan(0,3);

        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("contactless");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 2);

        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

        keys.add("bin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 3);

        keys.add("codigoservicio");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("cifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 1);

        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("lpeta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        // The parsed lpeta number sizes peta; a non-numeric value throws NumberFormatException.
        advance(pos, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd())));

        keys.add("peta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 4);

        keys.add("estado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));
        advance(pos, 30);

        keys.add("codigosaccion");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, pos.getStart(), pos.getEnd()));

        return joinFields(keys, values);
    }
}
