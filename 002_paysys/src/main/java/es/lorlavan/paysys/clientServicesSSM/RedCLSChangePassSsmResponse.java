/*
 * Holds the server reply to a password change: the common code, description and operation read
 * through RedCLSGenericLibraryResponse.getDataFromJson, plus the "terminalId" value taken from the
 * same JSON object. The empty constructor leaves terminalIdDb null.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

public class RedCLSChangePassSsmResponse extends RedCLSGenericLibraryResponse  {

    //Fields of JSON
    private static final String TERMINAL_ID_DB = "terminalId";

    //Fields
    private String terminalIdDb = null;

    /**
     * Constructor
     */
    protected RedCLSChangePassSsmResponse() {
        // Leaves every field unset, for a reply that has no JSON to parse.
        super();
    }

    /**
     * Constructor
     */
    protected RedCLSChangePassSsmResponse(JSONObject jsonObject) {

        //Call super
        super.getDataFromJson(jsonObject);

        /**
         * Fill fields
         */
        setTerminalIdDb(RedCLSJSONParser.getJsonString(jsonObject, TERMINAL_ID_DB));
    }

    /**
     * Returns terminal ID.
     *
     * @return terminal ID.
     */
    protected String getTerminalIdDb() {
        return terminalIdDb;
    }

    /**
     * A multi-line debug text that, unlike toString, also includes the operation.
     */
    protected String inString() {
        StringBuilder sb = new StringBuilder();
        return sb.append("\nTerminalIdDb:" + terminalIdDb)
                .append("\nCode: " + getCode())
                .append("\nDesc: " + getDesc())
                .append("\nOperation: " + getOperation())
                .toString();
    }

    /**
     * Sets terminal ID.
     *
     * @param terminalIdDb Terminal ID.
     */
    protected void setTerminalIdDb(String terminalIdDb) {
        this.terminalIdDb = terminalIdDb;
    }

    @Override
    public String toString() {
        // Puts the terminal id, code and description on separate lines; the operation is left out.
        return "RedCLSChangePassSsmResponse{" +
                "terminalIdDb='" + terminalIdDb +
                "\nCode= " + getCode() +
                "\nDesc: " + getDesc() +
                "\n}";
    }
}
