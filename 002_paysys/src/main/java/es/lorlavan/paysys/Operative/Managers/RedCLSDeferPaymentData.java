/*
 * Turns an XML response about deferred or split payments into a list of RedCLSDeferPaymentOption
 * objects. The package-private constructor picks one of three parsers by a numeric type. Each
 * parser builds a DOM with external entities and external DTD loading switched off, looks for a
 * single PagoAplazado element, and appends options through getPaymentOptions, which creates the
 * shared list on first use. Parsing failures are caught and logged, so a bad response gives an
 * object with fewer options or none. containsDeferPaymentCode then searches the built list by
 * code.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An instance is filled only by its constructor; after that, callers read or change the options
 * through the list that getPaymentOptions returns.
 */
public class RedCLSDeferPaymentData implements Serializable {

    /**
     * Numero de version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Lugar donde se almacena las opciones para fraccionar el pago
     */
    private List<RedCLSDeferPaymentOption> paymentOptions = null;

    /**
     * Constructor de la clase.
     *
     * @param localString
     *            Cadena con el XML.
     * @param name
     *            Tipo de respuesta a parsear.
     */
    RedCLSDeferPaymentData(final String localString, int name) {

        // Type 1 reads plan descriptions (Plazo children, a single Tipo1 child, or a plain first
        // child). Types 2 and 3 both read CodigoFraccionamiento children directly under
        // PagoAplazado. Any other type, such as 0, parses nothing and leaves the field null until
        // getPaymentOptions is first called.
        switch (name) {
            case 1:
                parseDeferPaymentPlans(localString);
                break;
            case 2:
                parseFractionCodesStrict(localString);
                break;
            case 3:
                parseFractionCodes(localString);
                break;
            default:
                break;
        }
    }

    /**
     * Desactiva la carga de entidades externas y DTDs en el parser XML.
     *
     * @param docBuilderFactory
     *            Factoria a configurar.
     */
    private static void disableExternalEntities(final DocumentBuilderFactory docBuilderFactory) {
        // The three features are set in order inside one try, so if the factory rejects one, the
        // ones after it are not set; the exception is ignored and parsing goes on with the factory
        // as it stands.
        try {
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // El parser no soporta estas caracteristicas
        }
    }

    /**
     * Devuelve el primer hijo de tipo elemento, o null si no hay ninguno.
     */
    private static Node firstElementChild(final NodeList nodeList) {
        // Walks the children in document order and skips text, comment and other non-element
        // nodes, so whitespace between tags is not returned; for "<A>\n<B/></A>" the children of A
        // give B.
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return nodeList.item(i);
            }
        }
        return null;
    }

    /**
     * Metodo para parsear la respuesta en caso de ser codigo de fraccionamiento
     *
     * @param localString
     *            Cadena con el XML de la respuesta.
     */
    private void parseFractionCodes(final String localString) {
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        // Must run before newDocumentBuilder, because a builder takes its features from the
        // factory when it is made.
        disableExternalEntities(docBuilderFactory);

        try {

            final DocumentBuilder docBuilder = docBuilderFactory
                    .newDocumentBuilder();

            final Document doc = docBuilder.parse(new InputSource(new StringReader(localString)));
            final NodeList nodeListPagoAplazado = doc
                    .getElementsByTagName("PagoAplazado");
            // getElementsByTagName searches the whole document, so the response must hold exactly
            // one PagoAplazado anywhere; with none or with two, nothing is added and nothing is
            // logged.
            if ((nodeListPagoAplazado.getLength() == 1)
                    && nodeListPagoAplazado.item(0).getNodeName()
                    .equalsIgnoreCase("PagoAplazado")) {
                final NodeList nodeListPagoAplazadoChilds = nodeListPagoAplazado
                        .item(0).getChildNodes();

                // Only direct children are read, so a CodigoFraccionamiento nested deeper is
                // skipped; the name test ignores case, so "codigofraccionamiento" also matches.
                for (int i = 0; i < nodeListPagoAplazadoChilds.getLength(); i++) {
                    final Node nodePagoAplazadoChildNodes = nodeListPagoAplazadoChilds
                            .item(i);

                    if (nodePagoAplazadoChildNodes.getNodeName()
                            .equalsIgnoreCase("CodigoFraccionamiento")) {

                        int codigoFraccionamiento = -1;
                        String opcion = null;

                        // Obtengo el valor id
                        final Node id = nodePagoAplazadoChildNodes.getAttributes()
                                .getNamedItem("id");

                        // Without an id the option keeps -1; a non-numeric id such as "A1" makes
                        // parseInt throw, and the catch below then ends the whole parse, keeping
                        // only the options added before it.
                        if (id != null) {
                            if (id.getNodeValue() !=null){
                                codigoFraccionamiento = Integer.parseInt(id.getNodeValue());
                            } else {
                                Log.i("RedCLSDeferPaymentData","El atributo idno tiene valor o es null");
                            }
                        } else {
                            Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo id");
                        }

                        // OBtengo el valor textoCodigoPlazos
                        final Node textoCodigoPlazos = nodePagoAplazadoChildNodes.getAttributes().getNamedItem("textoCodigoPlazos");
                        if (textoCodigoPlazos != null){
                            if (textoCodigoPlazos.getNodeValue() !=null){
                                opcion = textoCodigoPlazos.getNodeValue();
                            } else {
                                Log.i("RedCLSDeferPaymentData","El atributo textoCodigoPlazosno tiene valor o es null");
                            }
                        } else {
                            Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo textoCodigoPlazos");
                        }
                        // The value read by secureGetNodeValue becomes the defer payment code that
                        // containsDeferPaymentCode later matches against.
                        String codigoDiferido = RedCLSXmlParser.secureGetNodeValue(nodePagoAplazadoChildNodes);
                        this.getPaymentOptions().add(new RedCLSDeferPaymentOption(codigoFraccionamiento, opcion, codigoDiferido));
                    }
                }
            }
        } catch (Exception e) {
            // Malformed XML, a null input string (the StringReader throws) or a bad id all end
            // here; options already in the list stay there.
            Log.e("RedCLSDeferPaymentData",
                    "Exception parse response: " + e.getLocalizedMessage());
        }
    }

    /**
     * Metodo para parsear la respuesta de la localString cuando sean opciones de fraccionamiento
     *
     * @param localString
     *            Cadena con el XML de la respuesta.
     */
    private void parseDeferPaymentPlans(final String localString) {
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        disableExternalEntities(docBuilderFactory);

        try {
            final DocumentBuilder docBuilder = docBuilderFactory
                    .newDocumentBuilder();

            final Document doc = docBuilder.parse(new InputSource(new StringReader(localString)));
            final NodeList nodeListPagoAplazado = doc
                    .getElementsByTagName("PagoAplazado");
            if ((nodeListPagoAplazado.getLength() == 1)
                    && nodeListPagoAplazado.item(0).getNodeName()
                    .equalsIgnoreCase("PagoAplazado")) {
                final NodeList nodeListPagoAplazadoChilds = nodeListPagoAplazado
                        .item(0).getChildNodes();
                // asumiendo que todos los hijos del fraccionamiento tienen
                // atributos
                final Node firstChildElement = firstElementChild(nodeListPagoAplazadoChilds);
                // Only the first element child is checked for a tipo attribute; if it lacks one,
                // no Plazo is read even when later children carry it. Whitespace before the first
                // tag does not block the test, because firstElementChild skips text nodes.
                if (firstChildElement != null && firstChildElement.getAttributes()
                        .getNamedItem("tipo") != null) {

                    // This loop visits every child node again, not only elements; children with
                    // other names, including whitespace text nodes, are passed over.
                    for (int i = 0; i < nodeListPagoAplazadoChilds.getLength(); i++) {

                        if (nodeListPagoAplazadoChilds.item(i).getNodeName()
                                .equalsIgnoreCase("Plazo")) {

                            final NodeList nodeListPagoPlazoChilds = nodeListPagoAplazadoChilds.item(i).getChildNodes();

                            // Defaults kept when a Plazo has no MesesPlazo child: an empty code
                            // and id -1, plus empty text if it has no other element children
                            // either.
                            String strCodigoDiferente = "";
                            int codigoFraccionamiento = -1;
                            String opcion = "";

                            for (int j = 0; j < nodeListPagoPlazoChilds.getLength(); j++) {
                                final Node nodePagoPlazoChildNodes = nodeListPagoPlazoChilds.item(j);

                                if (nodePagoPlazoChildNodes.getNodeName().equalsIgnoreCase("MesesPlazo")) {
                                    strCodigoDiferente = nodePagoPlazoChildNodes.getTextContent();
                                    // The id is the position of MesesPlazo among all child nodes
                                    // of the Plazo, text nodes included, not the number of months:
                                    // for "<Plazo>\n<MesesPlazo>3</MesesPlazo>" the whitespace is
                                    // child 0, so the id is 1 and the code is "3". If several
                                    // MesesPlazo appear, the last one wins.
                                    codigoFraccionamiento = j;
                                } else if (nodePagoPlazoChildNodes.getNodeType() == Node.ELEMENT_NODE) {
                                    // Each other element adds one "name: text" line; a Plazo
                                    // holding <Cuota>50</Cuota><Interes>0</Interes> gives "Cuota:
                                    // 50\nInteres: 0\n". Text nodes fail the element test and add
                                    // nothing.
                                    opcion += nodePagoPlazoChildNodes.getNodeName() + ": "
                                            + nodePagoPlazoChildNodes.getTextContent() + "\n";
                                }
                            }
                            // The add sits after the inner loop, so one option is added per Plazo,
                            // holding the text gathered from all its children.
                            this.getPaymentOptions().add(
                                    new RedCLSDeferPaymentOption(codigoFraccionamiento, opcion,
                                            strCodigoDiferente));
                        }

                    }
                }

                // getChildNodes counts text nodes too, so this branch needs PagoAplazado to hold a
                // single Tipo1 node with no whitespace around it; an indented response fails the
                // test and falls to the else branch.
                if ((nodeListPagoAplazadoChilds.getLength() == 1)
                        && nodeListPagoAplazadoChilds.item(0).getNodeName()
                        .equalsIgnoreCase("Tipo1")) {
                    final NodeList nodeListPagoAplazadoTipo1Childs = nodeListPagoAplazadoChilds
                            .item(0).getChildNodes();

                    for (int j = 0; j < nodeListPagoAplazadoTipo1Childs
                            .getLength(); j++) {
                        final Node nodePagoAplazadoTipo1Childs = nodeListPagoAplazadoTipo1Childs
                                .item(j);

                        if (nodePagoAplazadoTipo1Childs.getNodeName()
                                .equalsIgnoreCase("CodigoFraccionamiento")) {

                            int codigoFraccionamiento = -1;
                            String opcion = null;

                            // Obtengo el valor id
                            final Node id = nodePagoAplazadoTipo1Childs.getAttributes()
                                    .getNamedItem("id");

                            if (id != null) {
                                if (id.getNodeValue() !=null){
                                    // Read as in parseFractionCodes: a missing id leaves -1, and a
                                    // non-numeric one aborts the rest of the parse through the
                                    // outer catch.
                                    codigoFraccionamiento = Integer.parseInt(id.getNodeValue());
                                } else {
                                    Log.i("RedCLSDeferPaymentData","El atributo idno tiene valor o es null");
                                }
                            } else {
                                Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo id");
                            }

                            // OBtengo el valor textoCodigoPlazos
                            final Node textoCodigoPlazos = nodePagoAplazadoTipo1Childs.getAttributes().getNamedItem("textoCodigoPlazos");
                            if (textoCodigoPlazos != null){
                                if (textoCodigoPlazos.getNodeValue() !=null){
                                    opcion = textoCodigoPlazos.getNodeValue();
                                } else {
                                    Log.i("RedCLSDeferPaymentData","El atributo textoCodigoPlazosno tiene valor o es null");
                                }
                            } else {
                                Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo textoCodigoPlazos");
                            }
                            String codigoDiferido = RedCLSXmlParser.secureGetNodeValue(nodePagoAplazadoTipo1Childs);
                            this.getPaymentOptions().add(new RedCLSDeferPaymentOption(codigoFraccionamiento,opcion,codigoDiferido));
                        }
                    }
                } else if (this.getPaymentOptions().isEmpty()) {
                    // This branch runs when the children are not exactly one Tipo1 and no Plazo
                    // options were added.
                    final Node nodePagoAplazadoChildNode = nodeListPagoAplazadoChilds
                            .item(0);
                    // item(0) is the first child node of any kind and is null when PagoAplazado is
                    // empty, so nothing is added then. A text child, as in <PagoAplazado>Sin
                    // plazos</PagoAplazado>, becomes the intro text; an element child has a null
                    // node value in DOM, so its option gets a null intro text.
                    if (nodePagoAplazadoChildNode != null) {
                        // The one-argument constructor leaves id -1 and the code null, so
                        // containsDeferPaymentCode never matches this option.
                        this.getPaymentOptions().add(
                                new RedCLSDeferPaymentOption(
                                        nodePagoAplazadoChildNode
                                                .getNodeValue()));
                    }
                }
            }
        } catch (Exception e) {
            // A failure here keeps any Plazo or Tipo1 options added before it, and the intro-text
            // fallback is not reached.
            Log.e("RedCLSDeferPaymentData",
                    "Exception parse response: " + e.getLocalizedMessage());
        }
    }

    /**
     * Metodo para parsear la respuesta con codigos de fraccionamiento
     *
     * @param localString
     *            Cadena con el XML de la respuesta.
     */
    private void parseFractionCodesStrict(final String localString) {
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        disableExternalEntities(docBuilderFactory);

        try {

            final DocumentBuilder docBuilder = docBuilderFactory
                    .newDocumentBuilder();

            final Document doc = docBuilder.parse(new InputSource(new StringReader(localString)));
            final NodeList nodeListPagoAplazado = doc
                    .getElementsByTagName("PagoAplazado");
            // Same rule as parseFractionCodes: zero or several PagoAplazado elements in the
            // document add nothing.
            if ((nodeListPagoAplazado.getLength() == 1)
                    && nodeListPagoAplazado.item(0).getNodeName()
                    .equalsIgnoreCase("PagoAplazado")) {
                final NodeList nodeListPagoAplazadoChilds = nodeListPagoAplazado
                        .item(0).getChildNodes();

                for (int i = 0; i < nodeListPagoAplazadoChilds.getLength(); i++) {
                    final Node nodePagoAplazadoChildNodes = nodeListPagoAplazadoChilds
                            .item(i);

                    if (nodePagoAplazadoChildNodes.getNodeName()
                            .equalsIgnoreCase("CodigoFraccionamiento")) {

                        int codigoFraccionamiento = -1;
                        String opcion = null;

                        // Obtengo el valor id
                        final Node id = nodePagoAplazadoChildNodes.getAttributes()
                                .getNamedItem("id");

                        if (id != null) {
                            if (id.getNodeValue() !=null){
                                codigoFraccionamiento = Integer.parseInt(id.getNodeValue());
                            } else {
                                Log.i("RedCLSDeferPaymentData","El atributo idno tiene valor o es null");
                            }
                        } else {
                            Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo id");
                        }

                        // OBtengo el valor textoCodigoPlazos
                        final Node textoCodigoPlazos = nodePagoAplazadoChildNodes.getAttributes().getNamedItem("textoCodigoPlazos");
                        if (textoCodigoPlazos != null){
                            if (textoCodigoPlazos.getNodeValue() !=null){
                                opcion = textoCodigoPlazos.getNodeValue();
                            } else {
                                Log.i("RedCLSDeferPaymentData","El atributo textoCodigoPlazosno tiene valor o es null");
                            }
                        } else {
                            Log.i("RedCLSDeferPaymentData","No se ha encontrado el atributo textoCodigoPlazos");
                        }

                        String codigoDiferido = RedCLSXmlParser.secureGetNodeValue(nodePagoAplazadoChildNodes);
                        // Each matching child adds one option even when both attributes are
                        // missing, giving id -1 and null option text.
                        this.getPaymentOptions().add(new RedCLSDeferPaymentOption(codigoFraccionamiento, opcion, codigoDiferido));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("RedCLSDeferPaymentData",
                    "Exception parse response: " + e.getLocalizedMessage());
        }
    }

    /**
     * Linear search by code. Stored options whose code is null never match. A null argument
     * matches nothing.
     */
    boolean containsDeferPaymentCode(String codeDeferPaymentCode) {
        int i = 0;
        // With stored codes "3" and "6", searching "6" checks i = 0 ("3", no match), then stops at
        // i = 1; searching "9" runs i up to 2, the size.
        while ((i < this.getPaymentOptions().size())
                && (this.getPaymentOptions().get(i).getDeferPaymentCode() == null
                || !this.getPaymentOptions().get(i).getDeferPaymentCode().equals(codeDeferPaymentCode))) {
            i++;
        }
        // i stops at the first match, so duplicate codes still give true; it equals the size only
        // when nothing matched, which includes an empty list.
        return i < this.getPaymentOptions().size();
    }

    /**
     * @return the paymentOptions
     */
    public List<RedCLSDeferPaymentOption> getPaymentOptions() {
        // Created on first call, so callers never see null, and the parsers,
        // containsDeferPaymentCode and outside callers all share this one instance.
        if (paymentOptions == null) {
            paymentOptions = new ArrayList<RedCLSDeferPaymentOption>();
        }
        // The list itself is returned, not a copy, so adding or removing through it changes this
        // object's options.
        return paymentOptions;
    }
}
