/*
 * Loads messages.json once when constructed, turning each day offset into a date counted from the
 * current day, and registers five handlers that work on the in-memory messages list. The four
 * User.Message handlers first narrow that list to the session user's uid through mine. Items sorts
 * the matches newest first and pages them from (page - 1) * perpage, so page 2 with perpage 10
 * starts at index 10 and page 0 gives no items. It strips uid from copies, so the stored entries
 * keep it.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: the message centre (messages.json). A user's messages, newest first, filtered by
 * category, deadline warning, project and keyword, and paged within the snapshot of the first page; marking one
 * or all read; the projects of the user's messages; the user's construction enterprise id. Days in the data file
 * are days from today.
 */
public class MessageApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    //全部已读的截止时间，冒号为全角
    private static final DateTimeFormatter READ_ALL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH：mm：ss");
    /** Stored messages in the form Items answers them, plus the receiver's "uid". */
    public final List<JsonObject> messages = new ArrayList<>();
    private final JsonArray projects;
    private final JsonObject conEid;

    MessageApi(ApiServer server) {
        JsonObject data = ApiServer.load("messages.json");
        projects = data.getAsJsonArray("projects");
        conEid = data.getAsJsonObject("con_eid");
        LocalDate today = LocalDate.now();
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject m = element.getAsJsonObject();
            JsonObject params = m.getAsJsonObject("params");
            if (params.has("date")) {
                params.addProperty("date", today.plusDays(params.get("date").getAsLong()).toString());
            }
            String created = today.plusDays(m.get("days").getAsLong()) + " " + m.get("time").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("uid", m.get("uid").getAsString());
            item.addProperty("code", m.get("code").getAsString());
            item.addProperty("title", m.get("title").getAsString());
            item.addProperty("content", m.get("content").getAsString());
            item.addProperty("project_name", projectName(m.get("global_project_id").getAsInt()));
            item.addProperty("created_at", created);
            item.addProperty("limit_at", m.has("limit_days") ? today.plusDays(m.get("limit_days").getAsLong()).toString() : "");
            item.addProperty("params", params.toString());
            item.addProperty("read_at", m.get("read").getAsBoolean() ? created : "");
            item.addProperty("global_project_id", m.get("global_project_id").getAsInt());
            item.addProperty("type", m.get("type").getAsString());
            item.addProperty("read_status", m.get("read").getAsBoolean() ? "1" : "0");
            messages.add(item);
        }
        server.add("User.Message.Items", r -> {
            // 第一页取当前时刻为快照，之后的页带回这个时刻，快照之后的新消息不打乱分页
            long snapshot = r.get("date").isEmpty() ? System.currentTimeMillis() : Long.parseLong(r.get("date"));
            String keyword = r.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : mine(r)) {
                if (millis(m.get("created_at").getAsString()) <= snapshot
                        && (r.get("type").equals("全部") || m.get("type").getAsString().equals(r.get("type")))
                        && (!r.get("warning_status").equals("true") || warning(m))
                        && (r.get("global_project_id").isEmpty() || m.get("global_project_id").getAsString().equals(r.get("global_project_id")))
                        && (keyword.isEmpty() || (m.get("title").getAsString() + m.get("content").getAsString() + m.get("project_name").getAsString()).contains(keyword))) {
                    found.add(m);
                }
            }
            found.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            int perpage = Integer.parseInt(r.get("perpage"));
            JsonArray items = new JsonArray();
            for (int i = (Integer.parseInt(r.get("page")) - 1) * perpage; i >= 0 && i < found.size() && items.size() < perpage; i++) {
                JsonObject item = found.get(i).deepCopy();
                item.remove("uid");
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.addProperty("date", LocalDateTime.now().format(TIME));
            page.addProperty("timestamp", snapshot);
            page.add("items", items);
            return page;
        });
        server.add("User.Message.Read", r -> {
            for (JsonObject m : mine(r)) {
                if (m.get("code").getAsString().equals(r.get("mrid"))) {
                    return read(m);
                }
            }
            throw new ApiServer.Fail(400, "消息不存在");
        });
        server.add("User.Message.ReadAll", r -> {
            LocalDateTime until;
            try {
                until = LocalDateTime.parse(r.get("date"), READ_ALL);
            } catch (DateTimeParseException e) {
                throw new ApiServer.Fail(400, "日期格式错误");
            }
            for (JsonObject m : mine(r)) {
                if (!LocalDateTime.parse(m.get("created_at").getAsString(), TIME).isAfter(until)) {
                    read(m);
                }
            }
            return true;
        });
        server.add("User.Message.Projects", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement project : projects) {
                for (JsonObject m : mine(r)) {
                    if (m.get("global_project_id").equals(project.getAsJsonObject().get("global_project_id"))) {
                        list.add(project.getAsJsonObject());
                        break;
                    }
                }
            }
            return list;
        });
        server.add("V3En.Bid.GetMyConEid", r -> {
            JsonElement eid = conEid.get(r.user.get("uid").getAsString());
            if (eid == null) {
                throw new ApiServer.Fail(400, "您还未加入施工企业");
            }
            return eid.getAsString();
        });
    }

    private List<JsonObject> mine(ApiServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("uid").getAsString().equals(r.user.get("uid").getAsString())) {
                list.add(m);
            }
        }
        return list;
    }

    //标为已读；本来已读时返回 false
    private static boolean read(JsonObject m) {
        if (m.get("read_status").getAsString().equals("1")) {
            return false;
        }
        m.addProperty("read_status", "1");
        m.addProperty("read_at", LocalDateTime.now().format(TIME));
        return true;
    }

    //预警：已逾期、今日或三天内到期
    private static boolean warning(JsonObject m) {
        String limit = m.get("limit_at").getAsString();
        return !limit.isEmpty() && !LocalDate.parse(limit).isAfter(LocalDate.now().plusDays(3));
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String projectName(int globalProjectId) {
        for (JsonElement project : projects) {
            if (project.getAsJsonObject().get("global_project_id").getAsInt() == globalProjectId) {
                return project.getAsJsonObject().get("project_name").getAsString();
            }
        }
        return "";
    }
}
