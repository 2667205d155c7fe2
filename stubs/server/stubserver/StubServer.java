/*
 * StubServer: a stand-in for the app's own server, for local runs and tests.
 *
 * It answers the app's API under http://127.0.0.1:<port>/user_video/*.php (JSON, multipart/form-data
 * or url-encoded POST bodies; replies {"success", "message", "data"}), the config endpoint
 * https://app-config.example/video/AppUrl.php when that request reaches it as an HTTPS proxy (a
 * CONNECT to httpsProxyPort(), answered over TLS with a self-signed certificate made by keytool
 * into keyStore()), or directly at /video/AppUrl.php, and the media it hands out under /media/
 * (generated PNG thumbnails and pictures, small video/mp4 files, uploaded videos). State lives in memory and is
 * seeded from seed.txt beside this file. JDK only (com.sun.net.httpserver), Java 8 language and API.
 *
 * Run:   java stubs/server/stubserver/StubServer.java [port]      (from /work/main; default 8080)
 * Tests: StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final int PAGE_SIZE = 10;
    static final String SEED_PATH = "stubs/server/stubserver/seed.txt";
    static final Charset UTF8 = Charset.forName("UTF-8");

    // ------------------------------------------------------------------ state

    static final class User {
        String id, email, username, name, bio = "", deviceId = "", firebaseId = "";
        int pictureVersion = 1;
        final Set<String> following = new LinkedHashSet<String>();
    }

    static final class Video {
        String id, owner, title, fileName, categoryId, languageId, status;
        long created;
        int seedViews;
        final Set<String> viewers = new HashSet<String>();
        final Set<String> likers = new LinkedHashSet<String>();
    }

    static final class Comment { String id, videoId, userId, text; long created; }

    /** notify_category: "1" like, "2" comment, "3" follow. */
    static final class Notice { String toUser, actor, category, videoId, text; long created; }

    static final class Named { String id, name, imagePath; }

    static final class Upload { String fileName; byte[] data; }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Video> videos = new LinkedHashMap<String, Video>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private final Map<String, Named> categories = new LinkedHashMap<String, Named>();
    private final Map<String, Named> languages = new LinkedHashMap<String, Named>();
    private final Set<String> packages = new LinkedHashSet<String>();
    private final Map<String, byte[]> media = new HashMap<String, byte[]>();
    private int nextUser = 1, nextVideo = 1, nextComment = 1;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;
    private static File keyStore;
    private ExecutorService pool;
    private boolean verbose;

    // ------------------------------------------------------------------ public API

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from seed.txt. */
    public static StubServer start(int port) {
        try {
            final StubServer s = new StubServer();
            s.seed(readSeed());
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.server.createContext("/", ex -> s.handle(ex));
            s.pool = Executors.newCachedThreadPool();
            s.server.setExecutor(s.pool);
            s.server.start();
            s.startTls();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Serves the same requests over TLS, reached through a port that answers an HTTPS proxy's
     * CONNECT by tunnelling to it, whatever host is asked for.
     */
    void startTls() throws IOException {
        try {
            char[] pass = KEY_STORE_PASSWORD.toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keyStore());
            try { ks.load(in, pass); } finally { in.close(); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now, with the JDK's own providers, before a host such as
            // Robolectric puts another provider first.
            ssl.createSSLEngine();
            tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.createContext("/", ex -> handle(ex));
        tlsServer.setExecutor(pool);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!tunnel.isClosed()) {
                try {
                    final Socket client = tunnel.accept();
                    pool.execute(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    void tunnel(Socket client) {
        try (Socket c = client; Socket up = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int b, ends = 0; ends < 4 && (b = in.read()) != -1; ) ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            pool.execute(() -> copy(up, c));
            copy(c, up);
        } catch (IOException e) {
            // either side closed
        }
    }

    static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    public static final String KEY_STORE_PASSWORD = "changeit";

    /**
     * A PKCS12 store, made once by the JDK's keytool, with a self-signed certificate for
     * app-config.example; a client trusts the stand-in's TLS side by using it as its trust store.
     */
    public static synchronized File keyStore() throws IOException {
        if (keyStore != null) return keyStore;
        File f = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + UUID.randomUUID() + ".p12");
        f.deleteOnExit();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        try {
            int exit = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=app-config.example",
                    "-ext", "SAN=dns:app-config.example", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", KEY_STORE_PASSWORD).inheritIO().start().waitFor();
            if (exit != 0) throw new IOException("keytool exited with " + exit);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        keyStore = f;
        return f;
    }

    /** The port to give as the HTTPS proxy (https.proxyPort); it tunnels to the TLS side. */
    public int httpsProxyPort() { return tunnel.getLocalPort(); }

    public int port() { return server.getAddress().getPort(); }

    /** The value the app keeps as "main_url": http://127.0.0.1:port/user_video/ */
    public String baseUrl() { return host() + "/user_video/"; }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try { tunnel.close(); } catch (IOException e) { /* already closed */ }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("StubServer listening; main_url = " + s.baseUrl());
        System.out.println("config endpoint https://app-config.example/video/AppUrl.php: use port " + s.httpsProxyPort()
                + " as HTTPS proxy and trust the certificate in " + keyStore().getPath() + " (password " + KEY_STORE_PASSWORD + ")");
    }

    // ------------------------------------------------------------------ seed data

    static List<String> readSeed() throws IOException {
        String override = System.getProperty("stubserver.seed");
        File f = new File(override != null ? override : SEED_PATH);
        InputStream in = f.isFile() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("seed.txt");
        if (in == null) throw new FileNotFoundException(SEED_PATH + " (nor classpath stubserver/seed.txt)");
        List<String> lines = new ArrayList<String>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF8));
        try {
            for (String line; (line = r.readLine()) != null; ) lines.add(line);
        } finally {
            r.close();
        }
        return lines;
    }

    void seed(List<String> lines) {
        long now = System.currentTimeMillis();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            String kind = f[0];
            if (kind.equals("package")) {
                packages.add(f[1]);
            } else if (kind.equals("category") || kind.equals("language")) {
                Named n = new Named();
                n.id = f[1]; n.name = f[2]; n.imagePath = f[3];
                media.put(n.imagePath, png(n.imagePath));
                (kind.equals("category") ? categories : languages).put(n.id, n);
            } else if (kind.equals("user")) {
                User u = addUser(f[1], f[2], f[3], f[4]);
                u.bio = f[5];
            } else if (kind.equals("video")) {
                Video v = addVideo(f[1], f[2], f[3], f[4], f[8], now - Long.parseLong(f[6]) * 3600000L, null);
                v.seedViews = Integer.parseInt(f[5]);
                v.status = f[7];
            } else if (kind.equals("follow")) {
                users.get(f[1]).following.add(f[2]);
            } else if (kind.equals("like")) {
                videos.get(f[2]).likers.add(f[1]);
            } else if (kind.equals("comment")) {
                addComment(f[2], f[1], f[3]).created = videos.get(f[2]).created + 600000L;
            } else {
                throw new IllegalArgumentException("seed.txt: unknown record " + line);
            }
        }
    }

    User addUser(String id, String email, String username, String name) {
        User u = new User();
        u.id = id; u.email = email; u.username = username; u.name = name;
        users.put(id, u);
        media.put(profilePath(u), png(profilePath(u)));
        nextUser = Math.max(nextUser, Integer.parseInt(id) + 1);
        return u;
    }

    Video addVideo(String id, String owner, String categoryId, String languageId, String title, long created, byte[] data) {
        Video v = new Video();
        v.id = id; v.owner = owner; v.categoryId = categoryId; v.languageId = languageId; v.title = title;
        v.created = created; v.status = "1";
        String base = title.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_|_$", "");
        v.fileName = (base.isEmpty() ? "video" : base) + ".mp4";
        videos.put(id, v);
        media.put("video/" + id + ".mp4", data != null ? data : mp4(id + ": " + title));
        media.put("thumb/" + id + ".png", png("thumb/" + id));
        nextVideo = Math.max(nextVideo, Integer.parseInt(id) + 1);
        return v;
    }

    Comment addComment(String videoId, String userId, String text) {
        Comment c = new Comment();
        c.id = String.valueOf(nextComment++); c.videoId = videoId; c.userId = userId; c.text = text;
        c.created = System.currentTimeMillis();
        comments.add(c);
        return c;
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/media/")) {
                byte[] data;
                synchronized (this) { data = media.get(path.substring(7)); }
                if (data == null) send(ex, 404, "text/plain", ("no media " + path).getBytes(UTF8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "video/mp4", data);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            Map<String, Upload> files = new HashMap<String, Upload>();
            readParams(ex, p, files);
            Map<String, Object> reply;
            synchronized (this) {
                if (path.equals("/video/AppUrl.php")) reply = appUrl(p);
                else if (path.startsWith("/user_video/")) reply = api(path.substring("/user_video/".length()), p, files);
                else reply = null;
            }
            if (reply == null) send(ex, 404, fail("unknown endpoint " + path));
            else send(ex, 200, reply);
        } catch (IllegalArgumentException e) {
            send(ex, 400, fail(String.valueOf(e.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("server error: " + e));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json(reply).getBytes(UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Collects query, JSON, url-encoded and multipart parameters as strings; file parts go to files. */
    static void readParams(HttpExchange ex, Map<String, String> p, Map<String, Upload> files) throws IOException {
        if (ex.getRequestURI().getRawQuery() != null) urlDecoded(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[65536];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        String text = type.toLowerCase().startsWith("multipart/") ? "" : new String(body, UTF8).trim();
        if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), p, files);
        } else if (text.startsWith("{")) { // JSON, whatever the declared type (curl -d says url-encoded)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) new Json(text).parse()).entrySet()) {
                Object v = e.getValue();
                p.put((String) e.getKey(), v == null ? "" : v instanceof BigDecimal
                        ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v instanceof String ? (String) v : json(v));
            }
        } else if (!text.isEmpty()) {
            urlDecoded(text, p);
        }
    }

    static void urlDecoded(String s, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] blank = "\r\n\r\n".getBytes(UTF8);
        Pattern name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = name.matcher(head), fn = fileName.matcher(head);
                if (n.find()) {
                    if (fn.find()) {
                        Upload u = new Upload();
                        u.fileName = fn.group(1); u.data = content;
                        files.put(n.group(1), u);
                    } else {
                        p.put(n.group(1), new String(content, UTF8));
                    }
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ endpoints

    Map<String, Object> appUrl(Map<String, String> p) {
        String pkg = param(p, "package_name");
        if (!packages.contains(pkg)) return fail("unknown package_name: " + pkg);
        return ok("app url", obj("package_name", pkg, "main_url", baseUrl()));
    }

    static final List<String> USER_ENDPOINTS = Arrays.asList("UserLogout.php", "GetProfile.php", "ProfileUpdate.php",
            "GetRandomProfile.php", "GetVideoInfo.php", "LikeData.php", "FollowData.php", "CommentData.php",
            "DeleteVideo.php", "GetUserVideoList.php", "GetRandomUserVideoList.php", "NotificationList.php");

    Map<String, Object> api(String endpoint, Map<String, String> p, Map<String, Upload> files) {
        if (endpoint.equals("UserLogin.php")) return login(p);
        if (endpoint.equals("AppCategoryList.php")) return ok("categories and languages",
                obj("Category_list", named(categories, "category"), "Language_list", named(languages, "language")));
        if (endpoint.equals("AppVideoList.php") || endpoint.equals("SearchViewListDefault.php")) return feed(p);
        if (endpoint.equals("Search.php")) return search(p);
        if (endpoint.equals("FollowList.php")) return followList(p);
        if (endpoint.equals("Upload_Video.php")) return upload(p, files);

        // The remaining endpoints name a video, a user or both.
        Video vid = videos.get(p.get("video_id"));
        if (endpoint.equals("RelatedVideos.php")) return vid == null ? badParam(p, "video_id") : related(vid, p);
        if (endpoint.equals("CommentList.php")) return vid == null ? badParam(p, "video_id")
                : ok("comments", obj("get_video_comments", commentsJson(page(commentsOf(vid), p))));
        if (endpoint.equals("VideoUpdateViewCount.php")) return vid == null ? badParam(p, "video_id") : view(vid, param(p, "device_id"));
        if (!USER_ENDPOINTS.contains(endpoint)) return null;
        User u = users.get(p.get("user_id"));
        // A logged-out viewer (empty user_id) may look at profiles and videos, following and liking nothing.
        boolean look = endpoint.equals("GetRandomProfile.php") || endpoint.equals("GetVideoInfo.php");
        if (u == null && look && param(p, "user_id").isEmpty()) u = new User();
        if (u == null) return badParam(p, "user_id");
        if (endpoint.equals("UserLogout.php")) {
            u.firebaseId = "";
            return ok("logged out", obj("user_id", u.id));
        }
        if (endpoint.equals("GetProfile.php")) return ok("profile", profile(u, true));
        if (endpoint.equals("ProfileUpdate.php")) return updateProfile(u, p, files);
        if (endpoint.equals("GetUserVideoList.php")) return ok("your videos", obj("status_video_list", videosJson(page(videosOf(u, false), p))));
        if (endpoint.equals("GetRandomUserVideoList.php")) return ok("user videos", obj("status_video_list", videosJson(page(videosOf(u, true), p))));
        if (endpoint.equals("NotificationList.php")) return notifications(u, p);
        if (endpoint.equals("GetRandomProfile.php") || endpoint.equals("FollowData.php")) {
            User target = users.get(p.get("follow_user_id"));
            if (target == null) return badParam(p, "follow_user_id");
            if (endpoint.equals("GetRandomProfile.php")) {
                Map<String, Object> d = profile(target, false);
                d.put("follow_status", flag(u.following.contains(target.id)));
                return ok("profile", d);
            }
            return follow(u, target, param(p, "follow_status"));
        }
        if (vid == null) return badParam(p, "video_id");
        if (endpoint.equals("GetVideoInfo.php")) {
            return ok("video info", obj("video_id", vid.id, "follow_status", flag(u.following.contains(vid.owner)),
                    "like_status", flag(vid.likers.contains(u.id)), "total_likes", asText(vid.likers.size()),
                    "total_comments", asText(commentsOf(vid).size()), "random_view_video", asText(views(vid))));
        }
        if (endpoint.equals("LikeData.php")) return like(u, vid, param(p, "video_like_status"));
        if (endpoint.equals("CommentData.php")) return comment(u, vid, p);
        if (endpoint.equals("DeleteVideo.php")) {
            if (!vid.owner.equals(u.id)) return fail("only the owner can delete video " + vid.id);
            deleteVideo(vid);
            return ok("video deleted", obj("video_id", vid.id));
        }
        return null;
    }

    Map<String, Object> login(Map<String, String> p) {
        String email = param(p, "email_id").trim();
        if (email.isEmpty()) return fail("email_id is missing");
        User u = null;
        for (User x : users.values()) if (x.email.equalsIgnoreCase(email)) u = x;
        boolean created = u == null;
        if (created) {
            String username = param(p, "username").trim();
            if (username.isEmpty()) username = email.replaceAll("@.*", "");
            u = addUser(String.valueOf(nextUser), email, username, username);
        }
        u.deviceId = param(p, "device_id");
        u.firebaseId = param(p, "firebase_id");
        return ok(created ? "account created" : "logged in", profile(u, true));
    }

    Map<String, Object> updateProfile(User u, Map<String, String> p, Map<String, Upload> files) {
        String username = p.containsKey("username") ? p.get("username").trim() : u.username;
        if (username.isEmpty()) return fail("username must not be empty");
        for (User x : users.values())
            if (x != u && x.username.equalsIgnoreCase(username)) return fail("username " + username + " is taken");
        u.username = username;
        if (p.containsKey("name")) u.name = p.get("name").trim();
        if (p.containsKey("bio")) u.bio = p.get("bio").trim();
        Upload img = files.get("profile_img");
        if (img != null && img.data.length > 0) {
            u.pictureVersion++;
            media.put(profilePath(u), img.data);
        }
        return ok("profile updated", profile(u, true));
    }

    Map<String, Object> feed(Map<String, String> p) {
        String cat = param(p, "category_id").trim(), lang = param(p, "language_id").trim();
        List<Video> list = new ArrayList<Video>();
        for (Video x : liveVideos())
            if ((cat.isEmpty() || cat.equals(x.categoryId)) && (lang.isEmpty() || lang.equals(x.languageId))) list.add(x);
        if ("1".equals(param(p, "is_popular"))) {
            Collections.sort(list, new Comparator<Video>() {
                public int compare(Video a, Video b) { return views(b) - views(a); }
            });
        }
        return ok("videos", obj("status_video_list", videosJson(page(list, p))));
    }

    Map<String, Object> search(Map<String, String> p) {
        String key = param(p, "search_key").trim().toLowerCase();
        List<Video> list = new ArrayList<Video>();
        for (Video x : liveVideos()) if (x.title.toLowerCase().contains(key)) list.add(x);
        return ok(list.size() + " videos match", obj("status_video_list", videosJson(page(list, p))));
    }

    Map<String, Object> related(Video vid, Map<String, String> p) {
        String cat = param(p, "category_id").isEmpty() ? vid.categoryId : param(p, "category_id");
        String lang = param(p, "language_id").isEmpty() ? vid.languageId : param(p, "language_id");
        List<Video> list = new ArrayList<Video>();
        for (Video x : liveVideos())
            if (x != vid && (x.categoryId.equals(cat) || x.languageId.equals(lang)) && list.size() < PAGE_SIZE) list.add(x);
        return ok("related videos", obj("related_video_list", videosJson(list)));
    }

    Map<String, Object> view(Video vid, String deviceId) {
        if (deviceId.isEmpty()) return fail("device_id is missing");
        boolean counted = vid.viewers.add(deviceId);
        return ok(counted ? "view counted" : "already viewed from this device",
                obj("video_id", vid.id, "random_view_video", asText(views(vid))));
    }

    Map<String, Object> like(User u, Video vid, String status) {
        if (status.equals("1")) {
            if (vid.likers.add(u.id)) notify(vid.owner, u, "1", vid, u.username + " liked your video \"" + vid.title + "\"");
        } else if (status.equals("0")) {
            vid.likers.remove(u.id);
        } else {
            return fail("video_like_status must be 1 (like) or 0 (unlike)");
        }
        return ok(status.equals("1") ? "liked" : "unliked", obj("video_id", vid.id, "like_status", flag(vid.likers.contains(u.id)),
                "total_likes", asText(vid.likers.size()), "total_comments", asText(commentsOf(vid).size())));
    }

    Map<String, Object> follow(User u, User target, String status) {
        if (u == target) return fail("you cannot follow yourself");
        if (status.equals("1")) {
            if (u.following.add(target.id)) notify(target.id, u, "3", null, u.username + " started following you");
        } else if (status.equals("0")) {
            u.following.remove(target.id);
        } else {
            return fail("follow_status must be 1 (follow) or 0 (unfollow)");
        }
        Map<String, Object> d = profile(target, false);
        d.put("follow_status", flag(u.following.contains(target.id)));
        return ok(status.equals("1") ? "following" : "unfollowed", d);
    }

    Map<String, Object> comment(User u, Video vid, Map<String, String> p) {
        String status = param(p, "comment_status");
        if (status.equals("1")) {
            String text = param(p, "comment_text").trim();
            if (text.isEmpty()) return fail("comment_text is empty");
            addComment(vid.id, u.id, text);
            notify(vid.owner, u, "2", vid, u.username + " commented on your video: " + text);
        } else if (status.equals("0")) {
            Comment found = null;
            for (Comment c : comments) if (c.id.equals(param(p, "comment_id")) && c.videoId.equals(vid.id)) found = c;
            if (found == null) return badParam(p, "comment_id");
            if (!found.userId.equals(u.id)) return fail("only the commenter can delete comment " + found.id);
            comments.remove(found);
        } else {
            return fail("comment_status must be 1 (add) or 0 (delete)");
        }
        List<Comment> list = commentsOf(vid);
        return ok(status.equals("1") ? "comment added" : "comment deleted", obj(
                "get_video_comments", commentsJson(list.subList(0, Math.min(PAGE_SIZE, list.size()))),
                "total_likes", asText(vid.likers.size()), "total_comments", asText(list.size())));
    }

    Map<String, Object> followList(Map<String, String> p) {
        User viewer = users.get(p.get("user_id"));
        if (viewer == null) return badParam(p, "user_id");
        User owner = param(p, "profile_user_id").isEmpty() ? viewer : users.get(p.get("profile_user_id"));
        if (owner == null) return badParam(p, "profile_user_id");
        String category = param(p, "follow_category");
        List<User> list = new ArrayList<User>();
        if (category.equals("1")) {
            for (User x : users.values()) if (x.following.contains(owner.id)) list.add(x);
        } else if (category.equals("2")) {
            for (String id : owner.following) list.add(users.get(id));
        } else {
            return fail("follow_category must be 1 (followers) or 2 (following)");
        }
        List<Object> out = new ArrayList<Object>();
        for (User x : page(list, p))
            out.add(obj("user_id", x.id, "username", x.username, "name", x.name, "profile_img", profileUrl(x),
                    "follow_status", flag(viewer.following.contains(x.id))));
        return ok(category.equals("1") ? "followers" : "following", obj("get_follow_list", out));
    }

    Map<String, Object> notifications(User u, Map<String, String> p) {
        List<Notice> mine = new ArrayList<Notice>();
        // Only notices with a video to play are listed: the app plays the tapped notice's video.
        for (int i = notices.size() - 1; i >= 0; i--)
            if (notices.get(i).toUser.equals(u.id) && videoOf(notices.get(i)) != null) mine.add(notices.get(i));
        List<Object> out = new ArrayList<Object>();
        for (Notice n : page(mine, p)) {
            User actor = users.get(n.actor);
            Video vid = videoOf(n);
            out.add(obj("user_id", actor.id, "notify_string", n.text, "notify_time", ago(n.created),
                    "notify_category", n.category, "video_thumnail", url("thumb/" + vid.id + ".png"),
                    "username", actor.username, "profile_img", profileUrl(actor),
                    "video_details", videosJson(Collections.singletonList(vid)),
                    "follow_status", flag(u.following.contains(actor.id))));
        }
        return ok("notifications", obj("get_notify_list", out));
    }

    /** The video a notice plays: its own, or for a follow the follower's newest live video; null if none. */
    Video videoOf(Notice n) {
        Video vid = n.videoId == null ? null : videos.get(n.videoId);
        if (vid == null) {
            List<Video> theirs = videosOf(users.get(n.actor), true);
            vid = theirs.isEmpty() ? null : theirs.get(0);
        }
        return vid;
    }

    Map<String, Object> upload(Map<String, String> p, Map<String, Upload> files) {
        User u = users.get(p.get("user_id"));
        if (u == null) return badParam(p, "user_id");
        Upload file = files.get("video_file");
        if (file == null || file.data.length == 0) return fail("video_file is missing");
        Named cat = categories.get(param(p, "category_id"));
        if (cat == null) return badParam(p, "category_id");
        String title = param(p, "title").trim();
        Video vid = addVideo(String.valueOf(nextVideo), u.id, cat.id, languages.keySet().iterator().next(),
                title.isEmpty() ? file.fileName : title, System.currentTimeMillis(), file.data);
        return ok("video uploaded", obj("status_video_list", videosJson(Collections.singletonList(vid))));
    }

    void deleteVideo(Video vid) {
        videos.remove(vid.id);
        media.remove("video/" + vid.id + ".mp4");
        media.remove("thumb/" + vid.id + ".png");
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) if (it.next().videoId.equals(vid.id)) it.remove();
        for (Iterator<Notice> it = notices.iterator(); it.hasNext(); ) if (vid.id.equals(it.next().videoId)) it.remove();
    }

    void notify(String toUser, User actor, String category, Video vid, String text) {
        if (toUser.equals(actor.id)) return;
        Notice n = new Notice();
        n.toUser = toUser; n.actor = actor.id; n.category = category; n.videoId = vid == null ? null : vid.id;
        n.text = text; n.created = System.currentTimeMillis();
        notices.add(n);
    }

    // ------------------------------------------------------------------ queries and JSON shapes

    /** Videos with status_code "1", newest first. */
    List<Video> liveVideos() {
        List<Video> list = new ArrayList<Video>();
        for (Video x : videos.values()) if (x.status.equals("1")) list.add(x);
        return newestFirst(list);
    }

    List<Video> videosOf(User u, boolean liveOnly) {
        List<Video> list = new ArrayList<Video>();
        for (Video x : videos.values()) if (x.owner.equals(u.id) && (!liveOnly || x.status.equals("1"))) list.add(x);
        return newestFirst(list);
    }

    static List<Video> newestFirst(List<Video> list) {
        Collections.sort(list, new Comparator<Video>() {
            public int compare(Video a, Video b) {
                return a.created != b.created ? Long.compare(b.created, a.created)
                        : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    /** Comments of a video, newest first. */
    List<Comment> commentsOf(Video vid) {
        List<Comment> list = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).videoId.equals(vid.id)) list.add(comments.get(i));
        return list;
    }

    static int views(Video v) { return v.seedViews + v.viewers.size(); }

    Map<String, Object> profile(User u, boolean own) {
        int total = 0, viewCount = 0, followers = 0;
        for (Video x : videos.values()) if (x.owner.equals(u.id)) { total++; viewCount += views(x); }
        for (User x : users.values()) if (x.following.contains(u.id)) followers++;
        Map<String, Object> d = obj("user_id", u.id, "username", u.username, "name", u.name,
                "profile_img", profileUrl(u), "bio", u.bio, "total_video", asText(total), "total_view", asText(viewCount),
                "follower", asText(followers), "following", asText(u.following.size()));
        if (own) d.put("email_id", u.email);
        return d;
    }

    List<Object> videosJson(List<Video> list) {
        List<Object> out = new ArrayList<Object>();
        for (Video x : list) {
            User o = users.get(x.owner);
            Named c = categories.get(x.categoryId);
            out.add(obj("video_id", x.id, "news_posted_time", ago(x.created), "video_name", x.fileName, "title", x.title,
                    "video_url", url("video/" + x.id + ".mp4"), "random_view_video", asText(views(x)),
                    "profile_img", profileUrl(o), "video_thumnail", url("thumb/" + x.id + ".png"),
                    "category_id", x.categoryId, "category_name", c == null ? "" : c.name, "language_id", x.languageId,
                    "total_likes", asText(x.likers.size()), "user_id", x.owner, "total_comments", asText(commentsOf(x).size()),
                    "username", o.username, "name", o.name, "status_code", x.status));
        }
        return out;
    }

    List<Object> commentsJson(List<Comment> list) {
        List<Object> out = new ArrayList<Object>();
        for (Comment c : list) {
            User u = users.get(c.userId);
            out.add(obj("comment_id", c.id, "comment_text", c.text, "comment_time", ago(c.created),
                    "username", u.username, "user_id", u.id, "profile_img", profileUrl(u)));
        }
        return out;
    }

    List<Object> named(Map<String, Named> map, String prefix) {
        List<Object> out = new ArrayList<Object>();
        for (Named n : map.values())
            out.add(obj(prefix + "_id", n.id, prefix + "_name", n.name, prefix + "_image", url(n.imagePath)));
        return out;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int n = 1;
        try { n = Math.max(1, Integer.parseInt(param(p, "page_number").trim())); } catch (NumberFormatException ignored) { }
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    String host() { return "http://127.0.0.1:" + port(); }
    String url(String mediaPath) { return host() + "/media/" + mediaPath; }
    static String profilePath(User u) { return "profile/" + u.id + ".png"; }
    String profileUrl(User u) { return url(profilePath(u)) + "?v=" + u.pictureVersion; }

    static String ago(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) return "just now";
        if (s < 3600) return (s / 60) + "m";
        if (s < 86400) return (s / 3600) + "h";
        return (s / 86400) + "d";
    }

    static String param(Map<String, String> p, String key) { return p.containsKey(key) ? p.get(key) : ""; }
    static String asText(int n) { return String.valueOf(n); }
    static String flag(boolean b) { return b ? "1" : "0"; }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Map<String, Object> data) {
        return obj("success", true, "message", message, "data", data);
    }

    static Map<String, Object> fail(String message) {
        return obj("success", false, "message", message, "data", obj());
    }

    static Map<String, Object> badParam(Map<String, String> p, String key) {
        return fail(param(p, key).isEmpty() ? key + " is missing" : "unknown " + key + ": " + p.get(key));
    }

    // ------------------------------------------------------------------ generated media

    /** A 32x32 PNG of one colour picked from the seed string. */
    static byte[] png(String seed) {
        int w = 32, h = 32, rgb = seed.hashCode() * 0x9E3779B1 | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int shade = (x + y) % 16 == 0 ? 0x202020 : 0; // a few diagonal stripes
                raw[i++] = (byte) ((rgb >> 16) - (shade >> 16)); raw[i++] = (byte) ((rgb >> 8) - (shade >> 8)); raw[i++] = (byte) (rgb - shade);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt32(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt32(out, (int) crc.getValue());
    }

    static void writeInt32(ByteArrayOutputStream out, int n) {
        out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
    }

    /** A small file with an MP4 "ftyp" box and a "free" box naming the video (served as video/mp4). */
    static byte[] mp4(String label) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = "ftypisom\0\0\2\0isomiso2mp41".getBytes(UTF8);
        writeInt32(out, ftyp.length + 4);
        out.write(ftyp, 0, ftyp.length);
        byte[] free = ("freestub video " + label).getBytes(UTF8);
        writeInt32(out, free.length + 4);
        out.write(free, 0, free.length);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ tiny JSON

    /** Writes maps, lists, strings, numbers, booleans and null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object x : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                sb.append(sep);
                sep = ",";
                if (!map) { write(sb, x); continue; }
                write(sb, String.valueOf(((Map.Entry<?, ?>) x).getKey()));
                sb.append(':');
                write(sb, ((Map.Entry<?, ?>) x).getValue());
            }
            sb.append(map ? '}' : ']');
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : String.valueOf(o));
        }
    }

    /** Parses JSON text into LinkedHashMap, ArrayList, String, BigDecimal, Boolean or null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object parse() {
            try {
                Object o = value();
                if (skip() != s.length()) throw error("trailing text");
                return o;
            } catch (IndexOutOfBoundsException e) {
                throw error("unexpected end");
            }
        }

        private Object value() {
            char c = s.charAt(skip());
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                List<Object> l = new ArrayList<Object>();
                char close = c == '{' ? '}' : ']';
                i++;
                if (accept(close)) return c == '{' ? m : l;
                do {
                    if (c == '[') { l.add(value()); continue; }
                    skip();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (accept(','));
                expect(close);
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (Object word : new Object[]{true, false, null})
                if (s.startsWith(String.valueOf(word), i)) { i += String.valueOf(word).length(); return word; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw error("unexpected character '" + c + "'");
            return new BigDecimal(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                int k = "ntrbf".indexOf(e);
                if (k >= 0) sb.append("\n\t\r\b\f".charAt(k));
                else if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(e); // \" \\ \/
            }
            return sb.toString();
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private boolean accept(char c) {
            if (skip() < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!accept(c)) throw error("expected '" + c + "'"); }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("bad JSON at " + i + ": " + what);
        }
    }
}
