package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the product's REST list server, written from the app's own calls
 * (LogInApiBuilder, RESTCallUtility, CookieManagerUtility, WebViewUtility, SSOScreenActivity,
 * DownloadNewInstaller). HTTPS on 127.0.0.1 with a self-signed certificate for localhost that
 * the JDK's keytool makes at start. It is a minimal HTTP/1.1 server (GET, one request per
 * connection) on the JDK's SSL server socket, because the JDK's HttpServer sends header names as
 * "Set-cookie" and the JDK client that runs the app on the host looks up "Set-Cookie" exactly.
 * Routes ({prefix} is any first path segment, e.g. /mscm):
 * <ul>
 * <li>GET /{prefix}/{productLine}/soap: the connection test, 200 when the data serves that
 * product line, else 404.</li>
 * <li>GET /{prefix}/{productLine}/soap/classes/{Class}/lists/{List}?_fields=a,b|_all
 * &amp;_lplFilter=Field%3D%22value%22&amp;_limit=N: a JSON array, a header object first, then
 * up to N matching records, each as {"_fields": {...}} with only the named fields.</li>
 * <li>GET /{prefix}/{productLine}/soap/classes/{Class}/lists: the sign-in landing page (the app
 * uses PhysicalInventorySelect), the records of all lists of that class, same array form.</li>
 * <li>GET /{prefix}/.../{FileName} (e.g. /mscm/installers/mpc.apk): that file from the installer
 * folder, plain file names only.</li>
 * </ul>
 * Every response sets a session cookie and an SSO.CSRF cookie, both with random values.
 * <p>
 * The data file is read again on each request. Its format:
 * <pre>
 * { "productLines": ["app"],
 *   "lists": { "{Class}": { "{List}": [ { "Field": "value", ... }, ... ] } } }
 * </pre>
 * Values are strings, as the app compares flags with "true".
 * <p>
 * Run: java -cp ... stubserver.StubServer [port] [data file] [installer folder]
 * (defaults: system property stub.port or 8443, stubs/stub-data.json, stubs/installers).
 */
public class StubServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stub-server");
        thread.setDaemon(true);
        return thread;
    });
    private final File dataFile;
    private final File installerFolder;

    private StubServer(ServerSocket serverSocket, File dataFile, File installerFolder) {
        this.serverSocket = serverSocket;
        this.dataFile = dataFile;
        this.installerFolder = installerFolder;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port, File dataFile, File installerFolder) throws Exception {
        ServerSocket socket = selfSignedContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        StubServer stub = new StubServer(socket, dataFile, installerFolder);
        stub.executor.execute(stub::acceptLoop);
        return stub;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8443);
        File data = new File(args.length > 1 ? args[1] : "stubs/stub-data.json");
        File installers = new File(args.length > 2 ? args[2] : "stubs/installers");
        StubServer stub = start(port, data, installers);
        System.out.println("Stub server on https://localhost:" + stub.getPort() + "/mscm/<tenant>, data "
                + data.getAbsolutePath() + ", installers " + installers.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Makes a certificate for CN=localhost with keytool in a temporary PKCS12 keystore. */
    private static SSLContext selfSignedContext() throws Exception {
        char[] password = "stubpass".toCharArray();
        File dir = Files.createTempDirectory("stubserver").toFile();
        File keystoreFile = new File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "365", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keystoreFile.getPath(), "-storepass", "stubpass", "-keypass", "stubpass")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystoreFile)) {
            keyStore.load(in, password);
        }
        keystoreFile.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (Exception e) {
                // closed by stop(), or a refused connection
            }
        }
    }

    /** Reads one request (its line and headers) and writes one response. */
    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30000);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(reader.readLine()).split(" ");
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                // the request headers are not used
            }
            OutputStream out = socket.getOutputStream();
            if (requestLine.length < 2) {
                send(out, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                handle(out, new URI(requestLine[1]));
            } catch (Exception e) {
                send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // closing waits for the client's close_notify; wait at most a second
            socket.setSoTimeout(1000);
        } catch (Exception e) {
            // the client went away or refused the certificate
        }
    }

    private void handle(OutputStream out, URI uri) throws IOException {
        String[] segments = uri.getPath().split("/");
        // segments[0] is empty, [1] the prefix, [2] the product line, [3] "soap" on REST calls
        if (segments.length >= 4 && "soap".equals(segments[3])) {
            handleRest(out, segments, parseQuery(uri.getRawQuery()));
        } else if (segments.length >= 3) {
            sendFile(out, segments[segments.length - 1]);
        } else {
            sendNotFound(out);
        }
    }

    private void handleRest(OutputStream out, String[] segments, Map<String, String> query) throws IOException {
        JsonNode data = MAPPER.readTree(dataFile);
        boolean served = false;
        for (JsonNode line : data.path("productLines")) {
            served |= line.asText().equals(segments[2]);
        }
        if (!served) {
            sendNotFound(out);
            return;
        }
        if (segments.length == 4) {
            sendJson(out, 200, MAPPER.createObjectNode().put("productLine", segments[2]).put("status", "ok"));
            return;
        }
        JsonNode classNode = segments.length >= 7 && "classes".equals(segments[4]) && "lists".equals(segments[6])
                ? data.path("lists").path(segments[5]) : null;
        ArrayNode records = MAPPER.createArrayNode();
        if (classNode != null && classNode.isObject() && segments.length == 7) {
            // the landing page: every list of the class
            classNode.forEach(list -> list.forEach(records::add));
        } else if (classNode != null && segments.length == 8 && classNode.path(segments[7]).isArray()) {
            classNode.path(segments[7]).forEach(records::add);
        } else {
            sendNotFound(out);
            return;
        }
        String fields = query.getOrDefault("_fields", "_all");
        int limit = query.containsKey("_limit") ? Integer.parseInt(query.get("_limit")) : Integer.MAX_VALUE;
        String filter = query.get("_lplFilter");
        ArrayNode result = MAPPER.createArrayNode();
        ObjectNode header = result.addObject();
        header.put("_class", segments[5]);
        header.put("_list", segments.length == 8 ? segments[7] : "");
        for (JsonNode record : records) {
            if (result.size() - 1 >= limit) {
                break;
            }
            if (filter != null && !matches(record, filter)) {
                continue;
            }
            ObjectNode picked = record.deepCopy();
            result.addObject().set("_fields", "_all".equals(fields) ? picked : picked.retain(fields.split(",")));
        }
        header.put("_count", result.size() - 1);
        sendJson(out, 200, result);
    }

    /** True when the record's field equals the value of a Field="value" filter. */
    private static boolean matches(JsonNode record, String filter) {
        String[] parts = filter.split("=", 2);
        return parts.length == 2
                && parts[1].trim().replaceAll("^\"|\"$", "").equals(record.path(parts[0].trim()).asText(null));
    }

    private void sendFile(OutputStream out, String name) throws IOException {
        File file = new File(installerFolder, name);
        if (name.isEmpty() || ".".equals(name) || "..".equals(name) || !name.equals(new File(name).getName())
                || !file.isFile()) {
            sendNotFound(out);
            return;
        }
        send(out, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendNotFound(OutputStream out) throws IOException {
        send(out, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(OutputStream out, int status, JsonNode body) throws IOException {
        send(out, status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body));
    }

    /** Writes the status line, the cookies and the body, then the connection closes. */
    private static void send(OutputStream out, int status, String contentType, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request"
                : "Internal Server Error";
        String session = new BigInteger(128, RANDOM).toString(16);
        String csrf = new BigInteger(128, RANDOM).toString(16);
        String head = "HTTP/1.1 " + status + " " + reason + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Set-Cookie: JSESSIONID=" + session + "; Path=/; Secure; HttpOnly\r\n"
                + "Set-Cookie: SSO.CSRF=" + csrf + "; Path=/\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
