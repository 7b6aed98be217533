// Stand-in for the game server's exchange-code page /menu/duihuanma.php, which is not to be had:
// it holds the codes it was started with and answers a POST with the reward of a valid, unused
// mid, marking it used, and 0 otherwise.
// Run: java -cp target/classes gameserver.GameServer PORT CODE=REWARD ...
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
	private final Map<String, String> m_codes = new HashMap<String, String>();

	public static HttpServer start(int nPort, String... codes) throws IOException {
		final GameServer game = new GameServer();
		for (String code : codes) {
			String[] pair = code.split("=", 2);
			game.m_codes.put(pair[0], pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		server.createContext("/menu/duihuanma.php", game::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String reward = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String param : body.split("&")) {
				if (param.startsWith("mid=")) {
					reward = m_codes.remove(URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8));
				}
			}
		}
		byte[] reply = (reward == null ? "0" : reward).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("game server on port " + server.getAddress().getPort());
	}
}
