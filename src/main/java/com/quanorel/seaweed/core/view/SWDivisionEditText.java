/*
 * A numeric text field that puts a separator between groups of digits as the user types. Bank mode
 * groups every four digits; phone mode uses 3-4-4. The two-argument constructor reads the layout
 * attributes and fills separatorPositions and maxLength. A DivisionTextWatcher then adds or drops
 * the separator at those indices and cuts off input that runs past maxLength. setOriginText
 * formats a plain digit string the same way, and getRawText strips the separators again. The other
 * two constructors add no watcher and leave separatorPositions empty.
 */
package com.quanorel.seaweed.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quanorel.seaweed.core.R;

import java.util.ArrayList;

public class SWDivisionEditText extends AppCompatEditText {

    /**
     * 每4位都用空格隔开
     */
    private static final int  DEFAULT_MAX_LENGTH   = 16;
    /**
     * The "type" attribute value that selects bank grouping. Any other value selects phone
     * grouping.
     */
    private static final int  TYPE_BANK_DEFAULT    = 2;
    private static final int  PHONE_LENGTH         = 11;
    private static final int  GROUP_SIZE           = 4;
    private static final String DEFAULT_SEPARATOR = " ";
    /**
     * Zero-based indices in the formatted text where a separator character sits. The watcher and
     * setOriginText compare text lengths against them.
     */
    private final ArrayList<Integer> separatorPositions = new ArrayList<>();

    private int    maxLength;
    /**
     * The text length after the previous change. It is compared with the new length to tell a
     * deletion from an insertion.
     */
    private int    lastLength;
    private String separator = DEFAULT_SEPARATOR;

    public SWDivisionEditText(Context context) {
        super(context);
    }

    public enum InputNumberType {
        BANK,
        PHONENUMBER;
    }

    public SWDivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastLength = 0;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.DivisionEditText);
        int        initLength  = typedArray.getInteger(R.styleable.DivisionEditText_rongTotalLength, DEFAULT_MAX_LENGTH);
        separator = typedArray.getString(R.styleable.DivisionEditText_sperator);
        if (TextUtils.isEmpty(separator))
            separator = DEFAULT_SEPARATOR;
        int type = typedArray.getInt(R.styleable.DivisionEditText_type, TYPE_BANK_DEFAULT);
        if (type == TYPE_BANK_DEFAULT) {
            // Worked case: a total of 16 gives mod 0 and 4-1 = 3 separators (none at the end), so
            // maxLength is 19 and the positions are 4, 9 and 14. A total of 19 gives 4 separators,
            // maxLength 23 and positions 4, 9, 14 and 19.
            int mod              = initLength % GROUP_SIZE;
            int separatorCount   = initLength / GROUP_SIZE;
            if (mod == 0) {
                separatorCount -= 1;
            }
            maxLength = initLength + separatorCount;
            for (int i = 1; i < separatorCount + 1; i++) {
                // Each group takes four digits plus one separator character, so separator i sits
                // at index 5i-1.
                separatorPositions.add((i * 5) - 1);
            }
            typedArray.recycle();
        } else { // 电话号码按 3-4-4 分隔
            initPhoneSeparators();
            // 11 digits plus 2 separators gives 13, with the separators at 3 and 8, as in "123
            // 4567 8901".
            maxLength = PHONE_LENGTH + separatorPositions.size();
            typedArray.recycle();
        }
        addTextChangedListener(new DivisionTextWatcher());
    }

    private void initPhoneSeparators(){
        separatorPositions.add(3);
        separatorPositions.add(8);
    }

    /**
     * 返回去掉分隔符后的原始文本（银行卡号码，电话号码可以直接使用）
     */
    public String getRawText() {
        // Trims the text, then removes every occurrence of the separator.
        return getText().toString().trim().replace(separator, "");
    }

    /**
     * 用空格隔开的文本
     */
    public void setOriginText(String text, InputNumberType type) {
        // A null or empty argument leaves the current text unchanged.
        if (!TextUtils.isEmpty(text)) {
            String onText = text.trim();
            StringBuilder sb = new StringBuilder();
            if (type == InputNumberType.BANK) {
                for (int i = 0; i < onText.length(); i++) {
                    sb.append(onText.charAt(i));
                    // After each digit is appended, a separator is added if the new length equals
                    // a separator index. With positions 4, 9 and 14, the fourth digit brings the
                    // length to 4, so a separator goes at index 4.
                    if (separatorPositions.contains(sb.length())) {
                        sb.append(separator);
                    }
                }
                // Input that ends exactly at a group boundary would end with a separator, for
                // example "1234 ". The last character is deleted to give "1234".
                if (sb.toString().endsWith((separator))) {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
            } else if (type == InputNumberType.PHONENUMBER) {
                for (int i = 0; i < onText.length(); i++) {
                    sb.append(onText.charAt(i));
                    if (separatorPositions.contains(sb.length())) {
                        sb.append(separator);
                    }
                }
            }
            // setText runs the text watcher again with the formatted string.
            setText(sb.toString());
        }
    }

    public SWDivisionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private class DivisionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 最大长度控制
            if (s.length() <= maxLength) {

                // On the first change lastLength is set to the current length, so neither the
                // deletion branch nor the insertion branch runs for it.
                if (lastLength == 0) {
                    lastLength = s.length();
                }

                // 设置分割点
                if (separatorPositions.contains(s.length() - 1)) {
                    //判断是退格键还是输入键
                    if (s.length() < lastLength) {
                        // 退格键
                        s = s.toString().substring(0, s.length() - 1);
                        // Backspace from "1234 5" leaves "1234 " (length 5). Index 4 is a
                        // separator position, so the trailing separator is dropped too, giving
                        // "1234".
                        setText(s.toString());
                    } else if (s.length() > lastLength) {
                        // 输入键,插入空格
                        s = s.toString().substring(0, s.length() - 1) + separator + s.toString().substring(s.length() - 1);
                        // Typing a fifth digit into "1234" gives "12345" (length 5). Because index
                        // 4 is a separator position, this becomes "1234 5".
                        setText(s.toString());
                    }
                }
            } else {
                // Text one character over maxLength loses its last character. With maxLength 19, a
                // 20th character is removed.
                s = s.toString().substring(0, s.length() - 1);
                setText(s.toString());
            }
            // 游标所在位置
            setSelection(s.length());
            // Saves this length so the next change can be compared with it.
            lastLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
