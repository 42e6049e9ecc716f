package icg.tpv.services.gallery;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.List;
import java.util.Map;

/** La función de esta clase es modelar los accesos a los datos de tipo tabla que requiere la clase GalleryParametersManager.
 */
public interface IGalleryParametersDao {
    /**
     * Each row is a column-name map; the manager reads KEY, SUBKEY and VALUE.
     */
    List<Map<String, Object>> getGalleryParams() throws ConnectionException;
    /**
     * Writes value under key and subKey, creating the row when none exists.
     */
    void setParameterValue(String key, String subKey, String value) throws ConnectionException;
}
