// Part of the backend stand-in (BackendServer): the paths of config menus, topics, courses, tests, knowledge, dictionary, videos and play logs.
package com.mj.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ContentRoutes {

    /** The play logs received (their headers, with the account's uCode), for tests to read back. */
    public static final List<Map<String, String>> PLAY_LOGS = Collections.synchronizedList(new ArrayList<>());

    /** While set, the config menus wait for it to open: a slow network, for a test. */
    public static volatile CountDownLatch menuGate;

    /** While set, a menu entry's sections wait for it to open: a page's reply that comes late, for a test. */
    public static volatile CountDownLatch sectionGate;

    /** While above 0, the course pages hold that many courses each: a topic of several pages, for a test. */
    public static volatile int coursePageSize;

    private static final String[] LOG_HEADERS = {"channelType", "apkType", "play_video_length", "play_video_type",
            "pageName", "entityId"};

    static void register(BackendServer s) {
        JsonObject c = s.data.getAsJsonObject("content");
        s.route("GET", "/ott/config/v2/([^/]+)/([^/]*)", r -> {
            CountDownLatch gate = sectionGate;
            if (gate != null) gate.await(10, TimeUnit.SECONDS);
            return sections(c, r.group(1));
        });
        s.route("GET", "/ott/config/([^/]+)/([^/]*)", r -> {
            CountDownLatch gate = menuGate;
            if (gate != null) gate.await(10, TimeUnit.SECONDS);
            JsonObject menus = c.getAsJsonObject("menus").getAsJsonObject(r.group(1));
            if (menus == null) return null;
            JsonElement menu = menus.has(r.group(2)) ? menus.get(r.group(2)) : menus.get("default");
            return menu == null ? new JsonArray() : menu;
        });
        s.route("GET", "/ott/topics/speaker-lists/find", r -> c.get("speakers"));
        s.route("GET", "/ott/topics/all/find", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("topics")) {
                JsonObject o = t.getAsJsonObject();
                if (matches(o, "grade", r.header("grade")) && matches(o, "subject", r.header("subject"))
                        && matches(o, "year", r.header("year")) && matches(o, "area", r.header("area"))
                        && matches(o, "speaker_id", r.header("speaker"))) out.add(o);
            }
            return out;
        });
        s.route("GET", "/ott/topics/ztgroup/([^/]+)/([^/]*)", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : c.getAsJsonArray("groups")) {
                JsonArray members = g.getAsJsonObject().getAsJsonArray("members");
                if (!contains(members, r.group(1))) continue;
                for (JsonElement m : members) {
                    JsonObject group = new JsonObject();
                    group.addProperty("group_title", str(g.getAsJsonObject(), "group_title"));
                    group.addProperty("zhztinfoid", m.getAsString());
                    group.addProperty("zhztinfo_title", str(find(c.getAsJsonArray("topics"), "id", m.getAsString()), "title"));
                    out.add(group);
                }
            }
            return out;
        });
        s.route("GET", "/ott/topics/course/([^/]+)/(\\d+)", r -> {
            JsonArray all = c.getAsJsonObject("courses").getAsJsonArray(r.group(1));
            return page(all == null ? new JsonArray() : all, Integer.parseInt(r.group(2)),
                    coursePageSize > 0 ? String.valueOf(coursePageSize) : r.header("pageSize"));
        });
        s.route("GET", "/ott/topics/([^/]+)", r -> find(c.getAsJsonArray("topics"), "id", r.group(1)));
        s.route("GET", "/ott/test/([^/]+)/(\\d+)", r -> {
            JsonArray tests = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("tests"))
                if (str(t.getAsJsonObject(), "topic").equals(r.group(1))) tests.add(test(c, t.getAsJsonObject()));
            return page(tests, Integer.parseInt(r.group(2)), r.query.get("pageSize"));
        });
        s.route("GET", "/ott/knowledge/klg/([^/]*)/(\\d+)", r -> {
            JsonArray tests = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("tests")) {
                JsonObject o = t.getAsJsonObject();
                if (str(o, "klg_id_lv1").equals(r.group(1)) && matches(o, "klg_id_lv2", r.query.get("klg_id_lv2"))
                        && matches(o, "year", r.query.get("year")) && matches(o, "difficulty", r.query.get("difficulty")))
                    tests.add(test(c, o));
            }
            return page(tests, Integer.parseInt(r.group(2)), r.query.get("pageSize"));
        });
        s.route("GET", "/ott/knowledge/([^/]+)", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement k : c.getAsJsonArray("knowledge")) {
                JsonObject o = k.getAsJsonObject();
                if (str(o, "subject").equals(r.group(1))) out.add(knowledge(c, o));
            }
            return out;
        });
        s.route("GET", "/ott/dic/([^/]+)", r -> {
            JsonArray dic = c.getAsJsonObject("dictionary").getAsJsonArray(r.group(1));
            return dic == null ? null : BackendServer.map("result", dic);
        });
        s.route("GET", "/ott/user/video/aititi/([^/]+)", r -> {
            if (r.account() == null) return BackendServer.UNLOGINED;
            JsonArray videos = new JsonArray();
            JsonObject test = find(c.getAsJsonArray("tests"), "test_id", r.group(1));
            JsonObject video = c.getAsJsonObject("videos").getAsJsonObject(r.group(1));
            for (String key : new String[] {"video_url1", "video_url2", "video_url3"})
                if (test != null && !str(test, key).isEmpty()) videos.add(str(test, key));
            for (String key : new String[] {"qcloud_video_url_05", "qcloud_video_url_01"})
                if (video != null && !str(video, key).isEmpty()) videos.add(str(video, key));
            return test == null && video == null ? null : BackendServer.map("videos", videos);
        });
        s.route("GET", "/ott/user/video/([^/]+)/([^/]*)", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            return BackendServer.map("result", String.valueOf(s.isPaid(a)));
        });
        s.route("GET", "/ott/user/video/([^/]+)", r -> {
            if (r.account() == null) return BackendServer.UNLOGINED;
            return c.getAsJsonObject("videos").get(r.group(1));
        });
        s.route("GET", "/ott/logs/editLogs", r -> {
            BackendServer.Account a = r.account();
            if (a == null) return BackendServer.UNLOGINED;
            Map<String, String> log = new LinkedHashMap<>();
            for (String h : LOG_HEADERS) log.put(h, r.header(h));
            log.put("uCode", a.uCode);
            PLAY_LOGS.add(log);
            return BackendServer.map("result", "true");
        });
    }

    /** A menu entry's sections; speakers, topics and knowledge points are looked up from the entries' entityIds. */
    private static JsonArray sections(JsonObject c, String entityId) {
        JsonArray stored = c.getAsJsonObject("sections").getAsJsonArray(entityId);
        if (stored == null) return new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : stored) {
            JsonObject vo = e.getAsJsonObject().deepCopy();
            String kind = str(vo, "kind");
            JsonArray refs = new JsonArray();
            if (kind.equals("1XN") || kind.equals("4X4") || kind.equals("1XKD")) {
                for (JsonElement l : vo.getAsJsonArray("lists")) {
                    String id = str(l.getAsJsonObject(), "entityId");
                    if (kind.equals("1XN")) refs.add(find(c.getAsJsonArray("speakers"), "speaker_id", id));
                    else if (kind.equals("4X4")) refs.add(find(c.getAsJsonArray("topics"), "id", id));
                    else refs.add(knowledge(c, find(c.getAsJsonArray("knowledge"), "klg_id", id)));
                }
                vo.add(kind.equals("1XN") ? "zhztSpeakers" : kind.equals("4X4") ? "zhztInfos" : "zhztKnowledges", refs);
            }
            out.add(vo);
        }
        return out;
    }

    /** A test with its topic and speaker filled in. */
    private static JsonObject test(JsonObject c, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.add("zhztInfo", find(c.getAsJsonArray("topics"), "id", str(t, "topic")));
        o.add("zhztSpeaker", find(c.getAsJsonArray("speakers"), "speaker_id", str(t, "speaker_id")));
        return o;
    }

    /** A knowledge point with test_count counted from the tests under its path. */
    private static JsonObject knowledge(JsonObject c, JsonObject k) {
        JsonObject o = k.deepCopy();
        String[] path = str(k, "klg_path").split("/");
        int count = 0;
        for (JsonElement t : c.getAsJsonArray("tests")) {
            JsonObject test = t.getAsJsonObject();
            if (str(test, "klg_id_lv1").equals(path[0]) && (path.length < 2 || str(test, "klg_id_lv2").equals(path[1])))
                count++;
        }
        o.addProperty("test_count", count);
        return o;
    }

    /** Page {@code page} (from 1) of the items; a page size of 0 or less (or none) is all of them. */
    private static Map<String, Object> page(JsonArray all, int page, String pageSize) {
        int size = pageSize == null || pageSize.isEmpty() ? 0 : Integer.parseInt(pageSize);
        if (size <= 0) size = Math.max(all.size(), 1);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) result.add(all.get(i));
        boolean hasNext = page * size < all.size();
        return BackendServer.map("hasNext", hasNext, "nextPage", hasNext ? page + 1 : page, "result", result);
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(o, key));
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
