/*
 * Part of the stand-in for the app's backend server (tests and the local start command): start-up,
 * sign-in, account, member profile, wallet and withdrawal actions, the shell sign-in and the few
 * server pages the app opens in its web view.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.*;
import java.security.SecureRandom;
import java.util.*;

import static backend.StubBackend.*;

final class AccountRoutes {
    static final String LOGIN = "a_cnt,address,b_cnt,bangding_flag,bank_name,bank_num,c_cnt,can_borrow,dailiflag,email,"
            + "from_where,gd_heji_money,gd_price,gongmall,guanliyuan,heji_money,id,idcard,idcard_real_name,is_new,is_tg_loan,"
            + "jifen,l_b,l_c,l_id,l_name,l_phone,last_time,limit_time,loan_heji_money,loan_price,login,member,nickname,partner,"
            + "partner_heji_money,partner_num,partner_price,password,phone,price,s_cnt,sheng_d_id,si_d_id,ticket,time,totalprice,"
            + "trial_time,tuiguang_num,type,udate,uid,url,user_img,username,weixin,wx_info,wx_qrcode,xian_d_id,zfb,zfb_name,ztype,pattern_type";
    static final String MEMBER = "user_img,nickname,level_num,level_name,l_name,l_phone,dailiflag,progress,idcard,"
            + "idcard_real_name,zfb,zfb_name,weixin,gongmall,gongmall_url,cash_tips,cash_info";
    /** Balance, pending and withdrawn amount of each wallet, in withdrawal tx_type order 1, 3, 2, 4. */
    static final String[] MONEY = {"left_money", "wt_money", "yt_money", "loan_price", "loan_wt_money", "loan_yt_money",
            "gd_price", "gd_wt_money", "gd_yt_money", "partner_price", "partner_wt_money", "partner_yt_money"};
    private static final SecureRandom RND = new SecureRandom();

    static void install(StubBackend b) {
        b.on("Mapp/Upload/index", r -> {
            JsonObject c = b.cfg();
            return "1".equals(s(c, "maintenance")) ? o("error", 2, "msg", "服务维护中", "content", c.get("version"))
                    : c2(c.get("version"));
        });
        b.on("Mapp/Upload/get_advertisement", r -> b.col("ads").isEmpty() ? o("error", 1, "content", "暂无广告", "data", null)
                : d0(shape(b.col("ads").get(0), "create_time,id,img,start,type,url")));
        b.on("Mapp/Index/get_announcement", r -> {
            List<JsonObject> l = b.col("announcements");
            JsonObject a = l.isEmpty() ? null : shape(l.get(l.size() - 1), "create_time,id,img,name,url,height,width");
            return o("error", 0, "content", "", "data", a, "user_data", a);
        });
        b.on("Mapp/Upload/set_jg", r -> {
            JsonObject u = r.userOrNull();
            if (u == null) u = b.find("users", "id", r.p("id"));
            if (u != null) u.addProperty("jg_id", r.p("jg_id"));
            return ok("操作成功");
        });
        b.on("Mapp/Login/login", r -> {
            JsonObject u = b.find("users", "phone", r.p("login"));
            if (u == null) throw fail("该手机号未注册");
            if (!s(u, "password").equals(r.p("password"))) throw fail("密码错误");
            u.addProperty("token", token());
            u.addProperty("last_time", now());
            return loginReply(b, u);
        });
        b.on("Mapp/Login/auto_login", r -> loginReply(b, r.user()));
        b.on("Mapp/Login/wx_login", r -> {
            JsonObject u = r.p("code").isEmpty() ? null : b.find("users", "wx_code", r.p("code"));
            if (u == null) {
                JsonObject t = o("temp_id", token(), "code", r.p("code"));
                b.col("wx_temp").add(t);
                throw new Fail(111, "请先绑定手机号", o("temp_id", s(t, "temp_id"), "id", null, "token", null));
            }
            u.addProperty("token", token());
            return o("error", 0, "content", "登录成功", "data", o("temp_id", "", "id", s(u, "id"), "token", s(u, "token")));
        });
        b.on("App/Sms/smsVerification", r -> {
            String phone = r.p("phone"), type = r.p("type");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            boolean known = b.find("users", "phone", phone) != null;
            if ("2".equals(type) && known) throw fail("该手机号已注册");
            if (!"2".equals(type) && !known) throw fail("该手机号未注册");
            b.col("sms").removeIf(x -> s(x, "phone").equals(phone) && s(x, "type").equals(type));
            String code = String.format("%06d", RND.nextInt(1000000));
            b.col("sms").add(o("phone", phone, "type", type, "code", code, "time", now()));
            System.out.println("短信验证码 " + phone + " (type " + type + "): " + code);
            return ok("验证码发送成功");
        });
        b.on("Mapp/Login/register", r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (b.find("users", "phone", phone) != null) throw fail("该手机号已注册");
            checkPassword(r.p("password"), r.p("repassword"));
            JsonObject ref = b.find("users", "phone", r.p("l_phone"));
            if (ref == null) throw fail("推荐人不存在");
            useCode(b, phone, "2", r.p("v_code"));
            b.col("users").add(o("id", nextId(b.col("users")), "phone", phone, "password", r.p("password"), "l_id", s(ref, "id"),
                    "pattern_type", "1", "time", now(), "jifen", "0", "dailiflag", "0", "member", "0", "show_phone", "1"));
            return ok("注册成功");
        });
        b.on("Mapp/Login/forget_pwd", r -> {
            JsonObject u = b.find("users", "phone", r.p("phone"));
            if (u == null) throw fail("该手机号未注册");
            checkPassword(r.p("password"), r.p("repassword"));
            useCode(b, r.p("phone"), "1", r.p("code"));
            u.addProperty("password", r.p("password"));
            return ok("修改成功");
        });
        // Every caller gets a session cookie, as a PHP session starts for guests too (the app's pages
        // open before sign-in); signing it in is refused for an id that names no user.
        b.both("App/Member/login_auto", r -> {
            r.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + token() + "; path=/");
            if (b.find(r.shell ? "shell_users" : "users", r.shell ? "uid" : "id", r.p("id")) == null) throw fail("用户不存在");
            return o("error", 0, "content", "");
        });
        b.both("Mapp/Member/get_member_detail", r -> d0(memberDetail(b, r.user())));
        b.on("Mapp/Member/get_user_set", r -> {
            JsonObject u = r.user();
            boolean wx = !s(u, "wx_code").isEmpty();
            return d0(o("nickname", s(u, "nickname"), "phone", s(u, "phone"), "show_phone", s(u, "show_phone").equals("0") ? "0" : "1",
                    "wx_status", wx ? "1" : "0", "wx_str", wx ? "已绑定" : "未绑定"));
        });
        b.on("Mapp/Member/update_nickname", r -> {
            if (r.p("nickname").trim().isEmpty()) throw fail("请输入昵称");
            r.user().addProperty("nickname", r.p("nickname").trim());
            return ok("修改成功");
        });
        b.on("Mapp/Member/set_phone", r -> {
            r.user().addProperty("show_phone", "0".equals(r.p("status")) ? "0" : "1");
            return ok("修改成功");
        });
        b.on("Mapp/Member/bind_wx", r -> {
            JsonObject u = r.user(), other = b.find("users", "wx_code", r.p("code"));
            if (r.p("code").isEmpty()) throw fail("微信授权失败");
            if (other != null && other != u) throw fail("该微信已绑定其他账号");
            u.addProperty("wx_code", r.p("code"));
            return ok("绑定成功");
        });
        b.on("Mapp/Member/unbind_wx", r -> {
            JsonObject u = r.user();
            if (s(u, "wx_code").isEmpty()) throw fail("未绑定微信");
            u.addProperty("wx_code", "");
            return ok("解绑成功");
        });
        b.on("Mapp/Member/renzheng", r -> {
            JsonObject u = r.user();
            if (r.p("zs_name").trim().isEmpty()) throw fail("请输入真实姓名");
            if (!r.p("sfz_number").matches("\\d{15}|\\d{17}[\\dXx]")) throw fail("请输入正确的身份证号");
            u.addProperty("idcard_real_name", r.p("zs_name").trim());
            u.addProperty("idcard", r.p("sfz_number").toUpperCase());
            return ok("认证成功");
        });
        b.both("Mapp/Member/index", r -> {
            JsonObject u = r.user();
            if ("1".equals(r.p("update_flag"))) {
                for (String k : new String[]{"username", "nickname", "weixin", "address"}) u.addProperty(k, r.p(k));
                return ok("修改成功");
            }
            return o("error", 0, "user_data", shape(view(b, u), "address,gd_price,l_name,loan_price,nickname,phone,username,weixin,wx_qrcode"));
        });
        StubBackend.Handler upload = r -> {
            JsonObject u = r.user();
            if (r.file == null || r.file.length == 0) throw fail("上传出错，请重试");
            String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".png";
            String name = s(u, "id") + "_" + System.currentTimeMillis() + ext.replaceAll("[^.\\w]", "");
            b.files.put(name, r.file);
            String url = b.host + "/upload/" + name;
            u.addProperty("upload_img".equals(r.p("a")) ? "user_img" : "wx_qrcode", url);
            return o("error", 0, "msg", "上传成功", "content", url);
        };
        b.on("Mapp/Member/upload_img", upload);
        b.on("Mapp/Member/upload_wx_qrcode", upload);
        b.on("App/Member/bingZFB", r -> {
            JsonObject u = r.user();
            if (r.p("zfb").trim().isEmpty() || r.p("zfb_name").trim().isEmpty()) throw fail("请输入支付宝账号和姓名");
            useCode(b, s(u, "phone"), "1", r.p("code"));
            u.addProperty("zfb", r.p("zfb").trim());
            u.addProperty("zfb_name", r.p("zfb_name").trim());
            return ok("绑定成功");
        });
        b.on("Mapp/Alipay/txOrder", r -> {
            JsonObject u = r.user();
            BigDecimal amount;
            try { amount = new BigDecimal(r.p("price")); } catch (NumberFormatException e) { throw fail("请输入正确的提现金额"); }
            if (amount.signum() <= 0 || amount.scale() > 2) throw fail("请输入正确的提现金额");
            if (s(u, "idcard").isEmpty()) throw fail("请先实名认证");
            if (r.p("zfb").isEmpty() || r.p("zfb_name").isEmpty()) throw fail("请填写支付宝信息");
            int i = Arrays.asList("1", "3", "2").indexOf(r.p("tx_type")), w = 3 * (i < 0 ? 3 : i);
            if (money(u, MONEY[w]).compareTo(amount) < 0) throw fail("可提现余额不足");
            u.addProperty(MONEY[w], fmt(money(u, MONEY[w]).subtract(amount)));
            u.addProperty(MONEY[w + 1], fmt(money(u, MONEY[w + 1]).add(amount)));
            b.col("withdrawals").add(o("id", nextId(b.col("withdrawals")), "uid", s(u, "id"), "price", fmt(amount), "state", "0", "status", "审核中",
                    "time", now(), "tx_type", r.p("tx_type"), "tx_function", r.p("tx_function"), "tel", r.p("tel"), "name", r.p("name"),
                    "weixin", r.p("name"), "zfb", r.p("zfb"), "zfb_name", r.p("zfb_name")));
            return ok("提交成功");
        });
        b.shell.put("Mapp/Member/login", r -> {
            JsonObject u = b.find("shell_users", "phone", r.p("login"));
            if (u == null || !s(u, "password").equals(r.p("password"))) throw fail("账号或密码错误");
            return o("error", 0, "content", "登录成功", "user_data", shape(u, "id,uid,phone,nickname,username,user_img"));
        });
        // The shell's shop pages: a hot video is one of its articles; it has no goods or orders.
        b.shell.put("App/Index/video", r -> {
            JsonObject a = first(r.col("articles"), "id", r.p("id"));
            return a == null ? html("", "<p>视频不存在</p>") : html(s(a, "title"), "<h3>" + s(a, "title") + "</h3>" + s(a, "data"));
        });
        b.shell.put("App/Shop/index_vip", r -> html("商城", "<p>暂无商品</p>"));
        b.shell.put("App/Shop/member", r -> html("我的订单", "<p>暂无订单</p>"));
        b.on("App/Index/contentshow", r -> {
            JsonObject a = b.find("articles", "id", r.p("id"));
            return a == null ? html("", "<p>文章不存在</p>") : html(s(a, "title"), "<h3>" + s(a, "title") + "</h3>" + s(a, "data"));
        });
        b.on("App/Cards/future", r -> html("信用卡结算", "<h3>信用卡结算</h3><p>信用卡结算功能即将上线，敬请期待。</p>"));
        b.on("App/Integral/detail", r -> {
            JsonObject g = b.find("goods", "id", r.p("id"));
            return g == null ? html("", "<p>商品不存在</p>") : html(s(g, "name"), "<img src=\"" + s(g, "show_img")
                    + "\" width=\"100%\"><h3>" + s(g, "name") + "</h3><p>" + s(g, "integral") + " 积分</p>");
        });
        b.on("App/Login/mobile", r -> "1".equals(r.p("state")) ? bindPage(b, r) : deletePage(b, r));
    }

    /** State 1: a WeChat sign-in not yet bound; signing in with phone and password binds it. */
    private static String bindPage(StubBackend b, Req r) {
        JsonObject t = b.find("wx_temp", "temp_id", r.p("id"));
        if (t == null) return html("绑定手机号", "<p>授权已失效，请重新登录</p>" + form("", ""));
        String msg = "";
        if ("POST".equals(r.ex.getRequestMethod())) {
            JsonObject u = b.find("users", "phone", r.p("phone"));
            if (u == null || !s(u, "password").equals(r.p("password"))) msg = "手机号或密码错误";
            else {
                u.addProperty("wx_code", s(t, "code"));
                u.addProperty("token", token());
                b.col("wx_temp").remove(t);
                return go("https://account.example/login?token=" + s(u, "token") + "&id=" + s(u, "id"));
            }
        }
        return html("绑定手机号", "<p>" + msg + "</p>" + form("state=1&id=" + r.p("id"), "<input name=phone placeholder=手机号>"
                + "<input name=password type=password placeholder=密码><button>绑定</button>"));
    }

    /** State 2: account deletion, confirmed on the page. */
    private static String deletePage(StubBackend b, Req r) {
        JsonObject u = b.find("users", "id", r.p("uid"));
        if (u == null || r.p("token").isEmpty() || !r.p("token").equals(s(u, "token"))) return html("注销账号", "<p>登录已过期</p>" + form("", ""));
        if ("POST".equals(r.ex.getRequestMethod())) {
            b.col("users").remove(u);
            return go("https://account.example/delete");
        }
        return html("注销账号", "<p>注销后账号 " + s(u, "phone") + " 的数据将被清除，且无法恢复。</p>"
                + form("state=2&uid=" + r.p("uid") + "&token=" + r.p("token"), "<button>确认注销</button>"));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    /** A form posting back to this page (none when query is empty), with a link that closes the page. */
    private static String form(String query, String fields) {
        return (query.isEmpty() ? "" : "<form method=post action=\"/index.php?g=App&m=Login&a=mobile&" + query + "\">" + fields + "</form>")
                + "<a href=\"https://account.example/finish\">返回</a>";
    }

    private static String go(String url) { return html("", "<script>location.href='" + url + "';</script>"); }

    static String token() { return new BigInteger(80, RND).toString(16); }

    private static void checkPassword(String pw, String again) {
        if (pw.length() < 6) throw fail("密码不能少于6位");
        if (!pw.equals(again)) throw fail("两次输入的密码不一致");
    }

    /** Checks and spends the SMS code sent to the phone for this purpose (type 2 register, 1 the others). */
    private static void useCode(StubBackend b, String phone, String type, String code) {
        List<JsonObject> l = b.col("sms");
        for (JsonObject x : new ArrayList<>(l))
            if (s(x, "phone").equals(phone) && s(x, "type").equals(type) && s(x, "code").equals(code) && !code.isEmpty()) {
                l.remove(x);
                return;
            }
        throw fail("验证码错误");
    }

    private static JsonObject loginReply(StubBackend b, JsonObject u) {
        return o("error", 0, "content", "登录成功", "token", s(u, "token"), "user_data", shape(view(b, u), LOGIN));
    }

    /** The user with the derived fields the replies show: uid, login, referrer, direct referral count. */
    static JsonObject view(StubBackend b, JsonObject u) {
        JsonObject v = u.deepCopy(), ref = b.find("users", "id", s(u, "l_id"));
        v.addProperty("uid", s(u, "id"));
        v.addProperty("login", s(u, "phone"));
        v.addProperty("l_name", ref == null ? "" : s(ref, "nickname").isEmpty() ? s(ref, "phone") : s(ref, "nickname"));
        v.addProperty("l_phone", s(ref, "phone"));
        v.addProperty("tuiguang_num", String.valueOf(where(b.col("users"), "l_id", s(u, "id")).size()));
        v.addProperty("password", s(u, "password").isEmpty() ? "" : "******");
        v.remove("token");
        for (String k : MONEY) v.addProperty(k, fmt(money(u, k)));
        return v;
    }

    static JsonObject memberDetail(StubBackend b, JsonObject u) {
        JsonObject v = view(b, u), d = shape(v, MEMBER);
        JsonObject c = b.col("config").isEmpty() ? new JsonObject() : b.cfg();
        d.addProperty("cash_tips", s(c, "cash_tips"));
        d.addProperty("cash_info", s(c, "cash_info"));
        BigDecimal[] t = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (int i = 0; i < MONEY.length; i++) {
            d.addProperty(MONEY[i], s(v, MONEY[i]));
            t[i % 3] = t[i % 3].add(money(v, MONEY[i]));
        }
        d.addProperty("total_price", fmt(t[0]));
        d.addProperty("total_wt_money", fmt(t[1]));
        d.addProperty("total_yt_money", fmt(t[2]));
        return d;
    }
}
