package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paid after-school activities (ApiActivityOrder, /parent/afterSchoolActivities): the detail, orders
 * with a payment window that runs from their creation (state 1 until it ends, then 6), cancelling
 * (7), the parent's activities (those with a paid order) and collected activities. The order total
 * is priced again here with the package discount and must match. Nothing here marks an order paid
 * (2); the pay channels refuse an order that is expired, cancelled or paid. Seed: stub/seed-charge.json.
 */
public class ChargeApi {

    /** Seconds an order may be paid in after it is made. */
    public static final int PAY_SECONDS = 15 * 60;

    public static class Package {
        public int student_number, student_discount, parent_number, parent_discount;
    }

    public static class Activity {
        public String id, activity_title, activity_image, activity_time, activity_address, content, video_url, package_copy;
        public double student_price, parent_price;
        public Package activity_package;
    }

    public static class Order {
        public String id, order_code, activity_id, activity_title, phone, student_name, create_time;
        public double price;
        public int student_number, parent_number, order_state = 1, time;
        public transient String parentId;
        public transient long createdAt;
    }

    private final Map<String, Activity> activities = new LinkedHashMap<>();
    /** Newest first. */
    public final List<Order> orders = new ArrayList<>();
    private final Map<String, List<String>> collections = new HashMap<>();
    private int nextOrderId = 7000;

    public ChargeApi(StubServer server) {
        JsonObject seed = server.seed("charge");
        List<Activity> list = StubServer.GSON.fromJson(seed.get("activities"), new TypeToken<List<Activity>>() {}.getType());
        for (Activity a : list) activities.put(a.id, a);
        collections.putAll(StubServer.GSON.fromJson(seed.get("collections"), new TypeToken<Map<String, List<String>>>() {}.getType()));
        long now = System.currentTimeMillis();
        for (JsonObject o : StubServer.GSON.fromJson(seed.get("orders"), JsonObject[].class)) {
            Order order = newOrder(o.get("parentId").getAsString(), activity(o.get("activity_id").getAsString()),
                    now - o.get("createdAgoSeconds").getAsLong() * 1000);
            order.order_code = o.get("order_code").getAsString();
            order.student_number = o.get("student_number").getAsInt();
            order.parent_number = o.get("parent_number").getAsInt();
            order.price = o.get("price").getAsDouble();
            order.phone = o.get("phone").getAsString();
            order.student_name = o.get("student_name").getAsString();
            order.order_state = o.get("order_state").getAsInt();
            orders.add(0, order);
        }

        String base = "/parent/afterSchoolActivities";
        server.route(base + "/getAfterSchoolActivitiesDetail", req -> activity(req.get("id")));
        server.route(base + "/afterSchoolActivitiesOrder", this::placeOrder);
        server.route(base + "/getMyActivitiesOrder", this::myOrders);
        server.route(base + "/cancelActivitiesOrder", this::cancel);
        server.route(base + "/myAfterSchoolActivitiesPageList", this::myActivities);
        server.route(base + "/myCollectionPageList", req -> {
            List<Activity> collected = new ArrayList<>();
            for (String id : collections.getOrDefault(req.requireSession().parentId, new ArrayList<>())) {
                collected.add(activity(id));
            }
            return req.page(collected);
        });
        server.module(PayApi.class).orderChecks.add(this::checkPayable);
    }

    private Activity activity(String id) {
        Activity a = activities.get(id);
        if (a == null) throw new StubServer.Fail(404, "活动不存在");
        return a;
    }

    private Order newOrder(String parentId, Activity a, long createdAt) {
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.parentId = parentId;
        order.activity_id = a.id;
        order.activity_title = a.activity_title;
        order.createdAt = createdAt;
        order.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createdAt));
        return order;
    }

    /** Brings the payment window up to now: seconds left, and state 6 once it has run out. */
    private Order refresh(Order o) {
        if (o.order_state == 1) {
            o.time = (int) Math.max(0, PAY_SECONDS - (System.currentTimeMillis() - o.createdAt) / 1000);
            if (o.time == 0) o.order_state = 6;
        }
        if (o.order_state != 1) o.time = 0;
        return o;
    }

    private Order order(String parentId, String code) {
        for (Order o : orders) {
            if (o.order_code.equals(code) && o.parentId.equals(parentId)) return refresh(o);
        }
        throw new StubServer.Fail(404, "订单不存在");
    }

    /** The package price: a group's discount (percent) applies once its head count is reached. */
    static double price(Activity a, int students, int parents) {
        Package p = a.activity_package;
        double s = students * a.student_price;
        double f = parents * a.parent_price;
        if (p != null && p.student_number > 0 && p.student_discount > 0 && students >= p.student_number) s = s * p.student_discount / 100.;
        if (p != null && p.parent_number > 0 && p.parent_discount > 0 && parents >= p.parent_number) f = f * p.parent_discount / 100.;
        return Math.round((s + f) * 100) / 100.;
    }

    private Object placeOrder(Req req) {
        StubServer.Session session = req.requireSession();
        Activity a = activity(req.get("activity_id"));
        String code = req.get("order_code");
        for (Order o : orders) {
            if (o.order_code.equals(code)) throw new StubServer.Fail(400, "订单号重复");
        }
        int students = req.getInt("student_number", 0);
        int parents = req.getInt("parent_number", 0);
        if (students < 0 || parents < 0 || students + parents == 0) throw new StubServer.Fail(400, "参加活动人数不能为0");
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) throw new StubServer.Fail(400, "手机号格式错误");
        double price = price(a, students, parents);
        if (Math.abs(price - Double.parseDouble(req.get("price"))) > 0.005) throw new StubServer.Fail(400, "订单金额有误");
        Order o = newOrder(session.parentId, a, System.currentTimeMillis());
        o.order_code = code;
        o.student_number = students;
        o.parent_number = parents;
        o.price = price;
        o.phone = phone;
        o.student_name = req.opt("student_name", "");
        orders.add(0, o);
        return refresh(o);
    }

    private Object myOrders(Req req) {
        String me = req.requireSession().parentId;
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.parentId.equals(me)) mine.add(refresh(o));
        }
        return req.page(mine);
    }

    private Object cancel(Req req) {
        Order o = order(req.requireSession().parentId, req.get("order_code"));
        refuseUnlessOpen(o, "取消");
        o.order_state = 7;
        return null;
    }

    private void refuseUnlessOpen(Order o, String action) {
        if (o.order_state == 6) throw new StubServer.Fail(400, "订单已过期，不能" + action);
        if (o.order_state == 7) throw new StubServer.Fail(400, "订单已取消，不能" + action);
        if (o.order_state == 2) throw new StubServer.Fail(400, "订单已支付，不能" + action);
    }

    private void checkPayable(String orderNo) {
        for (Order o : orders) {
            if (o.order_code.equals(orderNo)) refuseUnlessOpen(refresh(o), "支付");
        }
    }

    private Object myActivities(Req req) {
        String me = req.requireSession().parentId;
        List<Activity> mine = new ArrayList<>();
        for (Order o : orders) {
            Activity a = activity(o.activity_id);
            if (o.parentId.equals(me) && o.order_state == 2 && !mine.contains(a)) mine.add(a);
        }
        return req.page(mine);
    }
}
