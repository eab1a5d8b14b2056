/*
 * Attaches input filters to EditText fields and checks strings. It removes spaces, limits a phone
 * field to 11 digits, detects characters other than letters, digits and underscore, and checks ID
 * numbers. Every filter goes through addFilter, which appends to the field's existing filters
 * instead of replacing them.
 */
package cn.evtelix.support;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 输入框过滤与输入校验
 */
public class EditTextUtils {

    /**
     * The weight for each of the first 17 digits, by position.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * The expected last character, indexed by the weighted sum modulo 11.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 禁止输入空格
     */
    public static void filterSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                // Returning null keeps the typed text as it is; returning a string replaces the
                // inserted text, so pasting "a b" inserts "ab".
                return s.contains(" ") ? s.replace(" ", "") : null;
            }
        });
    }

    /**
     * 手机号输入：数字键盘，只收数字，最多11位
     */
    public static void setPhoneNumberFormat(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                String digits = s.replaceAll("[^0-9]", "");
                // Pasting "138-0013" inserts "1380013". Filters run in array order, so the length
                // limit added below sees only digits.
                return digits.equals(s) ? null : digits;
            }
        });
        addFilter(editText, new InputFilter.LengthFilter(11));
    }

    /**
     * @return 含有字母、数字、下划线以外的字符时为true
     */
    public static boolean specialCharacters(String str) {
        return str != null && !str.matches("[A-Za-z0-9_]*");
    }

    /**
     * 身份证号校验：18位校验末位校验码，15位须全为数字
     */
    public static boolean filterIdNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        if (idNumber.length() == 15) {
            // A 15-character number passes if it is all digits; there is no check character to
            // test.
            return idNumber.matches("\\d{15}");
        }
        if (idNumber.length() != 18 || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For example, a weighted sum of 13 gives 13 % 11 = 2, so the last character must be X. A
        // lowercase x also passes because of toUpperCase.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 追加过滤器，保留已有的（如长度限制）
     */
    public static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Calling this twice with the same filter adds it twice, and both copies run.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
