/*
 * A text label that shows how many characters an EditText holds, as "current/max", for example
 * "3/12". After bindEditText, a TextWatcher updates the label on every text change and passes the
 * new text and length to an optional listener. The count is only displayed, and nothing stops the
 * input from going past maxLength.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 旁边监听Edittext的输入字数<br><br/>
 * 1/12
 */
public class EditTextLengthIndicate extends AppCompatTextView {

    private OnTextLengthChangeListener listener;
    private int maxLength;

    public EditTextLengthIndicate(Context context) {
        super(context);
    }

    public EditTextLengthIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextLengthIndicate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * maxLength is stored even when binding is skipped. A null EditText or a maxLength of 0 or
     * less leaves the label text unchanged and attaches no watcher.
     */
    public void bindEditText(EditText editText, int maxLength) {
        this.maxLength = maxLength;
        if (editText != null && this.maxLength > 0) {
            int startLength = editText.getText().length();
            // The label shows the existing text length right away, so text filled in before
            // binding is counted.
            setText(String.valueOf(startLength + "/" + this.maxLength));
            // Each call adds another watcher to the given EditText, so binding the same field
            // twice makes it update twice per change.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s.toString();
                    // The length is a count of UTF-16 chars, so a character outside the BMP, such
                    // as many emoji, counts as 2.
                    int length = text.length();
                    // The denominator is read from the field at change time, so a later
                    // bindEditText call with a new maximum also changes what this watcher shows.
                    setText(String.valueOf(length + "/" + EditTextLengthIndicate.this.maxLength));

                    // The listener is read on each change, so setListener works whether it is
                    // called before or after bindEditText.
                    if (listener != null)
                        listener.onLengthChanged(text, length);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public void setListener(OnTextLengthChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextLengthChangeListener {
        void onLengthChanged(String text, int length);
    }
}
