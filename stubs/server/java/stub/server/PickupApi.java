package stub.server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Proxy pick-up (ApiPickup, /parent/agentRelay): a parent asks the school to hand the pupil to
 * someone else on a day (state 0), the teacher hands over (2, with a photo), the parent confirms
 * (3). Seed records in stub/seed-pickup.json; new ones are stored for the session's current student.
 */
public class PickupApi {

    public static class Relay {
        public String id, studentId, studentName, relation, relayDate, content, createdOn, updatedOn;
        public String relayPicSt = "", relayPicEd = "", teacherName;
        /** 0 applied, 1 done, 2 handed over, waiting for the parent, 3 confirmed. */
        public int applyState;
    }

    private final StubServer server;
    /** Newest first. */
    public final List<Relay> relays;
    private int nextId = 1;

    public PickupApi(StubServer server) {
        this.server = server;
        relays = StubServer.GSON.fromJson(server.seed("pickup").get("relays"), new TypeToken<List<Relay>>() {
        }.getType());
        server.route("/parent/agentRelay/selectAgentRelayList", this::list);
        server.route("/parent/agentRelay/confirmAgentRelay", this::confirm);
        server.route("/parent/agentRelay/insertAgentRelay", this::insert);
    }

    private UserApi.Child child(StubServer.Session session, String studentId) {
        for (UserApi.Child c : server.module(UserApi.class).parent(session).children) {
            if (c.studentId.equals(studentId)) return c;
        }
        throw new StubServer.Fail(1101, "该学生不属于当前账号");
    }

    private Object list(Req req) {
        StubServer.Session session = req.requireSession();
        String studentId = req.get("studentId");
        child(session, studentId);
        List<Relay> mine = new ArrayList<>();
        for (Relay r : relays) {
            if (r.studentId.equals(studentId)) mine.add(r);
        }
        return req.page(mine);
    }

    private Object confirm(Req req) {
        StubServer.Session session = req.requireSession();
        String id = req.get("relayId");
        for (Relay r : relays) {
            if (r.id.equals(id)) {
                child(session, r.studentId);
                if (r.applyState != 2) throw new StubServer.Fail(1302, "当前状态无法确认");
                r.applyState = 3;
                return null;
            }
        }
        throw new StubServer.Fail(1303, "代接送记录不存在");
    }

    private Object insert(Req req) {
        StubServer.Session session = req.requireSession();
        UserApi.Student student = server.module(UserApi.class).currentStudent(session);
        LocalDate date;
        try {
            date = LocalDate.parse(req.get("relayDate"));
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(400, "参数格式错误: relayDate");
        }
        if (date.isBefore(LocalDate.now())) throw new StubServer.Fail(1301, "接送日期不能早于今天");
        Relay r = new Relay();
        r.id = "N" + nextId++;
        r.studentId = student.id;
        r.studentName = student.name;
        r.relation = child(session, student.id).relation;
        r.relayDate = date.toString();
        r.content = req.get("content");
        r.relayPicSt = req.opt("relayPicSt", "");
        r.createdOn = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        relays.add(0, r);
        return null;
    }
}
