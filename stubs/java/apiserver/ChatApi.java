package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the documents that a team chat sends as cards (chat.json), listed by kind
 * for one project and filtered by a keyword, the signed-in user's rights on one of them, and the project's
 * files, which the server's file host serves.
 */
public class ChatApi {
    private final JsonObject documents;

    ChatApi(ApiServer server) {
        JsonObject data = ApiServer.load("chat.json");
        documents = data.getAsJsonObject("documents");
        list(server, "V3En.IM.ChangeList", "change", "reason");
        list(server, "V3En.IM.QuestList", "quest", "content");
        list(server, "V3En.IM.RectificList", "rectific", "content");
        list(server, "V3En.IM.PunishList", "punish", "punish_name");
        list(server, "V3En.IM.MaterialList", "material", "name");
        // change orders and material orders are checked here, problem reports and rectifications by the task service
        server.add("Task.User.Auth", r -> auth(r, "change", "material"));
        server.add("V3En.Task.Auth", r -> auth(r, "quest", "rectific"));
        JsonArray files = data.getAsJsonArray("project_files");
        for (JsonElement e : files) {
            JsonObject file = e.getAsJsonObject();
            server.files.put(path(file), file.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server.add("V3En.Project.Files", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : files) {
                JsonObject file = e.getAsJsonObject();
                if (file.get("global_id").getAsString().equals(r.get("project_id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", file.get("name").getAsString());
                    item.addProperty("url", ApiServer.fileUrl(path(file)));
                    list.add(item);
                }
            }
            return list;
        });
    }

    private static String path(JsonObject file) {
        return "project/" + file.get("global_id").getAsString() + "/" + file.get("name").getAsString();
    }

    /** The project's documents of a kind whose field contains the search text, without their rights. */
    private void list(ApiServer server, String api, String kind, String field) {
        server.add(api, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : documents.getAsJsonArray(kind)) {
                JsonObject document = e.getAsJsonObject();
                if (document.get("global_id").getAsString().equals(r.get("global_id")) && document.get(field).getAsString().contains(r.get("search"))) {
                    JsonObject item = document.deepCopy();
                    item.remove("auth_users");
                    item.remove("recall");
                    list.add(item);
                }
            }
            return list;
        });
    }

    /** auth: the user may open the document; recall: it has been withdrawn. An unknown code gives neither. */
    private Map<String, Boolean> auth(ApiServer.Request r, String... kinds) {
        Map<String, Boolean> data = new LinkedHashMap<>();
        data.put("auth", false);
        data.put("recall", false);
        for (String kind : kinds) {
            for (JsonElement e : documents.getAsJsonArray(kind)) {
                JsonObject document = e.getAsJsonObject();
                if (document.get("code").getAsString().equals(r.get("code"))) {
                    data.put("auth", document.getAsJsonArray("auth_users").contains(r.user.get("uid")));
                    data.put("recall", document.get("recall").getAsBoolean());
                }
            }
        }
        return data;
    }
}
