// Stand-in for the app's backend server, start area: version check with APK download, login
// check at start-up, and the activity picture shown after login.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class StartModule implements Backend.Module {

    public static final String APK_TYPE = "application/vnd.android.package-archive";

    private Backend backend;
    /** The newest version ("1.1.0"), null when none is published. */
    private String latestVersion;
    private boolean latestForced;
    private Map<String, Object> picture;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("Auxiliary/GetEdition", req -> {
            if (latestVersion == null || code(latestVersion) <= number(req.str("version"))) {
                return Backend.ok(null);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("model", latestForced ? "forced" : "default");
            bean.put("version", latestVersion);
            bean.put("content", "新版本 V" + latestVersion);
            bean.put("launch_link", backend.fileUrl(apkName(latestVersion)));
            return Backend.ok(bean);
        });
        backend.route("Personal/VerifyLogin", req -> {
            req.requireUser();
            return Backend.ok(null);
        });
        backend.route("Config/GetActivityPicture", req -> Backend.ok(picture));
    }

    @Override
    public void reset() {
        latestVersion = null;
        latestForced = false;
        picture = null;
    }

    /**
     * Publishes a newer version ("1.1.0"), forced or optional, with a placeholder APK in the file
     * store at its launch_link.
     */
    public void setLatestVersion(String version, boolean forced) {
        byte[] apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        backend.putFile(apkName(version), apk, APK_TYPE);
        latestVersion = version;
        latestForced = forced;
    }

    /** Sets the activity picture; returns its ap_id. */
    public String setActivityPicture(String title, String imgSrc, String link) {
        String now = Backend.now();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("ap_id", Backend.newId());
        p.put("ap_img_src", imgSrc);
        p.put("ap_title", title);
        p.put("ap_link", link);
        p.put("ap_time", now);
        p.put("ap_show_time", now);
        p.put("is_show", true);
        picture = p;
        return (String) p.get("ap_id");
    }

    public static String apkName(String version) {
        return "homehelper-" + version + ".apk";
    }

    /** The app's rule for the code it sends: "1.1.0" -> 110, "1.1" -> 110, "1" -> 100. */
    static int code(String version) {
        String[] p = version.split("\\.");
        return number(p.length >= 3 ? p[0] + p[1] + p[2] : p.length == 2 ? p[0] + p[1] + "0" : p[0] + "00");
    }

    static int number(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
