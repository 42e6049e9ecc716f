package icg.gateway.entities;

/**
 * A question a gateway puts to the user during an operation; the answer goes back in response.
 */
public class CallbackResponse {
    private String response;

    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
}
