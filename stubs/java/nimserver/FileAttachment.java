package nimserver;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import apiserver.ApiServer;

/**
 * Part of the IM stand-in: the attachment of an image, video, voice or file message, as JSON with path,
 * name, size, w, h, dur and, once the store has taken the file, the url at which it serves it.
 */
class FileAttachment implements MsgAttachment {
    final JsonObject json;

    FileAttachment(JsonObject json) {
        this.json = json;
    }

    /**
     * The store stands for the file server: it keeps the bytes of the file (the local file of a sent message, or as
     * many bytes as the data file's size says) on the API replacement's file host, named after its message.
     */
    void upload(String uuid) {
        if (!json.has("url")) {
            String name = json.get("name").getAsString();
            String stored = "im/" + uuid + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            try {
                ApiServer.start().files.put(stored, json.has("path") ? Files.readAllBytes(Paths.get(json.get("path").getAsString())) : new byte[json.get("size").getAsInt()]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            json.addProperty("url", ApiServer.fileUrl(stored));
        }
    }

    @Override
    public String toJson(boolean send) {
        return json.toString();
    }
}
