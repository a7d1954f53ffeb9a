/*
 * Courier server stand-in: the real courier server is outside code. It answers the calls that
 * HNClientFactory makes (GET with op=new_order or op=location) from an orders file, read again on
 * every request: one order a line, tab-separated: courier id, title, url, distance, music url;
 * later lines are newer. Start: java stubs/courier-server/CourierServer.java ORDERS_FILE [PORT]
 */
package courierserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class CourierServer {

    public static HttpServer start(Path ordersFile, int port) throws IOException {
        Map<String, String> locations = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            String courier = query.getOrDefault("uid", "");
            String answer;
            if ("location".equals(query.get("op"))) {
                // keeps the courier's last location and answers with it
                locations.put(courier, "{\"lat\":" + Double.parseDouble(query.get("lat"))
                        + ",\"lng\":" + Double.parseDouble(query.get("lng")) + "}");
                answer = "{\"state\":100,\"info\":" + locations.get(courier) + "}";
            } else {
                List<String[]> orders = Files.readAllLines(ordersFile).stream().map(line -> line.split("\t"))
                        .filter(order -> order.length == 5 && order[0].equals(courier)).collect(Collectors.toList());
                if (orders.isEmpty()) {
                    answer = "{\"state\":404,\"info\":{}}";
                } else {
                    String[] newest = orders.get(orders.size() - 1);
                    answer = "{\"state\":100,\"info\":{\"title\":\"" + quote(newest[1]) + "\",\"url\":\"" + quote(newest[2])
                            + "\",\"distance\":\"" + quote(newest[3]) + "\",\"music\":\"" + quote(newest[4])
                            + "\",\"count\":" + orders.size() + "}}";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8360;
        start(Path.of(args[0]), port);
        System.out.println("courier server stand-in on localhost:" + port + ", orders from " + args[0]);
    }
}
