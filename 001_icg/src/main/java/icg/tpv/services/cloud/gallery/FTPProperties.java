package icg.tpv.services.cloud.gallery;

/**
 * Mutable statics read on every connection attempt, so changes affect all GalleryService
 * instances.
 */
public class FTPProperties {
	public static String entryPath = "";
	public static String user = "galleryuser";
	public static String passwd = "FTP_PASSWORD";
	public static String serverURL = "ftp.gallery.example";
	public static String serverEncoding = "ISO-8859-1";
	public static int serverPort = 21;
}
