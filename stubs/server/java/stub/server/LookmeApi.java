package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class cameras ("看我", ApiLookme and ApiVip): cameras per class and school, the charge rule of the
 * current student's school, per-view orders from uploaded watch time, the free trial, live covers,
 * replays of the last two days, VIP packages and their orders (paid through PayApi). Seed accounts are
 * neither VIP nor primary; nothing here pays an order or grants a package unless K-coins cover all of
 * it (PayApi).
 */
public class LookmeApi {

    public static class Camera {
        public String id, name, schoolId, clazzId, serialNumber, liveCover = "";
        public int flowState;
        public boolean replay;
    }

    public static class Package {
        public String id, nameInfo, concessionCopy, purchaseNeeds;
        public int max_num, kbiLimit, days;
        public double price;
    }

    /** A per-view order made from uploaded watch time. */
    public static class ViewOrder {
        public String orderNum, parentId, keyUUID, cameraId;
        public int seconds;
        public double price;
        public boolean paid;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StubServer server;
    private final JsonObject seed;
    /** The package campaign of the main page's popup where the seed's "actives" has none for the current school:
     *  pushToday 1 shows none; only a test sets another. */
    public final JsonObject vipActive = new JsonObject();
    public final Map<String, Camera> cameras = new LinkedHashMap<>();
    public final Map<String, Package> packages = new LinkedHashMap<>();
    /** Per-view orders in the order they were made. */
    public final List<ViewOrder> viewOrders = new ArrayList<>();
    /** Parents whose free trial is used. */
    public final Set<String> trialUsed = new HashSet<>();
    /** VIP end per parent (ms). */
    private final Map<String, Long> vipEnd = new HashMap<>();
    /** placeOrder idempotency key → order number. */
    private final Map<String, String> orderKeys = new HashMap<>();

    public LookmeApi(StubServer server) {
        this.server = server;
        this.seed = server.seed("lookme");
        List<Camera> cameraList = StubServer.GSON.fromJson(seed.get("cameras"), new TypeToken<List<Camera>>() {}.getType());
        for (Camera c : cameraList) cameras.put(c.id, c);
        List<Package> packageList = StubServer.GSON.fromJson(seed.get("packages"), new TypeToken<List<Package>>() {}.getType());
        for (Package p : packageList) packages.put(p.id, p);
        server.module(PayApi.class).onVipOrderPaid = this::grant;

        String lookme = "/platform/cameraPlatformApp/";
        server.route(lookme + "getChargeRule", this::chargeRule);
        server.route(lookme + "getCameraPlatformListInHome", this::listInHome);
        server.route(lookme + "getCameraPlatformList230", req -> groups(req, false));
        server.route(lookme + "appGetCameraPlatformListByReturn", req -> groups(req, true));
        server.route(lookme + "checkCameraPlatformOrder", req -> orderState(parent(req).id));
        server.route(lookme + "getCameraPlatformOrder", this::uploadWatchTime);
        server.route(lookme + "addUserlook", req -> {
            trialUsed.add(parent(req).id);
            return null;
        });
        server.route(lookme + "updateliveCover", this::updateCover);
        server.route(lookme + "getLookingBackDate", req -> backTimes(req, 60, 8, 17));
        server.route(lookme + "getLookingBackMinute", req -> backTimes(req, 30, 8, 12));
        server.route(lookme + "getLookingBack", this::lookingBack);

        String vip = "/platform/cameraVipApp/";
        vipActive.addProperty("pushToday", 1);
        vipActive.addProperty("image", "");
        server.route(vip + "getCameraVipActive", req -> {
            JsonElement active = seed.getAsJsonObject("actives").get(currentClazz(req).school.id);
            return active != null ? active : vipActive;
        });
        server.route(vip + "getCameraVipTypeList", req -> {
            req.requireSession();
            return new ArrayList<>(packages.values());
        });
        server.route(vip + "getCameraVipUser", this::vipUser);
        server.route(vip + "placeOrder", this::placeOrder);
        server.route(vip + "productServiceAgreement", req -> seed.get("agreement"));
    }

    public boolean isVip(String parentId) {
        Long end = vipEnd.get(parentId);
        return end != null && end > System.currentTimeMillis();
    }

    private UserApi users() {
        return server.module(UserApi.class);
    }

    private UserApi.Parent parent(Req req) {
        return users().parent(req.requireSession());
    }

    private UserApi.Clazz currentClazz(Req req) {
        UserApi.Student s = users().currentStudent(req.requireSession());
        return users().classes.get(s.clazzId);
    }

    private boolean isPrimary(UserApi.Parent p, String studentId) {
        for (UserApi.Child c : p.children) {
            if (c.studentId.equals(studentId)) return c.ifDivide == 1;
        }
        return false;
    }

    private Object chargeRule(Req req) {
        UserApi.Parent p = parent(req);
        UserApi.Clazz clazz = currentClazz(req);
        JsonObject rule = seed.getAsJsonObject("rules").getAsJsonObject(clazz.school.id).deepCopy();
        boolean vip = isVip(p.id);
        rule.addProperty("is_vip", vip ? 1 : 0);
        rule.addProperty("is_primary_account", isPrimary(p, req.session.studentId) ? 1 : 0);
        rule.addProperty("if_try_see", trialUsed.contains(p.id) ? 1 : 0);
        rule.addProperty("if_invalid", vip ? 0 : 1);
        rule.addProperty("service_know", seed.get("serviceKnow").getAsString());
        rule.addProperty("android_over_content", seed.get("overContent").getAsString());
        return rule;
    }

    /** The class asked for, which must be a class of one of the caller's children. */
    private UserApi.Clazz ownClazz(Req req) {
        UserApi.Parent p = parent(req);
        String clazzId = req.get("clazzId");
        for (UserApi.Child c : p.children) {
            if (users().students.get(c.studentId).clazzId.equals(clazzId)) return users().classes.get(clazzId);
        }
        throw new StubServer.Fail(403, "无权查看该班级的摄像头");
    }

    private JsonObject cameraJson(Camera c) {
        JsonObject o = StubServer.GSON.toJsonTree(c).getAsJsonObject();
        o.remove("schoolId");
        o.remove("clazzId");
        o.remove("replay");
        UserApi.Clazz clazz = c.clazzId == null ? null : users().classes.get(c.clazzId);
        o.addProperty("className", clazz == null ? "" : clazz.name);
        o.addProperty("playUrl", server.host() + "/live/" + c.id + ".flv");
        return o;
    }

    private JsonArray cameraList(UserApi.Clazz clazz, boolean ofClass, boolean replayOnly) {
        JsonArray list = new JsonArray();
        for (Camera c : cameras.values()) {
            if (!c.schoolId.equals(clazz.school.id) || (replayOnly && !c.replay)) continue;
            if (ofClass ? clazz.id.equals(c.clazzId) : c.clazzId == null) list.add(cameraJson(c));
        }
        return list;
    }

    private Object listInHome(Req req) {
        UserApi.Clazz clazz = ownClazz(req);
        JsonObject o = new JsonObject();
        o.add("classCameraPlatfromList", cameraList(clazz, true, false));
        o.add("otherCameraPlatfromList", cameraList(clazz, false, false));
        return o;
    }

    private Object groups(Req req, boolean replayOnly) {
        UserApi.Clazz clazz = ownClazz(req);
        JsonArray groups = new JsonArray();
        JsonObject own = new JsonObject();
        own.addProperty("title", clazz.name);
        own.add("classCameraPlatfromList", cameraList(clazz, true, replayOnly));
        groups.add(own);
        JsonObject other = new JsonObject();
        other.addProperty("title", "公共区域");
        other.add("classCameraPlatfromList", cameraList(clazz, false, replayOnly));
        groups.add(other);
        return groups;
    }

    /** state 1 with the latest unpaid per-view order of the parent, else state 0. */
    private JsonObject orderState(String parentId) {
        JsonObject o = new JsonObject();
        for (int i = viewOrders.size() - 1; i >= 0; i--) {
            ViewOrder v = viewOrders.get(i);
            if (v.parentId.equals(parentId) && !v.paid) {
                o.addProperty("state", 1);
                o.addProperty("orderNum", v.orderNum);
                o.addProperty("price", v.price);
                o.addProperty("viewTime", String.valueOf(minutes(v.seconds)));
                return o;
            }
        }
        o.addProperty("state", 0);
        return o;
    }

    private static int minutes(int seconds) {
        return (seconds + 59) / 60;
    }

    /** id, keyUUID, time (s), schoolId, studentId, userId: bills a per-view watch, once per keyUUID. */
    private Object uploadWatchTime(Req req) {
        UserApi.Parent caller = parent(req);
        UserApi.Parent viewer = users().parents.getOrDefault(req.opt("userId", ""), caller);
        Camera camera = cameras.get(req.get("id"));
        if (camera == null) throw new StubServer.Fail(404, "摄像头不存在");
        int seconds = req.getInt("time", 0);
        String key = req.get("keyUUID");
        JsonObject rule = seed.getAsJsonObject("rules").getAsJsonObject(camera.schoolId);
        boolean free = isVip(viewer.id) || isPrimary(viewer, req.opt("studentId", ""));
        if (!free && seconds > 0 && rule.get("look_once_by_once").getAsInt() == 1) {
            ViewOrder order = null;
            for (ViewOrder v : viewOrders) {
                if (v.keyUUID.equals(key)) order = v;
            }
            if (order == null) {
                order = new ViewOrder();
                order.orderNum = "LK" + System.currentTimeMillis() + StubServer.randomDigits(4);
                order.parentId = viewer.id;
                order.keyUUID = key;
                order.cameraId = camera.id;
                viewOrders.add(order);
            }
            if (!order.paid) {
                order.seconds = Math.max(order.seconds, seconds);
                int min = minutes(order.seconds);
                int norm = rule.get("norm_min").getAsInt();
                double price = rule.get("before_charge").getAsDouble()
                        + Math.max(0, min - norm) * rule.get("after_charge").getAsDouble();
                order.price = Math.round(price * 100) / 100.0;
                server.log("per-view order " + order.orderNum + ": " + min + " min, " + order.price + " yuan, unpaid");
            }
        }
        return orderState(viewer.id);
    }

    private Object updateCover(Req req) {
        req.requireSession();
        Camera camera = cameras.get(req.get("id"));
        if (camera == null) throw new StubServer.Fail(404, "摄像头不存在");
        camera.liveCover = req.get("url");
        return null;
    }

    /** The last two days (yesterday first), each cut into slots of the given minutes between the hours. */
    private Object backTimes(Req req, int slotMinutes, int fromHour, int toHour) {
        req.requireSession();
        SimpleDateFormat full = new SimpleDateFormat(TIME);
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
        JsonArray days = new JsonArray();
        for (int back = 1; back <= 2; back++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -back);
            cal.set(Calendar.HOUR_OF_DAY, fromHour);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            JsonObject d = new JsonObject();
            d.addProperty("time", day.format(cal.getTime()));
            JsonArray slots = new JsonArray();
            while (cal.get(Calendar.HOUR_OF_DAY) < toHour) {
                JsonObject slot = new JsonObject();
                slot.addProperty("startTime", full.format(cal.getTime()));
                cal.add(Calendar.MINUTE, slotMinutes);
                slot.addProperty("endTime", full.format(cal.getTime()));
                slots.add(slot);
            }
            d.add("lookingBackDateList", slots);
            days.add(d);
        }
        return days;
    }

    private Object lookingBack(Req req) throws ParseException {
        UserApi.Clazz clazz = currentClazz(req);
        String serial = req.get("serialNumber");
        Camera camera = null;
        for (Camera c : cameras.values()) {
            if (c.serialNumber.equals(serial) && c.schoolId.equals(clazz.school.id) && c.replay) camera = c;
        }
        if (camera == null) throw new StubServer.Fail(404, "该摄像头没有回看");
        SimpleDateFormat full = new SimpleDateFormat(TIME);
        Date start = full.parse(req.get("startTime"));
        Date end = full.parse(req.get("endTime"));
        long seconds = (end.getTime() - start.getTime()) / 1000;
        if (seconds <= 0) throw new StubServer.Fail(400, "回看时间段有误");
        return server.host() + "/replay/" + serial + ".mp4?start=" + start.getTime() / 1000 + "&duration=" + seconds;
    }

    private Object vipUser(Req req) {
        UserApi.Parent p = parent(req);
        JsonObject o = new JsonObject();
        Long end = vipEnd.get(p.id);
        // never bought: no days and no end time
        o.addProperty("days", end == null ? null : Math.max(0, (end - System.currentTimeMillis()) / 86400000.0));
        o.addProperty("end_time", end == null ? "" : new SimpleDateFormat(TIME).format(new Date(end)));
        o.addProperty("user_name", p.name);
        return o;
    }

    /** key, typeId, realPrice, buyNum, totalPrice: an unpaid order in PayApi; 1010 when the price changed. */
    private Object placeOrder(Req req) {
        UserApi.Parent p = parent(req);
        PayApi pay = server.module(PayApi.class);
        Package pkg = packages.get(req.get("typeId"));
        if (pkg == null) throw new StubServer.Fail(404, "套餐不存在");
        if (Math.abs(Double.parseDouble(req.get("realPrice")) - pkg.price) > 0.001) {
            throw new StubServer.Fail(1010, "套餐价格已调整，请重新选择");
        }
        int buyNum = req.getInt("buyNum", 0);
        if (buyNum < 1 || buyNum > pkg.max_num) throw new StubServer.Fail(1015, "购买份数超出上限");
        double total = pkg.price * buyNum;
        if (Math.abs(Double.parseDouble(req.get("totalPrice")) - total) > 0.001) throw new StubServer.Fail(1014, "订单金额有误");
        String key = req.get("key");
        PayApi.VipOrder order = orderKeys.containsKey(key) ? pay.vipOrders.get(orderKeys.get(key)) : null;
        if (order == null) {
            order = new PayApi.VipOrder();
            order.orderNo = "VIP" + System.currentTimeMillis() + StubServer.randomDigits(4);
            order.parentId = p.id;
            order.typeId = pkg.id;
            order.buyNum = buyNum;
            order.price = total;
            pay.vipOrders.put(order.orderNo, order);
            orderKeys.put(key, order.orderNo);
            server.log("camera vip order " + order.orderNo + ": " + pkg.nameInfo + " x" + buyNum + ", " + total + " yuan, unpaid");
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_code", order.orderNo);
        o.addProperty("price", order.price);
        return o;
    }

    /** A paid VIP order adds its days to the parent's package. */
    private void grant(PayApi.VipOrder order) {
        Package pkg = packages.get(order.typeId);
        long from = Math.max(System.currentTimeMillis(), vipEnd.getOrDefault(order.parentId, 0L));
        vipEnd.put(order.parentId, from + (long) pkg.days * order.buyNum * 86400000L);
        server.log("camera vip for parent " + order.parentId + " until " + new SimpleDateFormat(TIME).format(new Date(vipEnd.get(order.parentId))));
    }
}
