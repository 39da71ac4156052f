// Part of the backend stand-in (BackendServer): the paths of products, orders, pay state and lottery.
package com.mj.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class PaymentRoutes {

    static class Order {
        BackendServer.Account account;
        volatile boolean paid;
    }

    static class Win {
        BackendServer.Account account;
        String activityId;
        String level;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Win> WINS = new ConcurrentHashMap<>();
    private static final Map<BackendServer.Account, Integer> DRAWS_USED = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** A test's own call: the order of that code is paid. */
    public static void markOrderPaid(String orderCode) {
        ORDERS.get(orderCode).paid = true;
    }

    static void register(BackendServer s) {
        JsonObject p = s.data.getAsJsonObject("payment");
        s.route("GET", "/ott/product/([^/]+)/([^/]*)", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("products")) {
                if (sells(e.getAsJsonObject(), r.group(1), r.group(2))) result.add(e);
            }
            return BackendServer.map("result", result);
        });
        s.route("GET", "/ott/user/order/insert/([^/]*)/([^/]*)/([^/]*)", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            if (!a.uCode.equals(r.group(1))) return BackendServer.map("code", "0002", "msg", "not this account");
            for (JsonElement e : p.getAsJsonArray("products")) {
                JsonObject product = e.getAsJsonObject();
                if (!product.get("id").getAsString().equals(r.header("entityId"))
                        || !sells(product, r.group(3), r.group(2))) continue;
                int id = SEQ.incrementAndGet();
                String code = "MJO" + id;
                Order order = new Order();
                order.account = a;
                ORDERS.put(code, order);
                Map<String, Object> answer = BackendServer.map("code", "0000", "orderId", "" + id, "orderCode", code,
                        "productName", product.get("name").getAsString(),
                        "orderPrice", product.get("price").getAsString(),
                        "privilege", r.header("privilege") == null ? "" : r.header("privilege"), "card", "");
                if ("HuanW".equals(r.group(2))) {
                    answer.put("huanWAppPayKey", p.getAsJsonObject("huanW").get("appPayKey").getAsString());
                    answer.put("huanWNotifyUrl", p.getAsJsonObject("huanW").get("notifyUrl").getAsString());
                }
                return answer;
            }
            return BackendServer.map("code", "0003", "msg", "no such product");
        });
        s.route("GET", "/ott/oneQRPay/createOneQR/([^/]+)/([^/]+)/([^/]+)", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            Order order = ORDERS.get(r.group(1));
            if (order == null || order.account != a) return BackendServer.map("code", "0001");
            return BackendServer.map("code", "0000", "oneqr_code_url",
                    "http://www.edu-api.example/pic/pay_" + r.group(1) + ".png");
        });
        s.route("GET", "/ott/payment/notify/pay/queryPayOrder/([^/]+)", r -> {
            Order order = ORDERS.get(r.group(1));
            return BackendServer.map("result", order == null ? "0004" : order.paid ? "0000" : "0001");
        });

        JsonObject lottery = p.getAsJsonObject("lottery");
        s.route("GET", "/ott/act/init/gamedata/([^/]+)/([^/]*)", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            int total = drawsOf(s, lottery, a);
            return BackendServer.map("isFree", lottery.get("isFree").getAsBoolean(), "lotteryTotalNum", total,
                    "lotteryRemainNum", total - DRAWS_USED.getOrDefault(a, 0),
                    "start_time", lottery.get("start_time").getAsString());
        });
        s.route("GET", "/ott/act/lottery/([^/]+)/([^/]*)", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            int used = DRAWS_USED.getOrDefault(a, 0);
            int total = drawsOf(s, lottery, a);
            if (used >= total) return BackendServer.map("lotteryRemainNum", 0);
            DRAWS_USED.put(a, used + 1);
            JsonArray prizes = lottery.getAsJsonArray("prizes");
            JsonObject prize = prizes.get(used % prizes.size()).getAsJsonObject();
            Win win = new Win();
            win.account = a;
            win.activityId = lottery.get("activityId").getAsString();
            win.level = prize.get("prize_level").getAsString();
            String listId = "" + SEQ.incrementAndGet();
            WINS.put(listId, win);
            return BackendServer.map("lotteryRemainNum", total - used - 1, "prize_level", win.level,
                    "activityListId", listId, "activityId", win.activityId,
                    "dynamic_pic", prize.get("dynamic_pic").getAsString(),
                    "static_pic", prize.get("static_pic").getAsString());
        });
        s.route("GET", "/ott/comm/qr/create", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            String listId = r.header("activityListId");
            Win win = listId == null ? null : WINS.get(listId);
            if (win == null || win.account != a || !win.activityId.equals(r.header("actId"))
                    || win.level.equals("7") || win.level.equals("8")) {
                return BackendServer.map("code", "0001", "msg", "no such prize");
            }
            return BackendServer.map("code", "0000", "oneqr_code_url",
                    "http://www.edu-api.example/pic/claim_" + listId + ".png");
        });
        s.route("GET", "/pic/(\\w+)\\.gif", r -> gif(r.group(1)));
    }

    private static boolean sells(JsonObject product, String apkType, String channelType) {
        return product.get("apkType").getAsString().equals(apkType)
                && product.getAsJsonArray("channels").contains(new com.google.gson.JsonPrimitive(channelType));
    }

    /** The account's draws: the free ones, and the paid ones while the account is paid. */
    private static int drawsOf(BackendServer s, JsonObject lottery, BackendServer.Account a) {
        return lottery.get("freeNum").getAsInt() + (s.isPaid(a) ? lottery.get("paidNum").getAsInt() : 0);
    }

    /** A three-frame animated GIF, 100 ms a frame. */
    private static byte[] gif(String name) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 3; i++) {
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(Color.getHSBColor((name.hashCode() + i * 80 & 0xff) / 255f, 0.6f, 0.9f));
                g.fillRect(0, 0, 32, 32);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", "10");
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }
}
