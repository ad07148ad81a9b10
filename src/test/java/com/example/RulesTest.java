package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.base.Util;
import com.example.utils.Utils_Json;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the screens rest on: reading answers, checking phones and passwords, numbers and dates. */
public class RulesTest {
    @Test
    public void readsAnswersLeniently() throws Exception {
        assertEquals("200", Utils_Json.getCode_result("{\"code\":200,\"msg\":\"成功\"}"));
        assertEquals("成功", Utils_Json.getCode_msg("{\"code\":200,\"msg\":\"成功\"}"));
        assertEquals("", Utils_Json.getCode_result("<html>"));
        JSONObject item = new JSONObject("{\"id\":7,\"duty\":[1],\"limit_at\":null}");
        assertEquals("", Utils_Json.getStrVal(null, "id"));
        assertEquals("", Utils_Json.getStrVal(item, "missing"));
        assertEquals("7", Utils_Json.getStrVal(item, "id"));
        assertEquals("[1]", Utils_Json.getStrVal(item, "duty"));
        assertEquals(0, Utils_Json.getJSONArrayVal(null, "duty").length());
        assertEquals(1, Utils_Json.getJSONArrayVal(item, "duty").length());
    }

    @Test
    public void checksPhonesAndPasswords() {
        assertTrue(Util.validatePhoneNumber("13800138000"));
        assertFalse(Util.validatePhoneNumber("12800138000"));
        assertFalse(Util.validatePhoneNumber("1380013800"));
        assertTrue(Util.Verify_password("abc12345"));
        assertFalse(Util.Verify_password("abcdefgh"));
        assertFalse(Util.Verify_password("12345678"));
        assertFalse(Util.Verify_password("abc1234"));
        assertFalse(Util.Verify_password("abc1234567890abcd"));
    }

    @Test
    public void roundsNumbersAndComparesDays() {
        assertEquals("4.9", Util.keepDecimal_one("4.85"));
        assertEquals("0.0", Util.keepDecimal_one(""));
        assertEquals("12.30", Util.keepDecimal("12.3"));
        assertEquals(4, Util.convertInt("4.0"));
        assertEquals(0, Util.convertInt("null"));
        assertEquals(1, Util.getTimeCompareSize("2024-05-03 10:00:00", "2024-05-01"));
        assertEquals(2, Util.getTimeCompareSize("2024-05-01 23:59:59", "2024-05-01"));
        assertEquals(3, Util.getTimeCompareSize("2024-04-30", "2024-05-01"));
        assertEquals(2, Util.getGapCount("2024-05-03 10:00:00", "2024-05-01"));
        assertEquals("3月1日", Util.nYr_HH("2024-03-01", "月日"));
    }
}
