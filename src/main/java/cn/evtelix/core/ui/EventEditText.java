/*
 * Wraps an EditText with a left and a right icon, all inflated from a layout looked up by name. It
 * styles them once, in the constructor, from the string tag this view already carries ("1" to
 * "6"). Text, focus and right-icon click events come back to this class, which updates the right
 * icon and then passes each event, with the inner view, to an optional EventEditTextListener. For
 * every style but the password one, typing shows a delete icon that clears the text and takes over
 * the right icon's clicks. filterSpace can be called later to strip spaces without dropping a
 * style's length limit.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;

/**
 * @description: 自定义输入控件
 * <p/>
 * 可配置输入样式后根据不同样式进行控件布局初始化，默认输入框样式
 * 接口监听事件，需要对应监听事件的逻辑，按照自己的业务逻辑进行调用
 */
public class EventEditText extends RelativeLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private EditText etInput;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * Optional; every forwarding callback checks it for null, so events that arrive before
     * setEventEditTextListener is called are dropped.
     */
    private EventEditTextListener listener;
    /**
     * Tag values that choose the style in initView and decide whether setDeleteButton acts; they
     * are constant variables, which lets them serve as switch case labels.
     */
    public final String PHONE_NUMBER_TYPE = "1";
    public final String NUMBER_CODE_TYPE = "2";
    public final String ACCOUNT_TYPE = "3";
    public final String PWD_TYPE = "4";
    public final String ID_CARD_NAME_TYPE = "5";
    public final String ID_CARD_TYPE = "6";

    public EventEditText(Context context) {
        this(context, null);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styling happens here, once, so the tag must already be on the view at construction; a
        // tag set afterwards does not restyle it.
        initView(context);
    }

    private void initView(Context context) {
        // Resources are resolved by name at run time through ResUtils, and the layout is inflated
        // with this view as its parent, so the three views found below are its children.
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "hl_core_event_edittext", "layout"), this);
        ivLeft = (ImageView) findViewById(ResUtils.getResId(context, "hl_core_eet_left_img", "id"));
        ivRight = (ImageView) findViewById(ResUtils.getResId(context, "hl_core_eet_right_img", "id"));
        etInput = (EditText) findViewById(ResUtils.getResId(context, "hl_core_eet_input_view", "id"));

        etInput.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // getTag reads this view's own tag, not the one the overridden setTag passes to the
        // EditText; with no tag no style is applied and setDeleteButton does nothing.
        if (getTag() != null) {
            switch ((String) getTag()) {
                case PHONE_NUMBER_TYPE: //电话号码
                    ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_phone", "drawable"));
                    etInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    // setFilters replaces every existing filter; a later filterSpace keeps this
                    // 13-character limit.
                    etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                    break;
                case NUMBER_CODE_TYPE: //数字验证码
                    ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_verify_code", "drawable"));
                    etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Numeric codes are capped at 6 characters.
                    etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    break;
                case ACCOUNT_TYPE: //账户 icon
                    ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_account", "drawable"));
                    break;
                case PWD_TYPE: //密码
                    ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_password", "drawable"));
                    break;
                case ID_CARD_NAME_TYPE: //身份证姓名
                    ivLeft.setVisibility(GONE);
                    // With the left icon gone, a 20-pixel left inset keeps the text off the edge;
                    // top, right and bottom padding are set to zero.
                    etInput.setPadding(20, 0, 0, 0);
                    etInput.setHint(ResUtils.getResId(context, "hl_dialog_real_name_real_name", "string"));
                    break;
                case ID_CARD_TYPE: //身份证号
                    ivLeft.setVisibility(GONE);
                    etInput.setPadding(20, 0, 0, 0);
                    etInput.setHint(ResUtils.getResId(context, "hl_dialog_real_name_id_card", "string"));
                    break;
                default:
            }
        }
        setListener();
    }


    /**
     * Registers this object for the right icon's clicks and for the EditText's focus and text
     * changes; in this class these are the only sources of the forwarded events.
     */
    private void setListener() {
        ivRight.setOnClickListener(this);
        etInput.setOnFocusChangeListener(this);
        etInput.addTextChangedListener(this);
    }

    /**
     * 获取 右边的 ImageView
     */
    public ImageView getRightImageView() {
        return ivRight;
    }

    /**
     * 获取 编辑框
     */
    public EditText getEditText() {
        return etInput;
    }

    /**
     * 设置输入框 hint
     */
    public void setHint(String content) {
        etInput.setHint(content);
    }

    /**
     * 设置输入类型
     */
    public void setInputType(int type) {
        etInput.setInputType(type);
    }

    /**
     * 获取输入类型
     */
    public int getInputType() {
        return etInput.getInputType();
    }

    /**
     * 设置标识
     */
    @Override
    public void setTag(Object tag) {
        // Stores the tag on the EditText instead of this view, so this call changes neither the
        // style nor the delete-icon behaviour, which both read this view's own tag.
        etInput.setTag(tag);
    }


    /**
     * 设置输入内容
     */
    public void setText(CharSequence text) {
        etInput.setText(text);
        // text must not be null, since toString is called on it; the caret then moves to the end,
        // e.g. after setting "abc" it sits at index 3.
        setDeleteButton(text.toString());
        etInput.setSelection(etInput.getText().length());
    }

    /**
     * 拿到输入内容
     */
    public String getText() {
        return etInput.getText().toString();
    }


    /**
     * 输入框监听事件
     */
    public void setEventEditTextListener(EventEditTextListener listener) {
        this.listener = listener;
    }

    public interface EventEditTextListener {

        /**
         * 一些布局的点击事件
         */
        void onViewClick(View view);

        /**
         * content 改变之前事件
         */
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);

        /**
         * content 改变之时
         */
        void onTextChanged(View view, CharSequence s, int start, int before, int count);

        /**
         * 焦点监听事件
         */
        void onFocusChange(View view, boolean hasFocus);

        /**
         * content 改变之后事件
         */
        void afterTextChanged(View view, Editable s);

    }

    /**
     * Adds to the current filters, so a length limit set by the style stays. Spaces and newlines
     * are taken out of every insertion, typed or pasted; null accepts it unchanged.
     */
    public void filterSpace() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 过滤空格和换行
                String text = source.subSequence(start, end).toString().replaceAll("[ \n]", "");
                // Pasting "a b\n" gives start 0, end 4 and text "ab"; 2 differs from 4, so "ab" is
                // inserted instead. Typing "x" keeps the length at 1, so null keeps the source as
                // it is, spans included.
                return text.length() == end - start ? null : text;
            }
        };

        EditTextUtils.addFilter(etInput, filter);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) {
            listener.beforeTextChanged(etInput, s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The right icon is updated on every change before the listener hears of it, so it follows
        // typed, pasted and programmatic text alike.
        setDeleteButton(s.toString());
        if (listener != null) {
            listener.onTextChanged(etInput, s, start, before, count);
        }
    }

    private void setDeleteButton(String content) {
        if (getTag() == null) {
            return;
        }

        // The password style never touches the right icon, which keeps the listener that forwards
        // its clicks to onViewClick.
        if (!PWD_TYPE.equals(getTag())) {
            if (content.length() > 0) {
                ivRight.setBackgroundResource(ResUtils.getResId(getContext(), "hl_icon_delete", "drawable"));
                // This replaces the listener set in setListener. Once text has appeared, the right
                // icon clears the text and no longer reaches onViewClick, even after the field is
                // emptied again.
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing fires onTextChanged with empty text, which hides the icon
                        // again.
                        etInput.setText("");
                    }
                });
                ivRight.setVisibility(VISIBLE);
            } else {
                ivRight.setVisibility(GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged(etInput, s);
        }
    }

    @Override
    public void onClick(View v) {
        // In this class only the right icon is given this listener, so v is that icon.
        if (listener != null) {
            listener.onViewClick(v);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on the EditText, so v is the EditText, as in the text callbacks.
        if (listener != null) {
            listener.onFocusChange(v, hasFocus);
        }

    }

    public void setSelection(int length) {
        // length must lie within the current text, as EditText.setSelection requires.
        etInput.setSelection(length);
    }
}
