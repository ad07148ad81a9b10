package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: projects and their root acceptance bills (projects.json). Checks whether a
 * project may start (a gantt plan, stage M2) and completes it (stage P1 to P3 with the finish date), for
 * users whose project auth is RW; lists a project's root bills of one type.
 */
public class ProjectApi {
    /** The module the server loaded last, for tests to look at its state. */
    public static ProjectApi current;
    public final JsonArray projects;
    public final JsonArray bills;

    ProjectApi(ApiServer server) {
        JsonObject data = ApiServer.load("projects.json");
        projects = data.getAsJsonArray("projects");
        bills = data.getAsJsonArray("bills");
        current = this;
        server.add("V3En.Construction.CheckGanttStatus", r -> {
            JsonObject project = writable(r, "无开工权限");
            if (!text(project, "stage").equals("M2")) {
                throw new ApiServer.Fail(400, "项目已开工");
            }
            if (text(project, "gantt_plan_start").isEmpty()) {
                throw new ApiServer.Fail(400, "请先编制施工进度计划");
            }
            return true;
        });
        server.add("V3En.Polymerized.ProStatus", r -> {
            JsonObject project = writable(r, "无完工权限");
            if (!text(project, "stage").equals("P1")) {
                throw new ApiServer.Fail(400, "项目不在施工中，不能完工");
            }
            if (r.get("check").equals("true")) {
                return true;
            }
            project.addProperty("stage", "P3");
            project.addProperty("real_end", r.get("real_end"));
            return true;
        });
        server.add("V3Tj.CheckAcceptBills.GetRootList", r -> {
            if (find("project_id", r.get("project_id")) == null) {
                throw new ApiServer.Fail(400, "项目不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement bill : bills) {
                JsonObject b = bill.getAsJsonObject();
                if (text(b, "project_id").equals(r.get("project_id")) && text(b, "parent_id").equals("0") && text(b, "type").equals(r.get("type"))) {
                    list.add(b);
                }
            }
            return list;
        });
    }

    /** The project named by global_id (within the enterprise eid, when one is sent) that the user may change. */
    private JsonObject writable(ApiServer.Request r, String refusal) {
        JsonObject project = find("global_id", r.get("global_id"));
        if (project == null || !r.get("eid").isEmpty() && !text(project, "enterprise_eid").equals(r.get("eid"))) {
            throw new ApiServer.Fail(400, "项目不存在");
        }
        if (!text(project.getAsJsonObject("auth"), r.user.get("uid").getAsString()).equals("RW")) {
            throw new ApiServer.Fail(400, refusal);
        }
        return project;
    }

    public JsonObject find(String key, String value) {
        for (JsonElement project : projects) {
            if (text(project.getAsJsonObject(), key).equals(value)) {
                return project.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
