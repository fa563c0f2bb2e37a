package com.obsatro.pinnengenterprise.host;

// The stand-in server's personal paths: the user's own info, changing it, the avatar upload
// (multipart/form-data, kept per user in the state) and the avatar picture (an uploaded one, or
// one drawn from the user's name).

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PersonRoutes {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern MAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final String[] FIELDS = {"loginName", "userName", "tel", "mail"};

    private PersonRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/user/getUserInfo", (ex, body) -> {
            JsonObject data = new JsonObject();
            data.add("userInfo", StandInServer.pick(s.auth(ex), FIELDS));
            return StandInServer.ok(data);
        });
        s.post("/user/changeUserInfo", (ex, body) -> changeUserInfo(s, ex, body));
        s.raw("/user/uploadAttachment", ex -> upload(s, ex));
        s.raw("/user/getImage", ex -> image(s, ex));
    }

    // Changes the fields sent, all checked first. A new login name ends the session (its token names the old one).
    private static JsonObject changeUserInfo(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        checkUserId(u, body.has("userid") ? StandInServer.str(body, "userid") : null);
        String loginName = StandInServer.str(body, "loginName").trim();
        if ((body.has("loginName") && loginName.isEmpty())
                || (body.has("userName") && StandInServer.str(body, "userName").trim().isEmpty())) {
            throw new StandInServer.Fail(10006);
        }
        JsonObject holder = body.has("loginName") ? s.user(loginName) : null;
        if (holder != null && holder != u) {
            throw new StandInServer.Fail(10010);
        }
        if (body.has("tel") && !MOBILE.matcher(StandInServer.str(body, "tel")).matches()) {
            throw new StandInServer.Fail(10005);
        }
        String mail = StandInServer.str(body, "mail").trim();
        if (!mail.isEmpty() && !MAIL.matcher(mail).matches()) {
            throw new StandInServer.Fail(10007);
        }
        for (String k : FIELDS) {
            if (body.has(k)) {
                u.addProperty(k, StandInServer.str(body, k).trim());
            }
        }
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // Keeps the part "file" as the user's avatar when it is a picture
    private static byte[] upload(StandInServer s, HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        JsonObject a;
        try {
            JsonObject u = s.auth(ex);
            Map<String, byte[]> parts = multipart(ex);
            checkUserId(u, parts.containsKey("userid") ? new String(parts.get("userid"), StandardCharsets.UTF_8) : null);
            byte[] file = parts.get("file");
            if (file == null || ImageIO.read(new ByteArrayInputStream(file)) == null) {
                throw new StandInServer.Fail(10008);
            }
            u.addProperty("avatar", Base64.getEncoder().encodeToString(file));
            a = StandInServer.ok(JsonNull.INSTANCE);
        } catch (StandInServer.Fail f) {
            a = StandInServer.answer(false, f.code, JsonNull.INSTANCE);
        }
        return StandInServer.bytes(a);
    }

    // The avatar of ?userId=, else of the token's user
    private static byte[] image(StandInServer s, HttpExchange ex) throws IOException {
        String id = null;
        String query = ex.getRequestURI().getQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("userId=")) {
                id = p.substring("userId=".length());
            }
        }
        JsonObject u = id == null ? s.auth(ex) : null;
        for (int i = 0; u == null && i < s.state().getAsJsonArray("users").size(); i++) {
            JsonObject o = s.state().getAsJsonArray("users").get(i).getAsJsonObject();
            if (o.get("userid").getAsString().equals(id)) {
                u = o;
            }
        }
        if (u == null) {
            throw new StandInServer.Fail(404);
        }
        if (u.has("avatar")) {
            byte[] file = Base64.getDecoder().decode(u.get("avatar").getAsString());
            ex.getResponseHeaders().set("Content-Type", file.length > 1 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            return file;
        }
        String name = u.has("userName") ? u.get("userName").getAsString() : u.get("loginName").getAsString();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((u.get("userid").getAsInt() % 11) / 11f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), 32, 64);
        g.dispose();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // The userid sent, when sent, must be the token's user
    private static void checkUserId(JsonObject u, String userid) {
        if (userid != null && !userid.equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
    }

    // The parts of a multipart/form-data body by name
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return parts;
        }
        byte[] sep = ("--" + type.substring(b + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, sep, headersEnd);
            if (next < 0) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                // the part ends with CRLF before the next boundary
                parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
