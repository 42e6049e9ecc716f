/*
 * Exports one entity type under a filter to a file of the given file type at exportPath, using
 * customFileName. The listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.fileExport.FileExportFilter;
import icg.tpv.services.api.central.events.OnFileExporterServiceListener;

public interface IFileExporterService {
	void exportEntity(int entityType, FileExportFilter filter, int fileType, String exportPath, String customFileName);	
	void setOnFileExporterServiceListener(OnFileExporterServiceListener onFileExporterServiceListener);
}
