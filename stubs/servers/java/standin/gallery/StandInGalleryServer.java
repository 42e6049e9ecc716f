package standin.gallery;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the image gallery's FTP server (the maker's picture store, which can't be had): Apache FtpServer on
 * loopback, one user, serving a folder laid out as the gallery is (LANGUAGE/BUSINESS TYPE/FAMILY/picture.png|jpg|bmp).
 * Run alone: java standin.gallery.StandInGalleryServer FOLDER PORT USER PASSWORD, then point the program at it with
 * the settings icg.gallery.host (127.0.0.1), icg.gallery.port, icg.gallery.user and icg.gallery.password.
 */
public class StandInGalleryServer {

    public static void main(String[] args) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(Integer.parseInt(args[1]));
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(args[2]);
        user.setPassword(args[3]);
        user.setHomeDirectory(new File(args[0]).getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        System.out.println("stand-in gallery on 127.0.0.1:" + args[1] + ", folder " + args[0]);
        Thread.currentThread().join();
    }
}
