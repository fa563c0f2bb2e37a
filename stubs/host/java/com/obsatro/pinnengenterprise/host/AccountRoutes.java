package com.obsatro.pinnengenterprise.host;

// The stand-in server's account paths: registration by SMS code, the image code and account check
// for a new password, the about screen's text and pictures, and the account's identification.

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountRoutes {
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private final StandInServer s;
    private final Random random = new Random();
    private final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, sent at}
    private final Map<String, String> imageCodes = new HashMap<>();   // session cookie -> code
    private String lastImageCode;

    private AccountRoutes(StandInServer s) {
        this.s = s;
    }

    static AccountRoutes register(StandInServer s) {
        AccountRoutes a = new AccountRoutes(s);
        s.post("/user/sendRegisterCode", a::sendRegisterCode);
        s.post("/user/registerUser", a::registerUser);
        s.raw("/user/getcode", a::imageCode);
        s.post("/user/validAccount", a::validAccount);
        s.post("/user/getPromotionWord", (ex, body) -> {
            JsonObject data = new JsonObject();
            data.add("promotionWord", s.state().getAsJsonObject("server").get("promotionWord"));
            return StandInServer.ok(data);
        });
        s.post("/user/getPicInfo", (ex, body) -> {
            JsonObject data = new JsonObject();
            data.add("picBeanData", s.state().getAsJsonObject("server").get("pictures"));
            return StandInServer.ok(data);
        });
        s.post("/user/submitIdentification", a::submitIdentification);
        return a;
    }

    // The code last sent to the phone (the SMS the user would read), or null
    public synchronized String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    // Makes every code sent so far older than its lifetime
    public synchronized void expireSmsCodes() {
        for (String[] sent : smsCodes.values()) {
            sent[1] = String.valueOf(Long.parseLong(sent[1]) - CODE_LIFETIME_MS - 1);
        }
    }

    // The code drawn on the last image (what the user reads off it)
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    synchronized void reset() {
        smsCodes.clear();
        imageCodes.clear();
        lastImageCode = null;
    }

    private JsonObject sendRegisterCode(HttpExchange ex, JsonObject body) {
        String phone = StandInServer.str(body, "phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new StandInServer.Fail(10005);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (this) {
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        }
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // Refusals answer data "0" (phone used), "1" (no code or expired), "2" (wrong code)
    private JsonObject registerUser(HttpExchange ex, JsonObject body) throws Exception {
        String phone = StandInServer.str(body, "phoneNum");
        if (s.user(phone) != null) {
            return StandInServer.answer(false, 10010, new JsonPrimitive("0"));
        }
        String[] sent;
        synchronized (this) {
            sent = smsCodes.get(phone);
        }
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) {
            return StandInServer.answer(false, 10011, new JsonPrimitive("1"));
        }
        if (!sent[0].equals(StandInServer.str(body, "checkCode"))) {
            return StandInServer.answer(false, 10012, new JsonPrimitive("2"));
        }
        synchronized (this) {
            smsCodes.remove(phone);
        }
        String password = new String(Base64.getDecoder().decode(StandInServer.str(body, "passwd")), StandardCharsets.UTF_8);
        JsonArray users = s.state().getAsJsonArray("users");
        long userid = 0;
        for (int i = 0; i < users.size(); i++) {
            userid = Math.max(userid, users.get(i).getAsJsonObject().get("userid").getAsLong());
        }
        JsonObject u = new JsonObject();
        u.addProperty("loginName", phone);
        u.addProperty("password", StandInServer.md5(password));
        u.addProperty("userid", userid + 1);
        u.addProperty("domainid", 20);
        u.addProperty("masterIsOr", true);
        u.addProperty("custServiceOr", false);
        u.addProperty("userType", "PROPRIETOR");
        u.addProperty("enterpriseIsOr", false);
        u.addProperty("onlyCreateStation", false);
        u.addProperty("locked", false);
        u.addProperty("reviewStatus", "0");
        u.addProperty("currency", "1");
        u.add("srcids", new JsonArray());
        JsonArray rights = new JsonArray();
        rights.add("app_plantState");
        u.add("rights", rights);
        u.add("stations", new JsonArray());
        users.add(u);
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // A PNG of the session's 4-digit code, made on the session's first call after a check
    private byte[] imageCode(HttpExchange ex) throws IOException {
        String session = session(ex);
        String code;
        synchronized (this) {
            code = imageCodes.get(session);
            if (code == null) {
                code = String.format("%04d", random.nextInt(10_000));
                imageCodes.put(session, code);
            }
            lastImageCode = code;
        }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        return png(ex, img);
    }

    // The account's mail for a known account and the session's image code; the code is used up
    private JsonObject validAccount(HttpExchange ex, JsonObject body) {
        String code;
        synchronized (this) {
            code = imageCodes.remove(session(ex));
        }
        JsonObject u = s.user(StandInServer.str(body, "loginName"));
        if (u == null || code == null || !code.equals(StandInServer.str(body, "verrifyCode"))) {
            return StandInServer.answer(false, 10001, JsonNull.INSTANCE);
        }
        return StandInServer.ok(u.has("mail") ? u.get("mail") : new JsonPrimitive(""));
    }

    // A picture coloured by its file id; unknown ids are not found
    byte[] picture(HttpExchange ex) throws IOException {
        String query = String.valueOf(ex.getRequestURI().getQuery());
        JsonObject pictures = s.state().getAsJsonObject("server").getAsJsonObject("pictures");
        for (String key : new String[]{"pic1", "pic2", "pic3"}) {
            String id = pictures.get(key).getAsString();
            if (query.contains("fileId=" + id + "&")) {
                BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((id.hashCode() % 7) / 7f, 0.6f, 0.8f));
                g.fillRect(0, 0, 320, 160);
                g.dispose();
                return png(ex, img);
            }
        }
        throw new StandInServer.Fail(404);
    }

    private JsonObject submitIdentification(HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
        JsonObject old = u.has("identification") ? u.getAsJsonObject("identification") : null;
        String id = StandInServer.str(body, "id");
        if (!id.isEmpty() && (old == null || !id.equals(old.get("id").getAsString()))) {
            throw new StandInServer.Fail(10008);
        }
        JsonObject identification = new JsonObject();
        identification.addProperty("id", old == null ? "ID" + u.get("userid").getAsString() : old.get("id").getAsString());
        identification.addProperty("companyName", StandInServer.str(body, "companyName"));
        identification.addProperty("logisticsNumber", StandInServer.str(body, "logisticsNumber"));
        identification.addProperty("identifyType", StandInServer.str(body, "identifyType"));
        u.add("identification", identification);
        u.addProperty("reviewStatus", "1");
        u.addProperty("reviewReason", "");
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    private static String session(HttpExchange ex) {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        for (String part : cookie.split(";")) {
            if (part.trim().startsWith("SESSION=")) {
                return part.trim().substring("SESSION=".length());
            }
        }
        String session = UUID.randomUUID().toString();
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
        return session;
    }

    private static byte[] png(HttpExchange ex, BufferedImage img) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
