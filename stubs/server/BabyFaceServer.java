/*
 * Stand-in for the app's web service (the SOAP service at /crazyit, namespace http://lee/, and
 * the images it hands out). JDK only, started from the repository root as
 *     java stubs/server/BabyFaceServer.java PORT WORKDIR
 * It binds 127.0.0.1:PORT and keeps the baby pictures under WORKDIR.
 *   POST /crazyit        SOAP 1.1: getStarInfo, uploadImage, checkUpdate, checkRandomBaby
 *   GET  /files/PATH     stubs/server/data/PATH ("{base}" in a .json file becomes http://HOST)
 *   GET  /babies/PATH    WORKDIR/babies/PATH
 * The baby picture is the two parents' photos blended pixel by pixel: a plain stand-in for
 * the real face merging.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BabyFaceServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final int SIZE = 200;
	static Path data = Path.of("stubs/server/data");
	static Path work;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java stubs/server/BabyFaceServer.java PORT WORKDIR");
			System.exit(2);
		}
		System.setProperty("java.awt.headless", "true");
		if (!Files.isDirectory(data)) {
			System.err.println("run from the repository root: " + data.toAbsolutePath() + " is missing");
			System.exit(2);
		}
		work = Path.of(args[1]).toAbsolutePath();
		Files.createDirectories(work.resolve("babies"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 16);
		server.createContext("/crazyit", BabyFaceServer::soap);
		server.createContext("/files/", ex -> serve(ex, data, "/files/"));
		server.createContext("/babies/", ex -> serve(ex, work.resolve("babies"), "/babies/"));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("BabyFaceServer on http://127.0.0.1:" + args[0] + "/crazyit, work dir " + work);
	}

	static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
	}

	// ---- SOAP ----

	static void soap(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				throw new IllegalArgumentException("POST a SOAP 1.1 envelope");
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element call = firstChild(firstChild(env, "Body"), null);
			if (call == null) {
				throw new IllegalArgumentException("empty SOAP body");
			}
			List<String> args = new ArrayList<>();
			for (int i = 0; ; i++) {
				Element arg = firstChild(call, "arg" + i);
				if (arg == null) {
					break;
				}
				args.add("true".equals(arg.getAttributeNS(XSI, "nil")) ? null : arg.getTextContent().trim());
			}
			String method = call.getLocalName();
			body = "<ns:" + method + "Response xmlns:ns=\"http://lee/\">" + answer(method, args, base(ex))
					+ "</ns:" + method + "Response>";
		} catch (IllegalArgumentException e) {
			status = 500;
			body = fault("soap:Client", e.getMessage());
		} catch (Exception e) {
			status = 500;
			body = fault("soap:Server", String.valueOf(e));
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
		send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static String answer(String method, List<String> args, String base) throws Exception {
		switch (method) {
		case "getStarInfo": {
			String folder = pick(arg(args, 0), "0", "men", "1", "women");
			List<String> names = Files.readAllLines(data.resolve("stars/" + folder + "/names.txt"));
			StringBuilder sb = new StringBuilder();
			String url = base + "/files/stars/" + folder + "/";
			for (int i = 0; i < names.size(); i++) {
				if (!names.get(i).isBlank()) {
					sb.append("<return><head>").append(url).append("head").append(i).append(".png</head><list>")
							.append(url).append("list").append(i).append(".png</list><name>")
							.append(escape(names.get(i).trim())).append("</name></return>");
				}
			}
			return sb.toString();
		}
		case "uploadImage": {
			String gender = pick(arg(args, 2), "boy", "boy", "girl", "girl");
			String name = fileName(arg(args, 0), arg(args, 1));
			BufferedImage father = decode(arg(args, 3)), mother = decode(arg(args, 4));
			if (father == null || mother == null) {
				return ret("fail");
			}
			Path dir = Files.createDirectories(work.resolve("babies/" + gender));
			ImageIO.write(blend(father, mother), "png", dir.resolve(name + ".png").toFile());
			return ret("success");
		}
		case "checkUpdate": {
			String gender = pick(arg(args, 2), "boy", "boy", "girl", "girl");
			String file = gender + "/" + fileName(arg(args, 0), arg(args, 1)) + ".png";
			return ret(Files.isRegularFile(work.resolve("babies/" + file)) ? base + "/babies/" + file : "no_ready");
		}
		case "checkRandomBaby": {
			String gender = pick(arg(args, 0), "0", "boy", "1", "girl");
			File[] files = work.resolve("babies/" + gender).toFile().listFiles((d, n) -> n.endsWith(".png"));
			if (files == null || files.length == 0) {
				return ret("no_ready");
			}
			File newest = java.util.Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get();
			return ret(base + "/babies/" + gender + "/" + newest.getName());
		}
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	static String arg(List<String> args, int i) {
		return i < args.size() ? args.get(i) : null;
	}

	/** Maps value a to ra or b to rb; anything else is bad input. */
	static String pick(String v, String a, String ra, String b, String rb) {
		if (a.equals(v)) {
			return ra;
		}
		if (b.equals(v)) {
			return rb;
		}
		throw new IllegalArgumentException("bad argument: " + v);
	}

	/** user_time, reduced to safe characters; a missing user is "guest". */
	static String fileName(String user, String time) {
		String u = user == null || user.isEmpty() ? "guest" : user;
		return (u + "_" + (time == null ? "" : time)).replaceAll("[^A-Za-z0-9_-]", "_");
	}

	static BufferedImage decode(String base64) {
		try {
			return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Both photos scaled to SIZE x SIZE, each pixel's channels averaged. */
	static BufferedImage blend(BufferedImage a, BufferedImage b) {
		BufferedImage sa = scale(a), sb = scale(b), out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				int p = sa.getRGB(x, y), q = sb.getRGB(x, y), rgb = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					rgb |= ((((p >> shift) & 0xff) + ((q >> shift) & 0xff)) / 2) << shift;
				}
				out.setRGB(x, y, rgb);
			}
		}
		return out;
	}

	static BufferedImage scale(BufferedImage img) {
		BufferedImage out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, SIZE, SIZE, null);
		g.dispose();
		return out;
	}

	static Element firstChild(Element parent, String localName) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	static String ret(String value) {
		return "<return>" + escape(value) + "</return>";
	}

	static String fault(String code, String message) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(String.valueOf(message))
				+ "</faultstring></soap:Fault>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- files ----

	static void serve(HttpExchange ex, Path root, String prefix) throws IOException {
		String rel = ex.getRequestURI().getPath().substring(prefix.length());
		Path file = root.resolve(rel);
		if (!"GET".equals(ex.getRequestMethod()) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getFileName().toString().toLowerCase();
		byte[] bytes = Files.readAllBytes(file);
		String type = "application/octet-stream";
		if (name.endsWith(".png")) {
			type = "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if (name.endsWith(".json")) {
			type = "application/json; charset=utf-8";
			bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base(ex)).getBytes(StandardCharsets.UTF_8);
		}
		send(ex, 200, type, bytes);
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
