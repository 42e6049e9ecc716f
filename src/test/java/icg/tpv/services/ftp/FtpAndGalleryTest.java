/*
 * Starts an Apache FtpServer on loopback once for the whole class, with one user whose home is a
 * temporary folder. It checks FtpService's connection test and GalleryLoader's browsing of that
 * folder. Each test turns listener callbacks into items on a queue and polls with a timeout, so a
 * callback that never arrives shows up as null instead of a hang. The gallery test lays out a
 * country, business type and family folder tree, then follows the loader through types, families,
 * products and the image bytes.
 */
package icg.tpv.services.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import icg.android.database.models.gallery.GalleryLoader;
import icg.tpv.business.models.gallery.OnGalleryLoaderListener;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.services.cloud.gallery.FTPProperties;

/** The shop's document FTP and the product image gallery against Apache FtpServer on loopback. */
public class FtpAndGalleryTest {

    /**
     * These are static because the server starts once before all tests and stops after them. The
     * gallery test writes straight into home.
     */
    private static FtpServer server;
    private static int port;
    private static File home;

    @BeforeClass
    public static void startServer() throws Exception {
        home = Files.createTempDirectory("ftp").toFile();
        // This folder is the one shopFtp names as its path.
        new File(home, "documents").mkdir();
        // The socket only serves to pick a free port. It is closed before the server binds that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // Passwords are stored as given, so the login compares "secret" directly.
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("shop");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission is the user's only authority.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        server = factory.createServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds the connection details for the shop user with the given password, so tests differ
     * only in that password.
     */
    private static FtpInfo shopFtp(String password) throws Exception {
        FtpInfo info = new FtpInfo();
        info.serverURL = InetAddress.getLoopbackAddress();
        info.serverPort = port;
        info.user = "shop";
        info.password = password;
        info.path = "documents";
        info.serverEncoding = "UTF-8";
        return info;
    }

    /**
     * Returns "connected", the reported exception, or null when nothing arrives within 20 seconds.
     */
    private static Object testConnection(FtpInfo info) throws Exception {
        final BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        FtpService service = new FtpService(new OnFtpServiceListener() {
            public void onEstablishedConnection() {
                outcome.add("connected");
            }

            public void onException(Exception ex) {
                outcome.add(ex);
            }
        });
        service.setFtpInfo(info);
        service.testConnection();
        return outcome.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void theShopsDocumentFtpConnects() throws Exception {
        assertEquals("connected", testConnection(shopFtp("secret")));
    }

    @Test
    public void aWrongPasswordIsAConnectionError() throws Exception {
        Object outcome = testConnection(shopFtp("wrong"));
        // The outcome is used as the assertion message, so a failure shows what came back instead.
        assertTrue(String.valueOf(outcome), outcome instanceof Exception);
    }

    @Test
    public void anImageSavedToTheGalleryIsLoadedWithItsFamily() throws Exception {
        // ES holds two business types: Bar, with a Drinks family, and Shop, which stays empty.
        File drinks = new File(home, "ES/Bar/Drinks");
        drinks.mkdirs();
        new File(home, "ES/Shop").mkdirs();
        // The pattern i * 7 is truncated to a byte. For example, i = 37 gives 259, which becomes
        // 3. Since 7 is odd, the first 256 entries cover every byte value, so any byte changed in
        // transfer would show.
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++)
            image[i] = (byte) (i * 7);
        Files.write(new File(drinks, "Cola.png").toPath(), image);
        // A non-image file sits next to the image. The product count of 1 shows it is not listed
        // as a product.
        Files.write(new File(drinks, "notes.txt").toPath(), new byte[]{1});
        // These static settings are filled in before the loader is created and used.
        FTPProperties.serverURL = "127.0.0.1";
        FTPProperties.serverPort = port;
        FTPProperties.user = "shop";
        FTPProperties.passwd = "secret";

        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        GalleryLoader loader = new GalleryLoader();
        loader.setOnGalleryLoaderListener(new OnGalleryLoaderListener() {
            public void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes) {
                List<String> names = new ArrayList<>();
                for (GalleryBusiness business : businessTypes)
                    names.add(business.getName());
                // The names are sorted so the assertion does not depend on the order of the
                // server's listing.
                Collections.sort(names);
                events.add(names);
            }

            public void onGalleryFamiliesLoaded(String businessType, List<GalleryFamily> families) {
                // The business type, the first family's name and the family count are packed into
                // one string so a single assertEquals can check them.
                events.add(businessType + ":" + families.get(0).getName() + ":" + families.size());
            }

            public void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts) {
                events.add("products:" + galleryProducts.size() + ":" + galleryProducts.get(0).getName());
            }

            public void onGalleryImageLoaded(GalleryProduct galleryProduct) {
                events.add(galleryProduct);
            }

            public void onException(Exception ex) {
                events.add(ex);
            }
        });
        loader.loadBusinessTypes("ES");
        // Both folders under ES come back as business types, including Shop, which is empty.
        assertEquals(List.of("Bar", "Shop"), events.poll(20, TimeUnit.SECONDS));
        loader.setCurrentBusinessType("Bar");
        // Choosing a business type makes the loader report that type's families. Bar has only
        // Drinks.
        assertEquals("Bar:Drinks:1", events.poll(20, TimeUnit.SECONDS));
        loader.setCurrentFamily(new GalleryFamily("Drinks"), false);
        assertEquals("products:1:Cola", events.poll(20, TimeUnit.SECONDS));
        // The image arrives as a separate event after the product list.
        GalleryProduct loaded = (GalleryProduct) events.poll(20, TimeUnit.SECONDS);
        assertEquals("Cola", loaded.getName());
        // All 3000 bytes come back unchanged.
        assertArrayEquals(image, loaded.getImage());
    }
}
