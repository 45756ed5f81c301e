/*
 * Test helpers shared by the server tests. Besides starting the server and posting to it, they run
 * SQL on the live server and client connections that the server itself uses, hand out closed
 * ports, and provide fake network printers that record every byte sent to them.
 */
package renviro;

import Utility.StaticObjects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Starts the print server once per test run, as RenviRo.main does, and talks to it over HTTP.
 */
public class ServerHarness {

    public static final String PASS = StaticData.printServerLoginPass;
    /**
     * Read and written only inside synchronized start, so concurrent callers start the server
     * once.
     */
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (!started) {
            RenviRo.main(new String[0]);
            // Set only after main returns, so a start that throws is tried again by the next
            // caller.
            started = true;
        }
    }

    /** Answers "code body". */
    public static String call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:9000" + path).openConnection();
        c.setRequestMethod(method);
        // GET callers pass null, so no body is written for them.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        // HttpURLConnection throws from getInputStream on codes of 400 and above, so their body is
        // read from the error stream.
        byte[] answer = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        // An empty body still leaves the trailing space, e.g. "400 ".
        return code + " " + new String(answer, StandardCharsets.UTF_8);
    }

    public static String post(String path, String json) throws IOException {
        return call("POST", path, json);
    }

    public static void server(String... statements) throws SQLException {
        // Reads StaticObjects.Server_conn at call time, so it follows the connection after
        // /updateStatic replaces it.
        run(StaticObjects.Server_conn.createStatement(), statements);
    }

    public static void client(String... statements) throws SQLException {
        run(StaticObjects.Client_conn.createStatement(), statements);
    }

    /**
     * Statements run in the given order on one Statement, so later ones see the effects of earlier
     * ones.
     */
    private static void run(Statement st, String... statements) throws SQLException {
        for (String sql : statements) {
            st.execute(sql);
        }
        st.close();
    }

    /** A port that nothing listens on. */
    public static int closedPort() throws IOException {
        // Binds an ephemeral loopback port and closes it at once, so nothing listens there
        // afterwards.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** A network printer that keeps all it receives. */
    public static class FakePrinter implements AutoCloseable {

        private final ServerSocket server;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public FakePrinter() throws IOException {
            this(0);
        }

        public FakePrinter(int port) throws IOException {
            // Binds to loopback only; port 0 lets the system choose a free port.
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            // Handles one connection at a time and reads until the sender closes it, so a job
            // appears only after the sender disconnects.
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket s = server.accept()) {
                        byte[] data = s.getInputStream().readAllBytes();
                        // Shares the lock with text(), so a reader never sees a half-appended job.
                        synchronized (received) {
                            received.write(data);
                        }
                    } catch (IOException e) {
                        // Closing the server socket makes accept throw, which ends the thread.
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        public int port() {
            return server.getLocalPort();
        }

        public String spec() {
            // Spec in the format Printertypesanddata parses: on, network, loopback address, this
            // port, 1 copy, paper 80.
            return "on#nw#127.0.0.1#" + port() + "#1#80";
        }

        public String text() {
            synchronized (received) {
                return received.toString(StandardCharsets.ISO_8859_1);
            }
        }

        /** Waits until the text holds expected, then answers all that came. */
        public String waitFor(String expected) throws InterruptedException {
            // Polls for up to 100 × 100 ms, about 10 s. It returns whatever arrived even on
            // timeout, so failing assertions can show the text.
            for (int i = 0; i < 100 && !text().contains(expected); i++) {
                Thread.sleep(100);
            }
            return text();
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
