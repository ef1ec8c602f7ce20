/* Part of the backend stand-in (see Backend): the user's points (balance, ledger, withdrawals) and delivery
 * addresses. Tables (seed: data/points.json): pointAccounts {userId, cashPoint, pendingCashPoint, storePoint}
 * in hundredths; pointLogs (one row per change, the IntegralModle fields); withdrawals; pointSettings
 * {name, value}; addresses {id, userId, receiveUserName, receiveUserPhone, deliveryAddress, isDefault}. */
package backend;

import static backend.Backend.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PointsModule implements Backend.Module {

    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        b.route("/koala/v2/address/list", true, this::addressList);
        b.route("/koala/v2/address/add", true, this::addAddress);
        b.route("/koala/v2/address/update", true, this::updateAddress);
        b.route("/koala/v2/address/delete", true, this::deleteAddress);
        b.route("/koala/v2/point/myPoint", true, this::myPoint);
        b.route("/koala/v2/point/cashTips", true, this::cashTips);
        b.route("/koala/v2/point/exchange", true, this::exchange);
        // the first page and the later pages of the same log
        b.route("/koala/v2/point/changeLogs", true, this::logs);
        b.route("/koala/v2/point/accountDetails", true, this::logs);
    }

    private static long userId(Request req) {
        return req.user().get("userId").getAsLong();
    }

    /* ---------------- addresses ---------------- */

    private List<JsonObject> addressesOf(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("addresses")) {
            if (num(e.getAsJsonObject(), "userId") == userId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject ownAddress(Request req) throws ApiError {
        String id = req.param("id");
        for (JsonObject row : addressesOf(userId(req))) {
            if (String.valueOf(num(row, "id")).equals(id)) {
                return row;
            }
        }
        throw new ApiError(404, "地址不存在");
    }

    private Object addressList(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject row : addressesOf(userId(req))) {
            out.add(row.deepCopy());
        }
        return out;
    }

    private Object addAddress(Request req) throws ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("id", b.nextId("addresses"));
        row.addProperty("userId", userId(req));
        fillAddress(req, row);
        b.table("addresses").add(row);
        return row.deepCopy();
    }

    private Object updateAddress(Request req) throws ApiError {
        JsonObject row = ownAddress(req);
        fillAddress(req, row);
        return row.deepCopy();
    }

    /** Checks and stores the fields of an address; one default per user. */
    private void fillAddress(Request req, JsonObject row) throws ApiError {
        String name = req.param("receiveUserName");
        String phone = req.param("receiveUserPhone");
        String address = req.param("deliveryAddress");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "请输入收货人");
        }
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new ApiError(400, "请输入正确的手机号码");
        }
        if (address == null || address.trim().length() < 5) {
            throw new ApiError(400, "详细地址不少于5个字");
        }
        boolean isDefault = "true".equalsIgnoreCase(req.param("isDefault")) || "1".equals(req.param("isDefault"));
        if (isDefault) {
            for (JsonObject other : addressesOf(num(row, "userId"))) {
                other.addProperty("isDefault", false);
            }
        }
        row.addProperty("receiveUserName", name.trim());
        row.addProperty("receiveUserPhone", phone);
        row.addProperty("deliveryAddress", address.trim());
        row.addProperty("isDefault", isDefault);
    }

    private Object deleteAddress(Request req) throws ApiError {
        JsonObject row = ownAddress(req);
        b.table("addresses").remove(row);
        return Backend.ok();
    }

    /* ---------------- points ---------------- */

    private JsonObject account(long userId) {
        return b.find("pointAccounts", "userId", userId);
    }

    private Object myPoint(Request req) {
        JsonObject account = account(userId(req));
        if (account == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = new JsonObject();
        out.addProperty("cashPoint", num(account, "cashPoint"));
        out.addProperty("pendingCashPoint", num(account, "pendingCashPoint"));
        out.addProperty("storePoint", num(account, "storePoint"));
        return out;
    }

    private Object cashTips(Request req) {
        JsonObject row = b.find("pointSettings", "name", "cashTips");
        return row == null ? "" : row.get("value").getAsString();
    }

    /** A withdrawal: amount in hundredths, taken off the cash points (the pending ones are not yet drawable). */
    private Object exchange(Request req) throws ApiError {
        long userId = userId(req);
        String account = req.param("account");
        String accountName = req.param("accountName");
        if (account == null || account.trim().isEmpty() || accountName == null || accountName.trim().isEmpty()) {
            throw new ApiError(400, "请输入收款账号和账号名");
        }
        long amount;
        try {
            amount = Math.round(Double.parseDouble(req.param("amount")));
        } catch (RuntimeException e) {
            throw new ApiError(400, "提现金额有误");
        }
        if (amount <= 0) {
            throw new ApiError(400, "提现金额有误");
        }
        JsonObject acc = account(userId);
        long cash = acc == null ? 0 : num(acc, "cashPoint");
        if (amount > cash) {
            throw new ApiError(409, "可提现积分不足");
        }
        acc.addProperty("cashPoint", cash - amount);
        long now = System.currentTimeMillis() / 1000;

        JsonObject w = new JsonObject();
        w.addProperty("id", b.nextId("withdrawals"));
        w.addProperty("userId", userId);
        w.addProperty("exchangeType", req.intParam("exchangeType", 1));
        w.addProperty("amount", amount);
        w.addProperty("channel", req.intParam("channel", 1));
        w.addProperty("account", account.trim());
        w.addProperty("accountName", accountName.trim());
        w.addProperty("status", 0);
        w.addProperty("createdAt", now);
        b.table("withdrawals").add(w);

        JsonObject log = new JsonObject();
        long id = b.nextId("pointLogs");
        log.addProperty("id", id);
        log.addProperty("detailId", id);
        log.addProperty("userId", userId);
        log.addProperty("changeTime", now);
        log.addProperty("changeReason", 2);
        log.addProperty("description", "提现");
        log.addProperty("cashPointChange", -amount);
        log.addProperty("cashPointBalance", cash - amount);
        log.addProperty("storePointChange", 0);
        log.addProperty("storePointBalance", num(acc, "storePoint"));
        log.addProperty("drawCashChange", -amount);
        log.addProperty("drawCashBalance", cash - amount);
        b.table("pointLogs").add(log);
        return Backend.ok();
    }

    /** The user's ledger, newest first, one page ({"content":[...]}). */
    private Object logs(Request req) {
        long userId = userId(req);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : b.table("pointLogs")) {
            if (num(e.getAsJsonObject(), "userId") == userId) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject r) -> num(r, "changeTime"))
                .thenComparingLong(r -> num(r, "id")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject r : mine) {
            rows.add(r.deepCopy());
        }
        int page = req.intParam("page", 0);
        int size = req.intParam("pageSize", 20);
        JsonObject out = new JsonObject();
        out.add("content", Backend.page(rows, page, size));
        out.addProperty("totalElements", rows.size());
        out.addProperty("totalPages", size <= 0 ? 0 : (rows.size() + size - 1) / size);
        out.addProperty("number", page);
        out.addProperty("size", size);
        return out;
    }
}
