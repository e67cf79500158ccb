// Stand-in for the Engage server, which can't be had here: answers Engage requests on loopback.
package engage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

public class EngageServer implements HttpHandler {

    private final HttpServer server;
    private final String hashSecret;
    private final JSONObject campaigns;
    private int transactionID;

    // campaigns maps decision point names to the parameters answered.
    public EngageServer(String environmentKey, String hashSecret, JSONObject campaigns) throws IOException {
        this.hashSecret = hashSecret;
        this.campaigns = campaigns;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + environmentKey + "/hash/", this);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((body + hashSecret).getBytes("UTF-8"));
            String decisionPoint = new JSONObject(body).getString("decisionPoint");
            if (!exchange.getRequestURI().getPath().endsWith(String.format("/%032x", new BigInteger(1, hash)))) {
                status = 403;
                answer.put("message", "Invalid hash");
            } else {
                answer.put("transactionID", ++transactionID).put("decisionPoint", decisionPoint)
                        .put("parameters", campaigns.has(decisionPoint) ? campaigns.get(decisionPoint) : new JSONObject());
            }
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
