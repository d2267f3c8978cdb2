package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Score analysis (ApiExaminationPapers): each pupil's report files from stub/seed-exam.json,
 * served by OssApi from stub/oss/.
 */
public class ExamApi {

    private final StubServer server;
    private final JsonObject reports;

    public ExamApi(StubServer server) {
        this.server = server;
        reports = server.seed("exam").getAsJsonObject("reports");
        server.route("/parent/examinationPapers/getExaminationAnalysis", this::analysis);
    }

    private Object analysis(Req req) {
        StubServer.Session session = req.requireSession();
        String studentId = req.get("studentId");
        boolean mine = false;
        for (UserApi.Child c : server.module(UserApi.class).parent(session).children) {
            mine |= c.studentId.equals(studentId);
        }
        if (!mine) throw new StubServer.Fail(1101, "该学生不属于当前账号");
        JsonElement list = reports.get(studentId);
        return list == null ? new JsonArray() : list;
    }
}
