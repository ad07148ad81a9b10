/*
 * Plain JUnit checks of the lenient JSON readers in Utils_Json and of the phone and password rules
 * in Util.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.base.Util;
import com.example.utils.Utils_Json;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the screens rest on: reading answers, checking phones and passwords. */
public class RulesTest {
    @Test
    public void readsAnswersLeniently() throws Exception {
        assertEquals("200", Utils_Json.getCode_result("{\"code\":200,\"msg\":\"成功\"}"));
        assertEquals("成功", Utils_Json.getCode_msg("{\"code\":200,\"msg\":\"成功\"}"));
        // Text that is not JSON reads as an empty code instead of throwing.
        assertEquals("", Utils_Json.getCode_result("<html>"));
        JSONObject item = new JSONObject("{\"id\":7,\"duty\":[1],\"limit_at\":null}");
        assertEquals("", Utils_Json.getStrVal(null, "id"));
        assertEquals("", Utils_Json.getStrVal(item, "missing"));
        assertEquals("7", Utils_Json.getStrVal(item, "id"));
        // A JSON null comes back as the text "null", not as "", and an array comes back as its
        // JSON text.
        assertEquals("null", Utils_Json.getStrVal(item, "limit_at"));
        assertEquals("[1]", Utils_Json.getStrVal(item, "duty"));
        assertEquals(0, Utils_Json.getJSONArrayVal(null, "duty").length());
        assertEquals(1, Utils_Json.getJSONArrayVal(item, "duty").length());
    }

    @Test
    public void checksPhonesAndPasswords() {
        // The cases require 11 digits with an accepted prefix: a number starting 128 is refused,
        // and so is a 10-digit number.
        assertTrue(Util.validatePhoneNumber("13800138000"));
        assertFalse(Util.validatePhoneNumber("12800138000"));
        assertFalse(Util.validatePhoneNumber("1380013800"));
        // A password needs both letters and digits and 8 to 16 characters, so 7 and 17 characters
        // are both refused.
        assertTrue(Util.Verify_password("abc12345"));
        assertFalse(Util.Verify_password("abcdefgh"));
        assertFalse(Util.Verify_password("12345678"));
        assertFalse(Util.Verify_password("abc1234"));
        assertFalse(Util.Verify_password("abc1234567890abcd"));
    }
}
