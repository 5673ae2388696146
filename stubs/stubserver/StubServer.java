// Stands in for the app's backend server, which is not part of the project: it serves every
// endpoint of com.velvaro.ciyuanbi.mannger.HttpMannger over HTTP with its state in memory, answers
// {code, msg, data} ("0" success, "300" refusal) and prints SMS codes on the console in place of
// the SMS gateway. Run: java -cp <classes>:<gson.jar> stubserver.StubServer [port, default 8686]
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        new StubServer(port).start();
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/");
    }

    private final int port;
    private HttpServer http;
    private ExecutorService pool;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, purpose}
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final Set<Long> mobileChangeChecked = new HashSet<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Friend> friends = new ArrayList<>();
    private final List<AddMsg> addMsgs = new ArrayList<>();
    private final Map<Long, Moment> moments = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new HashMap<>();
    private final Map<Long, Tag> tags = new LinkedHashMap<>();
    private final List<Map<String, Object>> vipPlans = new ArrayList<>();
    private final List<Map<String, Object>> animations = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(), advices = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> uploadedNames = new HashMap<>(); // client file name -> URL
    private final String serviceText;
    private long nextUserId = 1, nextId = 100, lastTime;

    public StubServer(int port) {
        this.port = port;
        User official = newUser(null, "次元壁官方", "", "次元壁", 0);
        official.vipUntil = Long.MAX_VALUE;
        for (String t : new String[]{"动漫", "游戏", "漫画", "轻小说", "Cosplay", "手办", "声优", "同人"}) {
            Tag tag = new Tag();
            tag.id = next();
            tag.name = t;
            tags.put(tag.id, tag);
        }
        vipPlans.add(map("id", next(), "name", "月度壁员", "price", "12", "qcPrice", "120", "months", "1"));
        vipPlans.add(map("id", next(), "name", "季度壁员", "price", "30", "qcPrice", "300", "months", "3"));
        vipPlans.add(map("id", next(), "name", "年度壁员", "price", "108", "qcPrice", "1080", "months", "12"));
        String[][] anime = {{"D", "东京喰种"}, {"D", "刀剑神域"}, {"G", "钢之炼金术师"}, {"G", "鬼灭之刃"},
                {"H", "海贼王"}, {"H", "火影忍者"}, {"J", "进击的巨人"}, {"J", "境界的彼方"}, {"L", "龙猫"},
                {"M", "名侦探柯南"}, {"S", "死神"}, {"S", "四月是你的谎言"}, {"Y", "银魂"}, {"Y", "妖精的尾巴"},
                {"Z", "紫罗兰永恒花园"}};
        for (String[] a : anime) animations.add(map("name", a[1], "firstIndex", a[0]));
        serviceText = "次元壁服务条款\n\n"
                + "一、用户须使用本人手机号注册，并妥善保管账号与密码。\n"
                + "二、用户发布的动态、评论与图片须遵守法律法规，不得侵犯他人权益。\n"
                + "三、次元币仅用于本应用内的服务，购买后不予退还。\n"
                + "四、我们依法保护用户的个人信息，未经同意不向第三方提供。\n"
                + "五、违反本条款的账号，我们有权限制或停止其使用。";
        routes();
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    // ---- model ----

    static class User {
        long id, vipUntil;
        String mobile, pass, userName, avatar = "", quadraticId, circleName, animation, preferenceRole, imToken;
        int sex;
        Long birthday;
        BigDecimal amount = BigDecimal.ZERO;
        int addMobile = 1, addUserName = 1, addNeedCheck = 1, addQuadraticId = 1;
        Set<Long> follows = new LinkedHashSet<>(), tags = new LinkedHashSet<>();
        List<Long> collects = new ArrayList<>();
        List<Map<String, Object>> recharges = new ArrayList<>();
    }

    static class Group { long id, owner, sort; String name; int isDefault; }

    static class Friend { long id, owner, friend, groupId; String remark = ""; boolean blocked; }

    static class AddMsg { long id, from, to, groupId, time; String content; int status; }

    static class Moment {
        long id, userId, time;
        int type;
        String content;
        List<String> urls;
        Set<Long> likes = new LinkedHashSet<>();
        List<Object[]> comments = new ArrayList<>(); // {fromUserId, toUserId or null, content}
    }

    static class Post {
        long id, userId, time;
        int type, forwardCount;
        Integer attachType;
        Long tagId, fatherId;
        String content, city, forwardName;
        List<String> urls;
        boolean deleted;
        Set<Long> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long id, postId, userId;
        String content;
        Set<Long> likes = new LinkedHashSet<>();
        List<Object[]> replies = new ArrayList<>(); // {fromUserId, toUserId, content}
    }

    static class Tag { long id; String name; }

    static class No extends RuntimeException {
        No(String msg) { super(msg); }
    }

    interface Handler { Object run(Req r); }

    static class Route {
        final boolean auth;
        final Handler h;
        Route(boolean auth, Handler h) { this.auth = auth; this.h = h; }
    }

    static class Req {
        final Map<String, List<String>> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {file name, bytes}
        User me;
        String token, msg = "操作成功";

        String s(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String k) {
            List<String> v = p.get(k);
            return v == null ? Collections.<String>emptyList() : v;
        }

        Long l(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return Long.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new No("参数格式错误：" + k);
            }
        }

        Integer i(String k) {
            Long v = l(k);
            return v == null ? null : v.intValue();
        }

        String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new No("缺少参数：" + k);
            return v;
        }

        long needL(String k) {
            Long v = l(k);
            if (v == null) throw new No("缺少参数：" + k);
            return v;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(7));
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), b);
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, route == null ? 404 : 405, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct, r);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            byte[] json;
            synchronized (this) {
                r.token = ex.getRequestHeaders().getFirst("token");
                Long uid = r.token == null ? null : tokens.get(r.token);
                r.me = uid == null ? null : users.get(uid);
                try {
                    if (route.auth && r.me == null) throw new No("请先登录");
                    Object data = route.h.run(r);
                    out.put("code", "0");
                    out.put("msg", r.msg);
                    out.put("data", data);
                } catch (No e) {
                    out.put("code", "300");
                    out.put("msg", e.getMessage());
                }
                // Serialised under the lock, as data may hold the server's own lists.
                json = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("POST " + path + " -> " + out.get("code") + " " + out.get("msg"));
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, List<String>> p) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new No("参数格式错误");
        }
    }

    private static void parseMultipart(byte[] b, String ct, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= b.length || b[start] == '-') break;
            int headEnd = indexOf(b, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                if ("files".equals(name)) r.files.add(new Object[]{fileName, content});
            } else if (name != null) {
                r.p.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r") : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private long next() {
        return nextId++;
    }

    /** Whole seconds, strictly increasing, so a refrushTime (sent to the second) splits a feed exactly. */
    private long now() {
        long t = System.currentTimeMillis() / 1000 * 1000;
        lastTime = t > lastTime ? t : lastTime + 1000;
        return lastTime;
    }

    private static long parseTime(String s) {
        s = s.trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        throw new No("时间格式错误：" + s);
    }

    private String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new No("请输入正确的手机号");
    }

    private static void checkPass(String pass) {
        if (pass == null || pass.length() < 6) throw new No("密码最少六位字符");
    }

    private User newUser(String mobile, String userName, String avatar, String circleName, int sex) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.userName = userName;
        u.avatar = avatar == null ? "" : avatar;
        u.circleName = circleName;
        u.sex = sex;
        u.imToken = hex(16);
        do {
            u.quadraticId = String.valueOf(10000000 + (u.id == 1 ? 0 : random.nextInt(90000000)));
        } while (byQuadraticId(u.quadraticId) != null);
        users.put(u.id, u);
        Group g = new Group();
        g.id = next();
        g.owner = u.id;
        g.name = "我的好友";
        g.isDefault = 1;
        groups.add(g);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    private User byQuadraticId(String q) {
        for (User u : users.values()) if (q != null && q.equals(u.quadraticId)) return u;
        return null;
    }

    private User user(Long id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new No("用户不存在");
        return u;
    }

    private String name(Long id) {
        User u = id == null ? null : users.get(id);
        return u == null ? null : u.userName;
    }

    private static int vip(User u) {
        return u.vipUntil > System.currentTimeMillis() ? 1 : 0;
    }

    private String signIn(User u) {
        String t = u.id + "." + hex(12) + "." + u.imToken;
        tokens.put(t, u.id);
        return t;
    }

    private void sendCode(String mobile, String purpose) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, new String[]{code, purpose});
        System.out.println("[SMS] to " + mobile + ": your code is " + code);
    }

    private void useCode(String mobile, String code, String purpose) {
        String[] c = codes.get(mobile);
        if (c == null || !c[1].equals(purpose) || !c[0].equals(code)) throw new No("验证码错误");
        codes.remove(mobile);
    }

    private int fans(long id) {
        int n = 0;
        for (User u : users.values()) if (u.follows.contains(id)) n++;
        return n;
    }

    /** A user as UserModle; self adds the mobile and the given token. */
    private Map<String, Object> userJson(User u, Req r, String token) {
        Map<String, Object> m = map("id", String.valueOf(u.id), "userName", u.userName, "avatar", u.avatar,
                "quadraticId", u.quadraticId, "circleName", u.circleName, "animation", u.animation,
                "preferenceRole", u.preferenceRole, "isVip", vip(u), "sex", u.sex, "birthday", u.birthday,
                "followCount", u.follows.size(), "fansCount", fans(u.id));
        if (token != null) {
            m.put("token", token);
            if (u.mobile != null) m.put("mobile", u.mobile);
        } else if (r.me != null) {
            Friend f = rel(r.me.id, u.id);
            if (f != null) m.put("remark", f.remark);
        }
        return m;
    }

    private List<Group> groupsOf(long owner) {
        return groups.stream().filter(g -> g.owner == owner)
                .sorted(Comparator.comparingLong((Group g) -> g.sort).thenComparingLong(g -> g.id))
                .collect(Collectors.toList());
    }

    private Group group(long owner, Long id) {
        for (Group g : groups) if (g.owner == owner && id != null && g.id == id) return g;
        return null;
    }

    private Group defaultGroup(long owner) {
        for (Group g : groups) if (g.owner == owner && g.isDefault == 1) return g;
        throw new No("分组不存在");
    }

    private Friend rel(long owner, long friend) {
        for (Friend f : friends) if (f.owner == owner && f.friend == friend) return f;
        return null;
    }

    private Friend myRel(Req r, Long friendId) {
        Friend f = friendId == null ? null : rel(r.me.id, friendId);
        if (f == null) throw new No("对方不是你的好友");
        return f;
    }

    private void befriend(long owner, long friend, Long groupId) {
        if (rel(owner, friend) != null) return;
        Friend f = new Friend();
        f.id = next();
        f.owner = owner;
        f.friend = friend;
        Group g = group(owner, groupId);
        f.groupId = (g == null ? defaultGroup(owner) : g).id;
        friends.add(f);
    }

    private Map<String, Object> friendVo(Friend f) {
        User u = users.get(f.friend);
        return map("id", u.id, "userId", u.id, "remark", f.remark, "userName", u.userName,
                "quadraticId", Long.valueOf(u.quadraticId), "animation", u.animation, "isVip", vip(u),
                "avatar", u.avatar, "preferenceRole", u.preferenceRole);
    }

    private Map<String, Object> friendInfo(Friend f) {
        User u = users.get(f.friend);
        return map("id", f.id, "remark", f.remark, "userName", u.userName, "userId", u.id,
                "quadraticId", Long.valueOf(u.quadraticId), "isVip", vip(u), "avatar", u.avatar);
    }

    private List<Map<String, Object>> friendInfos(Req r, boolean blocked) {
        String s = r.s("search");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Friend f : friends) {
            User u = users.get(f.friend);
            if (f.owner != r.me.id || (blocked && !f.blocked)) continue;
            if (s == null || s.isEmpty() || f.remark.contains(s) || u.userName.contains(s)
                    || s.equals(u.quadraticId) || s.equals(String.valueOf(u.id))) out.add(friendInfo(f));
        }
        return out;
    }

    /** Resolves the file names the app sends (those of its uploaded parts) to their URLs. */
    private List<String> urls(Req r) {
        List<String> out = new ArrayList<>();
        for (String n : r.all("fileNames")) {
            if (n.isEmpty()) continue;
            String url = n.startsWith("http") ? n : uploadedNames.get(n);
            if (url == null) throw new No("文件未上传：" + n);
            out.add(url);
        }
        return out;
    }

    /** The refrushTime form (newer ones only), the pageSize/pageIndex form, or the first page of 10. */
    private static <T> List<T> page(Req r, List<T> sorted, ToLongFunction<T> time) {
        String t = r.s("refrushTime");
        if (t != null) {
            long since = parseTime(t);
            return sorted.stream().filter(x -> time.applyAsLong(x) > since).collect(Collectors.toList());
        }
        Integer size = r.i("pageSize"), index = r.i("pageIndex");
        int sz = size == null || size < 1 ? 10 : size, ix = index == null || index < 1 ? 1 : index;
        int from = (int) Math.min((long) (ix - 1) * sz, sorted.size());
        return new ArrayList<>(sorted.subList(from, Math.min(from + sz, sorted.size())));
    }

    // ---- moments ----

    private Moment moment(Long id) {
        Moment m = id == null ? null : moments.get(id);
        if (m == null) throw new No("动态不存在");
        return m;
    }

    private List<Map<String, Object>> momentList(Req r, Predicate<Moment> which) {
        List<Moment> list = moments.values().stream().filter(which)
                .sorted(Comparator.comparingLong((Moment m) -> m.time).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Moment m : page(r, list, x -> x.time)) {
            User u = users.get(m.userId);
            out.add(map("id", m.id, "content", m.content, "userId", m.userId, "type", m.type, "urls", m.urls,
                    "createTime", m.time, "praseCount", m.likes.size(), "commentCount", m.comments.size(),
                    "commentedCount", m.comments.size(), "forwardCount", 0, "userName", u.userName,
                    "avatar", u.avatar, "isVip", vip(u), "isPrase", m.likes.contains(r.me.id),
                    "isFollow", r.me.follows.contains(m.userId) ? 1 : 0, "isCollect", false));
        }
        return out;
    }

    // ---- community ----

    private Post post(Long id) {
        Post p = id == null ? null : posts.get(id);
        if (p == null || p.deleted) throw new No("动态不存在");
        return p;
    }

    private Map<String, Object> postJson(Post p, Req r, String forwardName) {
        User u = users.get(p.userId);
        Tag tag = p.tagId == null ? null : tags.get(p.tagId);
        Map<String, Object> m = map("id", p.id, "content", p.deleted ? "该动态已删除" : p.content, "userId", p.userId,
                "type", p.type, "urls", p.deleted ? new ArrayList<>() : p.urls, "createTime", p.time,
                "commentCount", p.comments.size(), "commentedCount", p.comments.size(),
                "praseCount", p.likes.size(), "forwardCount", p.forwardCount, "userName", u.userName,
                "avatar", u.avatar, "isVip", vip(u), "isPrase", p.likes.contains(r.me.id),
                "tagName", tag == null ? null : tag.name, "isFollow", r.me.follows.contains(p.userId) ? 1 : 0,
                "isCollect", r.me.collects.contains(p.id), "forwardName", forwardName);
        if (p.fatherId != null) m.put("fatherMsg", postJson(posts.get(p.fatherId), r, p.forwardName));
        return m;
    }

    private List<Map<String, Object>> postList(Req r, List<Post> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : list) out.add(postJson(p, r, p.forwardName));
        return out;
    }

    private Map<String, Object> commentJson(Comment c, Req r) {
        User u = users.get(c.userId);
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Object[] x : c.replies) {
            replies.add(map("fromUserName", name((Long) x[0]), "content", x[2], "toUserName", name((Long) x[1]),
                    "toUserId", String.valueOf(x[1])));
        }
        return map("id", c.id, "userId", c.userId, "userName", u.userName, "avatar", u.avatar, "content", c.content,
                "praseCount", c.likes.size(), "isPrase", c.likes.contains(r.me.id) ? 1 : 0, "replies", replies);
    }

    private static Comparator<Post> newest() {
        return Comparator.comparingLong((Post p) -> p.time).reversed();
    }

    private Map<String, Object> plan(Long id) {
        for (Map<String, Object> v : vipPlans) if (v.get("id").equals(id)) return v;
        throw new No("会员类型不存在");
    }

    private static BigDecimal money(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim());
            if (b.signum() > 0) return b;
        } catch (RuntimeException ignored) {
        }
        throw new No("金额不正确");
    }

    // ---- endpoints ----

    private void on(String path, boolean auth, Handler h) {
        routes.put(path, new Route(auth, h));
    }

    private void routes() {
        // sign-in
        on("/personal/register/sendMessage", false, r -> {
            String mobile = r.s("mobile");
            checkMobile(mobile);
            sendCode(mobile, "sign");
            r.msg = "验证码已发送";
            return map("userAction", byMobile(mobile) != null ? "1" : "2"); // 1 registered, 2 new
        });
        on("/personal/register/checkMessage", false, r -> {
            String mobile = r.need("mobile");
            useCode(mobile, r.need("code"), "sign");
            User u = byMobile(mobile);
            if (u == null) {
                verifiedMobiles.add(mobile);
                r.msg = "请完善资料";
                return null;
            }
            return userJson(u, r, signIn(u));
        });
        on("/personal/register/SMSRegister", false, r -> {
            String mobile = r.need("mobile");
            if (byMobile(mobile) != null) throw new No("该手机号已注册");
            if (!verifiedMobiles.contains(mobile)) throw new No("请先验证手机号");
            Integer sex = r.i("sex");
            User u = newUser(mobile, r.need("userName").trim(), r.s("avatar"), r.s("circleName"), sex == null ? 0 : sex);
            verifiedMobiles.remove(mobile);
            r.msg = "注册成功";
            return userJson(u, r, signIn(u));
        });
        on("/personal/user/setRegisterPass", true, r -> {
            String pass = r.s("newPass");
            checkPass(pass);
            r.me.pass = pass;
            r.msg = "设置成功";
            return map("status", 1);
        });
        on("/personal/register/loginByPass", false, r -> {
            String name = r.need("loginName").trim();
            User u = byMobile(name);
            if (u == null) u = byQuadraticId(name);
            if (u == null || u.pass == null || !u.pass.equals(r.s("passsword"))) throw new No("账号或密码错误");
            r.msg = "登录成功";
            return userJson(u, r, signIn(u));
        });
        on("/personal/user/refreshDetail", true, r -> userJson(r.me, r, r.token));
        on("/personal/user/changePass", true, r -> {
            if (r.me.pass == null || !r.me.pass.equals(r.s("oldPass"))) throw new No("原密码错误");
            checkPass(r.s("newPass"));
            r.me.pass = r.s("newPass");
            r.msg = "修改成功";
            return null;
        });
        on("/personal/user/sendForgetPassMsg", false, r -> {
            String mobile = r.s("mobile");
            checkMobile(mobile);
            if (byMobile(mobile) == null) throw new No("该手机号未注册");
            sendCode(mobile, "forget");
            r.msg = "验证码已发送";
            return map("mobile", mobile);
        });
        on("/personal/user/checkForgetPassMSG", false, r -> {
            String mobile = r.need("mobile");
            User u = byMobile(mobile);
            if (u == null) throw new No("该手机号未注册");
            checkPass(r.s("newPass"));
            useCode(mobile, r.need("code"), "forget");
            u.pass = r.s("newPass");
            r.msg = "修改成功";
            return userJson(u, r, signIn(u));
        });
        on("/personal/user/checkUpdateMobileMsg", true, r -> {
            if (r.me.pass == null || !r.me.pass.equals(r.s("pass"))) throw new No("密码错误");
            checkMobile(r.s("mobile"));
            if (byMobile(r.s("mobile")) != null) throw new No("该手机号已被绑定");
            mobileChangeChecked.add(r.me.id);
            r.msg = "验证通过";
            return null;
        });
        on("/personal/user/sendUpdateMobileMsg", true, r -> {
            String mobile = r.s("mobile");
            checkMobile(mobile);
            if (byMobile(mobile) != null) throw new No("该手机号已被绑定");
            sendCode(mobile, "mobile");
            r.msg = "验证码已发送";
            return map("userAction", "2");
        });
        on("/personal/user/checkMobileMsg", true, r -> {
            String mobile = r.need("mobile");
            if (!mobileChangeChecked.contains(r.me.id)) throw new No("请先验证密码");
            if (byMobile(mobile) != null) throw new No("该手机号已被绑定");
            useCode(mobile, r.need("code"), "mobile");
            r.me.mobile = mobile;
            mobileChangeChecked.remove(r.me.id);
            r.msg = "绑定成功";
            return null;
        });

        // profile
        on("/personal/user/getUserMessage", true, r -> userJson(user(r.l("userId")), r, null));
        on("/personal/user/updateUserDetail", true, r -> {
            User u = r.me;
            if (r.s("userName") != null) {
                if (r.s("userName").trim().isEmpty()) throw new No("昵称不能为空");
                u.userName = r.s("userName").trim();
            }
            Integer sex = r.i("sex");
            if (sex != null && sex != 1 && sex != 2) throw new No("性别不正确");
            if (sex != null) u.sex = sex;
            if (r.s("birthday") != null) u.birthday = parseTime(r.s("birthday"));
            if (r.s("avatar") != null) u.avatar = r.s("avatar");
            if (r.s("circleName") != null) u.circleName = r.s("circleName");
            if (r.s("animation") != null) u.animation = r.s("animation");
            if (r.s("preferenceRole") != null) u.preferenceRole = r.s("preferenceRole");
            r.msg = "修改成功";
            return "修改成功";
        });
        on("/personal/user/updateAddType", true, r -> {
            User u = r.me;
            if (r.i("isAddMobile") != null) u.addMobile = r.i("isAddMobile");
            if (r.i("isAddUserName") != null) u.addUserName = r.i("isAddUserName");
            if (r.i("isAddNeedCheck") != null) u.addNeedCheck = r.i("isAddNeedCheck");
            if (r.i("isAddQuadraticId") != null) u.addQuadraticId = r.i("isAddQuadraticId");
            r.msg = "设置成功";
            return null;
        });

        // friends
        on("/friend/friendRelation/findNewFriend", true, r -> {
            String s = r.need("searchValue").trim();
            for (User u : users.values()) {
                if (u.id == r.me.id) continue;
                if ((u.addMobile == 1 && s.equals(u.mobile)) || (u.addUserName == 1 && s.equals(u.userName))
                        || (u.addQuadraticId == 1 && s.equals(u.quadraticId))) return userJson(u, r, null);
            }
            r.msg = "未找到该用户";
            return null;
        });
        on("/friend/friendRelation/sendAddMsg", true, r -> {
            User to = user(r.l("friendId"));
            if (to.id == r.me.id) throw new No("不能添加自己为好友");
            if (rel(r.me.id, to.id) != null) throw new No("你们已经是好友了");
            Group g = group(r.me.id, r.l("groupId"));
            AddMsg a = null;
            for (AddMsg x : addMsgs) if (x.from == r.me.id && x.to == to.id && x.status == 0) a = x;
            if (a == null) {
                a = new AddMsg();
                a.id = next();
                a.from = r.me.id;
                a.to = to.id;
                addMsgs.add(a);
            }
            a.content = r.s("content") == null ? "" : r.s("content");
            a.groupId = (g == null ? defaultGroup(r.me.id) : g).id;
            a.time = now();
            r.msg = "发送成功";
            return map("id", a.id);
        });
        on("/friend/friendRelation/getAddMsgList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            addMsgs.stream().filter(a -> a.to == r.me.id).sorted(Comparator.comparingLong((AddMsg a) -> a.time).reversed())
                    .forEach(a -> {
                        User u = users.get(a.from);
                        out.add(map("id", a.id, "userId", u.id, "userName", u.userName, "avatar", u.avatar,
                                "isVip", vip(u), "content", a.content, "status", a.status, "groupId", a.groupId,
                                "createTime", f.format(new Date(a.time))));
                    });
            return out;
        });
        on("/friend/friendRelation/addFriendShip", true, r -> {
            AddMsg a = null;
            for (AddMsg x : addMsgs) if (Long.valueOf(x.id).equals(r.l("id")) && x.to == r.me.id) a = x;
            if (a == null) throw new No("好友请求不存在");
            if (r.l("friendId") != null && r.l("friendId") != a.from) throw new No("好友请求不存在");
            if (a.status != 0) throw new No("该请求已处理");
            int status = r.i("status") == null ? 0 : r.i("status");
            if (status != 1 && status != 2) throw new No("参数错误：status");
            a.status = status;
            if (status == 1) {
                Long mine = group(r.me.id, r.l("sendGroupId")) != null ? r.l("sendGroupId") : r.l("receiveGroupId");
                befriend(r.me.id, a.from, mine);
                befriend(a.from, r.me.id, a.groupId);
                r.msg = "已添加好友";
            } else {
                r.msg = "已拒绝";
            }
            return map("status", status);
        });
        on("/friend/friendGroup/getGroupAndFriendList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Group g : groupsOf(r.me.id)) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Friend f : friends) if (f.owner == r.me.id && f.groupId == g.id) list.add(friendVo(f));
                out.add(map("id", g.id, "userId", r.me.id, "groupName", g.name, "sort", g.sort,
                        "isDefault", g.isDefault, "friends", list));
            }
            return out;
        });
        on("/friend/friendRelation/getFriendVoById", true, r -> {
            User u = user(r.l("friendId"));
            Friend f = rel(r.me.id, u.id);
            if (f != null) return friendVo(f);
            Friend stranger = new Friend();
            stranger.friend = u.id;
            return friendVo(stranger);
        });
        on("/friend/friendGroup/addGroup", true, r -> {
            String name = r.need("groupName").trim();
            Group g = new Group();
            g.id = next();
            g.owner = r.me.id;
            g.name = name;
            for (Group x : groupsOf(r.me.id)) g.sort = Math.max(g.sort, x.sort + 1);
            groups.add(g);
            r.msg = "添加成功";
            return map("id", g.id, "groupName", g.name, "isDefault", 0, "sort", g.sort);
        });
        on("/friend/friendGroup/updateGroup", true, r -> {
            Group g = group(r.me.id, r.l("groupId"));
            if (g == null) throw new No("分组不存在");
            g.name = r.need("groupName").trim();
            r.msg = "修改成功";
            return null;
        });
        on("/friend/friendGroup/deleteGroup", true, r -> {
            Group g = group(r.me.id, r.l("id"));
            if (g == null) throw new No("分组不存在");
            if (g.isDefault == 1) throw new No("默认分组不能删除");
            long def = defaultGroup(r.me.id).id;
            for (Friend f : friends) if (f.owner == r.me.id && f.groupId == g.id) f.groupId = def;
            groups.remove(g);
            r.msg = "删除成功";
            return null;
        });
        // The @FieldMap of changePosition: one field per group, its id as the key and its new sort as the value.
        on("/friend/friendGroup/changePosition", true, r -> {
            Map<Group, Long> sorts = new HashMap<>();
            for (String k : r.p.keySet()) {
                Group g;
                try {
                    g = group(r.me.id, Long.valueOf(k.trim()));
                } catch (NumberFormatException e) {
                    g = null;
                }
                if (g == null) throw new No("分组不存在：" + k);
                sorts.put(g, r.needL(k));
            }
            if (sorts.isEmpty()) throw new No("缺少分组");
            sorts.forEach((g, s) -> g.sort = s);
            r.msg = "保存成功";
            return null;
        });
        on("/friend/friendRelation/updateRemark", true, r -> {
            myRel(r, r.l("friendId")).remark = r.s("remark") == null ? "" : r.s("remark").trim();
            r.msg = "修改成功";
            return null;
        });
        on("/friend/friendRelation/searchFriend", true, r -> friendInfos(r, false));
        on("/friend/friendRelation/deleteFriend", true, r -> {
            Friend f = null;
            for (Friend x : friends) {
                if (x.owner == r.me.id && (Long.valueOf(x.friend).equals(r.l("friendId"))
                        || (r.l("friendId") == null && Long.valueOf(x.id).equals(r.l("id"))))) f = x;
            }
            if (f == null) throw new No("对方不是你的好友");
            friends.remove(f);
            friends.remove(rel(f.friend, r.me.id));
            r.msg = "删除成功";
            return null;
        });
        on("/friend/friendRelation/isBlock", true, r -> {
            Friend f = myRel(r, r.l("friendId"));
            f.blocked = "true".equals(r.s("isBlock"));
            r.msg = f.blocked ? "已加入黑名单" : "已移出黑名单";
            return null;
        });
        on("/friend/friendRelation/getBlockList", true, r -> friendInfos(r, true));

        // moments
        on("/moments/momentsInfo/addMoments", true, r -> {
            List<String> urls = urls(r);
            String content = r.s("content") == null ? "" : r.s("content");
            if (content.trim().isEmpty() && urls.isEmpty()) throw new No("内容不能为空");
            Moment m = new Moment();
            m.id = next();
            m.userId = r.me.id;
            m.type = r.i("type") == null ? 0 : r.i("type");
            m.content = content;
            m.urls = urls;
            m.time = now();
            moments.put(m.id, m);
            r.msg = "发送成功";
            return map("id", (int) m.id);
        });
        on("/moments/momentsInfo/getMomentsList", true, r ->
                momentList(r, m -> m.userId == r.me.id || rel(r.me.id, m.userId) != null));
        on("/moments/momentsInfo/getFriendMoments", true, r -> {
            long id = user(r.l("friendId")).id;
            return momentList(r, m -> m.userId == id);
        });
        on("/moments/momentsPrase/addPrase", true, r -> {
            Moment m = moment(r.l("msgId"));
            if ("true".equals(r.s("type"))) m.likes.add(r.me.id);
            else m.likes.remove(r.me.id);
            return map("praseCount", m.likes.size());
        });
        on("/moments/momentsComment/addComment", true, r -> {
            Moment m = moment(r.l("msgId"));
            String content = r.need("content");
            Long to = null;
            if (Integer.valueOf(2).equals(r.i("type"))) to = user(r.l("toUserId")).id;
            m.comments.add(new Object[]{r.me.id, to, content});
            r.msg = "评论成功";
            return map("commentCount", m.comments.size());
        });
        on("/moments/momentsInfo/deleteMoment", true, r -> {
            Moment m = moment(r.l("momentId"));
            if (m.userId != r.me.id) throw new No("只能删除自己的动态");
            moments.remove(m.id);
            r.msg = "删除成功";
            return null;
        });
        on("/moments/momentsInfo/getMomentDetail", true, r -> {
            Moment m = moment(r.l("msgId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] c : m.comments) {
                list.add(map("fromUserId", String.valueOf(c[0]), "fromUserName", name((Long) c[0]), "content", c[2],
                        "toUserId", c[1] == null ? null : String.valueOf(c[1]), "toUserName", name((Long) c[1])));
            }
            String prase = m.likes.stream().map(this::name).collect(Collectors.joining("、"));
            return map("prase", prase, "comments", list);
        });

        // community
        on("/community/communityMsgInfo/addCommunityMsg", true, r -> {
            Post p = new Post();
            p.fatherId = r.l("fatherId");
            String content = r.s("content") == null ? "" : r.s("content");
            if (p.fatherId != null) {
                Post father = post(p.fatherId);
                father.forwardCount++;
                p.type = 1;
                p.forwardName = r.s("forwardName");
                p.urls = new ArrayList<>();
                r.msg = "转发成功";
            } else {
                p.urls = urls(r);
                if (content.trim().isEmpty() && p.urls.isEmpty()) throw new No("内容不能为空");
                p.tagId = r.l("tagId");
                if (p.tagId != null && p.tagId <= 0) p.tagId = null; // the publish screen sends 0 when no tag is picked
                if (p.tagId != null && !tags.containsKey(p.tagId)) throw new No("标签不存在");
                p.city = r.s("city");
                p.attachType = r.i("attachType");
                r.msg = "发布成功";
            }
            p.id = next();
            p.userId = r.me.id;
            p.content = content;
            p.time = now();
            posts.put(p.id, p);
            return map("id", (int) p.id);
        });
        on("/community/communityMsgInfo/getMsgInfoList", true, r -> {
            int type = r.i("type") == null ? 3 : r.i("type");
            List<Post> list = posts.values().stream().filter(p -> !p.deleted)
                    .filter(p -> type != 1 || r.me.follows.contains(p.userId)).sorted(newest()).collect(Collectors.toList());
            if (type == 2) list.sort(Comparator.comparingInt((Post p) -> p.likes.size()).reversed().thenComparing(newest()));
            return postList(r, page(r, list, p -> p.time));
        });
        on("/community/communityMsgInfo/getUserMsgInfoList", true, r -> {
            long id = user(r.l("authorId")).id;
            return postList(r, posts.values().stream().filter(p -> !p.deleted && p.userId == id)
                    .sorted(newest()).collect(Collectors.toList()));
        });
        on("/community/communityMsgInfo/getMsgDetail", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Comment c : page(r, post(r.l("msgId")).comments, c -> 0)) out.add(commentJson(c, r));
            return out;
        });
        on("/community/communityMsgRelation/addComment", true, r -> {
            Post p = post(r.l("msgId"));
            Comment c = new Comment();
            c.id = next();
            c.postId = p.id;
            c.userId = r.me.id;
            c.content = r.need("comment");
            p.comments.add(c);
            comments.put(c.id, c);
            r.msg = "评论成功";
            return commentJson(c, r);
        });
        on("/community/communityMsgRelation/addReply", true, r -> {
            Comment c = comments.get(r.l("commentId"));
            if (c == null || posts.get(c.postId).deleted) throw new No("评论不存在");
            long to = r.l("toUserId") == null ? c.userId : user(r.l("toUserId")).id;
            String content = r.need("content");
            c.replies.add(new Object[]{r.me.id, to, content});
            r.msg = "回复成功";
            return map("id", c.id, "userId", r.me.id, "userName", r.me.userName, "avatar", r.me.avatar,
                    "content", content, "praseCount", 0, "isPrase", 0, "replies", new ArrayList<>());
        });
        on("/community/communityMsgInfo/delMsg", true, r -> {
            Post p = post(r.l("msgId"));
            if (p.userId != r.me.id) throw new No("只能删除自己的动态");
            p.deleted = true;
            r.msg = "删除成功";
            return null;
        });
        on("/community/communityPrase/addPrase", true, r -> {
            Set<Long> likes;
            if (Integer.valueOf(2).equals(r.i("type"))) {
                Comment c = comments.get(r.l("msgId"));
                if (c == null) throw new No("评论不存在");
                likes = c.likes;
            } else {
                likes = post(r.l("msgId")).likes;
            }
            boolean on = !likes.remove(r.me.id);
            if (on) likes.add(r.me.id);
            return map("praseCount", likes.size(), "isPrase", on ? 1 : 0);
        });
        on("/common/collect", true, r -> {
            Post p = post(r.l("collectId"));
            boolean had = r.me.collects.remove(p.id);
            if (!had) r.me.collects.add(p.id);
            r.msg = had ? "已取消收藏" : "收藏成功";
            return null;
        });
        on("/common/getCollectList", true, r -> {
            List<Post> list = new ArrayList<>();
            for (int i = r.me.collects.size() - 1; i >= 0; i--) {
                Post p = posts.get(r.me.collects.get(i));
                if (!p.deleted) list.add(p);
            }
            return postList(r, list);
        });
        on("/community/relation/follow", true, r -> {
            User u = user(r.l("followId"));
            if (u.id == r.me.id) throw new No("不能关注自己");
            if (Integer.valueOf(2).equals(r.i("type"))) {
                r.me.follows.remove(u.id);
                r.msg = "已取消关注";
            } else {
                r.me.follows.add(u.id);
                r.msg = "关注成功";
            }
            return null;
        });
        on("/community/relation/isFollow", true, r -> map("isFollow", r.me.follows.contains(user(r.l("followId")).id) ? 1 : 0));
        on("/community/relation/getFollowList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Long id : r.me.follows) out.add(userJson(users.get(id), r, null));
            return out;
        });
        on("/community/relation/getFansList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : users.values()) if (u.follows.contains(r.me.id)) out.add(userJson(u, r, null));
            return out;
        });

        // tags, reports, advice (a user's tag relation is keyed by the tag's id, so tagId == id)
        on("/community/communityTag/getTagList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Tag t : tags.values()) out.add(map("id", t.id, "tagId", t.id, "name", t.name));
            return out;
        });
        on("/community/communityTag/getUserTagList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Long id : r.me.tags) out.add(map("id", id, "tagId", id, "name", tags.get(id).name));
            return out;
        });
        on("/community/communityTag/addUserTag", true, r -> {
            Long id = r.l("tagId");
            if (id == null || !tags.containsKey(id)) throw new No("标签不存在");
            r.me.tags.add(id);
            r.msg = "添加成功";
            return null;
        });
        on("/community/communityTag/deleteUserTag", true, r -> {
            if (!r.me.tags.remove(r.l("tagId"))) throw new No("未关注该标签");
            r.msg = "删除成功";
            return null;
        });
        on("/common/report", true, r -> {
            reports.add(map("fromUserId", r.me.id, "userId", r.l("userId"), "reportDataId", r.needL("reportDataId"),
                    "content", r.s("content"), "reason", r.i("reason"), "reportDataType", r.i("reportDataType"), "time", now()));
            r.msg = "举报成功";
            return null;
        });
        on("/common/advice", true, r -> {
            advices.add(map("userId", r.me.id, "content", r.need("content"), "time", now()));
            r.msg = "反馈成功";
            return null;
        });

        // files
        on("/upload/uploadFiles", false, r -> {
            if (r.files.isEmpty()) throw new No("没有文件");
            List<String> out = new ArrayList<>();
            for (Object[] f : r.files) {
                String key = next() + "/" + ((String) f[0]).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(key, (byte[]) f[1]);
                uploadedNames.put((String) f[0], base() + "files/" + key);
                out.add(base() + "files/" + key);
            }
            r.msg = "上传成功";
            return out;
        });

        // money
        on("/money/getUserAmount", true, r -> map("amount", r.me.amount));
        on("/money/getRechargeList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>(r.me.recharges);
            Collections.reverse(out);
            return out;
        });
        on("/vip/getVipTypeList", false, r -> vipPlans);
        on("/pay/aliPay", true, r -> {
            int type = r.i("type") == null ? 1 : r.i("type");
            BigDecimal price = money(r.need("price"));
            String subject = "次元币充值";
            if (type == 2) {
                Map<String, Object> plan = plan(r.l("bussnessId"));
                if (price.compareTo(new BigDecimal((String) plan.get("price"))) != 0) throw new No("金额不正确");
                subject = (String) plan.get("name");
            }
            long no = next();
            orders.add(map("no", no, "userId", r.me.id, "type", type, "price", price, "paid", false));
            r.msg = "下单成功";
            // The returned order string is a fixed placeholder with app_id=stub and no signature;
            // the recorded order keeps paid false, and nothing in this server sets it, credits
            // amount or adds to recharges.
            return "app_id=stub&out_trade_no=" + no + "&total_amount=" + price.toPlainString() + "&subject=" + subject;
        });
        on("/pay/qcPay", true, r -> {
            Map<String, Object> plan = plan(r.l("bussnessId"));
            BigDecimal cost = new BigDecimal((String) plan.get("qcPrice"));
            if (r.me.amount.compareTo(cost) < 0) throw new No("次元币余额不足");
            r.me.amount = r.me.amount.subtract(cost);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(r.me.vipUntil, System.currentTimeMillis()));
            c.add(Calendar.MONTH, Integer.parseInt((String) plan.get("months")));
            r.me.vipUntil = c.getTimeInMillis();
            r.msg = "开通成功";
            return r.me.amount;
        });

        // text
        on("/common/getServiceDetail", false, r -> serviceText);
        on("/common/getAnimationList", false, r -> animations);
    }
}
