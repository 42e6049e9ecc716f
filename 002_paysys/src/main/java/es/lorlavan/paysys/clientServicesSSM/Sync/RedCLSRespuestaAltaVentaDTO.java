package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

public class RedCLSRespuestaAltaVentaDTO {
}
