package icg.tpv.services.gallery;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Esta clase se encarga de obtener los parámetros de conexión al servidor de la galería.
 * Se obtienen a través del DAO: TPVID, SRVIP y SRVPORT de la tabla PARAMETERS.
 */
@Singleton
public class GalleryParametersManager implements IGalleryParametersManager {

    /**
     * Field injection; nothing is loaded until reloadParameters runs.
     */
    @Inject
    private IGalleryParametersDao galleryParamsDAO;

    private static final String WEB_SERVICE_NAME = "CloudGallery";

    /**
     * These fields hold only what load or the setters put there.
     */
    private String serverIp;
    private int serverPort;
    private String tpvId;


    //esta función fuerza a que se recarguen los parámetros
    @Override
    public void reloadParameters() throws ConnectionException {
        load();
    }

    /**
     * Final so no subclass can make copies of this singleton.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private void load() throws ConnectionException {
        String key, subKey;
        Map<String, Object> register;

        // Reset first so a missing row leaves an empty id or ip and port 0 instead of a previous
        // value.
        tpvId = "";
        serverIp = "";
        serverPort = 0;

        //obtiene la lista con todos los registros leídos
        List<Map<String, Object>> sqlResult = galleryParamsDAO.getGalleryParams();

        //lee sus valores
        Iterator<Map<String, Object>> iterator = sqlResult.listIterator();
        // When several rows carry the same subkey, the last one read wins.
        while (iterator.hasNext()) {
            register = iterator.next();
            key = (String) register.get("KEY");
            subKey = (String) register.get("SUBKEY");

            // Any row that is not SYNC is treated as a GALLERY row.
            if (key.equals("SYNC")) { //TPVID
                if (subKey.equals("TPVID"))
                    tpvId = (String) register.get("VALUE");
            }
            else if (subKey.equals("SRVIP")) //GALLERY
                serverIp = (String) register.get("VALUE");
            else if (subKey.equals("SRVPORT"))
                serverPort = Integer.parseInt((String) register.get("VALUE"));
        }
    }

    @Override
    public String getServerIp() {
        return serverIp;
    }

    @Override
    public void setServerIp(String serverIp) throws ConnectionException {
        // The field changes before the write, so a failed write still leaves the new value in
        // memory.
        this.serverIp = serverIp;
        galleryParamsDAO.setParameterValue("GALLERY", "SRVIP", serverIp);
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public void setServerPort(int serverPort) throws ConnectionException {
        // The port is stored as text and parsed back in load.
        this.serverPort = serverPort;
        galleryParamsDAO.setParameterValue("GALLERY", "SRVPORT", String.valueOf(serverPort));
    }

    public String getTpvId() {
        return tpvId;
    }

    @Override
    public URI getRootURI() throws WsServerException {
        URI uri;

        try {
            uri = new URI("http://" + serverIp + ":" + serverPort + "/" + WEB_SERVICE_NAME);        }
        catch (URISyntaxException e) {
            String[] params = {"http://" + serverIp + ":" + serverPort + "/CloudGallery"};
            String baseResourceId = "";

            throw new WsServerException("IncorrectURI", params, baseResourceId);
        }

        return uri;
    }

    @Override
    public String toString( ){
        //sirve para mostrar la info. del servidor. Y al mismo tiempo determina si los parámetros son correctos
        String s;
        // Never throws; an invalid URI yields the exception's detailed message instead.
        try {
            s = getRootURI().toString();
        } catch (WsServerException e) {
            s = e.getDetailedMessage();
        }

        return s;
    }

}
