package cn.evtelix.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextUtilsTest {

    @Test
    public void phoneFieldKeepsElevenDigitsWithoutSpaces() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditTextUtils.filterSpace(editText);
        EditTextUtils.setPhoneNumberFormat(editText);
        editText.setText("138 0013-8000 99");
        assertEquals("13800138000", editText.getText().toString());
    }

    @Test
    public void accountAndIdNumberChecks() {
        assertFalse(EditTextUtils.specialCharacters("user_01"));
        assertTrue(EditTextUtils.specialCharacters("user@01"));
        assertTrue(EditTextUtils.specialCharacters("用户01"));
        assertTrue(EditTextUtils.filterIdNumber("11010519491231002X"));
        assertTrue(EditTextUtils.filterIdNumber("110105491231002"));
        assertFalse(EditTextUtils.filterIdNumber("110105194912310021"));
        assertFalse(EditTextUtils.filterIdNumber("11010519491231"));
    }
}
