package com.obsatro.pinnengenterprise.host;

// Stands in for the cloud server's app update paths: the version description that UpdateManager reads
// (R.string.update_url) and the APK file it names, made at request time (a small zip, not installable).

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateRoutes {
    private static final Path MANIFEST = Paths.get("src", "main", "AndroidManifest.xml");

    private UpdateRoutes() {
    }

    static void register(StandInServer s) {
        int code = buildVersionCode() + 1;
        s.raw("/app/version", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            return version(s, code).toString().getBytes(StandardCharsets.UTF_8);
        });
        s.raw("/app/download/" + apkName(code) + ".apk", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            return apk(code);
        });
    }

    /** The next version answers ask for a forced update (isForceupdate 1) or an optional one (0). */
    public static void forceUpdate(StandInServer s, boolean force) {
        synchronized (s) {
            update(s).addProperty("isForceupdate", force ? 1 : 0);
        }
    }

    /** The next version answers name an APK that is not served, so its download gets a 404. */
    public static void dropApk(StandInServer s) {
        synchronized (s) {
            update(s).addProperty("removed", true);
        }
    }

    // The switches live in the state, so reset() undoes them
    private static JsonObject update(StandInServer s) {
        if (!s.state().has("update")) {
            s.state().add("update", new JsonObject());
        }
        return s.state().getAsJsonObject("update");
    }

    private static JsonObject version(StandInServer s, int code) throws IOException {
        JsonObject u = update(s);
        String name = apkName(code) + (u.has("removed") ? "-removed" : "");
        JsonObject o = new JsonObject();
        o.addProperty("Ver_code", code);
        o.addProperty("Version_name", versionName(code));
        o.addProperty("Version_size", String.format("%.1f KB", apk(code).length / 1024.0));
        o.addProperty("Description", "修复问题，提升稳定性");
        o.addProperty("Description_ja", "不具合を修正し、安定性を向上しました");
        o.addProperty("Description_en", "Fixes and better stability");
        o.addProperty("isForceupdate", u.has("isForceupdate") ? u.get("isForceupdate").getAsInt() : 0);
        o.addProperty("New_version_url", "http://" + s.address() + "/app/download/" + name + ".apk");
        return o;
    }

    // The build's android:versionCode
    private static int buildVersionCode() {
        try {
            Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(Files.readString(MANIFEST));
            if (!m.find()) {
                throw new IllegalStateException("no versionCode in " + MANIFEST);
            }
            return Integer.parseInt(m.group(1));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + MANIFEST.toAbsolutePath(), e);
        }
    }

    // 144 -> V1.4.4
    private static String versionName(int code) {
        return "V" + String.join(".", String.valueOf(code).split(""));
    }

    private static String apkName(int code) {
        return "iCleanPower-" + code;
    }

    // A zip with a placeholder manifest naming the version
    private static byte[] apk(int code) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest versionCode=\"" + code + "\" versionName=\"" + versionName(code) + "\" />")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
