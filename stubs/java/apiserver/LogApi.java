package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend stand-in: construction logs (log.json). A project's log for a day: the overview worked out
 * from the project's plan and the progress filled up to that day, the day's gantt tasks with their checks, the
 * labour, remark, files and problems of the day's log, the stop-work state, and which fill button applies; a log's
 * comments with their replies; the signed-in user's enterprise and menu rights. Days in the data file are offsets
 * from today, so the data is current on any day.
 */
public class LogApi {
    /** How many days back a log may still be filled or edited (today included). */
    static final int FILL_DAYS = 3;
    /** The module the server loaded last, for tests to look at its state. */
    public static LogApi current;
    public final JsonObject data;
    public final JsonArray logs, comments;

    LogApi(ApiServer server) {
        data = ApiServer.load("log.json");
        logs = data.getAsJsonArray("logs");
        comments = data.getAsJsonArray("comments");
        current = this;
        server.add("V3En.Auth.GetMenu", r -> {
            JsonObject menu = find(data.getAsJsonArray("menus"), "uid", r.user.get("uid").getAsString());
            if (menu == null) {
                throw new ApiServer.Fail(400, "无菜单权限");
            }
            return menu;
        });
        server.add("V3En.Construction.GetReportDetailNew", r -> report(r.get("project_id"), r.get("date")));
        server.add("V3En.DailyComment.GetComment", r -> comments(r.get("daily_id")));
    }

    private JsonObject report(String projectId, String date) {
        JsonObject project = find(data.getAsJsonArray("projects"), "project_id", projectId);
        if (project == null) {
            throw new ApiServer.Fail(400, "项目不存在");
        }
        int day;
        try {
            day = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        } catch (DateTimeParseException e) {
            throw new ApiServer.Fail(400, "日期格式错误");
        }
        JsonObject log = null;
        BigDecimal planWorker = BigDecimal.ZERO, realWorker = BigDecimal.ZERO;
        for (JsonElement element : logs) {
            JsonObject l = element.getAsJsonObject();
            if (text(l, "project_id").equals(projectId) && num(l, "day") <= day) {
                if (num(l, "day") == day) {
                    log = l;
                }
                //累计人工：到当天为止各日志的人数之和
                for (JsonElement labour : l.getAsJsonArray("labour")) {
                    planWorker = planWorker.add(decimal(text(labour.getAsJsonObject(), "plan")));
                    realWorker = realWorker.add(decimal(text(labour.getAsJsonObject(), "real")));
                }
            }
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"global_project_id", "project_name", "project_address"}) {
            out.addProperty(key, text(project, key));
        }
        out.addProperty("share_url", text(data, "share_url") + "?project_id=" + projectId + "&date=" + date);
        out.addProperty("daily_id", log == null ? "0" : text(log, "daily_id"));
        out.addProperty("fill_status", String.valueOf(log != null));
        out.addProperty("button", day > 0 || day <= -FILL_DAYS ? "" : log == null ? "insert" : "edit");
        out.addProperty("msg", day > 0 ? "未到填报日期" : log == null ? "当日施工日志未填报" : "");

        //停工：当天没有停工记录时 status 为空
        JsonObject shutdate = new JsonObject();
        shutdate.addProperty("status", "");
        for (JsonElement element : data.getAsJsonArray("shutdates")) {
            JsonObject s = element.getAsJsonObject();
            if (text(s, "project_id").equals(projectId) && num(s, "day") == day) {
                for (String key : new String[]{"status", "reason", "username", "phone"}) {
                    shutdate.addProperty(key, text(s, key));
                }
                shutdate.addProperty("created_at", date + " " + text(s, "time"));
            }
        }
        out.add("shutdate", shutdate);

        //当天的进度任务：计划期内的，以及当天日志填了进度的
        JsonArray gantt = new JsonArray();
        int realSum = 0;
        JsonArray tasks = project.getAsJsonArray("tasks");
        for (JsonElement element : tasks) {
            JsonObject task = element.getAsJsonObject();
            JsonObject entry = latestEntry(projectId, text(task, "id"), day);
            int real = entry == null ? 0 : Integer.parseInt(text(entry, "progress"));
            realSum += real;
            int start = num(task, "start"), end = num(task, "end");
            JsonObject filledToday = log == null ? null : entryOf(log, text(task, "id"));
            if (start <= day && day <= end || filledToday != null) {
                int plan = percent(day, start, end);
                JsonObject row = new JsonObject();
                row.addProperty("name", text(task, "name"));
                row.addProperty("planed_start", dayText(start));
                row.addProperty("planed_end", dayText(end));
                row.addProperty("plan_progress", String.valueOf(plan));
                row.addProperty("real_progress", entry == null ? "" : String.valueOf(real));
                row.addProperty("status", entry == null ? "未填报" : real >= 100 ? "正常" : day > end ? "超期"
                        : real < plan ? (task.get("key").getAsBoolean() ? "延迟关键" : "延迟非关键") : real > plan ? "提前" : "正常");
                row.add("file", filledToday == null ? new JsonArray() : filledToday.getAsJsonArray("file"));
                JsonArray checks = new JsonArray();
                for (JsonElement c : task.getAsJsonArray("check")) {
                    JsonObject check = c.getAsJsonObject().deepCopy();
                    JsonObject files = entry == null || !entry.has("check") ? new JsonObject() : entry.getAsJsonObject("check");
                    check.add("file", files.has(text(check, "id")) ? files.get(text(check, "id")) : new JsonArray());
                    checks.add(check);
                }
                row.add("check", checks);
                gantt.add(row);
            }
        }
        out.add("gantt", gantt);

        //施工概况
        int plan = percent(day, num(project, "plan_start"), num(project, "plan_end"));
        int real = tasks.size() == 0 ? 0 : realSum / tasks.size();
        String status = real >= 100 ? "正常" : day > num(project, "plan_end") ? "超期" : real < plan ? "延迟" : real > plan ? "提前" : "正常";
        out.addProperty("plan_progress", String.valueOf(plan));
        out.addProperty("real_progress", String.valueOf(real));
        out.addProperty("status", status);
        out.addProperty("status_text", status.equals("正常") ? "正常施工" : status.equals("超期") ? "已超期" : "进度" + status);
        out.addProperty("surplus", String.valueOf(num(project, "plan_end") - day));
        out.addProperty("plan_worker", planWorker.stripTrailingZeros().toPlainString());
        out.addProperty("real_worker", realWorker.stripTrailingZeros().toPlainString());

        //当天日志的内容
        out.add("labour", log == null ? new JsonArray() : log.get("labour"));
        out.addProperty("remark", log == null ? "" : text(log, "remark"));
        out.add("file", log == null ? new JsonArray() : log.get("file"));
        out.add("problem", log == null ? new JsonArray() : log.get("problem"));
        out.addProperty("create_user", log == null ? "" : text(log, "create_user"));
        out.addProperty("created_at", log == null ? "" : date + " " + text(log, "created_time"));
        out.addProperty("update_user", log == null ? "" : text(log, "update_user"));
        out.addProperty("updated_at", log == null || !log.has("updated_time") ? "" : date + " " + text(log, "updated_time"));
        return out;
    }

    /** The newest progress entry of a task filled on or before the day, or null. */
    private JsonObject latestEntry(String projectId, String taskId, int day) {
        JsonObject latest = null;
        int latestDay = Integer.MIN_VALUE;
        for (JsonElement element : logs) {
            JsonObject l = element.getAsJsonObject();
            JsonObject entry = entryOf(l, taskId);
            if (text(l, "project_id").equals(projectId) && num(l, "day") <= day && num(l, "day") > latestDay && entry != null) {
                latest = entry;
                latestDay = num(l, "day");
            }
        }
        return latest;
    }

    private static JsonObject entryOf(JsonObject log, String taskId) {
        return find(log.getAsJsonArray("progress"), "task", taskId);
    }

    /** Top-level comments of a log, newest first, each with its replies in order. */
    private List<JsonObject> comments(String dailyId) {
        if (find(logs, "daily_id", dailyId) == null) {
            throw new ApiServer.Fail(400, "施工日志不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : comments) {
            JsonObject c = element.getAsJsonObject();
            if (text(c, "daily_id").equals(dailyId) && text(c, "ancestor_id").equals("0")) {
                JsonObject comment = shown(c);
                List<JsonObject> children = new ArrayList<>();
                for (JsonElement reply : comments) {
                    if (text(reply.getAsJsonObject(), "ancestor_id").equals(text(c, "id"))) {
                        children.add(shown(reply.getAsJsonObject()));
                    }
                }
                children.sort(Comparator.comparing(o -> text(o, "created_at")));
                JsonArray array = new JsonArray();
                children.forEach(array::add);
                comment.add("children", array);
                list.add(comment);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> text(o, "created_at")).reversed());
        return list;
    }

    private static JsonObject shown(JsonObject comment) {
        JsonObject copy = comment.deepCopy();
        copy.addProperty("created_at", dayText(num(comment, "day")) + " " + text(comment, "time"));
        copy.remove("day");
        copy.remove("time");
        return copy;
    }

    /** The share of the period start..end (days, both included) that has passed on the day, 0..100. */
    static int percent(int day, int start, int end) {
        return Math.max(0, Math.min(100, (day - start + 1) * 100 / (end - start + 1)));
    }

    private static String dayText(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static BigDecimal decimal(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static int num(JsonObject object, String key) {
        return object.get(key).getAsInt();
    }
}
