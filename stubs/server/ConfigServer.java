// Stands in for the game's config and real-name server (the one HttpClient talks to); runs only on 127.0.0.1.
// 运行：java stubs/server/ConfigServer.java PORT [数据文件，默认 stubs/server/configs.json]
// 说明：Configs.json 的 server_url / web_url 指向 http://127.0.0.1:PORT/ 。

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ConfigServer {

    static final String KEY = "AES_KEY_16_BYTES"; // HttpClient 用的密钥
    static Path dataFile;

    public static void main(String[] args) throws Exception {
        dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/configs.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ConfigServer::handle);
        server.start();
        System.out.println("ConfigServer on http://127.0.0.1:" + args[0] + "/ data=" + dataFile);
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/gss") && "g".equals(query.get("m"))) {
                Map<?, ?> configs = (Map<?, ?>) new Json(Files.readString(dataFile)).value();
                Object config = configs.get(query.get("app_id"));
                if (config == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/plain", encrypt(toJson(config)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/gss") && "realNameAuth".equals(query.get("m"))) {
                // 请求体是 json_data=<密文>，未做 URL 编码，'+' 原样保留
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<?, ?> req = (Map<?, ?>) new Json(decrypt(body.substring("json_data=".length()))).value();
                Map<String, Object> answer = realNameAuth((String) req.get("real_name"), (String) req.get("id_card"));
                send(ex, 200, "text/plain", encrypt(toJson(answer)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/index.html")) {
                // Both agreement pages are placeholder text from page() in place of the real
                // privacy policy and user agreement.
                send(ex, 200, "text/html; charset=utf-8", page("隐私政策"));
            } else if (path.equals("/agreement_yz.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("用户协议"));
            } else if (path.startsWith("/img/")) {
                // Any path under /img/ gets the same one-pixel grey PNG rather than the named
                // image.
                BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, 0xCCCCCC);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 400, "text/plain", new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    // 实名认证：code 0 成年，2 未成年，1 姓名或身份证号不对
    static Map<String, Object> realNameAuth(String name, String idCard) {
        LocalDate birth = null;
        // Passes any name of two to eight Han characters with an ID whose format, birth date and,
        // for 18 digits, checksum hold, without checking that name and ID belong to one person as
        // a real-name service does.
        if (name != null && name.matches("\\p{IsHan}{2,8}") && idCard != null) {
            String id = idCard.toUpperCase();
            try {
                if (id.matches("\\d{17}[\\dX]")) {
                    int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                    int sum = 0;
                    for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
                    if ("10X98765432".charAt(sum % 11) == id.charAt(17))
                        birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } else if (id.matches("\\d{15}")) {
                    birth = LocalDate.parse("19" + id.substring(6, 12), DateTimeFormatter.BASIC_ISO_DATE);
                }
            } catch (Exception e) {
                birth = null; // 出生日期不存在
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (birth == null || birth.isAfter(LocalDate.now())) {
            answer.put("code", 1);
            answer.put("msg", "姓名或身份证号码有误");
        } else if (Period.between(birth, LocalDate.now()).getYears() < 18) {
            answer.put("code", 2);
            answer.put("msg", "未成年人无法进入游戏");
        } else {
            answer.put("code", 0);
            answer.put("msg", "认证成功");
        }
        return answer;
    }

    static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>此处为" + title + "的占位文本。</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // 与 AesUtil 相同：AES/ECB/PKCS5Padding + Base64
    static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(toJson(v));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (o instanceof String) {
            for (char ch : ((String) o).toCharArray())
                b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            return "\"" + b + "\"";
        }
        return String.valueOf(o); // 数字、true/false、null
    }

    // 极简 JSON 读取：对象 -> Map，数组 -> List，数字保留原文（Long 或 Double）
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                while (next() != (c == '{' ? '}' : ']')) {
                    if (s.charAt(i) == ',') {
                        i++;
                    } else if (c == '[') {
                        list.add(value());
                    } else {
                        String key = (String) value();
                        next();
                        i++; // ':'
                        map.put(key, value());
                    }
                }
                i++;
                return c == '{' ? map : list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(ch) >= 0) {
                            ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("null")) return null;
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }
    }
}
