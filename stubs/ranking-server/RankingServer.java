/*
 * Stand-in for the game's ranking server, kept apart from the app. It serves at
 * http://localhost:PORT/ranking the entries of a scores file ("name,points" lines), highest points
 * first, one entry a line. Start: java stubs/ranking-server/RankingServer.java [scores file] [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Collectors;

public class RankingServer {

    public static void main(String[] args) throws Exception {
        final Path scores = Path.of(args.length > 0 ? args[0] : "stubs/ranking-server/scores.csv");
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;

        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ranking", exchange -> {
            final String body = Files.readAllLines(scores, StandardCharsets.UTF_8).stream()
                    .filter(line -> line.split(",").length > 1)
                    .sorted(Comparator.comparingLong(
                            (String line) -> Long.parseLong(line.split(",")[1].trim())).reversed())
                    .map(line -> line + "\n")
                    .collect(Collectors.joining());
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Ranking server at http://localhost:" + port + "/ranking");
    }
}
