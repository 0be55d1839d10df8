/*
 * Stand-in for the app's backend server, on loopback (the JDK's com.sun.net.httpserver).
 *   GET  /list               the recommended apps of stubs/apps.json, "{server}" replaced by this server
 *   GET  /icon/NAME.png      a plain icon whose colour comes from NAME
 *   GET  /apk/NAME.apk       a few bytes in place of an apk
 *   POST /qian?uuid=&type=   a fortune chosen from the uploaded image and the type
 *   POST /?uuid=&pose=&birth=  a face reading chosen from the image, the pose and the birthday
 * Any other GET gets 404, an upload without the multipart part "img" gets 400. The reading is no real analysis: the
 * landmarks are a fixed face shifted by the image, the texts are picked from the lists below.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final String[] CAPTIONS = {"上上", "上吉", "中吉", "小吉", "中平"};
    static final String[] SIGNATURES = {"春风得意马蹄疾", "守得云开见月明", "长风破浪会有时", "柳暗花明又一村", "水到渠成"};
    public static final String[] ADVICE = {"宜早起，忌急躁", "宜交友，忌冲动", "宜学习，忌懒散", "宜出行，忌熬夜", "宜储蓄，忌冒进"};
    public static final String[] FEATURES = {"eyebrow", "eye_distance", "face", "eye", "mouth", "nose"};
    /** Each feature's kinds: the word in "result_type", then the words of the reading. */
    public static final String[][] TYPES = {{"sword 剑眉", "willow 柳叶眉", "straight 一字眉"}, {"even 眼距适中", "wide 眼距较宽", "close 眼距较窄"},
            {"round 圆脸", "square 方脸", "oval 瓜子脸"}, {"phoenix 丹凤眼", "almond 杏眼", "peach 桃花眼"},
            {"cherry 樱桃嘴", "wide 方口", "crescent 仰月口"}, {"gall 悬胆鼻", "garlic 蒜头鼻", "hook 鹰钩鼻"}};
    public static final String[] SECOND_LINES = {"为人坦诚，朋友众多。", "做事踏实，必有所成。", "心思细腻，善解人意。", "眼光长远，财运亨通。"};
    /** Each part: centre x, y, scale x, y (percent of the photo), then name, dx, dy for each point. */
    static final String[] PARTS = {
        "right_eye_ 37 42 7 2.5 left_corner -1 0 right_corner 1 0 top 0 -1 bottom 0 1 upper_left_quarter -.5 -.8 upper_right_quarter .5 -.8 lower_left_quarter -.5 .8 lower_right_quarter .5 .8 center 0 0 pupil 0 0",
        "left_eye_ 63 42 7 2.5 left_corner -1 0 right_corner 1 0 top 0 -1 bottom 0 1 upper_left_quarter -.5 -.8 upper_right_quarter .5 -.8 lower_left_quarter -.5 .8 lower_right_quarter .5 .8 center 0 0 pupil 0 0",
        "right_eyebrow_ 36 34 9 2.5 left_corner -1 0 right_corner 1 0 upper_left_quarter -.5 -.8 upper_middle 0 -1 upper_right_quarter .5 -.8 lower_left_quarter -.5 0 lower_middle 0 0 lower_right_quarter .5 0",
        "left_eyebrow_ 64 34 9 2.5 left_corner -1 0 right_corner 1 0 upper_left_quarter -.5 -.8 upper_middle 0 -1 upper_right_quarter .5 -.8 lower_left_quarter -.5 0 lower_middle 0 0 lower_right_quarter .5 0",
        "nose_ 50 55 6 4 left -1 .3 right 1 .3 tip 0 0 contour_left1 -.4 -2 contour_left2 -.6 -1 contour_left3 -.6 .6 contour_right1 .4 -2 contour_right2 .6 -1 contour_right3 .6 .6 contour_lower_middle 0 1",
        "mouth_ 50 70 10 4 upper_lip_top 0 -1 lower_lip_bottom 0 1 left_corner -1 0 right_corner 1 0 upper_lip_left_contour1 -.3 -1 upper_lip_left_contour2 -.7 -.6 upper_lip_right_contour1 .3 -1 upper_lip_right_contour2 .7 -.6 lower_lip_left_contour2 -.6 .7 lower_lip_left_contour3 -.3 .95 lower_lip_right_contour2 .6 .7 lower_lip_right_contour3 .3 .95"};

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) and returns its address. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange, base);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return base;
    }

    static void handle(HttpExchange exchange, String base) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/list")) {
            String list = new String(Files.readAllBytes(Paths.get("stubs", "apps.json")), StandardCharsets.UTF_8);
            send(exchange, 200, list.replace("{server}", base).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icon/")) {
            BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int colour = path.hashCode() | 0x404040;
            for (int y = 0; y < 48; y++)
                for (int x = 0; x < 48; x++)
                    icon.setRGB(x, y, colour);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            // a plain binary type: the JDK's URL.getContent, which the settings grid uses, then gives a stream
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            send(exchange, 200, png.toByteArray());
        } else if (path.startsWith("/apk/")) {
            send(exchange, 200, ("PK" + path).getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("GET")) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] img = imagePart(exchange);
            if (img == null) {
                send(exchange, 400, "no img part".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject answer = path.equals("/qian") ? fortune(img, query.get("type")) : reading(img, query.get("pose"), query.get("birth"));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject fortune(byte[] img, String type) throws JSONException {
        int seed = (Arrays.hashCode(img) + 31 * String.valueOf(type).hashCode()) & 0x7fffffff;
        return new JSONObject().put("result", new JSONArray().put(CAPTIONS[seed % CAPTIONS.length])
                .put(SIGNATURES[seed / 7 % SIGNATURES.length]).put("运势指数 " + (60 + seed % 41))
                .put(ADVICE[seed / 11 % ADVICE.length]));
    }

    static JSONObject reading(byte[] img, String pose, String birth) throws JSONException {
        int seed = (Arrays.hashCode(img) + 31 * (pose + birth).hashCode()) & 0x7fffffff;
        JSONObject landmark = new JSONObject();
        double shiftX = seed % 5 - 2, shiftY = seed / 5 % 5 - 2;
        for (String part : PARTS) {
            String[] f = part.split(" ");
            double cx = Double.parseDouble(f[1]) + shiftX, cy = Double.parseDouble(f[2]) + shiftY;
            for (int i = 5; i < f.length; i += 3)
                landmark.put(f[0] + f[i], new JSONObject().put("x", cx + Double.parseDouble(f[i + 1]) * Double.parseDouble(f[3]))
                        .put("y", cy + Double.parseDouble(f[i + 2]) * Double.parseDouble(f[4])));
        }
        for (int i = 1; i <= 9; i++) {
            double a = Math.PI / 2 * (i - 1) / 9;
            landmark.put("contour_left" + i, new JSONObject().put("x", 20 + 30 * (1 - Math.cos(a)) + shiftX).put("y", 40 + 45 * Math.sin(a) + shiftY));
            landmark.put("contour_right" + i, new JSONObject().put("x", 80 - 30 * (1 - Math.cos(a)) + shiftX).put("y", 40 + 45 * Math.sin(a) + shiftY));
        }
        landmark.put("contour_chin", new JSONObject().put("x", 50 + shiftX).put("y", 85 + shiftY));
        JSONObject result = new JSONObject(), resultType = new JSONObject();
        for (int i = 0; i < FEATURES.length; i++) {
            String[] kind = TYPES[i][(seed >> i) % TYPES[i].length].split(" ");
            resultType.put(FEATURES[i], kind[0]);
            result.put(FEATURES[i], "您的" + kind[1] + "透露出您的性格。\n" + SECOND_LINES[(seed >> (i + 3)) % SECOND_LINES.length]);
        }
        return new JSONObject().put("landmark", landmark).put("result", result).put("result_type", resultType);
    }

    /** The bytes of the multipart part named "img", or null. */
    static byte[] imagePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary="))
            return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"img\"");
        int start = text.indexOf("\r\n\r\n", name);
        int end = text.indexOf("\r\n" + boundary, start);
        if (name < 0 || start < 0 || end < 0)
            return null;
        return Arrays.copyOfRange(body, start + 4, end);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
