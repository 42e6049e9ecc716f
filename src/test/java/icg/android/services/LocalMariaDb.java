/*
 * Starts a private MariaDB server for tests. It initialises a data directory in a temporary
 * folder, launches mariadbd on a free port bound to loopback, and polls until the port accepts
 * connections before it creates the database. url() gives the JDBC address of that database.
 * close() stops the process and deletes the folder, so each instance belongs in a
 * try-with-resources block.
 */
package icg.android.services;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A throwaway MariaDB server (Debian's mariadb-server) with an empty database "hub", on a free loopback port, as the current user. */
final class LocalMariaDb implements AutoCloseable {
    final int port;
    private final File dir;
    private final Process server;

    LocalMariaDb() throws Exception {
        if (!new File("/usr/sbin/mariadbd").exists())
            throw new IllegalStateException("MariaDB is not installed (apt-get install mariadb-server)");
        dir = Files.createTempDirectory("hubdb").toFile();
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String user = System.getProperty("user.name");
        // The normal root authentication method lets the -uroot client call below connect over TCP
        // without further setup.
        run("mariadb-install-db", "--no-defaults", "--auth-root-authentication-method=normal", "--user=" + user, "--datadir=" + dir + "/data");
        server = new ProcessBuilder("/usr/sbin/mariadbd", "--no-defaults", "--user=" + user, "--datadir=" + dir + "/data", "--port=" + port,
                "--bind-address=127.0.0.1", "--socket=" + dir + "/socket", "--pid-file=" + dir + "/pid", "--log-error=" + dir + "/log")
                .redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
        // The port is tried every 100 ms, up to 301 attempts (about 30 s). It fails early, with
        // the server's error log, as soon as the process has exited.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i == 300 || !server.isAlive())
                    throw new IOException("mariadbd did not start: " + new String(Files.readAllBytes(new File(dir, "log").toPath())));
                Thread.sleep(100);
            }
        }
        run("mariadb", "--no-defaults", "--protocol=tcp", "-h127.0.0.1", "-P" + port, "-uroot", "-e", "CREATE DATABASE hub");
    }

    String url() {
        return "jdbc:mariadb://127.0.0.1:" + port + "/hub";
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child. A command
        // still running after 60 s, or one exiting non-zero, raises an IOException that carries
        // its output.
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
            throw new IOException(String.join(" ", command) + ": " + out);
    }

    @Override
    public void close() throws Exception {
        server.destroy();
        // The data folder is removed only after the server has stopped or 30 s have passed.
        server.waitFor(30, TimeUnit.SECONDS);
        run("rm", "-rf", dir.getPath());
    }
}
