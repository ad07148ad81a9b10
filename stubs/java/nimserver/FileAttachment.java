package nimserver;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Part of the IM stand-in: the attachment of an image, video, voice or file message, as JSON with path,
 * name, size, w, h, dur and, once the store has taken the file, its url.
 */
class FileAttachment implements MsgAttachment {
    final JsonObject json;

    FileAttachment(JsonObject json) {
        this.json = json;
    }

    /** The store stands for the file server: a sent file gets an address named after its message. */
    void upload(String uuid) {
        if (!json.has("url")) {
            String name = json.get("name").getAsString();
            json.addProperty("url", "https://files.example/im/" + uuid + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        }
    }

    @Override
    public String toJson(boolean send) {
        return json.toString();
    }
}
