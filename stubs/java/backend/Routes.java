/*
 * 物业后台替身（见 BackendServer）里做得比通用增删改查更多的路径：登录、验证码、密码、账号锁定、
 * 菜单权限、小区设置与统计、消息、上传图片等。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Req;
import static backend.BackendServer.Session;
import static backend.BackendServer.s;

class Routes {

    private final BackendServer b;

    private Routes(BackendServer b) {
        this.b = b;
    }

    static void register(BackendServer b) {
        new Routes(b).all();
    }

    private void on(String pattern, BackendServer.Route r) {
        b.routes.put(pattern, r);
    }

    private void all() {
        // 版本更新：最后一条版本记录
        on("GET system/android/pm/version", (r, id) -> {
            List<JsonObject> l = b.find("version", o -> true);
            if (l.isEmpty()) {
                throw new Fail("没有版本信息");
            }
            return l.get(l.size() - 1);
        });

        // ---------- 登录、验证码、密码 ----------
        on("GET pm/login", (r, id) -> {
            JsonObject m = b.first("member", "phone", r.p("phone"));
            if (m == null) {
                throw new Fail("该手机号未注册");
            }
            if (!r.p("password").equals(s(m, "password"))) {
                throw new Fail("密码错误");
            }
            if ("1".equals(s(m, "isLocked"))) {
                throw new Fail("账号已锁定");
            }
            JsonObject u = user(m, r);
            u.addProperty("authtoken", session(m));
            return u;
        });
        on("GET verify", (r, id) -> {
            String phone = r.p("phone");
            JsonObject m = b.first("member", "phone", phone);
            if ("0".equals(r.p("flag")) && m != null) {
                throw new Fail("该手机号已注册");
            }
            if (!"0".equals(r.p("flag")) && m == null) {
                throw new Fail("该手机号未注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            b.codes.put(phone, code);
            System.out.println("[backend] 验证码 " + phone + ": " + code);
            return "";
        });
        on("GET checkverify", (r, id) -> {
            String phone = r.p("phone");
            if (r.p("verify").isEmpty() || !r.p("verify").equals(b.codes.get(phone))) {
                throw new Fail("验证码错误");
            }
            JsonObject m = b.first("member", "phone", phone);
            if (m == null) {
                if (!"0".equals(r.p("regflag"))) {
                    throw new Fail("该手机号未注册");
                }
                m = new JsonObject();
                m.addProperty("phone", phone);
                m.addProperty("nickname", phone);
                b.insert("member", m);
            }
            return session(m);
        });
        on("POST password", (r, id) -> {
            if (r.p("password").isEmpty()) {
                throw new Fail("密码不能为空");
            }
            b.member(r).addProperty("password", r.p("password"));
            return "";
        });

        // ---------- 账号安全 ----------
        on("GET secure/member", (r, id) -> {
            JsonObject m = b.first("member", "phone", r.p("phone"));
            if (m == null) {
                throw new Fail("该手机号未注册");
            }
            return pick(m, "uuid", "isLocked", "lastDevice", "lastTime", "deviceName", "phone");
        });
        on("GET secure/lock/*", (r, id) -> {
            JsonObject m = memberBy(id);
            m.addProperty("isLocked", 1);
            b.sessions.values().removeIf(se -> se.member.equals(s(m, "uuid")));
            return "";
        });
        on("GET secure/unlock/*", (r, id) -> {
            JsonObject m = memberBy(id);
            String phone = s(m, "phone");
            if (r.p("verify").isEmpty() || !r.p("verify").equals(b.codes.get(phone))) {
                throw new Fail("验证码错误");
            }
            b.codes.remove(phone);
            m.addProperty("isLocked", 0);
            if (!r.p("newPwd").isEmpty()) {
                m.addProperty("password", r.p("newPwd"));
            }
            return "";
        });
        on("POST secure/answer", (r, id) -> {
            b.member(r).addProperty("securityAnswer", r.p("answer"));
            return "";
        });
        on("POST secure/answer/check", (r, id) -> {
            JsonObject m = b.get("member", r.p("uuid"));
            if (s(m, "securityAnswer").isEmpty()) {
                throw new Fail("没有设置密保问题");
            }
            if (!s(m, "securityAnswer").equals(r.p("answer"))) {
                throw new Fail("密保问题不正确");
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("result", 1);
            ok.addProperty("message", "密保答案正确");
            return ok;
        });
        on("POST secure/card/check", (r, id) -> {
            JsonObject m = b.get("member", r.p("uuid"));
            if (s(m, "idCard").isEmpty() || !s(m, "idCard").equalsIgnoreCase(r.p("card"))) {
                throw new Fail("身份证号不正确");
            }
            return "";
        });
        // 登录记录
        on("GET fm/login/data", (r, id) -> {
            JsonObject m = b.member(r);
            JsonObject o = BackendServer.merge(new JsonObject(), r);
            o.addProperty("memberUuid", s(m, "uuid"));
            b.insert("loginData", o);
            m.addProperty("lastDevice", r.p("device"));
            m.addProperty("deviceName", r.p("deviceName"));
            m.add("lastTime", o.get("createdTime"));
            return "";
        });
        on("GET fm/login/data/list", (r, id) -> {
            String me = b.session(r).member;
            List<JsonObject> l = b.find("loginData", o -> me.equals(s(o, "memberUuid")));
            java.util.Collections.reverse(l);
            return BackendServer.list(r, l);
        });

        // ---------- 个人信息 ----------
        on("GET member/pm/*", (r, id) -> user(b.get("pm", id), r));
        on("PUT member", (r, id) -> {
            JsonObject m = BackendServer.merge(b.member(r), r, "uuid", "password", "phone");
            if (!r.p("nickname").isEmpty()) {
                m.addProperty("name", r.p("nickname"));
                pmsOf(m).forEach(pm -> pm.addProperty("name", r.p("nickname")));
            }
            return "";
        });
        on("PUT member/background", (r, id) -> {
            b.member(r).addProperty("background", r.p("background"));
            return "";
        });
        on("POST feedback", (r, id) -> b.create(r, "feedback", BackendServer.merge(new JsonObject(), r)));

        // ---------- 菜单权限 ----------
        on("GET pm/auth/menu", (r, id) -> {
            JsonObject pm = b.get("pm", r.p("pmUuid"));
            Session se = b.session(r);
            if (!se.member.equals(s(b.first("member", "phone", s(pm, "phone")), "uuid"))) {
                throw new Fail("没有该小区的权限");
            }
            se.pm = s(pm, "uuid");
            return menus(pm.getAsJsonArray("menuAuthes"));
        });
        on("GET pmmenu", (r, id) -> new ArrayList<>(b.col("pmmenu").values()));
        on("GET pmmenu/community", (r, id) ->
                menus(b.get("community", b.community(r)).getAsJsonArray("serviceMenus")));
        on("POST pmmenu/community", (r, id) -> {
            b.get("community", b.community(r)).add("serviceMenus", r.body.get("menuAuthes"));
            return "";
        });
        on("GET pmmenu/qrlock", (r, id) -> qrlocks(r.p("pmUuid").isEmpty() ? b.pm(r) : b.get("pm", r.p("pmUuid"))));

        // ---------- 小区 ----------
        on("GET communities/total", (r, id) -> {
            String cu = b.community(r);
            JsonObject o = new JsonObject();
            o.addProperty("roomsCount", b.find("room", x -> cu.equals(s(x, "communityUuid"))).size());
            o.addProperty("membersCount", b.find("fm", x -> cu.equals(s(x, "communityUuid"))).size());
            o.addProperty("background", s(b.get("community", cu), "background"));
            return o;
        });
        on("POST communities/background", (r, id) -> setCommunity(r, "background"));
        on("POST communities/pwd", (r, id) -> {
            JsonObject c = b.get("community", b.community(r));
            c.addProperty("m", r.p("d"));
            c.addProperty("n", r.p("n"));
            return "";
        });
        on("POST communities/face", (r, id) -> setCommunity(r, "faceIp", "facePort", "isFace"));
        on("GET communities/getM", (r, id) -> {
            if (!r.p("password").equals(s(b.member(r), "password"))) {
                throw new Fail("密码错误");
            }
            return s(b.get("community", b.community(r)), "m");
        });

        // ---------- 消息 ----------
        on("GET message", (r, id) -> {
            String me = s(b.pm(r), "uuid");
            Map<String, JsonObject> talks = new java.util.LinkedHashMap<>();
            Req q = new Req();
            q.token = r.token;
            List<JsonObject> all = b.scoped(q, "message", o -> me.equals(s(o, "targetUuid"))
                    || me.equals(s(o, "sourceUuid")));
            java.util.Collections.reverse(all);
            for (JsonObject o : all) {
                boolean mine = me.equals(s(o, "sourceUuid"));
                String other = s(o, mine ? "targetUuid" : "sourceUuid");
                JsonObject t = talks.get(other);
                if (t == null) {
                    JsonObject p = person(other);
                    t = new JsonObject();
                    t.addProperty("sourceUuid", other);
                    t.addProperty("sourceName", name(p));
                    t.addProperty("headShot", headShot(other));
                    t.addProperty("content", s(o, "content"));
                    t.addProperty("time", s(o, "time"));
                    t.addProperty("readStatus", "1");
                    talks.put(other, t);
                }
                if (!mine && !"1".equals(s(o, "readStatus"))) {
                    t.addProperty("readStatus", "0");
                }
            }
            List<JsonObject> out = new ArrayList<>(talks.values());
            out.removeIf(t -> !BackendServer.matches(t, r));
            return BackendServer.list(r, out);
        });
        on("GET message/session", (r, id) -> {
            String me = s(b.pm(r), "uuid"), other = r.p("sourceUuid");
            List<JsonObject> l = b.find("message", o -> me.equals(s(o, "sourceUuid")) && other.equals(s(o, "targetUuid"))
                    || other.equals(s(o, "sourceUuid")) && me.equals(s(o, "targetUuid")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : l) {
                if (me.equals(s(o, "targetUuid"))) {
                    o.addProperty("readStatus", "1");
                }
                JsonObject c = o.deepCopy();
                c.addProperty("headShot", headShot(s(o, "sourceUuid")));
                out.add(c);
            }
            java.util.Collections.reverse(out);
            return BackendServer.list(r, out);
        });
        on("GET message/unread/count", (r, id) -> {
            String me = s(b.pm(r), "uuid");
            return b.find("message", o -> me.equals(s(o, "targetUuid")) && !"1".equals(s(o, "readStatus"))).size();
        });
        on("POST message", (r, id) -> send(r, r.p("targetUuid")));
        on("POST messages", (r, id) -> {
            JsonArray ts = r.body.getAsJsonArray("targetUuids");
            for (JsonElement t : ts) {
                send(r, t.getAsString());
            }
            return "";
        });

        // ---------- 上传图片：存在内存，应答相对路径（app 拼上 imageServer） ----------
        on("POST upload", (r, id) -> {
            if (r.file == null) {
                throw new Fail("没有图片");
            }
            String name = UUID.randomUUID() + ".jpg";
            b.images.put(name, r.file);
            return "img/" + name;
        });

        // ---------- 物业人员 ----------
        on("GET pm", (r, id) -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject pm : b.scoped(r, "pm", null)) {
                out.add(user(pm, r));
            }
            return BackendServer.list(r, out);
        });
        on("GET pm/*", (r, id) -> user(b.get("pm", id), r));
        on("POST pm", (r, id) -> {
            String cu = b.community(r), phone = r.p("phone");
            if (!b.find("pm", o -> cu.equals(s(o, "communityUuid")) && phone.equals(s(o, "phone"))).isEmpty()) {
                throw new Fail("该手机号已是本小区的物业人员");
            }
            JsonObject o = BackendServer.merge(new JsonObject(), r);
            o.addProperty("isAdmin", 0);
            return b.create(r, "pm", o);
        });
        on("PUT pm/updatePmRecMsg", (r, id) -> BackendServer.merge(b.pm(r), r, "uuid").get("uuid"));
        on("PUT pm/updateReceviceNotice", (r, id) -> BackendServer.merge(b.pm(r), r, "uuid").get("uuid"));

        // ---------- 住户、身份、入住申请 ----------
        on("GET fm", (r, id) -> residents(r));
        on("GET fm/new", (r, id) -> residents(r));
        on("GET fm/*", (r, id) -> resident(b.get("fm", id)));
        on("GET member/fm/*", (r, id) -> resident(b.get("fm", id)));
        on("GET fm/owner/fm/*", (r, id) -> resident(b.get("fm", id)));
        on("GET fm/identity", (r, id) -> BackendServer.list(r, b.scoped(r, "identity", o -> r.p("status").isEmpty()
                ? !"2".equals(s(o, "type")) : r.p("status").equals(s(o, "type")))));
        on("POST fm/identity", (r, id) -> {
            JsonElement names = r.body.get("name");
            if (names != null && names.isJsonPrimitive() && names.getAsString().startsWith("[")) {
                names = com.google.gson.JsonParser.parseString(names.getAsString());
            }
            JsonArray l = names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray();
            if (names != null && !names.isJsonArray()) {
                l.add(names);
            }
            for (JsonElement n : l) {
                if (!n.getAsString().isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", n.getAsString());
                    o.addProperty("type", r.p("type").isEmpty() ? "1" : r.p("type"));
                    b.create(r, "identity", o);
                }
            }
            return "";
        });
        on("GET apply/message/*", (r, id) -> {
            b.get("apply", id).addProperty("readStatus", 1);
            return id;
        });
        on("GET apply/message/update/status", (r, id) -> {
            JsonObject a = b.get("apply", r.p("uuid"));
            a.addProperty("status", r.i("status", 0));
            a.addProperty("readStatus", 1);
            a.addProperty("modifiedPmFmName", s(b.pm(r), "name"));
            a.addProperty("dealTime", time(System.currentTimeMillis()));
            JsonObject fm = b.col("fm").get(s(a, "sourceUuid"));
            if (fm != null && r.i("status", 0) == 1) {
                fm.addProperty("isActive", 1);
            }
            return "";
        });

        // ---------- 楼座/楼栋/单元（新）：单元下有房间时按“单元;房间”列出 ----------
        on("GET unit_new", (r, id) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : b.scoped(r, "unit", null)) {
                List<JsonObject> rooms = b.find("room", o -> s(u, "uuid").equals(s(o, "unitUuid")));
                if (rooms.isEmpty()) {
                    out.add(u);
                }
                for (JsonObject room : rooms) {
                    JsonObject x = u.deepCopy();
                    x.addProperty("uuid", s(u, "uuid") + ";" + s(room, "uuid"));
                    x.addProperty("name", s(u, "name") + s(room, "name"));
                    out.add(x);
                }
            }
            return BackendServer.list(r, out);
        });
        on("GET doorControl/bluetooth/*", (r, id) -> {
            for (String c : new String[]{"segment", "building", "unit", "room"}) {
                for (JsonObject p : b.col(c).values()) {
                    JsonArray l = p.getAsJsonArray("doorControls");
                    for (int i = 0; l != null && i < l.size(); i++) {
                        if (id.equals(s(l.get(i).getAsJsonObject(), "uuid"))) {
                            BackendServer.merge(l.get(i).getAsJsonObject(), r, "uuid");
                            return id;
                        }
                    }
                }
            }
            BackendServer.merge(b.get("doorControl", id), r, "uuid");
            return id;
        });

        // ---------- 二维码：生成并记下，应答二维码内容 ----------
        on("GET qrlock/new", (r, id) -> qr(r, "fixed", ""));
        on("GET qrlock/new/time", (r, id) -> qr(r, "time", ""));
        on("GET qrlock/auth_new", (r, id) -> qr(r, "auth", r.p("doorControlUnique")));
        on("GET qrlock/authority/*", (r, id) -> qr(r, "open", id));
        on("GET qrlock/set/segment_new/*", (r, id) -> qr(r, "segment", b.get("segment", id).get("uuid").getAsString()));
        on("GET qrlock/set/building_new/*", (r, id) -> qr(r, "building", b.get("building", id).get("uuid").getAsString()));
        on("GET qrlock/set/unit_new/*", (r, id) -> qr(r, "unit", b.get("unit", id.split(";")[0]).get("uuid").getAsString()));
        on("POST share/qrlock", (r, id) -> {
            // 分享文字带链接（app 从中取 http 链接给微信，按“获取我家”截开）
            String code = qr(r, "share", r.p("id"));
            return "您的好友分享了开门二维码 http://" + r.host + "/share/qrlock?code=" + code + " 获取我家的开门二维码";
        });

        // ---------- 开门记录与告警 ----------
        on("GET qrlock/lockQrHistories", (r, id) -> BackendServer.list(r, newest(b.scoped(r, "lockHistory", null))));
        on("GET qrlock/lockQrHistories/exception", (r, id) ->
                BackendServer.list(r, newest(b.scoped(r, "lockException", null))));
        on("GET qrlock/exception/detail", (r, id) -> b.get("lockException", r.p("uuid")));
        on("POST qrlock/exception/updateLockExceptionSatus", (r, id) -> {
            JsonObject e = b.get("lockException", r.p("uuid"));
            JsonObject pm = b.pm(r);
            long now = System.currentTimeMillis();
            e.addProperty("status", r.i("status", 0));
            e.addProperty("dealName", s(pm, "name"));
            e.addProperty("dealPhone", s(pm, "phone"));
            e.addProperty(r.i("status", 0) == 2 ? "respondTime" : "dealTime", now);
            for (String k : new String[]{"dealResult", "dealPicUrl", "evaluateInfo"}) {
                if (!r.p(k).isEmpty()) {
                    e.addProperty(k, r.p(k));
                }
            }
            return "";
        });

        // ---------- 公告、评论、投诉回复 ----------
        on("GET ann/self", (r, id) -> {
            String pm = b.session(r).pm;
            return BackendServer.list(r, newest(b.scoped(r, "ann", o -> s(o, "pmUuid").equals(pm))));
        });
        on("GET ann/*", (r, id) -> {
            JsonObject a = b.get("ann", id);
            a.addProperty("readed", 1);
            return a;
        });
        on("POST complain/reply", (r, id) -> {
            JsonObject o = BackendServer.merge(new JsonObject(), r, "typeUuid");
            o.addProperty("complainUuid", r.p("typeUuid").isEmpty() ? r.p("complainUuid") : r.p("typeUuid"));
            b.get("complain", s(o, "complainUuid"));
            return b.create(r, "reply", o);
        });

        // ---------- 家庭宜居 ----------
        on("GET familyLiving/num", (r, id) -> living(r).size());
        on("GET familyLiving/property", (r, id) -> BackendServer.list(r, newest(living(r))));
        on("GET familyLiving/accept", (r, id) -> {
            JsonObject o = b.get("familyLiving", r.p("uuid"));
            if (o.get("state").getAsInt() == 3) {
                throw new Fail("对方已取消");
            }
            o.addProperty("state", 1);
            JsonArray out = new JsonArray();
            out.add(o);
            return out;
        });
        on("GET familyLiving/conf", (r, id) -> new ArrayList<>(b.col("familyLivingConf").values()));
        on("GET familyLiving/report", (r, id) -> {
            JsonObject o = b.get("familyLiving", r.p("uuid"));
            JsonArray rep = o.has("report") ? o.getAsJsonArray("report") : new JsonArray();
            JsonArray groups = new JsonArray();
            for (JsonObject g : b.col("familyLivingConf").values()) {
                JsonArray items = new JsonArray();
                for (JsonElement it : g.getAsJsonArray("item")) {
                    // 报告里存的条目带着检测得分（未选的为 0）
                    for (JsonElement done : rep) {
                        if (s(it.getAsJsonObject(), "uuid").equals(s(done.getAsJsonObject(), "uuid"))) {
                            items.add(done);
                        }
                    }
                }
                if (items.size() > 0) {
                    JsonObject x = new JsonObject();
                    x.addProperty("name", s(g, "name"));
                    x.add("item", items);
                    groups.add(x);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("totleScore", o.has("totleScore") ? o.get("totleScore").getAsInt() : 0);
            out.add("familyLivingConfig", groups);
            return out;
        });
        on("POST familyLiving/report", (r, id) -> {
            JsonObject o = b.get("familyLiving", r.p("uuid"));
            JsonElement rep = r.body.get("report");
            o.add("report", rep != null && rep.isJsonPrimitive()
                    ? com.google.gson.JsonParser.parseString(rep.getAsString()) : rep);
            o.addProperty("totleScore", r.i("totlescore", 0));
            o.addProperty("state", 2);
            o.addProperty("finishDate", time(System.currentTimeMillis()));
            return "";
        });

        // ---------- 服务登记 / 物业服务 / 送货上门（服务前缀的 jsp 接口） ----------
        jsp("app/android/server", "server", "serviceType", "serviceUuid", "serviceName", "id",
                "serverServiceNames", "创建服务成功", "变更送货上门成功", "communityService", "communityServiceNoUse",
                "communityServiceDetail", "delCommunityService", "serverServiceAdd");
        jsp("app/android/publicService", "publicService", "serviceCategory", "serviceCategoryUuid",
                "serviceCategoryName", "publicServiceId", "serviceCategoryNames", "创建服务成功", "变更服务成功",
                "communityPublicService", "serviceCategoryNoUsed", "communityPublicServiceDetail",
                "delCommunityPublicService", "serviceCategoryAdd");
        jsp("app/android/delivery", "delivery", "commodity", "commodityUuid", "commodityName", "deliveryId",
                "commodityNames", "创建送货上门成功", "变更送货上门成功", "communityDelivery", "commodityNoUsed",
                "communityDeliveryDetail", "delCommunityDelivery", "commodityAdd");
        on("GET app/android/server/changeOpen.jsp", (r, id) -> {
            String cu = r.p("communityUuid"), sid = r.p("serverId"), cat = r.p("serviceUuid");
            List<JsonObject> l = b.find("server", o -> sid.isEmpty()
                    ? cu.equals(s(o, "communityUuid")) && cat.equals(s(o, "serviceUuid")) : sid.equals(s(o, "uuid")));
            if (l.isEmpty() && sid.isEmpty()) {
                // 开放一个还没有服务的分类：记下这个小区开放了它
                JsonObject o = BackendServer.merge(new JsonObject(), r, "serverId");
                o.addProperty("userName", "");
                o.addProperty("cycle", "");
                b.get("serviceType", cat);
                l.add(b.insert("server", o));
            }
            if (l.isEmpty()) {
                throw new Fail("服务不存在");
            }
            for (JsonObject o : l) {
                o.addProperty("openFalg", r.p("openFalg"));
            }
            return jspDone("指定成功");
        });
        for (String play : new String[]{"appServerPlay", "appDeliveryPlay", "appPublicServicePlay"}) {
            on("GET app/android/count/" + play + ".jsp", (r, id) -> {
                b.insert("dial", BackendServer.merge(new JsonObject(), r));
                return jspDone("拨打已记录");
            });
        }
        on("GET app/zmkm/service/checkIsUser.jsp", (r, id) -> {
            JsonObject out = new JsonObject();
            out.addProperty("error_code", b.first("member", "phone", r.p("username")) == null ? 0 : 1);
            out.addProperty("errorMessage", "");
            return out;
        });
    }

    /** jsp 的成功应答：没有 data，只有 errorMessage */
    private static JsonObject jspDone(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", 0);
        out.addProperty("errorMessage", message);
        return out;
    }

    /**
     * 一组 jsp 服务接口：items 为小区开通的服务，cats 为服务分类；
     * catKey/catName 为分类 uuid/名称字段，idKey 为修改时带的服务 id 参数。
     */
    private void jsp(String pre, String items, String cats, String catKey, String catName, String idKey,
                     String namesKey, String added, String changed, String list, String unused, String detail,
                     String del, String catAdd) {
        on("GET " + pre + "/" + list + ".jsp", (r, id) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : b.find(items, o -> r.p("communityUuid").equals(s(o, "communityUuid")))) {
                out.add(service(o, cats, catKey, catName, idKey));
            }
            return out;
        });
        on("GET " + pre + "/" + unused + ".jsp", (r, id) -> {
            String cu = r.p("communityUuid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : b.find(cats, c -> s(c, "communityUuid").isEmpty() || cu.equals(s(c, "communityUuid")))) {
                if (b.find(items, o -> cu.equals(s(o, "communityUuid")) && s(c, "uuid").equals(s(o, catKey))).isEmpty()) {
                    JsonObject x = c.deepCopy();
                    x.addProperty(catKey, s(c, "uuid"));
                    x.addProperty("service_uuid", s(c, "uuid"));
                    x.addProperty(catName, s(c, "name"));
                    out.add(x);
                }
            }
            return out;
        });
        on("GET " + pre + "/" + catAdd + ".jsp", (r, id) -> {
            for (String n : r.p(namesKey).split("[,，]")) {
                String name = n.trim();
                if (!name.isEmpty() && b.find(cats, c -> name.equals(s(c, "name")) && (s(c, "communityUuid").isEmpty()
                        || r.p("communityUuid").equals(s(c, "communityUuid")))).isEmpty()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("name", name);
                    c.addProperty("communityUuid", r.p("communityUuid"));
                    c.addProperty("pmUuid", r.p("pmUuid"));
                    b.insert(cats, c);
                } else {
                    throw new Fail("分类已存在或名称为空");
                }
            }
            return jspDone("创建成功");
        });
        on("GET " + pre + "/" + detail + ".jsp", (r, id) -> service(b.get(items, r.p("id")), cats, catKey, catName, idKey));
        on("GET " + pre + "/" + del + ".jsp", (r, id) -> {
            b.get(items, r.p("id"));
            b.col(items).remove(r.p("id"));
            return jspDone("取消服务成功");
        });
        on("GET " + pre + "/add.jsp", (r, id) -> {
            String sid = r.p("id").isEmpty() ? r.p(idKey) : r.p("id");
            // 一个小区的每个分类只有一条服务：没带 id 时改这个分类已有的那条
            List<JsonObject> same = b.find(items, o -> r.p("communityUuid").equals(s(o, "communityUuid"))
                    && r.p(catKey).equals(s(o, catKey)));
            JsonObject o = b.col(items).containsKey(sid) ? b.get(items, sid) : same.isEmpty() ? new JsonObject() : same.get(0);
            BackendServer.merge(o, r, "id", idKey);
            b.get(cats, s(o, catKey));
            if (!o.has("uuid")) {
                b.insert(items, o);
            }
            return jspDone(added);
        });
        on("GET " + pre + "/edit.jsp", (r, id) -> {
            String sid = r.p(idKey).isEmpty() ? r.p("id") : r.p(idKey);
            BackendServer.merge(b.get(items, sid), r, "id", idKey);
            return jspDone(changed);
        });
    }

    /** 服务记录的视图：带上各模型用到的 id、分类名、内容、起止时间、是否结束等字段 */
    private JsonObject service(JsonObject o, String cats, String catKey, String catName, String idKey) {
        JsonObject x = o.deepCopy();
        String id = s(o, "uuid");
        for (String k : new String[]{"id", idKey, "serverId"}) {
            x.addProperty(k, id);
        }
        x.addProperty("service_uuid", s(o, catKey));
        JsonObject c = b.col(cats).get(s(o, catKey));
        x.addProperty(catName, c == null ? "" : s(c, "name"));
        for (String k : new String[]{"serverContent", "serviceContent", "publicServiceContent", "deliveryContent"}) {
            x.addProperty(k, s(o, "content"));
        }
        String[] times = s(o, "times").split("-");
        x.addProperty("startTime", times[0]);
        x.addProperty("endTime", times.length > 1 ? times[1] : "");
        x.addProperty("contactorPhone", s(o, "operUserName"));
        JsonObject op = b.first("member", "phone", s(o, "operUserName"));
        x.addProperty("contactorName", op == null ? s(o, "userName") : name(op));
        x.addProperty("state", s(o, "openFalg"));
        String end = s(o, "endDate");
        x.addProperty("isFinished", "1".equals(s(o, "istime")) && !end.isEmpty()
                && end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? "1" : "0");
        if (!x.has("isclose")) {
            x.addProperty("isclose", "0");
        }
        return x;
    }

    /** 当前小区的住户，按楼座/楼栋/单元/房间过滤，condition 模糊搜索 */
    private JsonObject residents(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject fm : b.scoped(r, "fm", null)) {
            out.add(resident(fm));
        }
        return BackendServer.list(r, out);
    }

    /** 住户视图：带上楼座、楼栋、单元、房间、身份名称与小区地址 */
    private JsonObject resident(JsonObject fm) {
        JsonObject x = fm.deepCopy();
        for (String c : new String[]{"segment", "building", "unit", "room"}) {
            JsonObject p = b.col(c).get(s(fm, c + "Uuid"));
            x.addProperty(c + "Name", p == null ? "" : s(p, "name"));
        }
        JsonObject i = b.col("identity").get(s(fm, "family_members_identity_uuid"));
        x.addProperty("family_members_identity_Name", i == null ? "" : s(i, "name"));
        x.addProperty("family_members_identity_name", i == null ? "" : s(i, "name"));
        JsonObject c = b.col("community").get(s(fm, "communityUuid"));
        if (c != null) {
            place(x, c);
        }
        return x;
    }

    /** 家庭宜居预约：state 为负时不过滤 */
    private List<JsonObject> living(Req r) {
        int st = r.i("state", -1);
        Req q = new Req();
        q.token = r.token;
        return b.scoped(q, "familyLiving", o -> st < 0 || st == o.get("state").getAsInt());
    }

    /** 生成一个二维码内容并记下（种类、对象、物业身份、时间段） */
    private String qr(Req r, String kind, String target) {
        JsonObject o = new JsonObject();
        String code = kind + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        o.addProperty("code", code);
        o.addProperty("kind", kind);
        o.addProperty("targetUuid", target);
        o.addProperty("pmUuid", s(b.pm(r), "uuid"));
        o.addProperty("i", r.p("i"));
        o.addProperty("o", r.p("o"));
        b.create(r, "qrcode", o);
        return code;
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        java.util.Collections.reverse(l);
        return l;
    }

    // ---------------- 视图 ----------------

    /** 新会话：当前小区为账号的第一个物业身份；返回令牌 */
    private String session(JsonObject m) {
        Session se = new Session();
        se.member = s(m, "uuid");
        List<JsonObject> pms = pmsOf(m);
        se.pm = pms.isEmpty() ? null : s(pms.get(0), "uuid");
        String token = UUID.randomUUID().toString();
        b.sessions.put(token, se);
        return token;
    }

    /** 按手机号或 uuid 找账号 */
    private JsonObject memberBy(String id) {
        JsonObject m = b.first("member", "phone", id);
        return m != null ? m : b.get("member", id);
    }

    /** 账号的各小区物业身份（按手机号） */
    private List<JsonObject> pmsOf(JsonObject member) {
        return b.find("pm", o -> s(member, "phone").equals(s(o, "phone")));
    }

    /** 账号（member）或物业身份（pm）的用户视图：账号信息、物业身份、小区地址、各小区的 addresses */
    private JsonObject user(JsonObject src, Req r) {
        boolean isPm = !src.has("password") && src.has("communityUuid");
        JsonObject m = isPm ? b.first("member", "phone", s(src, "phone")) : src;
        JsonObject u = m == null ? new JsonObject() : m.deepCopy();
        u.remove("password");
        u.remove("securityAnswer");
        u.addProperty("isHasSecurityAnswer", m == null || s(m, "securityAnswer").isEmpty() ? 0 : 1);
        u.addProperty("imageServer", "http://" + r.host + "/");
        if (isPm) {
            for (Map.Entry<String, JsonElement> e : src.entrySet()) {
                u.add(e.getKey(), e.getValue());
            }
            place(u, b.get("community", s(src, "communityUuid")));
            u.add("menuAuthorities", menus(src.getAsJsonArray("menuAuthes")));
            u.add("menuQrlockAuthes", qrlocks(src));
        }
        JsonArray addresses = new JsonArray();
        if (m != null) {
            for (JsonObject pm : pmsOf(m)) {
                JsonObject c = b.get("community", s(pm, "communityUuid"));
                JsonObject a = c.deepCopy();
                for (Map.Entry<String, JsonElement> e : pm.entrySet()) {
                    a.add(e.getKey(), e.getValue());
                }
                for (String k : new String[]{"uuid", "serviceMenus", "menuAuthes", "menuQrlockAuthes"}) {
                    a.remove(k);
                }
                a.addProperty("pmUuid", s(pm, "uuid"));
                a.addProperty("picDownloadUrl", "http://" + r.host + "/");
                place(a, c);
                a.add("menuQrlockAuthes", qrlocks(pm));
                addresses.add(a);
            }
        }
        u.add("addresses", addresses);
        return u;
    }

    private static void place(JsonObject o, JsonObject community) {
        o.addProperty("communityUuid", s(community, "uuid"));
        o.addProperty("communityName", s(community, "name"));
        for (String k : new String[]{"province", "city", "area"}) {
            o.addProperty(k, s(community, k));
        }
    }

    /** 菜单 uuid 列表 -> 菜单对象列表 */
    private JsonArray menus(JsonArray uuids) {
        JsonArray out = new JsonArray();
        if (uuids != null) {
            for (JsonElement e : uuids) {
                JsonObject m = b.col("pmmenu").get(e.getAsString());
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** 物业身份可开的门（门禁授权），带上楼座/小区/单元/房间对象 */
    private JsonArray qrlocks(JsonObject pm) {
        JsonArray out = new JsonArray();
        JsonArray l = pm.getAsJsonArray("menuQrlockAuthes");
        if (l == null) {
            return out;
        }
        for (JsonElement e : l) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("propertyManagerUuid", s(pm, "uuid"));
            a.addProperty("communityUuid", s(pm, "communityUuid"));
            a.add("community", b.col("community").get(s(pm, "communityUuid")));
            String[][] parts = {{"segment", "segmentSegments"}, {"building", "buildingBuildings"},
                    {"unit", "unitUnits"}, {"room", "roomRooms"}};
            for (String[] p : parts) {
                JsonObject x = b.col(p[0]).get(s(a, p[0] + "Uuid"));
                if (x != null) {
                    a.add(p[1], x);
                }
            }
            out.add(a);
        }
        return out;
    }

    private JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k));
            }
        }
        return out;
    }

    private Object setCommunity(Req r, String... keys) {
        JsonObject c = b.get("community", b.community(r));
        for (String k : keys) {
            if (!r.p(k).isEmpty() || k.equals(keys[0])) {
                c.addProperty(k, r.p(k));
            }
        }
        return "";
    }

    /** 按 uuid 找人：账号、物业身份或住户 */
    private JsonObject person(String uuid) {
        for (String c : new String[]{"member", "pm", "fm"}) {
            JsonObject o = b.col(c).get(uuid);
            if (o != null) {
                return o;
            }
        }
        return new JsonObject();
    }

    /** 头像：物业身份用其账号的头像 */
    private String headShot(String uuid) {
        JsonObject p = person(uuid);
        JsonObject m = p.has("communityUuid") && b.col("pm").containsKey(uuid) ? b.first("member", "phone", s(p, "phone")) : p;
        return s(m, "picurl");
    }

    private static String name(JsonObject p) {
        return s(p, "name").isEmpty() ? s(p, "nickname") : s(p, "name");
    }

    private String send(Req r, String target) {
        JsonObject me = b.pm(r);
        JsonObject o = new JsonObject();
        o.addProperty("sourceUuid", s(me, "uuid"));
        o.addProperty("sourceName", s(me, "name"));
        o.addProperty("targetUuid", target);
        o.addProperty("content", r.p("content"));
        o.addProperty("picUrl", r.p("picUrl"));
        o.addProperty("readStatus", "0");
        return b.create(r, "message", o);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
