/*
 * Seeds the POS, loads its configuration, and serves a temporary directory over an Apache
 * FtpServer bound to loopback on a free port, with FTPProperties pointed at it. The directory
 * holds two images under the shop language's ISO code, then Bar/Drinks. The test opens the gallery
 * and waits for the business selector to show one business. It then selects Bar and expects one
 * family and two products. waitFor polls a condition and throws an AssertionError if it never
 * holds.
 */
package icg.android.productGallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import icg.android.productGallery.businessPopup.GalleryBusinessSelector;
import icg.android.start.R;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.services.cloud.gallery.FTPProperties;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery on a seeded POS, its FTP server on loopback: a business type chosen lists its family's images. */
@RunWith(RobolectricTestRunner.class)
public class ProductGalleryActivityTest {

    @Test
    public void businessTypeChosenListsTheFamilysImages() throws Exception {
        SeededPos.seed();
        Configuration configuration = Dependencies.getInstance(Configuration.class);
        // The shop's language id used for the folder below is read from this loaded configuration.
        configuration.loadLocalConfiguration();
        configuration.load();
        File home = Files.createTempDirectory("gallery").toFile();
        File drinks = new File(home, LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId) + "/Bar/Drinks");
        // mkdirs creates every missing level of the path.
        drinks.mkdirs();
        // Three bytes per image are enough, since only the number of listed images is checked.
        Files.write(new File(drinks, "Cola.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(drinks, "Lemonade.png").toPath(), new byte[]{4, 5, 6});
        FtpServer server = startFtp(home);
        try {
            ProductGalleryActivity activity = Robolectric.buildActivity(ProductGalleryActivity.class).setup().get();
            ProductGalleryFrame frame = activity.findViewById(R.id.frame);
            // A visibility of 0 is View.VISIBLE. The selector must be shown and hold exactly one
            // business, matching the single Bar folder.
            waitFor(() -> activity.findViewById(R.id.galleryBusinessSelector).getVisibility() == 0
                    && ((GalleryBusinessSelector) activity.findViewById(R.id.galleryBusinessSelector)).getSize() == 1);
            // The business is chosen through the activity's callback directly, not by a tap.
            activity.onGalleryBusinessSelected(true, new GalleryBusiness("Bar"));
            // Cola and Lemonade must both be listed before the family count is checked.
            waitFor(() -> frame.productListBox.itemSize() == 2);
            assertEquals(1, frame.familyListBox.getSize());
        } finally {
            // Stopped in finally so the listener is shut down even when an assert fails.
            server.stop();
        }
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 seconds, sleeping before each drain of the main looper.
     * The condition is checked once more after the loop so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("the gallery did not answer");
    }

    private static FtpServer startFtp(File home) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so the FTP
        // listener can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // The clear-text encryptor makes the stored password compare directly with the plain one
        // the client sends.
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("gallery");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        // The static FTPProperties fields point the gallery's FTP client at this server. They are
        // set after start, so the port is already listening when the activity connects.
        FTPProperties.serverURL = "127.0.0.1";
        FTPProperties.serverPort = port;
        FTPProperties.user = "gallery";
        FTPProperties.passwd = "secret";
        return server;
    }
}
