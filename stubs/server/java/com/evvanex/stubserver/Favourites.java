/*
 * Stands in for the app's backend: the user's favourites, kept in memory. An item is
 * {id, create_time (seconds), data{txt} or data{img}}.
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evvanex.stubserver.StubServer.obj;

public class Favourites {
    static final Map<String, List<JSONObject>> items = new HashMap<>(); // userid → items, oldest first
    static int lastId;

    private static List<JSONObject> mine(Req r) {
        return items.computeIfAbsent(r.user.userid, k -> new ArrayList<>());
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject item : list) {
            if (item.getString("id").equals(id)) return item;
        }
        throw new Fail(Users.BAD, "收藏不存在");
    }

    /** POST /user/addStore: f type (0 text, 1 picture), content, id (given: that item gets the content). */
    static Object addStore(Req r) {
        String type = r.need("type"), content = r.need("content"), id = r.p("id");
        if (!type.matches("[01]")) throw new Fail(Users.BAD, "收藏类型不正确");
        JSONObject data = obj("0".equals(type) ? "txt" : "img", content);
        if (id != null && !id.isEmpty()) {
            find(mine(r), id).put("data", data);
        } else {
            mine(r).add(obj("id", ++lastId, "create_time", System.currentTimeMillis() / 1000, "data", data));
        }
        return null;
    }

    /** GET /user/getStoreLogs: q lastid (0: from the newest; else the items older than it), limit. Newest first. */
    static Object getStoreLogs(Req r) {
        int lastid = Integer.parseInt(r.need("lastid")), limit = Integer.parseInt(r.need("limit"));
        List<JSONObject> list = mine(r);
        JSONArray page = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && page.size() < limit; i--) {
            if (lastid == 0 || list.get(i).getIntValue("id") < lastid) page.add(list.get(i));
        }
        return page;
    }

    /** GET /user/delStoreLog: q id. */
    static Object delStoreLog(Req r) {
        mine(r).remove(find(mine(r), r.need("id")));
        return null;
    }
}
