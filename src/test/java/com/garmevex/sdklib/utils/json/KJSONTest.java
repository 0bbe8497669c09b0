package com.garmevex.sdklib.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garmevex.sdklib.open.respinfo.SDKInitResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KJSONTest {

    public static class Bean {
        public static final Bean DEFAULT = new Bean();
        private Integer count;
        private Long total;
        private Boolean vip;
        private List<Integer> levels;
        private Bean child;

        public void setCount(Integer count) { this.count = count; }
        public void setTotal(Long total) { this.total = total; }
        public void setVip(Boolean vip) { this.vip = vip; }
        public void setLevels(List<Integer> levels) { this.levels = levels; }
    }

    /** Boxed fields and list elements are parsed, and setters are found in any default locale. */
    @Test
    public void boxedValuesAndSettersParse() {
        Bean bean = KJSON.parseObject("{\"count\":7,\"total\":12,\"vip\":true,\"levels\":[1,2]}", Bean.class);
        assertEquals("7 12 true [1, 2]", bean.count + " " + bean.total + " " + bean.vip + " " + bean.levels);
        assertNull(KJSON.parseList(null, Bean.class));

        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("u", KJSON.parseObject("{\"i302\":\"u\"}", SDKInitResp.Data.class).getI302());
        } finally {
            Locale.setDefault(saved);
        }
    }

    /** Boxed values are written as plain values; null objects and static fields are left out. */
    @Test
    public void boxedValuesNullsAndStaticsSerialize() throws Exception {
        Bean bean = new Bean();
        bean.count = 7;
        bean.vip = false;
        bean.levels = Arrays.asList(null, 3);
        JSONObject json = new JSONObject(KJSON.toJSONString(bean));

        assertEquals(7, json.get("count"));
        assertEquals(false, json.get("vip"));
        assertEquals("[null,3]", json.getJSONArray("levels").toString());
        assertFalse(json.has("child") || json.has("DEFAULT") || json.has("total"));
        assertEquals("{\"n\":5}", KJSON.toJSONString(Collections.singletonMap("n", 5)));
    }
}
