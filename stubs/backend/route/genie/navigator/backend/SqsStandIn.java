package route.genie.navigator.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Amazon SQS queue the telematics SDK uploads to (the queue URL of its SDK key):
 * a queue on 127.0.0.1 and a free port that answers SendMessage, signed with the queue's access
 * key, with the MD5 of the body, and keeps the message bodies in memory.
 */
public final class SqsStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String accessKey;
    private final List<String> messages = new ArrayList<>();

    public SqsStandIn(String accessKey) throws IOException {
        this.accessKey = accessKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL of the queue "gallevo" of account 000000000000. */
    public String queueUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/000000000000/gallevo";
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only checks that the credential names the access key, unlike SQS, which verifies the
        // request's Signature Version 4 signature; here any signature passes.
        if (authorization == null || !authorization.contains("Credential=" + accessKey + "/")) {
            respond(exchange, 403, error("InvalidClientTokenId", "The access key is not valid."));
        } else if (!exchange.getRequestURI().getPath().endsWith("/gallevo")) {
            respond(exchange, 400, error("AWS.SimpleQueueService.NonExistentQueue", "No such queue."));
        } else if (!"SendMessage".equals(form.get("Action")) || form.get("MessageBody") == null) {
            respond(exchange, 400, error("InvalidAction", "Only SendMessage is served."));
        } else {
            String body = form.get("MessageBody");
            synchronized (this) {
                messages.add(body);
            }
            respond(exchange, 200, "<SendMessageResponse xmlns=\"http://queue.amazonaws.com/doc/2012-11-05/\">"
                    + "<SendMessageResult><MD5OfMessageBody>" + md5(body) + "</MD5OfMessageBody>"
                    + "<MessageId>" + UUID.randomUUID() + "</MessageId></SendMessageResult>"
                    + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata>"
                    + "</SendMessageResponse>");
        }
    }

    private static String error(String code, String message) {
        return "<ErrorResponse><Error><Type>Sender</Type><Code>" + code + "</Code><Message>" + message
                + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
    }

    private static void respond(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
