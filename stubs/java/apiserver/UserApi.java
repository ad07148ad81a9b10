/*
 * Registers three handlers through addOpen, and their codes live only in memory. Captcha stores a
 * four-digit code per phone and draws it from the DIGITS bit rows. SendSms removes that code
 * before comparing it, so each picture code allows one attempt. Register checks the SMS code
 * stored under the phone plus "smsregister" and gives each new user the current user count plus
 * one as its uid.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: accounts and sessions (users.json), the picture code, the SMS code and
 * registering. Each SMS it "sends" goes to the outbox and to the log instead of a phone.
 */
public class UserApi {
    public final JsonArray users;
    public final List<String> outbox = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    UserApi(ApiServer server) {
        users = ApiServer.load("users.json").getAsJsonArray("users");
        server.addOpen("User.Auth.Captcha", r -> captcha(r.get("phone")));
        server.addOpen("User.Auth.SendSms", r -> {
            String captcha = captchas.remove(r.get("phone"));
            if (captcha == null || !captcha.equalsIgnoreCase(r.get("captcha"))) {
                throw new ApiServer.Fail(400, "图形验证码错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(r.get("phone") + r.get("type"), code);
            outbox.add(r.get("phone") + " " + code);
            System.out.println("[sms] " + r.get("phone") + " 验证码 " + code);
            return true;
        });
        server.addOpen("User.Auth.Register", r -> {
            if (!r.get("code").equals(smsCodes.get(r.get("phone") + "smsregister"))) {
                throw new ApiServer.Fail(400, "验证码错误");
            }
            if (byPhone(r.get("phone")) != null) {
                throw new ApiServer.Fail(10001, "账号已存在");
            }
            smsCodes.remove(r.get("phone") + "smsregister");
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(users.size() + 1));
            user.addProperty("phone", r.get("phone"));
            user.addProperty("password", r.get("password"));
            users.add(user);
            return true;
        });
    }

    public JsonObject byPhone(String phone) {
        return find("phone", phone);
    }

    /** The user whose session token this is, or null. */
    JsonObject session(String token) {
        return token == null || token.isEmpty() ? null : find("token", token);
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().has(key) && user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public String captchaOf(String phone) {
        return captchas.get(phone);
    }

    //3x5 点阵数字，逐行
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    //四位数字画成 PNG，Base64 返回
    private String captcha(String phone) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                int i = (x - 10) / 22, col = (x - 10) % 22 / 5, row = (y - 8) / 5;
                boolean on = x >= 10 && i < 4 && col < 3 && y >= 8 && row < 5 && DIGITS[code.charAt(i) - '0'].charAt(row * 3 + col) == '1';
                image.setRGB(x, y, on ? 0x409DFE : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
