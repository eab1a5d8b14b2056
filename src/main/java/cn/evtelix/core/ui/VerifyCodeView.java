/*
 * A transparent EditText stretched over six text boxes takes the keyboard input. Each text change
 * copies one character into each box. The length filter caps input at six characters, and
 * onCodeViewFilled fires whenever the text reaches that length.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 验证码输入框：6个格子显示输入的数字，填满后回调
 */
public class VerifyCodeView extends RelativeLayout implements TextWatcher {
    /**
     * Sets both the number of boxes and the input length limit.
     */
    private static final int CODE_LENGTH = 6;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText etCode;
    private VerifyCodeViewListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout llBoxes = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.parseColor("#333333"));
            boxes[i].setBackgroundColor(Color.parseColor("#F2F2F2"));
            // Zero width with weight 1 splits the row evenly among the boxes; the margins are raw
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(6, 0, 6, 0);
            llBoxes.addView(boxes[i], params);
        }
        addView(llBoxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 透明的输入框盖在格子上，接收键盘输入
        etCode = new EditText(context);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        etCode.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor leave only the boxes visible, while the EditText still
        // holds the text.
        etCode.setTextColor(Color.TRANSPARENT);
        etCode.setCursorVisible(false);
        etCode.addTextChangedListener(this);
        // Added after the boxes, so it lies on top and receives the taps.
        addView(etCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVerifyCodeViewListener(VerifyCodeViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Example: text "123" fills boxes with "1", "2" and "3" and clears the last three, so
            // deleting a digit also empties its box.
            boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
        }
        // Fires again each time the text returns to six digits, for example after deleting and
        // retyping the last one; nothing fires without a listener.
        if (s.length() == CODE_LENGTH && listener != null) {
            listener.onCodeViewFilled(s.toString());
        }
    }

    public interface VerifyCodeViewListener {
        void onCodeViewFilled(String code);
    }
}
