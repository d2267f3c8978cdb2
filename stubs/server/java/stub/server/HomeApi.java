package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The home page (ApiBanner, ApiAttendance, ApiHomework, ApiUser.getHomepageMenus/actionReward):
 * menus per stage of the current student's school, the school's banners, today's attendance and
 * homework per pupil, and the once-a-day login reward, from stub/seed-home.json.
 */
public class HomeApi {

    private final StubServer server;
    private final JsonObject seed;
    /** parentId + action + day already rewarded. */
    private final Set<String> rewarded = new HashSet<>();

    public HomeApi(StubServer server) {
        this.server = server;
        seed = server.seed("home");
        server.route("/parent/user/getHomepageButton", this::menus);
        server.route("/parent/banner/getAppBannerList", this::banners);
        server.route("/parent/clockingIn/getClockingInNowDay", req -> perStudent(req, "attendance", null));
        server.route("/parent/homework/getSubjectHomework", req -> perStudent(req, "homework", new JsonArray()));
        server.route("/parent/newuser/actionReward", this::actionReward);
    }

    private UserApi users() {
        return server.module(UserApi.class);
    }

    private Object menus(Req req) {
        int stage = users().currentSchool(req.requireSession()).stageState;
        JsonElement list = seed.getAsJsonObject("menus").get(String.valueOf(stage));
        return list == null ? new JsonArray() : list;
    }

    /** The banners of the current student's school. */
    private Object banners(Req req) {
        String schoolId = users().currentSchool(req.requireSession()).id;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            if (e.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) list.add(e);
        }
        return list;
    }

    private Object perStudent(Req req, String key, JsonElement none) {
        UserApi.Student student = users().currentStudent(req.requireSession());
        JsonElement e = seed.getAsJsonObject(key).get(student.id);
        return e == null ? none : e;
    }

    /**
     * The first call of a day for an action gives its reward, with the points the current student still
     * needs for the next rank; later calls that day give 0.
     */
    private Object actionReward(Req req) {
        StubServer.Session session = req.requireSession();
        UserApi.Student student = users().currentStudent(session);
        String action = req.get("action");
        JsonObject reward = seed.getAsJsonObject("reward").getAsJsonObject(action);
        String key = session.parentId + "/" + action + "/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (reward == null || !rewarded.add(key)) {
            JsonObject o = new JsonObject();
            o.addProperty("number", 0);
            o.addProperty("levelPoint", 0);
            return o;
        }
        server.log("reward " + action + " for parent " + session.parentId + ": " + reward.get("number"));
        JsonObject o = reward.deepCopy();
        server.module(MeApi.class).nextRank(o, student);
        return o;
    }
}
