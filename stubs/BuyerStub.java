// Stand-in for the buyer app and the gateway: prints each request and answers ACK to on_* callbacks, NACK otherwise.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class BuyerStub {

    private static final Pattern CALLBACK = Pattern.compile("\"action\"\\s*:\\s*\"on_");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("POST " + exchange.getRequestURI().getPath()
                    + "\nAuthorization: " + exchange.getRequestHeaders().getFirst("Authorization") + "\nondc_provider_id: "
                    + exchange.getRequestHeaders().getFirst("ondc_provider_id") + "\n" + body + "\n");
            byte[] answer = (CALLBACK.matcher(body).find() ? "{\"message\":{\"ack\":{\"status\":\"ACK\"}}}"
                    : "{\"message\":{\"ack\":{\"status\":\"NACK\"}},\"error\":{\"code\":\"10000\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("buyer/gateway stub on port " + port);
    }

}
