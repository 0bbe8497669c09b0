package com.garmevex.sdklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyUtilsTest {

    @Test
    public void verifyInputTextPassesGoodFieldsAndToastsTheBadOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText account = field(activity, "1", "player01");
        EditText password = field(activity, "2", "secret12");
        assertTrue(VerifyUtils.verifyInputText(activity, new EditText[]{account, password}));

        password.setText("ab");
        assertFalse(VerifyUtils.verifyInputText(activity, new EditText[]{account, password}));
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformIdIsFoundByName() {
        assertEquals(android.R.id.content, ResourceUtils.getAndroidIdByName(RuntimeEnvironment.getApplication(), "content"));
    }

    private static EditText field(Activity activity, String tag, String text) {
        EditText editText = new EditText(activity);
        editText.setTag(tag);
        editText.setText(text);
        return editText;
    }
}
