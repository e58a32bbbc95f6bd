/*
 * Stands in for the game-room part of the app's backend: the games tab's banner and its game rooms, from
 * the data file games.json. Each room is a public group of the chat service (ImService) that anyone may
 * join, owned by the customer-service account; the groups are made at the first request after the server
 * starts.
 *
 * GET /api/user/games (userid, token) -> data {banner: [picture URL], list: [{gameId (the room's group id),
 * gameName, ruleimg (the rule picture's URL), dxgameid}]}
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.evvanex.stubserver.StubServer.Req;

import java.util.Collections;

import static com.evvanex.stubserver.StubServer.obj;

public class Games {

    static JSONObject games;    // the answer, made once per server start

    static void reset() {
        games = null;
    }

    static Object games(Req r) throws Exception {
        if (games == null) {
            JSONObject file = JSON.parseObject(StubServer.dataFile("games.json"), Feature.OrderedField, Feature.AllowComment);
            JSONArray list = new JSONArray();
            for (Object o : file.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) o;
                String groupId = ImService.createGroup(Users.KEFU, room.getString("name"), Collections.<String>emptyList(), true);
                list.add(obj("gameId", groupId, "gameName", room.getString("name"), "ruleimg", room.getString("ruleimg"),
                        "dxgameid", room.getString("dxgameid")));
            }
            games = obj("banner", file.getJSONArray("banner"), "list", list);
        }
        return games;
    }
}
