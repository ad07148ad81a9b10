/*
 * Builds each project's stop-work and report date tables from settlement.json at construction and
 * registers three handlers that read or extend those tables in memory. SetShutDate checks every
 * comma-separated date against the project's stop-work table before adding any, so one date that
 * is already stopped rejects the whole batch and nothing is stored.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: a user's changes for settlement, and the stop-work dates of each project
 * (settlement.json). Dates in the data file are days from today, turned into "yyyy-MM-dd" when loaded.
 */
public class SettlementApi {
    private final JsonArray changes;
    //project_id -> 停工日期 -> 原因
    private final Map<String, Map<String, String>> shutDates = new HashMap<>();
    //project_id -> 已报工日期
    private final Map<String, List<String>> reportDates = new HashMap<>();

    SettlementApi(ApiServer server) {
        JsonObject data = ApiServer.load("settlement.json");
        changes = data.getAsJsonArray("changes");
        LocalDate today = LocalDate.now();
        for (JsonElement element : data.getAsJsonArray("projects")) {
            JsonObject project = element.getAsJsonObject();
            Map<String, String> shut = new LinkedHashMap<>();
            for (JsonElement day : project.getAsJsonArray("shut_date")) {
                shut.put(today.plusDays(day.getAsJsonObject().get("day").getAsLong()).toString(), day.getAsJsonObject().get("reason").getAsString());
            }
            List<String> report = new ArrayList<>();
            for (JsonElement day : project.getAsJsonArray("report_date")) {
                report.add(today.plusDays(day.getAsLong()).toString());
            }
            shutDates.put(project.get("project_id").getAsString(), shut);
            reportDates.put(project.get("project_id").getAsString(), report);
        }
        server.add("Task.Change.GetListByUid", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement change : changes) {
                JsonObject c = change.getAsJsonObject();
                if (c.get("created_uid").getAsString().equals(r.get("created_uid")) && c.get("global_project_id").getAsString().equals(r.get("global_project_id"))) {
                    list.add(c);
                }
            }
            return list;
        });
        server.add("V3En.Construction.GetInvalidDate", r -> {
            String projectId = project(r.get("project_id"));
            List<Map<String, String>> shut = new ArrayList<>();
            for (Map.Entry<String, String> entry : shutDates.get(projectId).entrySet()) {
                Map<String, String> day = new HashMap<>();
                day.put("shut_date", entry.getKey());
                day.put("reason", entry.getValue());
                shut.add(day);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("shut_date", shut);
            answer.put("report_date", reportDates.get(projectId));
            return answer;
        });
        server.add("V3En.Construction.SetShutDate", r -> {
            String projectId = project(r.get("project_id"));
            String[] dates = r.get("dates").split(",");
            for (String date : dates) {
                if (shutDates.get(projectId).containsKey(date)) {
                    throw new ApiServer.Fail(400, date + " 已停工");
                }
            }
            for (String date : dates) {
                shutDates.get(projectId).put(date, r.get("reason"));
            }
            return true;
        });
    }

    private String project(String projectId) {
        if (!shutDates.containsKey(projectId)) {
            throw new ApiServer.Fail(400, "项目不存在");
        }
        return projectId;
    }
}
