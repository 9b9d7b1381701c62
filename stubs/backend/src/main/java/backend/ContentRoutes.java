/*
 * Part of the stand-in for the app's backend server (tests and the local start command): the home
 * feed and articles, private messages, posters, products and agent material, customer applications,
 * team, income and performance lists, rewards, the points mall and the promotion model.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;

import static backend.StubBackend.*;

final class ContentRoutes {
    static final String PRODUCT = "color_depth,id,image,information,name,product_tag,reward_tag,settlement_cycle,settlement_standard,integral";
    static final String ARTICLE = "cishu,data,id,time,title";
    static final String MSG = "content,date,datetime,id,to_user";

    static void install(StubBackend b) {
        // Home feed and articles (the shell serves the same actions from its own collections).
        b.both("Mapp/Article/getHdp", r -> c2(shape(where(r.col("banners"), "type", r.p("type")), "img,title,url")));
        b.both("Mapp/Article/getLastKArticleList", r -> c2(rows(r, where(r.col("articles"), "flag", r.p("flag")), "time", "cishu,id,image,time,title,vip")));
        b.on("Mapp/Homepage/get_topline", r -> {
            JsonObject v = first(b.col("articles"), "headline", "1");
            return r3(o("top_list", shape(b.col("toplines"), "content,id,mobile,money,sort,type"), "video", v == null ? null : shape(v, "id,title")));
        });
        b.both("Mapp/Homepage/get_hot_video", r -> r3(shape(where(r.col("articles"), "hot", "1"), "id,image")));
        StubBackend.Handler article = r -> {
            JsonObject a = first(r.col("articles"), "id", r.p("a_id"));
            if (a == null) throw fail("文章不存在");
            a.addProperty("cishu", String.valueOf(money(a, "cishu").intValue() + 1));
            return c2(shape(a, ARTICLE));
        };
        b.both("Mapp/Article/getLastKArticle", article);
        b.on("Mapp/Article/getArticle", article);
        b.on("Mapp/Article/searchArticle", r -> {
            String k = r.p("search_key").trim();
            if (k.isEmpty()) throw fail("请输入搜索内容");
            return c2(shape(filter(b.col("articles"), a -> s(a, "title").contains(k) || s(a, "data").contains(k)), ARTICLE));
        });

        // Private messages.
        b.on("Mapp/Member/getAppSmsListNew", r -> d0(r3(rows(r, mine(b, r, "messages", "to_user"), "datetime", MSG))));
        b.on("Mapp/Member/getAppsmsDetail", r -> d0(r3(shape(myMessage(b, r), MSG))));
        b.on("Mapp/Member/deleteAppsms", r -> {
            b.col("messages").remove(myMessage(b, r));
            return ok("删除成功");
        });

        // Sharing material.
        b.on("Mapp/Centercopy/get_list", r -> r3(rows(r, b.col("circle"), "time", "content,day,down_num,id,images:[],month,time")));
        b.on("Mapp/Member/get_register_images", r -> d0(poster(b, r.user(), "register", "")));
        b.on("Mapp/Loan/get_total_loan_images", r -> d0(poster(b, r.user(), "total", "")));
        b.on("Mapp/Loan/get_loan_image", r -> d0(poster(b, r.user(), "loan", r.p("loan_id"))));
        b.on("Mapp/Member/get_share_img", r -> r3(images(b, "register", "")));
        b.on("Mapp/Loan/get_short_url", r -> d0(o("url", invite(b, r.user(), "1".equals(r.p("type")) ? r.p("loan_id") : ""))));
        b.on("Mapp/Member/get_qrcode", r -> d0(o("img", s(b.cfg(), "qrcode"))));

        // Products and agent material.
        b.on("Mapp/Loan/getRecommend", r -> {
            List<JsonObject> types = shape(b.col("product_types"), "product_type,name");
            types.forEach(t -> t.addProperty("count", String.valueOf(where(b.col("products"), "product_type", s(t, "product_type")).size())));
            return o("error", 0, "c_content", types, "hdp_content", shape(where(b.col("banners"), "type", "2"), "id,img,title,type,url"),
                    "rp_content", shape(where(b.col("products"), "recommend", "1"), PRODUCT));
        });
        b.on("Mapp/Loan/getListData", r -> c2(rows(r, where(b.col("products"), "product_type", r.p("type")), null, PRODUCT)));
        b.on("Mapp/LoanProduct/classification", r -> c2(shape(b.col("keywords"), "id,sort,type_name")));
        b.on("Mapp/LoanProduct/search", r -> {
            String k = r.p("wd").trim();
            List<JsonObject> l = rows(r, filter(b.col("products"), p -> (s(p, "name") + s(p, "product_tag") + s(p, "reward_tag")).contains(k)), null, PRODUCT);
            return o("error", 0, "msg", l.isEmpty() && r.page() == 1 ? "没有找到相关产品" : "", "content", l);
        });
        b.on("Mapp/LoanProduct/getHerosList", r -> {
            JsonObject me = r.user(), mine = null;
            List<JsonObject> rank = new ArrayList<>(), notice = new ArrayList<>();
            for (JsonObject h : desc(where(b.col("heroes"), "type", r.p("type")), "amount")) {
                rank.add(o("amount", s(h, "amount"), "image", s(h, "image"), "name", s(h, "name"), "rank", String.valueOf(rank.size() + 1)));
                if (s(h, "uid").equals(s(me, "id"))) mine = o("image", s(h, "image"), "name", s(h, "name"), "price", s(h, "amount"));
            }
            if (mine == null) mine = o("image", s(me, "user_img"), "name", s(me, "nickname"), "price", "0");
            for (JsonObject t : b.col("toplines")) notice.add(o("id", s(t, "id"), "title", s(t, "content")));
            return d0(o("notice", notice, "rank", rank, "user", mine));
        });
        b.on("Mapp/LoanAgent/get_agent_nav", r -> o("error", 0, "list", shape(b.col("agent_nav"), "id,name,type")));
        b.on("Mapp/LoanAgent/get_agent_read", r -> o("error", 0, "list", rows(r, where(b.col("agent_docs"), "nid", r.p("nid")), null, "content,create_time,id,image,title")));
        b.on("Mapp/LoanAgent/get_agent_detail", r -> {
            JsonObject d = b.find("agent_docs", "id", r.p("id"));
            if (d == null) throw fail("内容不存在");
            return o("error", 0, "list", shape(d, "content,create_time,id,image,title"));
        });

        // Customer applications.
        b.on("Mapp/Loan/getListLoanByCustomer", r -> {
            JsonObject c = new JsonObject();
            for (String[] t : new String[][]{{"1", "loan"}, {"2", "credit_card"}}) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject p : where(b.col("products"), "product_type", t[0]))
                    items.add(o("isCheck", false, "id", s(p, "id"), "name", s(p, "name"), "product_type", t[0], "xianshi", s(p, "xianshi")));
                c.add(t[1], o("online", where(items, "xianshi", "1"), "downline", filter(items, x -> !s(x, "xianshi").equals("1"))));
            }
            return c2(c);
        });
        b.on("Mapp/LoanProduct/getLoanDetails", r -> customers(b, r, false));
        b.on("Mapp/Usertk/customerList", r -> customers(b, r, true));

        // Team: derived from the referrer (l_id) of each user.
        b.on("Mapp/Index/member_info", r -> {
            List<JsonObject> l = direct(b, s(r.user(), "id"));
            if ("2".equals(r.p("type"))) l = l.stream().flatMap(u -> direct(b, s(u, "id")).stream()).collect(Collectors.toList());
            String eff = r.p("effective");
            if (!"2".equals(eff)) l = filter(l, u -> "1".equals(s(u, "member")) == "0".equals(eff));
            return mailList(b, r, l, "共" + l.size() + "人");
        });
        b.on("Mapp/Index/partner_info", r -> mailList(b, r, where(team(b, s(r.user(), "id")), "partner", "1"), ""));
        for (String a : new String[]{"show_dl_all", "show_dl_totalprice"})
            b.on("Mapp/Member/" + a, r -> {
                List<JsonObject> l = members(b, team(b, s(r.user(), "id")));
                return d0(o("content", "", "count_desc", String.valueOf(l.size()), "error", 0, "result",
                        rows(r, l, a.equals("show_dl_all") ? "time" : "totalprice", "id,level_name,price,time,totalprice,user_img,username,weixin")));
            });
        b.on("Mapp/Member/s_shengshi", r -> {
            List<JsonObject> l = mine(b, r, "manager_orders", "uid");
            return d0(o("content", "", "count_desc", String.valueOf(l.size()), "error", 0, "result", rows(r, l, "active_time",
                    "active_time,demo_sms,headimgurl,id,level_id,level_type,mall,nickname,note,order_id,pay_flag,price,sent,status,test_type,years")));
        });
        b.on("Mapp/Usertk/friend", r -> {
            String me = s(r.user(), "id"), type = r.p("type");
            List<JsonObject> l = desc(members(b, "1".equals(r.p("data_type")) ? direct(b, me) : team(b, me)),
                    type.isEmpty() ? "time" : type.equals("personal") ? "personalachie" : type.equals("team") ? "teamachie" : "teamsum");
            if ("asc".equals(r.p("order"))) Collections.reverse(l);
            return o("error", 0, "content", String.valueOf(l.size()), "data", rows(r, l, null, "create_time,first_amount,id,user_img,level,nickname,teamachie,personalachie"));
        });

        // Income and performance.
        String[] kinds = {"s_huiyuan", "s_loan", "partner_mingxi", "s_loan_tg"};
        for (int i = 0; i < kinds.length; i++) {
            String kind = String.valueOf(i + 1);
            b.on("Mapp/Index/" + kinds[i], r -> {
                List<JsonObject> l = where(mine(b, r, "incomes", "uid"), "kind", kind);
                return o("error", 0, "count_desc", String.valueOf(l.size()), "result", rows(r, l, "active_time",
                        "nickname,mall_type,level_type,active_time,price:0,headimgurl,image,username,mall,loan_name,loan_type,msg,msg1,msg2,user_img,get_price:0"));
            });
        }
        b.on("Mapp/Member/achievement", r -> {
            String spec = "desc,direct_card_count,direct_loan_amount,direct_score,partner_card_count,partner_loan_amount,partner_score,team_card_count,team_loan_amount,team_score";
            List<JsonObject> l = shape(mine(b, r, "performance", "uid"), spec);
            JsonObject total = o("desc", "合计");
            for (String k : spec.substring(5).split(",")) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject x : l) sum = sum.add(money(x, k));
                total.addProperty(k, l.isEmpty() ? "" : sum.toPlainString());
            }
            return d0(o("list", l, "total", total));
        });
        b.on("Mapp/Usertk/detailed", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : rows(r, mine(b, r, "incomes", "uid"), "active_time", "user_img,level_type,mall,mall_type,active_time,price,msg")) {
                String t = s(x, "active_time");
                if (s(x, "user_img").isEmpty()) x.addProperty("user_img", b.host + "/img/avatar.png");
                x.addProperty("gdate", t.substring(0, Math.min(7, t.length())));
                x.addProperty("price", fmt(money(x, "price")));
                x.add("type", x.remove("msg"));
                l.add(x);
            }
            return d0(l);
        });
        b.on("Mapp/Usertk/myAchieve", r -> {
            JsonObject me = r.user();
            List<JsonObject> l = members(b, "1".equals(r.p("data_type")) ? direct(b, s(me, "id")) : team(b, s(me, "id")));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject u : l) total = total.add(money(u, "price"));
            // sum: the commission still needed for the next level, its threshold less this total.
            BigDecimal next = money(b.cfg().getAsJsonObject("level_commission"), String.valueOf(money(me, "level_num").intValue() + 1));
            return d0(o("list", rows(r, l, null, "id,user_img,nickname,name,image,active_time,price,mall,level_type,type_name,idcard_real_name,mobile,num:0,get_price,price_type"),
                    "total", fmt(total), "level", s(me, "level_num"), "sum", fmt(next.subtract(total).max(BigDecimal.ZERO))));
        });

        // Withdrawal records and rewards.
        b.on("Mapp/Index/tx_list", r -> {
            List<JsonObject> l = mine(b, r, "withdrawals", "uid");
            return r3(rows(r, r.p("status").isEmpty() ? l : where(l, "state", r.p("status")), "time", "bank_name,bank_num,content,flag,from_where,"
                    + "hsuid,id,idcard,name,orid,price,status,tel,time,tx_account,tx_function,tx_type,type,uid,weixin,zfb,zfb_name"));
        });
        b.on("Mapp/Member/bole", r -> d0(shape(b.cfg().getAsJsonObject("bole"), "show,tab1,tab2")));
        b.on("Mapp/Loan/get_resource_pepoles", r -> r3(rows(r, mine(b, r, "bole_people", "uid"), "time", "id,money,phone,success_xns_num,time,user_img,username,xns_num")));
        String[][] awards = {{"get_zuodan_detail", "current:0,icon,progress,reward,title,total:0"}, {"get_free_detail", "condition,reward:[],title"},
                {"get_recommend_detail", "icon,current:0,progress,reward,time,title,total:0,wancheng"}, {"get_partner_detail", "condition,reward,title"},
                {"get_upgrade_progress", "current:0,icon,progress,title,total:0"}};
        // The progress rows (those with a current figure) are each user's own; the rule lists are shared.
        for (String[] a : awards) b.on("Mapp/Member/" + a[0], r -> {
            List<JsonObject> l = where(b.col("awards"), "kind", a[0]);
            return d0(shape(a[1].contains("current") ? where(l, "uid", s(r.user(), "id")) : l, a[1]));
        });

        // Points mall.
        b.on("Mapp/Integral/get_index_top", r ->
                d0(o("image", s(b.cfg(), "points_image"), "integral", money(r.user(), "jifen").toPlainString(), "category", shape(b.col("goods_categories"), "id,name"))));
        b.on("Mapp/Integral/get_goods_list", r -> d0(o("uri", b.host + "/index.php?g=App&m=Integral&a=detail",
                "list", shape(page(where(b.col("goods"), "category", r.p("category")), r.page(), POINTS_PAGE), "id,integral,name,price,show_img"))));
        b.on("Mapp/Integral/check_integral", r -> {
            checkPoints(r.user(), goods(b, r.p("id")));
            return o("error", 0, "content", "积分充足", "data", "");
        });
        b.on("Mapp/Area/area", r -> d0(shape(where(b.col("areas"), "parent_id", r.p("parent_id")), "id,name")));
        b.on("Mapp/Integral/add_integral_order", r -> {
            JsonObject u = r.user(), g = goods(b, r.p("goods_id"));
            if (r.p("name").trim().isEmpty() || !r.p("phone").matches("1\\d{10}") || r.p("address").trim().isEmpty())
                throw fail("请填写完整的收货信息");
            checkPoints(u, g);
            u.addProperty("jifen", money(u, "jifen").subtract(money(g, "integral")).toPlainString());
            String orderId = "JF" + System.currentTimeMillis();
            b.col("orders").add(o("id", nextId(b.col("orders")), "order_id", orderId, "uid", s(u, "id"), "goods_id", s(g, "id"), "commodity_name", s(g, "name"),
                    "commodity_image", s(g, "show_img"), "integral", s(g, "integral"), "create_time", now(), "status", "待发货",
                    "express_num", "", "name", r.p("name"), "phone", r.p("phone"), "address", r.p("address")));
            b.col("points").add(o("uid", s(u, "id"), "content", s(g, "name"), "create_time", now(), "num", "-" + s(g, "integral"),
                    "phone", s(u, "phone"), "type", "兑换商品", "status", "0", "icon", s(g, "show_img")));
            return o("error", 0, "content", "兑换成功", "data", orderId);
        });
        b.on("Mapp/Integral/get_integral_order", r ->
                d0(rows(r, mine(b, r, "orders", "uid"), "create_time", "commodity_image,commodity_name,create_time,express_num,integral,order_id,id,status")));
        b.on("Mapp/Integral/get_express_detail", r -> {
            JsonObject order = first(mine(b, r, "orders", "uid"), "id", r.p("id"));
            if (order == null) throw fail("订单不存在");
            return d0(o("image", s(order, "commodity_image"), "express", order.get("express")));
        });
        b.on("Mapp/Integral/get_integral_detail", r -> {
            List<JsonObject> l = mine(b, r, "points", "uid");
            if (!"-1".equals(r.p("type"))) l = where(l, "status", r.p("type"));
            return d0(shape(page(desc(l, "create_time"), r.page(), POINTS_PAGE), "content,create_time,num,phone,type,status,icon"));
        });
        b.on("Mapp/Exchange/bankList", r -> o("code", 0, "data", o("list", shape(b.col("banks"), "id,name,logo,flag:0")), "msg", "",
                "img", s(b.cfg(), "exchange_img"), "url", s(b.cfg(), "exchange_url")));
        b.on("Mapp/BankCommissionRule/record", r -> {
            List<JsonObject> l = mine(b, r, "redeem_orders", "uid");
            return d0(o("level", s(r.user(), "level").isEmpty() ? "0" : s(r.user(), "level"), "order", rows(r, "0".equals(r.p("status")) ? l
                    : where(l, "status", r.p("status")), "create_time", "image,create_time,note,price,product_name,status,user_phone"), "rule", b.cfg().get("redeem_rule")));
        });

        // Promotion model.
        b.on("Mapp/Usertk/introduce", r -> {
            JsonObject d = first(b.col("docs"), "type", r.p("type"));
            return d0(d == null ? null : shape(d, "content,id,type"));
        });
        b.on("Mapp/Usertk/switchPattern", r -> {
            JsonObject u = r.user();
            if ("2".equals(s(u, "pattern_type"))) throw fail("您已是该推广模式");
            u.addProperty("pattern_type", "2");
            return o("error", 0, "content", "切换成功", "data", "");
        });
    }

    /** One page (PAGE long) of a list, sorted newest/largest first by sortKey unless null, shaped to spec. */
    private static List<JsonObject> rows(Req r, List<JsonObject> l, String sortKey, String spec) {
        return shape(page(sortKey == null ? l : desc(l, sortKey), r.page(), PAGE), spec);
    }

    /** The caller's records of a collection (owner field = the signed-in user's id). */
    private static List<JsonObject> mine(StubBackend b, Req r, String col, String owner) {
        return where(b.col(col), owner, s(r.user(), "id"));
    }

    private static JsonObject myMessage(StubBackend b, Req r) {
        JsonObject m = first(mine(b, r, "messages", "to_user"), "id", r.p("a_id"));
        if (m == null) throw fail("消息不存在");
        return m;
    }

    private static String name(JsonObject u) { return s(u, "nickname").isEmpty() ? s(u, "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : s(u, "nickname"); }

    static List<JsonObject> direct(StubBackend b, String id) { return id.isEmpty() ? new ArrayList<>() : where(b.col("users"), "l_id", id); }

    /** Everyone below a user through the referrer chain. */
    static List<JsonObject> team(StubBackend b, String id) {
        List<JsonObject> all = new ArrayList<>(direct(b, id));
        for (int i = 0; i < all.size(); i++) all.addAll(direct(b, s(all.get(i), "id")));
        return all;
    }

    /** A user's own result: the commission of their approved customer applications. */
    private static BigDecimal achieve(StubBackend b, String id) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject c : where(where(b.col("customers"), "uid", id), "is_success", "1")) t = t.add(money(c, "get_price"));
        return t;
    }

    /** Team members with every field the team, friend and result lists show, under each list's names. */
    private static List<JsonObject> members(StubBackend b, List<JsonObject> users) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject v = AccountRoutes.view(b, u);
            String id = s(u, "id"), own = fmt(achieve(b, id));
            BigDecimal team = BigDecimal.ZERO;
            for (JsonObject m : team(b, id)) team = team.add(achieve(b, s(m, "id")));
            String[] kv = {"username", name(u), "nickname", name(u), "create_time", s(u, "time"), "active_time", s(u, "time"), "update", s(u, "time"), "level", s(u, "level_num"),
                    "type_name", s(u, "level_name"), "level_type", s(u, "level_num"), "personalachie", own, "price", own, "get_price", own, "yj", own,
                    "teamachie", fmt(team), "totalprice", fmt(team.add(achieve(b, id))), "teamsum", String.valueOf(team(b, id).size()), "first_amount", String.valueOf(team(b, id).size()),
                    "mobile", s(u, "phone"), "name", s(u, "idcard_real_name"), "image", s(u, "user_img"), "price_type", u.has("price_type") ? s(u, "price_type") : "2",
                    "phone", "0".equals(s(u, "show_phone")) ? name(o("phone", s(u, "phone"))) : s(u, "phone")};
            for (int i = 0; i < kv.length; i += 2) v.addProperty(kv[i], kv[i + 1]);
            int n = where(b.col("customers"), "uid", id).size();
            v.addProperty("num", n);
            v.addProperty("zhituifangkuan", String.valueOf(n));
            l.add(v);
        }
        return l;
    }

    private static JsonObject mailList(StubBackend b, Req r, List<JsonObject> l, String countDesc) {
        JsonObject hdp = first(b.col("banners"), "type", "partner");
        return d0(o("content", "", "count_desc", countDesc, "count_partner", String.valueOf(l.size()), "error", 0,
                "hdp", hdp == null ? null : shape(hdp, "id,img,title,type,url"), "result", rows(r, members(b, l), "time",
                        "id,is_new,jindu,member,level_name,phone,time,totalprice,tuiguang_num,user_img,nickname,weixin,wx_info,wx_qrcode,update,yj,zhituifangkuan")));
    }

    /** Customer applications of the caller (or, in the v2 "team" view, of their team), filtered as the screen asks. */
    private static JsonObject customers(StubBackend b, Req r, boolean v2) {
        String me = s(r.user(), "id"), success = r.p("success"), time = r.p("time"), wd = r.p("wd").trim();
        Set<String> team = team(b, me).stream().map(u -> s(u, "id")).collect(Collectors.toSet());
        Set<String> ids = new HashSet<>(Arrays.asList(r.p("id").split(",")));
        ids.remove("");
        List<JsonObject> all = filter(b.col("customers"), c -> (ids.isEmpty() || ids.contains(s(c, "product_id")))
                && (success.isEmpty() || "-1".equals(success) || s(c, "is_success").equals(success)) && inTime(s(c, "cdate"), time)
                && (s(c, "name") + s(c, "mobile") + s(c, "loan_name")).contains(wd));
        List<JsonObject> own = where(all, "uid", me), ofTeam = filter(all, c -> team.contains(s(c, "uid")));
        List<JsonObject> shown = v2 && "team".equals(r.p("type")) ? ofTeam : own, l = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        for (JsonObject c : where(shown, "is_success", "1")) price = price.add(money(c, "get_price"));
        for (JsonObject c : shown) {
            JsonObject x = c.deepCopy();
            if (s(x, "level_type").isEmpty()) x.addProperty("level_type", s(c, "uid").equals(me) ? "1" : "2");
            if (s(x, "from_user_id").isEmpty()) x.addProperty("from_user_id", s(c, "uid"));
            if (s(x, "type_des").isEmpty())
                x.addProperty("type_des", ("2".equals(s(c, "product_type")) ? "信用卡" : "贷款") + "</br>"
                        + ("1".equals(s(c, "is_success")) ? "已通过" : "2".equals(s(c, "is_success")) ? "未通过" : "审核中"));
            l.add(x);
        }
        long loans = where(shown, "product_type", "1").size(), n = Math.max(1, shown.size());
        return o("content", "", "error", 0, "percent", o("card_percent", Math.round(10000.0 * (shown.size() - loans) / n) / 100.0,
                "loan_percent", Math.round(10000.0 * loans / n) / 100.0), "price", fmt(price), "lianmeng_count", String.valueOf(ofTeam.size()),
                "result", rows(r, l, "cdate", v2 ? "active_time,cdate,from_user_id,get_price,image,imcome_price,is_success,l_b,level_type,loan_name,mobile,name,product_type,type_des,type"
                        : "cdate,from_user_id,get_price,image,imcome_price,is_success,l_b,l_c,l_id,level_type,loan_name,mobile,name,product_type"),
                "user_count", String.valueOf(own.size()));
    }

    /** time: "YYYY-M" or "YYYY-MM" (a month) or "YYYY-MM-DD,YYYY-MM-DD" (a day range); "" means any. */
    private static boolean inTime(String cdate, String time) {
        if (time.isEmpty()) return true;
        String day = cdate.substring(0, Math.min(10, cdate.length()));
        String[] t = time.split(time.contains(",") ? "," : "-");
        if (time.contains(",")) return day.compareTo(t[0]) >= 0 && (t.length < 2 || day.compareTo(t[1]) <= 0);
        try { return t.length == 2 && day.startsWith(String.format("%s-%02d", t[0], Integer.parseInt(t[1]))); } catch (NumberFormatException e) { return false; }
    }

    private static List<String> images(StubBackend b, String kind, String loanId) {
        return filter(b.col("posters"), p -> s(p, "kind").equals(kind) && (loanId.isEmpty() || s(p, "loan_id").equals(loanId)))
                .stream().map(p -> s(p, "img")).collect(Collectors.toList());
    }

    private static JsonObject poster(StubBackend b, JsonObject u, String kind, String loanId) {
        List<String> imgs = images(b, kind, loanId);
        if (imgs.isEmpty()) throw fail("暂无海报");
        return o("config", b.cfg().get("poster_config"), "images", imgs, "nickname", name(u), "url", invite(b, u, loanId));
    }

    /** The invitation link of a user (for a product when loanId is given). */
    private static String invite(StubBackend b, JsonObject u, String loanId) {
        return b.host + "/index.php?g=App&m=Member&a=register&l_id=" + s(u, "id") + (loanId.isEmpty() ? "" : "&loan_id=" + loanId);
    }

    private static JsonObject goods(StubBackend b, String id) {
        JsonObject g = b.find("goods", "id", id);
        if (g == null) throw fail("商品不存在");
        return g;
    }

    private static void checkPoints(JsonObject u, JsonObject g) {
        if (money(u, "jifen").compareTo(money(g, "integral")) < 0) throw fail("积分不足");
    }
}
