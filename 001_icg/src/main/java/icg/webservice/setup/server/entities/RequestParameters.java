package icg.webservice.setup.server.entities;

/** The setup server's per-request holder of its database connection, as the hub server's. */
public class RequestParameters extends icg.webservice.hub.server.entities.RequestParameters {
}
