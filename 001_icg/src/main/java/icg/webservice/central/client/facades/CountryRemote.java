/*
 * Loads the country list and a country's postal codes from the central server. Each method parses
 * the reply into a private holder class whose inline list is the result. A null reply becomes a
 * fresh empty list, so callers can iterate without a null check.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Facade of the central server's "countries" resource: POST calls to countries/<action>, terminalId
 * first, replies read as XML lists.
 */
public class CountryRemote extends CentralRemote {

    /**
     * Holder for the reply's root "list" element. Because strict is off, Simple XML skips unknown
     * elements and attributes in the reply instead of failing the parse.
     */
    @Root(name = "list", strict = false)
    static class Countries {
        @ElementList(inline = true, required = false, entry = "country")
        List<ImageCountry> list = new ArrayList<>();
    }

    @Root(name = "list", strict = false)
    static class PostalCodes {
        @ElementList(inline = true, required = false, entry = "postalCode")
        List<PostalCode> list = new ArrayList<>();
    }

    public CountryRemote(URI url, String tpvId) {
        super(url, tpvId, "countries");
    }

    public List<ImageCountry> loadCountries() throws WsClientException, WsServerException, WsConnectionException {
        Countries countries = read(Countries.class, "loadCountries");
        // A null reply gives a new empty ArrayList rather than null, so the caller's loop simply
        // does nothing.
        return countries == null ? new ArrayList<>() : countries.list;
    }

    public List<PostalCode> loadPostalCodeByCountry(int countryId, String postalCode) throws WsClientException, WsServerException, WsConnectionException {
        // The postal code string is passed unchanged beside the country id, and the reply is
        // unwrapped the same way as loadCountries.
        PostalCodes postalCodes = read(PostalCodes.class, "loadPostalCodeByCountry", "countryId", countryId, "postalCode", postalCode);
        return postalCodes == null ? new ArrayList<>() : postalCodes.list;
    }
}
