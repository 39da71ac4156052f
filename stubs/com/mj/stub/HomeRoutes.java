// Part of the backend stand-in (BackendServer): the paths of the home screens' ads.
package com.mj.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeRoutes {

    static void register(BackendServer s) {
        s.route("GET", "/ott/act//findAd/([^/]*)/([^/]*)", r -> {
            if (r.account() == null) return BackendServer.UNLOGINED;
            for (JsonElement e : s.data.getAsJsonArray("homeAds")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("channelType").getAsString().equals(r.group(1))
                        && (!ad.has("apkType") || ad.get("apkType").getAsString().equals(r.group(2)))) {
                    // A channel's reply as it stands, for any product line: text that is no JSON object, or an array.
                    if (ad.has("reply")) return ad.get("reply").isJsonPrimitive() ? ad.get("reply").getAsString() : ad.get("reply");
                    return BackendServer.map("ottAdApk", BackendServer.map("picture", ad.get("picture").getAsString(),
                            "button01_pic", ad.get("button01_pic").getAsString(),
                            "ad_video", ad.get("ad_video").getAsString(),
                            "button01_goods", ad.get("button01_goods").getAsString()));
                }
            }
            return BackendServer.map();
        });
    }
}
