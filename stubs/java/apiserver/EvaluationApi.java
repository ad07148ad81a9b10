package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: project evaluation (evaluation.json). The partners of a project by type
 * ("2" constructors, "3" suppliers), one partner's scores averaged over all evaluations with the session
 * user's own evaluation of it on the project, and the completion check before evaluating.
 */
public class EvaluationApi {
    private final JsonArray projects, partners, evaluations;

    EvaluationApi(ApiServer server) {
        JsonObject data = ApiServer.load("evaluation.json");
        projects = data.getAsJsonArray("projects");
        partners = data.getAsJsonArray("partners");
        evaluations = data.getAsJsonArray("evaluations");
        server.add("V3En.Evaluate.Items", r -> {
            List<JsonObject> items = new ArrayList<>();
            JsonObject project = find(projects, "global_project_id", r.get("global_project_id"));
            if (project != null) {
                for (JsonElement eid : project.getAsJsonArray("partners")) {
                    JsonObject partner = find(partners, "partner_eid", eid.getAsString());
                    if (partner.get("type").getAsString().equals(r.get("type"))) {
                        items.add(summary(partner));
                    }
                }
            }
            return items;
        });
        server.add("V3En.Evaluate.Detail", r -> {
            JsonObject partner = find(partners, "partner_eid", r.get("partner_eid"));
            if (partner == null) {
                throw new ApiServer.Fail(400, "合作单位不存在");
            }
            JsonObject detail = summary(partner);
            detail.addProperty("competence_key", partner.get("competence_key").getAsString());
            for (String score : new String[]{"rw_score", "zl_score", "fw_score"}) {
                detail.addProperty(score, average(partner, score));
            }
            for (JsonElement e : evaluations) {
                JsonObject evaluate = e.getAsJsonObject();
                if (evaluate.get("uid").getAsString().equals(r.user.get("uid").getAsString())
                        && evaluate.get("global_project_id").getAsString().equals(r.get("global_project_id"))
                        && evaluate.get("partner_eid").getAsString().equals(r.get("partner_eid"))) {
                    detail.add("evaluate", evaluate);
                }
            }
            return detail;
        });
        server.add("V3Tj.CheckAcceptBills.CheckWgFinish", r -> {
            JsonObject project = find(projects, "global_project_id", r.get("global_project_id"));
            if (project == null) {
                throw new ApiServer.Fail(400, "项目不存在");
            }
            if (!project.get("wg_finish").getAsBoolean()) {
                throw new ApiServer.Fail(400, "项目未完成完工验收，暂不能评价");
            }
            return true;
        });
    }

    //列表一行：名称、等级、参与项目数、综合评分
    private JsonObject summary(JsonObject partner) {
        String eid = partner.get("partner_eid").getAsString();
        int count = 0;
        for (JsonElement p : projects) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("partners")) {
                count += e.getAsString().equals(eid) ? 1 : 0;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("partner_eid", eid);
        item.addProperty("name", partner.get("name").getAsString());
        item.addProperty("point_level", partner.get("point_level").getAsString());
        item.addProperty("projects", count);
        item.addProperty("avg_score", (average(partner, "rw_score") + average(partner, "zl_score") + average(partner, "fw_score")) / 3);
        return item;
    }

    //该单位所有评价中某项分数的平均值，没有评价时为 0
    private double average(JsonObject partner, String score) {
        double sum = 0;
        int n = 0;
        for (JsonElement e : evaluations) {
            JsonObject evaluate = e.getAsJsonObject();
            if (evaluate.get("partner_eid").getAsString().equals(partner.get("partner_eid").getAsString())) {
                sum += evaluate.get(score).getAsDouble();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
