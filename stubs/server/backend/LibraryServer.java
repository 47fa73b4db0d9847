// Backend stand-in: a small working replacement of the library's server (which cannot be had), for tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The library's backend on http://127.0.0.1:18080/: every endpoint the current app calls, with the rules of
 * log-in, phone binding, booking, sign-in, step-out, seat report, records, appeal and the manager's defaults list;
 * for the older screens also renewal and the queue for a seat. The older screens' map, route and book endpoints
 * are {@link CampusRoutes}. State lives in memory, seeded from {@code seed.json}; time is the stand-in's own
 * clock, which a test may move.
 */
public class LibraryServer {
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static final long MINUTE = 60_000;
    /** time to sign in after booking (autoEndtime), length of a booking, of a step-out, of a report countdown */
    private static final long SIGN_MS = 30 * MINUTE, APPOINT_MS = 240 * MINUTE, STEP_OUT_MS = 30 * MINUTE, REPORT_MS = 15 * MINUTE;
    /** renewal: only within the last RENEW_WINDOW_MS before the end, which moves by RENEW_MS */
    private static final long RENEW_WINDOW_MS = 30 * MINUTE, RENEW_MS = 120 * MINUTE;
    /** step-outs per reader per half day; more than MAX_DEFAULTS defaults within FREEZE_MS freeze booking */
    private static final int STEP_OUTS = 2, MAX_DEFAULTS = 3, MANAGER_PAGE_SIZE = 10;
    private static final long FREEZE_MS = 30L * 24 * 60 * MINUTE;
    /** sign-in radius, in the unit of the app's MapUtils.GetDistance (km) */
    private static final int SIGN_DISTANCE = 1;
    private static final byte[] APK = "backend stand-in: the bytes of library.apk".getBytes(UTF_8);

    private static LibraryServer running;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private Seed seed;
    private final List<Appoint> appoints = new ArrayList<>();
    /** readers waiting for a seat, first come first served */
    private final List<Lineup> queue = new ArrayList<>();
    /** every place in a queue by lineupId, also once served or closed (polling reads it) */
    private final Map<String, Lineup> lineups = new HashMap<>();
    private final CampusRoutes campus;
    /** the last code "sent" to each mobile */
    private final Map<String, String> codes = new HashMap<>();
    /** the QR code each room's big screen shows now */
    private final Map<String, String> qrCodes = new HashMap<>();
    private long clockOffset;
    private int nextId, nextLineupId;
    /** the app version the update endpoint offers: versionCode, needUpdate ("Y" = forced) */
    private String offeredVersion, needUpdate;

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized LibraryServer start() {
        if (running == null) {
            try {
                running = new LibraryServer();
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized LibraryServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private LibraryServer() throws IOException {
        reset();
        campus = new CampusRoutes(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        MapRoutes.register(http, seed);
        http.start();
    }

    /** Back to the seed: readers as seeded, no appointments, no queue, no codes, clock at real time. */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(LibraryServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Room room : seed.rooms) {
            for (Seat seat : room.seats) seat.room = room;
            qrCodes.put(room.roomName, String.format("%08x", random.nextInt()));
        }
        appoints.clear();
        queue.clear();
        lineups.clear();
        codes.clear();
        clockOffset = 0;
        nextId = 1001;
        nextLineupId = 1;
        offerVersion("2", "N");
    }

    // ---- accessors for tests ----

    /** The verification code last sent to this mobile (plain number), or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The QR code that the room's big screen shows now (what a scan gives to codeSign). */
    public synchronized String qrCode(String roomName) {
        return qrCodes.get(roomName);
    }

    /** The stand-in's clock, epoch ms. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the stand-in's clock forward (deadlines of sign-in, step-out and report pass). */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** Sets the version the update endpoint offers (the app's own is 1). */
    public synchronized void offerVersion(String versionCode, String needUpdate) {
        offeredVersion = versionCode;
        this.needUpdate = needUpdate;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String type = "application/json;charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (name.equals("download/library.apk")) {
                type = "application/vnd.android.package-archive";
                body = APK;
            } else {
                Object answer;
                synchronized (this) {
                    settle();
                    Map<String, String> p = params(exchange);
                    answer = route(name, p);
                    if (answer == null) answer = campus.route(name, p);
                }
                if (answer instanceof CampusRoutes.Raw) {
                    CampusRoutes.Raw raw = (CampusRoutes.Raw) answer;
                    code = raw.code;
                    type = raw.type;
                    body = raw.body;
                } else {
                    if (answer == null) {
                        code = 404;
                        answer = fail("no such endpoint: " + name);
                    }
                    body = gson.toJson(answer).getBytes(UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = gson.toJson(fail(String.valueOf(e))).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> route(String name, Map<String, String> p) {
        switch (name) {
            case "booksLogin": return login(p);
            case "libraryMobile_getVerify": return getVerify(p);
            case "libraryMobile_bind": return bind(p, true);
            case "libraryMobile_rebind": return bind(p, false);
            case "libraryMobile_verify": return checkCode(p.get("mobile"), p.get("code")) ? ok("验证成功") : fail("验证码错误");
            case "libraryAppointmentOrder_getAppoint":
            case "libraryAppointmentOrder_appoint": return appointment(p);
            case "libraryTourField_orderAll": return orderAll(p);
            case "libraryAppointmentOrder_appointSeat": return appointSeat(p);
            case "libraryAppointmentOrder_stepOut": return stepOut(p);
            case "libraryAppointmentOrder_sign": return signIn(appoint(des(p.get("appointNum"))));
            case "libraryAppointmentOrder_codeSign": return codeSign(p);
            case "libraryAppointmentOrder_close": return close(p);
            case "libraryAppointmentOrder_historyList": return historyList(p);
            case "libraryAppointmentOrder_appeal": return appeal(p);
            case "libraryAppointmentOrder_renew": return renew(p);
            case "libraryAppointmentOrder_appointLineup": return appointLineup(p);
            case "libraryAppointmentOrder_closeLineup": return closeLineup(p);
            case "libraryComplaint_complaint": return complaint(p);
            case "libraryTourField_getBreakAgreementList": return breakAgreementList(p);
            case "libraryTourField_resetAgreement": return resetAgreement(p);
            case "libAppVersion!update": return update();
            default: return null;
        }
    }

    /** Query and form parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i), value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    // ---- account ----

    private Map<String, Object> login(Map<String, String> p) {
        Reader r = reader(des(p.get("jszh")));
        if (r == null) return failWith("code", "-1", "读者证号不存在");
        if (!md5(r.password).equals(p.get("password"))) return failWith("code", "-2", "密码错误");
        Map<String, Object> m = ok(null);
        m.put("jszh", r.card);
        m.put("resouce", r.resouce);
        m.put("bind", r.mobile == null ? "0" : "1");
        return m;
    }

    private Map<String, Object> getVerify(Map<String, String> p) {
        String mobile = des(p.get("mobile"));
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
        codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return ok("验证码已发送");
    }

    /** A code is good once: it must be the last one sent to this mobile. */
    private boolean checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    /** First bind (an unbound reader) or re-bind (any reader): saves the reader's mobile. */
    private Map<String, Object> bind(Map<String, String> p, boolean first) {
        Reader r = reader(p.get("cardnum"));
        String mobile = p.get("mobile");
        if (r == null) return fail("读者证号不存在");
        if (first && r.mobile != null) return fail("该读者证已绑定手机");
        for (Reader other : seed.readers) {
            if (other != r && mobile != null && mobile.equals(other.mobile)) return fail("该手机号已被其他读者证绑定");
        }
        if (!checkCode(mobile, p.get("code"))) return fail("验证码错误");
        r.mobile = mobile;
        return ok("绑定成功");
    }

    // ---- appointments ----

    private Map<String, Object> appointment(Map<String, String> p) {
        Reader r = reader(p.get("cardnum"));
        Appoint a = r == null ? null : openOf(r);
        if (a == null) return fail("暂无预约");
        Map<String, Object> m = ok(null);
        m.put("param", info(a));
        return m;
    }

    private Map<String, Object> orderAll(Map<String, String> p) {
        Room room = seed.rooms.stream().filter(x -> x.roomName.equals(p.get("roomName"))).findFirst().orElse(null);
        if (room == null) return fail("阅览室不存在");
        List<Map<String, Object>> taken = new ArrayList<>();
        for (Appoint a : appoints) {
            if (a.open() && a.seat.room == room) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("seatId", a.seat.seatId);
                item.put("sex", a.reader.sex);
                item.put("latlon", gson.toJson(a.seat.latlon));
                taken.add(item);
            }
        }
        Map<String, Object> m = ok(null);
        m.put("data", taken);
        m.put("param", taken);
        return m;
    }

    private Map<String, Object> appointSeat(Map<String, String> p) {
        Reader r = reader(des(p.get("cardnum")));
        Seat seat = seat(p.get("seatId"));
        if (r == null) return fail("读者证号不存在");
        if (seat == null) return fail("座位不存在");
        if (openOf(r) != null) return fail("您当前有未结束的预约");
        if (takenBy(seat) != null) return fail("该座位已被预约");
        if (frozen(r)) return fail("违约超过" + MAX_DEFAULTS + "次，预约功能已被冻结");
        Appoint a = book(r, seat);
        Map<String, Object> m = ok("预约成功");
        m.put("appointId", a.id);
        m.put("autoEndtime", String.valueOf(a.signBy));
        return m;
    }

    /** A booking of the seat for the reader, as of now: sign in within SIGN_MS, ends after APPOINT_MS. */
    private Appoint book(Reader r, Seat seat) {
        long now = now();
        Appoint a = new Appoint();
        a.id = String.valueOf(nextId++);
        a.reader = r;
        a.seat = seat;
        a.postTime = now;
        a.signBy = now + SIGN_MS;
        a.endTime = now + APPOINT_MS;
        a.status = 1;
        appoints.add(a);
        return a;
    }

    /** More than MAX_DEFAULTS defaults within FREEZE_MS: no booking, no queueing. */
    private boolean frozen(Reader r) {
        long now = now();
        return count(a -> a.reader == r && a.status == 4 && a.postTime > now - FREEZE_MS) > MAX_DEFAULTS;
    }

    private Map<String, Object> stepOut(Map<String, String> p) {
        Appoint a = appoint(des(p.get("appointNum")));
        if (a == null || !a.open()) return fail("预约不存在或已结束");
        if (a.isSign == 0) return fail("请先签到");
        if (a.status == 7) return fail("您已处于暂离状态");
        String half = half();
        int left = stepOutsLeft(a.reader);
        if (left == 0) return fail("本日" + ("0".equals(half) ? "上午" : "下午") + "暂离次数已用完");
        a.reader.stepOuts.put(dayHalf(), STEP_OUTS - left + 1);
        a.status = 7;
        a.backBy = now() + STEP_OUT_MS;
        Map<String, Object> m = ok("暂离成功");
        m.put("time", half);
        m.put("num", String.valueOf(left - 1));
        m.put("remainTime", (int) STEP_OUT_MS);
        return m;
    }

    /** Sign in (first time: time "3") or sign back after a step-out or a report. */
    private Map<String, Object> signIn(Appoint a) {
        if (a == null || !a.open()) return fail("预约不存在或已结束");
        if (a.isSign == 1 && a.status != 7) return fail("您已签到");
        Map<String, Object> m = ok("签到成功");
        m.put("time", a.isSign == 0 ? "3" : half());
        m.put("num", String.valueOf(stepOutsLeft(a.reader)));
        a.isSign = 1;
        a.status = 1;
        a.reportBy = 0;
        return m;
    }

    private Map<String, Object> codeSign(Map<String, String> p) {
        Reader r = reader(des(p.get("cardnum")));
        Appoint a = r == null ? null : openOf(r);
        if (a == null) return fail("预约不存在或已结束");
        if (!qrCodes.get(a.seat.room.roomName).equals(p.get("signtime"))) return fail("签到二维码无效");
        return signIn(a);
    }

    /**
     * Ends a signed appointment or cancels a booked one; the seat is free again. The current app sends the reader's
     * mobile, checked by SMS code first, which must be the bound one; the older "my appointment" sends none.
     */
    private Map<String, Object> close(Map<String, String> p) {
        Appoint a = appoint(des(p.get("appointNum")));
        String mobile = p.get("mobile");
        if (a == null || !a.open()) return failWith("errorCode", -8, "预约不存在或已结束");
        if (mobile != null && !mobile.equals(a.reader.mobile)) return fail("手机号与绑定手机号不一致");
        a.status = 3;
        a.endTime = now();
        distribute();
        return ok("结束成功");
    }

    /**
     * Renewal (plain appointId): only an open booking that is signed in and seated (not stepped out, not
     * reported), only within the last {@link #RENEW_WINDOW_MS} before its end, once per booking, and not while
     * readers queue for a seat; the end moves by {@link #RENEW_MS}.
     */
    private Map<String, Object> renew(Map<String, String> p) {
        Appoint a = appoint(p.get("appointId"));
        if (a == null || !a.open()) return fail("预约不存在或已结束");
        if (a.isSign == 0) return fail("请先签到");
        if (a.status != 1 || a.reportBy > 0) return fail("请回到座位签到后再续约");
        if (a.renewed) return fail("每次预约只能续约一次");
        if (now() < a.endTime - RENEW_WINDOW_MS) return fail("预约结束前" + RENEW_WINDOW_MS / MINUTE + "分钟内才能续约");
        if (!queue.isEmpty()) return fail("有读者正在排队等候座位，不能续约");
        a.endTime += RENEW_MS;
        a.renewed = true;
        return ok("续约成功");
    }

    /**
     * The queue for a seat (cardnum plain). Without lineupId: a reader with an open booking, or frozen, is
     * refused; one already waiting gets the same place; else the reader joins at the end, and if a seat is free
     * (then nobody waits) it is booked for them at once: lineupNum -1. With lineupId: the place of that reader's
     * lineup: lineupNum = readers ahead, or -1 once a seat has been booked for them (appointId then).
     */
    private Map<String, Object> appointLineup(Map<String, String> p) {
        Reader r = reader(p.get("cardnum"));
        if (r == null) return fail("读者证号不存在");
        String id = p.get("lineupId");
        Lineup l;
        if (id != null && !id.isEmpty()) {
            l = lineups.get(id);
            if (l == null || l.reader != r) return fail("排队记录不存在");
            if (l.closed) return fail("排队已取消");
        } else {
            l = queue.stream().filter(x -> x.reader == r).findFirst().orElse(null);
            if (l == null) {
                if (openOf(r) != null) return fail("您当前有未结束的预约");
                if (frozen(r)) return fail("违约超过" + MAX_DEFAULTS + "次，预约功能已被冻结");
                l = new Lineup();
                l.id = String.valueOf(nextLineupId++);
                l.reader = r;
                queue.add(l);
                lineups.put(l.id, l);
                distribute();
            }
        }
        Map<String, Object> m = ok(l.appoint != null ? "预约成功" : "排队中");
        m.put("lineupId", l.id);
        m.put("lineupNum", l.appoint != null ? -1 : queue.indexOf(l));
        if (l.appoint != null) m.put("appointId", l.appoint.id);
        return m;
    }

    /** Leaves the queue; refused once a seat has been booked for the reader (that booking is cancelled as any other). */
    private Map<String, Object> closeLineup(Map<String, String> p) {
        Lineup l = lineups.get(p.get("lineupId"));
        if (l == null || l.closed) return fail("排队记录不存在");
        if (l.appoint != null) return fail("已为您分配座位，请在我的预约中查看");
        queue.remove(l);
        l.closed = true;
        return ok("取消排队成功");
    }

    /** Hands free seats (seed order) to the readers in the queue, first come first served. */
    private void distribute() {
        while (!queue.isEmpty()) {
            Seat free = null;
            for (Room room : seed.rooms) {
                for (Seat seat : room.seats) {
                    if (free == null && takenBy(seat) == null) free = seat;
                }
            }
            if (free == null) return;
            Lineup l = queue.remove(0);
            if (openOf(l.reader) != null || frozen(l.reader)) {
                l.closed = true;
            } else {
                l.appoint = book(l.reader, free);
            }
        }
    }

    private Map<String, Object> historyList(Map<String, String> p) {
        Reader r = reader(p.get("cardnum"));
        if (r == null) return fail("读者证号不存在");
        List<Appoint> mine = newestFirst(a -> a.reader == r);
        Map<String, Object> m = page(mine, toInt(p.get("page"), 1), toInt(p.get("pageSize"), 5), a -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("appointId", a.id);
            item.put("postTime", a.postTime);
            item.put("endTime", a.endTime);
            item.put("roomName", a.seat.room.roomName);
            item.put("seatName", a.seat.seatName);
            item.put("status", a.open() ? 1 : a.status);
            item.put("appealStatus", a.appealStatus);
            return item;
        });
        m.put("appointTotal", mine.size());
        m.put("signTotal", (int) mine.stream().filter(a -> a.isSign == 1).count());
        m.put("dafaultTotal", (int) mine.stream().filter(a -> a.status == 4).count());
        return m;
    }

    /** An appeal of a default (the records) or about the open booking (the older "my appointment"), once. */
    private Map<String, Object> appeal(Map<String, String> p) {
        Appoint a = appoint(p.get("appointId"));
        String content = p.get("content");
        if (a == null || a.status != 4 && !a.open()) return fail("该预约不是违约记录");
        if (a.appealStatus == 1) return fail("该违约已申诉");
        if (content == null || content.trim().isEmpty()) return fail("请输入申诉内容");
        a.appealStatus = 1;
        a.appealContent = content;
        return ok("申诉成功");
    }

    /**
     * A report is taken only when the seat is booked by someone else who has not signed in or has stepped out;
     * the booker then has {@link #REPORT_MS} to sign back, or the booking ends as a default.
     */
    private Map<String, Object> complaint(Map<String, String> p) {
        Reader r = reader(p.get("cardnum"));
        Seat seat = seat(des(p.get("seatId")));
        if (r == null) return fail("读者证号不存在");
        if (seat == null) return fail("座位不存在");
        Appoint a = takenBy(seat);
        if (a == null) return fail("该座位无人预约，可直接预约");
        if (a.reader == r) return fail("不能举报自己预约的座位");
        if (a.reportBy > 0) return fail("该座位已被举报");
        if (a.isSign == 1 && a.status != 7) return fail("该座位预约者已签到，举报无效");
        a.reportBy = now() + REPORT_MS;
        Map<String, Object> m = ok("举报成功");
        m.put("reportTime", REPORT_MS);
        return m;
    }

    // ---- manager ----

    private Map<String, Object> breakAgreementList(Map<String, String> p) {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        return page(newestFirst(a -> a.status == 4), toInt(p.get("page"), 1), MANAGER_PAGE_SIZE, a -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("appointId", a.id);
            item.put("username", a.reader.name);
            item.put("cardnum", a.reader.card);
            item.put("roomName", a.seat.room.roomName);
            item.put("seatNum", a.seat.seatName);
            item.put("postTime", a.postTime);
            item.put("appointTimeSegments", hm.format(new Date(a.postTime)) + "-" + hm.format(new Date(a.endTime)));
            return item;
        });
    }

    /** The default is forgiven: the booking counts as ended and leaves the list. */
    private Map<String, Object> resetAgreement(Map<String, String> p) {
        Appoint a = appoint(p.get("appointId"));
        if (a == null || a.status != 4) return fail("该预约不是违约记录");
        a.status = 3;
        return ok("重置成功");
    }

    private Map<String, Object> update() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", offeredVersion);
        m.put("versionName", "1.1");
        m.put("needUpdate", needUpdate);
        m.put("content", "1.优化座位预约\n2.修复已知问题");
        m.put("postTime", now());
        m.put("downUrl", BASE_URL + "download/library.apk");
        return m;
    }

    // ---- rules over time ----

    /**
     * Ends what the clock has ended: no sign-in, no return from a step-out or a report in time is a default.
     * Seats so freed go to the queue.
     */
    private void settle() {
        long now = now();
        for (Appoint a : appoints) {
            if (!a.open()) continue;
            long due = Long.MAX_VALUE;
            if (a.isSign == 0) due = a.signBy;
            if (a.status == 7) due = Math.min(due, a.backBy);
            if (a.reportBy > 0) due = Math.min(due, a.reportBy);
            if (now >= due) {
                a.status = 4;
                a.endTime = due;
            } else if (now >= a.endTime) {
                a.status = 3;
            }
        }
        distribute();
    }

    private Map<String, Object> info(Appoint a) {
        long now = now();
        double[][] ring = a.seat.latlon;
        double lon = 0, lat = 0;
        for (int i = 0; i < ring.length - 1; i++) {
            lon += ring[i][0] / (ring.length - 1);
            lat += ring[i][1] / (ring.length - 1);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appointId", a.id);
        m.put("buildingName", "图书馆");
        m.put("roomName", a.seat.room.roomName);
        m.put("seatName", a.seat.seatName);
        m.put("postTime", String.valueOf(a.postTime));
        m.put("endTime", String.valueOf(a.endTime));
        m.put("isSign", a.isSign);
        m.put("status", a.status);
        m.put("reportStatus", a.reportBy > 0 ? "1" : "0");
        m.put("remainTime", (int) (a.reportBy > 0 ? a.reportBy - now : a.status == 7 ? a.backBy - now : 0));
        m.put("latlon", "[" + Math.round(lon * 1e7) / 1e7 + "," + Math.round(lat * 1e7) / 1e7 + "]");
        m.put("signDistance", SIGN_DISTANCE);
        m.put("leaveDistance", SIGN_DISTANCE);
        m.put("leaveTime", STEP_OUT_MS / MINUTE);
        m.put("phone", seed.servicePhone);
        return m;
    }

    /** One page (from 1) of the list: page, totalPage (at least 1), the items under data and param. */
    static <T> Map<String, Object> page(List<T> all, int page, int size, Function<T, Object> item) {
        page = Math.max(1, page);
        List<Object> items = all.stream().skip((long) (page - 1) * size).limit(size).map(item).collect(Collectors.toList());
        Map<String, Object> m = ok(null);
        m.put("page", page);
        m.put("totalPage", Math.max(1, (all.size() + size - 1) / size));
        m.put("data", items);
        m.put("param", items);
        return m;
    }

    private int stepOutsLeft(Reader r) {
        return STEP_OUTS - r.stepOuts.getOrDefault(dayHalf(), 0);
    }

    /** "0" morning, "1" afternoon, by the stand-in's clock */
    private String half() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c.get(Calendar.HOUR_OF_DAY) < 12 ? "0" : "1";
    }

    private String dayHalf() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + half();
    }

    // ---- look-ups ----

    private Reader reader(String card) {
        return seed.readers.stream().filter(r -> r.card.equals(card)).findFirst().orElse(null);
    }

    private Seat seat(String seatId) {
        for (Room room : seed.rooms) {
            for (Seat seat : room.seats) if (seat.seatId.equals(seatId)) return seat;
        }
        return null;
    }

    private Appoint appoint(String id) {
        return appoints.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    private Appoint openOf(Reader r) {
        return appoints.stream().filter(a -> a.open() && a.reader == r).findFirst().orElse(null);
    }

    private Appoint takenBy(Seat seat) {
        return appoints.stream().filter(a -> a.open() && a.seat == seat).findFirst().orElse(null);
    }

    private int count(Predicate<Appoint> which) {
        return (int) appoints.stream().filter(which).count();
    }

    private List<Appoint> newestFirst(Predicate<Appoint> which) {
        List<Appoint> list = appoints.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    // ---- answers and codings ----

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "true");
        if (message != null) m.put("errorMsg", message);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "false");
        m.put("errorMsg", message);
        return m;
    }

    /** A failure with the code the app reads ("code" on log-in, "errorCode" on close). */
    private static Map<String, Object> failWith(String key, Object code, String message) {
        Map<String, Object> m = fail(message);
        m.put(key, code);
        return m;
    }

    static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Reads a value of the app's DESUtil.encryptDES (DES/CBC/PKCS5Padding, key = IV = "hhxy2017", Base64); null if it is none. */
    static String des(String base64) {
        if (base64 == null) return null;
        try {
            byte[] key = "hhxy2017".getBytes(US_ASCII);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            // a '+' of Base64 sent unescaped in a query arrives as a space
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.replace(' ', '+'))), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** As the app's MD5.md5: lower-case hex of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    /** seed.json: readers, and the rooms with their seats (the map side reads the same rooms) */
    static class Seed {
        List<Reader> readers;
        List<Room> rooms;
        /** the library's service desk, which a reader calls about a booking (OrderInfoBean.phone) */
        String servicePhone;
    }

    static class Reader {
        String card, password, name, sex, resouce, mobile;
        /** step-outs used per day and half day ("yyyyMMdd" + "0"/"1") */
        transient Map<String, Integer> stepOuts = new HashMap<>();
    }

    static class Room {
        String roomName;
        int floorId;
        List<Seat> seats;
    }

    static class Seat {
        String seatId, seatName;
        /** closed ring of [lon, lat] */
        double[][] latlon;
        transient Room room;
    }

    /** A reader's place in the queue for a seat; the booking made for them once served. */
    static class Lineup {
        String id;
        Reader reader;
        Appoint appoint;
        boolean closed;
    }

    static class Appoint {
        String id, appealContent;
        Reader reader;
        Seat seat;
        /** booked at, ends at (actual end once ended), sign in by, back from step-out by, back after a report by (0: none) */
        long postTime, endTime, signBy, backBy, reportBy;
        int isSign, appealStatus;
        /** 1 open, 7 stepped out, 3 ended, 4 default */
        int status;
        /** renewed once already */
        boolean renewed;

        boolean open() {
            return status == 1 || status == 7;
        }
    }
}
