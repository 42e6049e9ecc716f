package icg.tpv.entities.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	/** Copies source over destination, creating its folder when missing. */
	public static void bulkFileData(File source, File destination) throws IOException {
		if (destination.getParentFile() != null)
			Files.createDirectories(destination.getParentFile().toPath());
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static byte[] loadFileData(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	public static String readFile(String path, Charset charset) throws IOException {
		return new String(loadFileData(path), charset);
	}

	/** Writes the stream to folder/fileName, creating the folder when missing. */
	public static void writeToFile(InputStream input, String folder, String fileName) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) > 0)
				out.write(buffer, 0, n);
		}
	}

	/**
	 * Keeps the XML exchanged with an external module as directory/moduleId/documentId.xml and
	 * returns that file's path.
	 */
	public static String createXMLFileExternalModuleTraffic(int moduleId, String documentId, byte[] data, String directory) {
		File dir = new File(directory, String.valueOf(moduleId));
		dir.mkdirs();
		File file = new File(dir, documentId + ".xml");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
