// Stands in for the data of the app's CMS server (see CmsServer): seeded from cms-data.json, changed by
// the requests, and every answer computed from it.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CmsStore {

    /** An error answer: the client gets {"state":false,"message":...}. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static final int FOOTPRINT_PAGE_SIZE = 10;
    /** The ft of an episode's stream: the store keeps one, at the app's default ft. */
    private static final String STREAM_FT = "1";
    private final String base;
    /** The whole store; tests may read it. */
    public final JSONObject data;
    private int nextLogid = 1000;

    /**
     * All state lives only in memory, in data, read once from the bundled cms-data.json. Every
     * change a request makes (logins, follows, subscriptions, footprints, counts) is lost when the
     * process ends, and each new CmsStore starts again from the seed.
     */
    CmsStore(String base) throws IOException {
        this.base = base;
        String text = new String(read(CmsStore.class.getResourceAsStream("/cmsstub/cms-data.json")), StandardCharsets.UTF_8);
        // "~/" in the seed stands for this server's base URL
        data = JSON.parseObject(text.replace("\"~/", "\"" + base), Feature.OrderedField);
    }

    /** The data part of the answer to api/<name>, or null when there is no such api. */
    synchronized Object answer(String api, Map<String, String> p) {
        String me = p.getOrDefault("memberid", "");
        switch (api) {
            case "requestMovieListData": return movieList(p);
            case "requestMovieDetailsData": return movieDetails(p.get("contentid"));
            case "searchMediaListData1": return searchMedia(p);
            case "search": return search(p, me);
            case "requestPersonalHomePage": return homePage(me, p.get("tomemberid"));
            case "requestPersonalHomePageAttentionStatus": return attention(me, p.get("tomemberid"), num(p, "action"));
            case "requestPersonalAttentionFansList": return fansList(me, p);
            case "requestPersonalHomePageList": return homeList(p);
            case "requestUsersig": return usersig(me);
            case "getMember": return info(member(me));
            case "login": return login(p.get("account"), p.get("password"));
            case "loginOut": member(me).remove("usersig"); return new JSONObject();
            case "editAccount": return editAccount(me, p.get("field"), p.get("value"));
            case "requestMineSetting": return mineSetting(me);
            case "requestMemberIntegral": return obj("credits", member(me).getString("credits"));
            case "addIntegral": return addIntegral(member(me), p.get("type"));
            case "certify": return certify(member(me), p.get("name"), p.get("idcard"));
            case "requestMyFooterprint": return footprints(me, num(p, "page"));
            case "requestMyFooterprintHome": return footprints(p.get("tomemberid"), num(p, "page"));
            case "deleteLogids": return deleteLogids(me, p.get("logids"));
            case "requestOAHomePage": return oaHomePage(me, p);
            case "requestHomeMySubscribe2": return mySubscribe(me, p);
            case "requestOADetail": return oaDetail(me, p);
            case "requestOAList": return page(details(all("accounts"), me), num(p, "page"), num(p, "pagesize"), "lists");
            case "subscribeOA": return subscribe(me, p.get("accountid"), true);
            case "unsubscribeOA": return subscribe(me, p.get("accountid"), false);
            case "praiseOA": return count(p.get("contentid"), "praise", "data");
            case "requestDigg": return count(p.get("contentid"), "digg", "digg");
            case "requestNewsDetail": return newsDetail(me, p.get("contentid"));
            case "checkCollection": return collection(me, p.get("contentid"), null);
            case "addCollection": return collection(me, p.get("contentid"), true);
            case "cancelCollection": return collection(me, p.get("contentid"), false);
            case "requestNotices": return notices(me, p);
            case "requestModuleList": return moduleList(p);
            case "uploadHMSToken": return uploadToken(p.get("uid"), p.get("token"));
            default: return null;
        }
    }

    // ---- movies

    private Object movieList(Map<String, String> p) {
        JSONObject menu = find("menus", "menuid", p.get("menuid"), "栏目不存在");
        String source = "1".equals(p.get("chaisang")) ? "chaisang" : "pptv";
        JSONArray lists = new JSONArray();
        for (JSONObject m : all("movies")) {
            if (m.getString("menuid").equals(menu.getString("menuid")) && source.equals(m.getString("source"))) {
                lists.add(movieItem(m));
            }
        }
        return obj("slide", obj("lists", lists));
    }

    private JSONObject movieItem(JSONObject m) {
        JSONObject o = obj("contentid", m.getString("contentid"), "appid", 4, "siteid", m.getString("siteid"),
                "sharesiteid", m.getIntValue("siteid"), "menuId", m.getIntValue("menuid"), "title", m.getString("title"),
                "thumb", m.getJSONArray("thumbs").getString(1), "category", categoryName(m));
        o.put("url", base + "page/" + m.getString("contentid"));
        return o;
    }

    /** Items name their category as the app shows it; the filters use the code. */
    private static String categoryName(JSONObject m) {
        switch (m.getString("category")) {
            case "movie":
                return "电影";
            case "tv":
                return "电视剧";
            case "cartoon":
                return "动漫";
            case "show":
                return "综艺";
            default:
                return m.getString("category");
        }
    }

    private Object movieDetails(String contentId) {
        JSONObject m = find("movies", "contentid", contentId, "内容不存在");
        JSONArray detail = new JSONArray();
        for (Object e : m.getJSONArray("episodes")) {
            String ppid = ((JSONObject) e).getString("ppid");
            detail.add(obj("ppid", ppid, "SDKplayLink", base + "play/" + ppid));
        }
        JSONArray thumbs = m.getJSONArray("thumbs");
        JSONObject pptv = obj("ppid", detail.getJSONObject(0).getString("ppid"), "APPplayLink", base + "page/" + contentId,
                "horizontalPoster", thumbs.getString(1), "detail", detail);
        // thumb is the text of a JSON array of the poster URLs
        return obj("type", categoryName(m), "title", m.getString("title"), "description", m.getString("description"),
                "thumb", thumbs.toJSONString(), "sdkplaylink", "", "pptv", pptv);
    }

    private Object searchMedia(Map<String, String> p) {
        String source = "1".equals(p.get("chaisang")) ? "chaisang" : "pptv";
        int siteId = num(p, "siteid");
        String region = p.getOrDefault("region", "");
        String showTime = p.getOrDefault("showtime", "");
        String category = p.getOrDefault("pptvtype", "");
        // extra: a title keyword (the channel's search box)
        String keyword = p.getOrDefault("extra", "");
        Set<String> vtypes = new HashSet<>();
        for (String t : p.getOrDefault("vtype", "").split(",")) {
            if (!t.trim().isEmpty()) {
                vtypes.add(t.trim());
            }
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : all("movies")) {
            boolean typeHit = vtypes.isEmpty();
            for (Object t : m.getJSONArray("types")) {
                typeHit |= vtypes.contains(t);
            }
            if (source.equals(m.getString("source")) && (siteId <= 0 || siteId == m.getIntValue("siteid"))
                    && (region.isEmpty() || region.equals(m.getString("region"))) && typeHit
                    && (category.isEmpty() || category.equals(m.getString("category")))
                    && yearMatches(showTime, m.getIntValue("year")) && m.getString("title").contains(keyword)) {
                hits.add(movieItem(m));
            }
        }
        return page(hits, num(p, "page"), num(p, "pagesize"), "lists");
    }

    /** type 1: the contents with a video whose title holds the keyword, newest first, the one of contentid first. */
    private Object search(Map<String, String> p, String me) {
        if (num(p, "type") != 1) {
            throw new Refusal("不支持的搜索类型");
        }
        String keyword = p.getOrDefault("keyword", "");
        String first = p.getOrDefault("contentid", "");
        List<JSONObject> videos = filter(all("contents"), c -> c.containsKey("video_url") && c.getString("title").contains(keyword));
        videos.sort(Comparator.comparing((JSONObject c) -> !c.getString("contentid").equals(first))
                .thenComparing(Comparator.comparing((JSONObject c) -> c.getString("published")).reversed()));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : videos) {
            rows.add(obj("contentid", c.getString("contentid"), "appid", c.getIntValue("appid"), "title", c.getString("title"),
                    "thumb", c.getString("thumb"), "video_url", c.getString("video_url"), "share_url", base + "page/" + c.getString("contentid"),
                    "accountId", c.getIntValue("accountId"), "ctmedia_info", obj("is_subscribe", subscribed(me, c.getString("accountId")))));
        }
        return page(rows, num(p, "page"), num(p, "pagesize"), "lists");
    }

    /** "2019", "90年代" (1990-1999) or "50年代以前" (before 1950); "" matches all. */
    private static boolean yearMatches(String showTime, int year) {
        if (showTime.isEmpty()) {
            return true;
        }
        if (showTime.contains("年代")) {
            int decade = 1900 + Integer.parseInt(showTime.substring(0, 2));
            return showTime.endsWith("以前") ? year < decade : year >= decade && year < decade + 10;
        }
        return showTime.equals(String.valueOf(year));
    }

    // ---- members

    private JSONObject member(String id) {
        if (id == null || id.isEmpty()) {
            throw new Refusal("请先登录");
        }
        return find("members", "memberid", id, "用户不存在");
    }

    private boolean follows(String a, String b) {
        JSONObject m = find("members", "memberid", a, null);
        return m != null && m.getJSONArray("follows").contains(b);
    }

    private List<JSONObject> fans(String id) {
        return filter(all("members"), m -> m.getJSONArray("follows").contains(id));
    }

    private JSONObject info(JSONObject m) {
        return obj("info", obj("memberid", m.getString("memberid"), "nickname", m.getString("nickname"),
                "thumb", m.getString("thumb"), "mobile", m.getString("mobile"), "cert_state", m.getIntValue("cert_state"),
                "personalintroduction", m.getString("personalintroduction"), "usersig", m.getString("usersig")));
    }

    private Object login(String account, String password) {
        for (JSONObject m : all("members")) {
            boolean named = m.getString("account").equals(account) || !m.getString("mobile").isEmpty() && m.getString("mobile").equals(account);
            if (named && m.getString("password").equals(password)) {
                return info(m);
            }
        }
        throw new Refusal("账号或密码错误");
    }

    private Object usersig(String me) {
        JSONObject m = member(me);
        m.put("usersig", "sig-" + me + "-" + Long.toHexString(System.nanoTime()));
        return obj("sig", m.getString("usersig"));
    }

    private Object editAccount(String me, String field, String value) {
        JSONObject m = member(me);
        if (!Arrays.asList("nickname", "thumb", "mobile", "personalintroduction", "region").contains(field)) {
            throw new Refusal("不能修改该资料");
        }
        m.put(field, value == null ? "" : value);
        return new JSONObject();
    }

    /** Points for an action of the rules in the seed ("integral_rules"); answers the new total. */
    private Object addIntegral(JSONObject m, String type) {
        Integer points = data.getJSONObject("integral_rules").getInteger(type == null ? "" : type);
        if (points == null) {
            throw new Refusal("没有该积分规则");
        }
        m.put("credits", String.valueOf(Integer.parseInt(m.getString("credits")) + points));
        return obj("credits", m.getString("credits"));
    }

    /** Real-name certification: a name and an 18-character id number certify the member. */
    private Object certify(JSONObject m, String name, String idCard) {
        if (name == null || name.trim().isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Refusal("请填写姓名和18位身份证号");
        }
        m.put("cert_state", 1);
        return obj("cert_state", 1);
    }

    /** The certification page (opened in the app's web view): the state, and a form while not certified. */
    synchronized String verifyPage(String me) {
        JSONObject m = member(me);
        String body = m.getIntValue("cert_state") == 1 ? "<p>已认证</p>"
                : "<form method=\"post\" action=\"" + base + "api/certify\"><input type=\"hidden\" name=\"memberid\" value=\""
                + me + "\"><p>姓名 <input name=\"name\"></p><p>身份证号 <input name=\"idcard\"></p><button type=\"submit\">提交认证</button></form>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body><h1>实名认证</h1>" + body + "</body></html>";
    }

    private Object homePage(String me, String to) {
        JSONObject m = member(to);
        return obj("thumb", m.getString("thumb"), "nickname", m.getString("nickname"),
                "read_num", filter(all("footprints"), f -> to.equals(f.getString("memberid"))).size(),
                "fans_num", fans(to).size(), "attention_num", m.getJSONArray("follows").size(),
                "comment_num", filter(all("comments"), c -> to.equals(c.getString("memberid"))).size(),
                "region", m.getString("region"), "personalintroduction", m.getString("personalintroduction"),
                "is_attention", follows(me, to));
    }

    /** action 1 follows, 2 unfollows; answers the followed member's fan count. */
    private Object attention(String me, String to, int action) {
        JSONArray myFollows = member(me).getJSONArray("follows");
        member(to);
        if (me.equals(to)) {
            throw new Refusal("不能关注自己");
        }
        if (action == 1) {
            if (!myFollows.contains(to)) {
                myFollows.add(to);
            }
        } else if (action == 2) {
            myFollows.remove(to);
        } else {
            throw new Refusal("操作类型错误");
        }
        return obj("fans_num", fans(to).size());
    }

    private Object fansList(String me, Map<String, String> p) {
        String to = p.get("tomemberid");
        JSONObject owner = member(to);
        List<JSONObject> people;
        if ("fans".equals(p.get("type"))) {
            people = fans(to);
        } else if ("attention".equals(p.get("type"))) {
            people = filter(all("members"), m -> owner.getJSONArray("follows").contains(m.getString("memberid")));
        } else {
            throw new Refusal("列表类型错误");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : people) {
            String id = m.getString("memberid");
            // 0 not followed by the viewer, 1 followed, 2 following each other
            int state = follows(me, id) ? (follows(id, me) ? 2 : 1) : 0;
            rows.add(obj("memberid", id, "title", m.getString("nickname"), "avatar", m.getString("thumb"),
                    "thumb", m.getString("thumb"), "account_description", m.getString("personalintroduction"), "is_attention", state));
        }
        return page(rows, num(p, "page"), num(p, "pagesize"), "list");
    }

    /** The member's comments, newest first; type all/video/article/faq/signup picks by content appid. */
    private Object homeList(Map<String, String> p) {
        String to = p.get("tomemberid");
        JSONObject owner = member(to);
        String type = p.getOrDefault("type", "all");
        List<Integer> appids;
        switch (type) {
            case "all": appids = null; break;
            case "video": appids = Arrays.asList(4); break;
            case "article": appids = Arrays.asList(1, 2, 308); break;
            case "faq": appids = Arrays.asList(3089); break;
            case "signup": appids = Arrays.asList(3); break;
            default: throw new Refusal("列表类型错误");
        }
        List<JSONObject> mine = filter(all("comments"), c -> to.equals(c.getString("memberid"))
                && (appids == null || appids.contains(content(c.getString("contentid")).getIntValue("appid"))));
        mine.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("create_time")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : mine) {
            JSONObject ct = content(c.getString("contentid"));
            String cid = ct.getString("contentid");
            JSONObject account = find("accounts", "accountId", ct.getString("accountId"), null);
            JSONObject row = obj("create_time", c.getString("create_time"), "comment", c.getString("comment"));
            JSONObject replied = find("comments", "commentid", c.getString("reply_to"), null);
            if (replied != null) {
                JSONObject author = member(replied.getString("memberid"));
                row.put("reply_comment", obj("nickname", author.getString("nickname"), "memberid",
                        author.getString("memberid"), "content", replied.getString("comment")));
            }
            row.put("content", obj("appid", ct.getString("appid"), "contentid", cid, "title", ct.getString("title"),
                    "thumb", ct.getString("thumb"), "account_name", account.getString("accountName"),
                    "account_id", account.getIntValue("accountId"), "gallery_total", ct.getIntValue("gallery_total"),
                    "playtime", ct.getIntValue("playtime"), "digg", ct.getString("digg"),
                    "comments", String.valueOf(filter(all("comments"), x -> cid.equals(x.getString("contentid"))).size()),
                    "shares", ct.getString("shares")));
            row.put("share", obj("url", base + "page/" + cid, "title", ct.getString("title"), "image", ct.getString("thumb"),
                    "summary", ct.getString("summary")));
            rows.add(row);
        }
        JSONObject answer = page(rows, num(p, "page"), num(p, "pagesize"), "list");
        answer.put("member", obj("nickname", owner.getString("nickname"), "thumb", owner.getString("thumb")));
        return answer;
    }

    private Object mineSetting(String me) {
        boolean loggedIn = find("members", "memberid", me, null) != null;
        JSONArray lists = new JSONArray();
        for (Object group : data.getJSONArray("mine")) {
            JSONArray list = new JSONArray();
            for (Object o : (JSONArray) group) {
                JSONObject item = (JSONObject) o;
                if (loggedIn || !item.getBooleanValue("login")) {
                    list.add(obj("typename", item.getIntValue("typename"), "name", item.getString("name"),
                            "image", item.getString("image"), "url", item.getString("url")));
                }
            }
            lists.add(obj("list", list));
        }
        return obj("lists", lists);
    }

    // ---- footprints

    /** The member's reading history, newest first, 10 a page, grouped by day. */
    private Object footprints(String owner, int page) {
        member(owner);
        List<JSONObject> mine = filter(all("footprints"), f -> owner.equals(f.getString("memberid")));
        mine.sort(Comparator.comparing((JSONObject f) -> f.getString("time")).reversed());
        JSONObject paged = page(mine, page, FOOTPRINT_PAGE_SIZE, "lists");
        JSONArray sections = new JSONArray();
        JSONObject section = null;
        for (Object o : paged.getJSONArray("lists")) {
            JSONObject f = (JSONObject) o;
            String day = f.getString("time").substring(0, 10);
            if (section == null || !day.equals(section.getString("section"))) {
                section = obj("section", day, "data", new JSONArray());
                sections.add(section);
            }
            JSONObject item = contentItem(content(f.getString("contentid")), owner);
            item.put("logid", f.getString("logid"));
            section.getJSONArray("data").add(item);
        }
        paged.put("lists", sections);
        return paged;
    }

    private Object deleteLogids(String me, String logids) {
        member(me);
        Set<String> ids = new HashSet<>();
        for (String id : (logids == null ? "" : logids).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new Refusal("请选择要删除的记录");
        }
        int before = data.getJSONArray("footprints").size();
        data.getJSONArray("footprints").removeIf(o -> me.equals(((JSONObject) o).getString("memberid"))
                && ids.contains(((JSONObject) o).getString("logid")));
        int removed = before - data.getJSONArray("footprints").size();
        if (removed == 0) {
            throw new Refusal("记录不存在");
        }
        return "已删除" + removed + "条";
    }

    // ---- contents and official accounts

    private JSONObject content(String id) {
        return find("contents", "contentid", id, "内容不存在");
    }

    private boolean subscribed(String me, String accountId) {
        JSONArray subs = data.getJSONObject("subscriptions").getJSONArray(me);
        return subs != null && subs.contains(accountId);
    }

    /** A content as a list item (NewItem / PlatformItem) seen by the member. */
    private JSONObject contentItem(JSONObject c, String me) {
        JSONObject a = find("accounts", "accountId", c.getString("accountId"), null);
        String cid = c.getString("contentid");
        JSONObject o = obj("contentid", cid, "appid", c.getIntValue("appid"), "siteid", c.getString("siteid"),
                "sharesiteid", c.getIntValue("siteid"), "title", c.getString("title"), "thumb", c.getString("thumb"),
                "url", base + "page/" + cid, "shareurl", base + "page/" + cid, "shareimg", c.getString("thumb"),
                "share", c.getIntValue("shares"), "praise", c.getIntValue("praise"), "createdStr", c.getString("published"),
                "commonid", cid);
        if (c.containsKey("video_url")) {
            o.put("video_url", c.getString("video_url"));
        }
        o.putAll(obj("accountId", a.getString("accountId"), "account_name", a.getString("accountName"),
                "account_description", a.getString("desc"), "avatar", a.getString("avatar"),
                "is_verify", a.getIntValue("is_verify"), "is_attention", subscribed(me, a.getString("accountId")) ? 1 : 0));
        return o;
    }

    private List<JSONObject> details(List<JSONObject> accounts, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : accounts) {
            String id = a.getString("accountId");
            int subscribers = 0;
            for (Object subs : data.getJSONObject("subscriptions").values()) {
                subscribers += ((JSONArray) subs).contains(id) ? 1 : 0;
            }
            out.add(obj("accountId", id, "accountName", a.getString("accountName"), "avatar", a.getString("avatar"),
                    "desc", a.getString("desc"), "subscribeNum", subscribers, "is_attention", subscribed(me, id) ? 1 : 0,
                    "is_verify", a.getIntValue("is_verify"), "account_type", a.getIntValue("account_type"), "is_updated", 0));
        }
        return out;
    }

    /** The news of the given accounts, newest first. */
    private List<JSONObject> news(List<JSONObject> accounts, String me) {
        Set<String> ids = new HashSet<>();
        for (JSONObject a : accounts) {
            ids.add(a.getString("accountId"));
        }
        List<JSONObject> items = filter(all("contents"), c -> ids.contains(c.getString("accountId")));
        items.sort(Comparator.comparing((JSONObject c) -> c.getString("published")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : items) {
            out.add(contentItem(c, me));
        }
        return out;
    }

    private JSONObject platform(List<JSONObject> accounts, String me, Map<String, String> p) {
        find("menus", "menuid", p.get("menuid"), "栏目不存在");
        JSONArray areas = new JSONArray();
        for (JSONObject a : all("areas")) {
            areas.add(obj("area_id", a.getString("area_id"), "name", a.getString("name")));
        }
        return obj("areaList", areas, "list", page(news(accounts, me), num(p, "page"), num(p, "pagesize"), "data"));
    }

    /** The accounts of one area with their news; no area ("") is the member's home, as requestHomeMySubscribe2. */
    private Object oaHomePage(String me, Map<String, String> p) {
        String areaId = p.getOrDefault("areaid", "");
        if (areaId.isEmpty()) {
            return mySubscribe(me, p);
        }
        String area = find("areas", "area_id", areaId, "地区不存在").getString("area_id");
        List<JSONObject> accounts = filter(all("accounts"), a -> area.equals(a.getString("area_id")));
        JSONObject answer = platform(accounts, me, p);
        answer.put("recommend", details(accounts, me));
        answer.put("unconcerned", new JSONArray());
        return answer;
    }

    /** The news of the accounts the member subscribes; recommend = those accounts, unconcerned = the rest. */
    private Object mySubscribe(String me, Map<String, String> p) {
        List<JSONObject> mine = filter(all("accounts"), a -> subscribed(me, a.getString("accountId")));
        JSONObject answer = platform(mine, me, p);
        answer.put("recommend", details(mine, me));
        answer.put("unconcerned", details(filter(all("accounts"), a -> !subscribed(me, a.getString("accountId"))), me));
        return answer;
    }

    private Object oaDetail(String me, Map<String, String> p) {
        List<JSONObject> one = Arrays.asList(find("accounts", "accountId", p.get("accountid"), "公众号不存在"));
        return obj("account", details(one, me).get(0), "list", page(news(one, me), num(p, "page"), num(p, "pagesize"), "data"));
    }

    /** data 1 = changed, 0 = was already so. */
    private Object subscribe(String me, String accountId, boolean add) {
        member(me);
        find("accounts", "accountId", accountId, "公众号不存在");
        JSONObject all = data.getJSONObject("subscriptions");
        if (!all.containsKey(me)) {
            all.put(me, new JSONArray());
        }
        JSONArray subs = all.getJSONArray(me);
        boolean changed = add ? !subs.contains(accountId) && subs.add(accountId) : subs.remove(accountId);
        return obj("data", changed ? 1 : 0);
    }

    /** Adds one to a content's praise or digg count. */
    private Object count(String contentId, String field, String key) {
        JSONObject c = content(contentId);
        c.put(field, c.getIntValue(field) + 1);
        return obj(key, field.equals("praise") ? 1 : c.getIntValue(field));
    }

    /** The detail of a content; reading it adds to the member's footprints. */
    private Object newsDetail(String me, String contentId) {
        JSONObject c = content(contentId);
        if (find("members", "memberid", me, null) != null) {
            data.getJSONArray("footprints").add(obj("logid", String.valueOf(nextLogid++), "memberid", me, "contentid",
                    contentId, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        }
        String url = base + "page/" + contentId;
        return obj("contentid", contentId, "title", c.getString("title"), "summary", c.getString("summary"),
                "share_url", url, "share_image", c.getString("thumb"), "digg", c.getIntValue("digg"),
                "video", c.getString("video_url"), "widget_url", c.containsKey("widget_url") ? c.getString("widget_url") : url);
    }

    /** add null only reads the state. */
    private Object collection(String me, String contentId, Boolean add) {
        member(me);
        if (find("movies", "contentid", contentId, null) == null) {
            content(contentId);
        }
        JSONObject all = data.getJSONObject("collections");
        if (!all.containsKey(me)) {
            all.put(me, new JSONArray());
        }
        JSONArray mine = all.getJSONArray(me);
        if (Boolean.TRUE.equals(add) && !mine.contains(contentId)) {
            mine.add(contentId);
        } else if (Boolean.FALSE.equals(add)) {
            mine.remove(contentId);
        }
        return obj("is_collected", mine.contains(contentId));
    }

    /** type push or system; notices for everyone and for the member, newest first. */
    private Object notices(String me, Map<String, String> p) {
        String type = p.get("type");
        if (!"push".equals(type) && !"system".equals(type)) {
            throw new Refusal("消息类型错误");
        }
        List<JSONObject> mine = filter(all("notices"), n -> type.equals(n.getString("type"))
                && (n.getString("memberid").isEmpty() || n.getString("memberid").equals(me)));
        mine.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : mine) {
            String cid = n.getString("contentid");
            rows.add(obj("title", n.getString("title"), "contentid", cid, "appid", n.getIntValue("appid"),
                    "siteid", n.getString("siteid"), "url", cid.isEmpty() ? "" : base + "page/" + cid, "createdStr", n.getString("time")));
        }
        return page(rows, num(p, "page"), num(p, "pagesize"), "lists");
    }

    private Object moduleList(Map<String, String> p) {
        JSONObject module = find("modules", "menu_id", p.get("menuid"), "栏目不存在");
        List<JSONObject> items = new ArrayList<>();
        for (Object id : module.getJSONArray("contents")) {
            items.add(contentItem(content((String) id), p.getOrDefault("memberid", "")));
        }
        return page(items, num(p, "page"), num(p, "pagesize"), "lists");
    }

    private Object uploadToken(String uid, String token) {
        if (token == null || token.isEmpty()) {
            throw new Refusal("token为空");
        }
        data.getJSONObject("hmsTokens").put(uid == null ? "" : uid, token);
        return "上传成功";
    }

    // ---- for the player and pages

    /**
     * The stream of an episode ppid, or null, with its box-play info: the channel is the episode, a
     * programme (vt 3; the store has no live items, vt 4), served from this host, and its one
     * stream, at the app's default ft, is the one resolution.
     */
    synchronized JSONObject play(String vid) {
        for (JSONObject m : all("movies")) {
            for (Object e : m.getJSONArray("episodes")) {
                if (((JSONObject) e).getString("ppid").equals(vid)) {
                    return obj("vid", vid, "url", base + "media/" + vid + ".mp4?ft=" + STREAM_FT, "duration", ((JSONObject) e).getLongValue("duration"),
                            "channel", obj("id", vid, "vt", "3", "sectionId", "0"), "dtList", Arrays.asList(URI.create(base).getAuthority()),
                            "oldResolutions", Arrays.asList(obj("resolution", STREAM_FT, "mt", "mp4")));
                }
            }
        }
        return null;
    }

    /** A web page for a content or movie, or null. */
    synchronized String page(String id) {
        JSONObject c = find("contents", "contentid", id, null);
        JSONObject m = find("movies", "contentid", id, null);
        if (c == null && m == null) {
            return null;
        }
        String title = c != null ? c.getString("title") : m.getString("title");
        String text = c != null ? c.getString("summary") : m.getString("description");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- helpers

    private List<JSONObject> all(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data.getJSONArray(key)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entry of the list whose field equals id; refuses with the message (or gives null) when none does. */
    private JSONObject find(String list, String field, String id, String missing) {
        for (JSONObject o : all(list)) {
            if (o.getString(field) != null && o.getString(field).equals(id)) {
                return o;
            }
        }
        if (missing != null) {
            throw new Refusal(missing);
        }
        return null;
    }

    /** One page (from 1) of the list under the key, with "nextpage". */
    private static JSONObject page(List<JSONObject> list, int page, int size, String key) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(list.size(), from + Math.max(size, 0));
        return obj(key, new JSONArray(new ArrayList<Object>(list.subList(from, to))), "nextpage", to < list.size());
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
