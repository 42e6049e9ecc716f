/*
 * Static FTP settings that GalleryService reads on every connection, so a change applies to the
 * next connection of any instance.
 */
package icg.tpv.services.cloud.gallery;

public class FTPProperties {
	public static String entryPath = "";
	// settings icg.gallery.* point the gallery at another FTP server
	public static String user = System.getProperty("icg.gallery.user", "galleryuser");
	public static String passwd = System.getProperty("icg.gallery.password", "FTP_PASSWORD");
	public static String serverURL = System.getProperty("icg.gallery.host", "ftp.gallery.example");
	/**
	 * Control encoding of the FTP session, also used when converting file names and paths.
	 */
	public static String serverEncoding = "ISO-8859-1";
	public static int serverPort = Integer.getInteger("icg.gallery.port", 21);
}
