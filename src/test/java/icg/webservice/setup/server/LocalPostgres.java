/*
 * Runs a private PostgreSQL server for a test. The constructor picks the last installed version
 * directory, makes a temporary directory, takes a free port, runs initdb with trust authentication
 * and starts the server listening on loopback only. url() points JDBC at the server's postgres
 * database, and close() stops the server at once and deletes the directory. When the JVM runs as
 * root, the PostgreSQL commands go through runuser as postgres.
 */
package icg.webservice.setup.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A throwaway PostgreSQL cluster (Debian's postgresql package) on a free loopback port; as root it runs as user postgres. */
final class LocalPostgres implements AutoCloseable {
    final int port;
    private final File dir;
    private final String bin;

    LocalPostgres() throws Exception {
        // Each installed version is a subdirectory here; after sorting by path the last entry is
        // taken, so directories 15 and 16 yield 16.
        File[] versions = new File("/usr/lib/postgresql").listFiles();
        if (versions == null || versions.length == 0)
            throw new IllegalStateException("PostgreSQL is not installed (apt-get install postgresql)");
        Arrays.sort(versions);
        bin = versions[versions.length - 1].getPath() + "/bin/";
        dir = Files.createTempDirectory("setupdb").toFile();
        // Binding port 0 asks the system for a free port; the socket is closed when the block
        // ends, leaving the port for the server to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // As root, the commands below run as postgres, so that user is given ownership of the
        // directory first.
        if (isRoot())
            run("chown", "postgres", dir.getPath());
        run(asPostgres(bin + "initdb", "-D", dir.getPath() + "/data", "-A", "trust", "-U", "setup", "-E", "UTF8"));
        // The -w flag makes pg_ctl wait until the server is up; -o passes the port, the socket
        // directory inside the temporary folder and the loopback-only listen setting to the
        // server.
        run(asPostgres(bin + "pg_ctl", "-D", dir.getPath() + "/data", "-w", "-l", dir.getPath() + "/log",
                "-o", "-p " + port + " -k " + dir.getPath() + " -c listen_addresses=127.0.0.1", "start"));
    }

    String url() {
        return "jdbc:postgresql://127.0.0.1:" + port + "/postgres";
    }

    private static boolean isRoot() {
        return "root".equals(System.getProperty("user.name"));
    }

    /**
     * Leaves the command unchanged for a non-root user; as root it prefixes runuser -u postgres --
     * to the same arguments.
     */
    private static String[] asPostgres(String... command) {
        if (!isRoot())
            return command;
        List<String> all = new ArrayList<>(Arrays.asList("runuser", "-u", "postgres", "--"));
        all.addAll(Arrays.asList(command));
        return all.toArray(new String[0]);
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Output is read to its end before waiting; a run that has not finished in 60 seconds or
        // exits non-zero raises IOException carrying the command and its output.
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
            throw new IOException(String.join(" ", command) + ": " + out);
    }

    @Override
    public void close() throws Exception {
        // Immediate mode stops the server without a clean shutdown before the directory is
        // removed.
        run(asPostgres(bin + "pg_ctl", "-D", dir.getPath() + "/data", "-m", "immediate", "stop"));
        run("rm", "-rf", dir.getPath());
    }
}
