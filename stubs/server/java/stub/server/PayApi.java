package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay module (paylib's ApiPay and ApiKbiRule): the order data each payment channel asks for, and
 * the K-coin step of a camera VIP order (appUpdateCameraVipOrder), which spends from the K-coin wallet MeApi keeps.
 * Billing stays in force: no channel is ever paid here (the payment SDK stand-ins answer unpaid), K-coins only
 * come off a balance (nothing adds to it; a test may), and an order counts as paid only when K-coins cover all of it.
 */
public class PayApi {

    /** A camera VIP order, placed by LookmeApi. */
    public static class VipOrder {
        public String orderNo, parentId, typeId;
        public double price;
        public int buyNum;
        public boolean paid;
    }

    private final StubServer server;
    private final JsonObject seed;
    /** VIP orders by number; a K-coin step files the order again under its new number. */
    public final Map<String, VipOrder> vipOrders = new HashMap<>();
    /** Called when an order is paid (set by LookmeApi, which grants the package). */
    public java.util.function.Consumer<VipOrder> onVipOrderPaid = o -> { };
    /** Checks of an order number before any channel is asked (set by modules with their own orders, e.g. ChargeApi). */
    public final java.util.List<java.util.function.Consumer<String>> orderChecks = new java.util.ArrayList<>();

    public PayApi(StubServer server) {
        this.server = server;
        this.seed = server.seed("pay");
        server.route("/parent/appPay/getWeixinPayForPatriarch", this::weixin);
        server.route("/parent/appPay/getAliPayForPatriarch", this::alipay);
        server.route("/parent/appPay/getBankPayForApp", this::bank);
        server.route("/parent/appPay/getKbiRule", req -> seed.get("kbiRule"));
        server.route("/platform/cameraVipApp/appUpdateCameraVipOrder", this::updateCameraVipOrder);
    }

    private String orderNo(Req req) {
        req.requireSession();
        String no = req.get("orderNo");
        for (java.util.function.Consumer<String> check : orderChecks) check.accept(no);
        if (Double.parseDouble(req.get("totalprice")) <= 0) throw new StubServer.Fail(400, "支付金额有误");
        return no;
    }

    private Object weixin(Req req) {
        String no = orderNo(req);
        JsonObject o = new JsonObject();
        o.addProperty("appid", seed.get("wxAppId").getAsString());
        o.addProperty("partnerid", "1900000109");
        o.addProperty("prepayid", "wx" + StubServer.randomHex(14));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", StubServer.randomHex(16));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", StubServer.randomHex(16).toUpperCase());
        server.log("weixin prepay for order " + no + " (" + req.get("totalprice") + " fen), not paid");
        return o;
    }

    private Object alipay(Req req) {
        String no = orderNo(req);
        server.log("alipay order string for order " + no + ", not paid");
        return "app_id=" + seed.get("aliAppId").getAsString() + "&method=alipay.trade.app.pay&out_trade_no=" + no
                + "&total_amount=" + req.get("totalprice") + "&sign=" + StubServer.randomHex(16);
    }

    private Object bank(Req req) {
        String no = orderNo(req);
        JsonObject o = new JsonObject();
        o.addProperty("tn", StubServer.randomDigits(21));
        server.log("unionpay tn for order " + no + ", not paid");
        return o;
    }

    /** orderNumber, price (to pay after K-coins), ifDisco, kBi (coins used); answers the new order number. */
    private Object updateCameraVipOrder(Req req) {
        UserApi.Parent parent = server.module(UserApi.class).parent(req.requireSession());
        VipOrder order = vipOrders.get(req.get("orderNumber"));
        if (order == null || !order.parentId.equals(parent.id)) throw new StubServer.Fail(1011, "订单不存在");
        if (order.paid) throw new StubServer.Fail(1012, "订单已支付");
        double price = Double.parseDouble(req.get("price"));
        long kBi = req.getInt("ifDisco", 0) == 1 ? Long.parseLong(req.opt("kBi", "0")) : 0;
        if (kBi < 0 || kBi > server.module(MeApi.class).balance(parent.id)) throw new StubServer.Fail(1013, "学豆余额不足");
        if (Math.abs(price + kBi / 10.0 - order.price) > 0.001) throw new StubServer.Fail(1014, "支付金额有误，请重新下单");
        if (kBi > 0) server.module(MeApi.class).spend(parent.id, (int) kBi, "看我套餐抵扣");
        vipOrders.remove(order.orderNo);
        order.orderNo = "VIP" + System.currentTimeMillis() + StubServer.randomDigits(4);
        order.price = price;
        vipOrders.put(order.orderNo, order);
        server.log("camera vip order now " + order.orderNo + ": " + kBi + " K-coins used, " + price + " to pay");
        if (price <= 0) {
            order.paid = true;
            onVipOrderPaid.accept(order);
        }
        return order.orderNo;
    }
}
