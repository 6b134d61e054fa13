/*
 * A TextWatcher that counts an EditText's text in GBK bytes, two bytes to a word, and shows the
 * remaining count in an optional TextView, in red at 10 or fewer. The limit comes from the
 * constructor or from the default-preferences key max_word_count, falling back to 140. On each
 * change the listener's textChange runs first, then the count is recomputed, and going over is
 * reported through textOverCount. No constructor adds this object to the EditText, so the caller
 * must add it as a watcher.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;


import java.io.UnsupportedEncodingException;

public class WordCount
        implements TextWatcher {

    private static final String TAG = "WordCount";
    public static final int MAX_COUNT = 140;
    private Context context;
    private CharSequence temp; //最近一次变化后的文本
    private EditText editText;
    private TextView overWordCount;//超出/剩余 字数的TextView
    private int selectionStart;
    private int selectionEnd;
    private boolean isValid = true;//输入是否未超过限制
    private int mWordCount = MAX_COUNT; //可最大输入的字符串总长度
    private InputFilter mInputFilter;
    private boolean canInputOverCount = true;
    private String tran;
    private TextChangeListener mTextChangeListener;

    /**
     * Without a counter view no count is shown, and canInputOverCount set to false trims input
     * beyond wordCount.
     */
    public WordCount(EditText editText, int wordCount, boolean canInputOverCount) {
        this.editText = editText;
        this.canInputOverCount = canInputOverCount;
        mWordCount = wordCount;
    }

    public WordCount(EditText editText, TextView overWordCount) {
        this.overWordCount = overWordCount;
        this.editText = editText;
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(overWordCount
                .getContext());
        mWordCount = mSharedPreferences.getInt("max_word_count", MAX_COUNT);
    }

    public WordCount(EditText editText, TextView overWordCount, String tran) {
        this.overWordCount = overWordCount;
        this.editText = editText;
        this.tran = tran;
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(overWordCount
                .getContext());
        mWordCount = mSharedPreferences.getInt("max_word_count", MAX_COUNT);
        limit(tran);
    }

    public void setTextChangeListener(TextChangeListener mTextChangeListener) {
        this.mTextChangeListener = mTextChangeListener;
    }

    public int getMaxCount() {
        return mWordCount;
    }

    public interface TextChangeListener {

        void textChange(Editable s);

        void textOverCount(int count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (mTextChangeListener != null) {
            mTextChangeListener.textChange(s);
        }
        int wordlength = 0;
        try {
            // 按GBK字节数计算，两个字节算一个字
            wordlength = s.toString().getBytes("GBK").length;
            if (wordlength % 2 == 0) {
                wordlength = wordlength / 2;
            } else {
                wordlength = wordlength / 2 + 1;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If GBK is unsupported, wordlength stays 0 and a plain character-length filter of
            // mWordCount is installed once.
            if (editText != null && mInputFilter == null) {
                mInputFilter = new InputFilter.LengthFilter(mWordCount);
                editText.setFilters(new InputFilter[]{mInputFilter});
            }
        }
        int num = mWordCount - wordlength; //可以输入的字数
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        if (null != overWordCount) {
            // With a counter view, a negative remaining count returns here, so the trimming and
            // textOverCount below run only when no counter view is set.
            if (num <= 10) {
                String str = new StringBuffer().append("<font color='red'>").append(num).append("</font>").toString();
                overWordCount.setText(Html.fromHtml(str));
                if (num < 0) {
                    isValid = false;
                    return; //若为false，以下操作不执行
                }
            } else {
                overWordCount.setText("" + num);
            }
        }
        //如果editText中输入的字符数不为0，并且超过最大字数的时候
        if (0 != wordlength && wordlength > mWordCount) {
            if (!canInputOverCount && editText != null) {
                // Deletes the character before the cursor, or the last one when the cursor is at
                // 0. Editing s calls this watcher again.
                if (selectionStart == 0) s.delete(s.length() - 1, s.length()); // text set whole: cut its end
                else s.delete(selectionStart - 1, selectionEnd);
                // Keeps the cursor where it was, or puts it at the end when it was at 0, and
                // clamps it to the shortened length.
                int tempSelection = selectionStart == 0 ? s.length() : selectionStart;
                tempSelection = tempSelection > s.length() ? s.length() : tempSelection;
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
            if (mTextChangeListener != null) {
                mTextChangeListener.textOverCount(wordlength - mWordCount);
            }
        }
        // Reached when the text is within the limit, or when it is over and no counter view is
        // set.
        isValid = true;
    }

    /**
     * Counts Java chars rather than GBK words, so 135 characters with a limit of 140 shows a red
     * 5. It then replaces the text and puts the cursor at the end.
     */
    public void limit(String s) {

        int wordlength = s.length();
        int num = mWordCount - wordlength;
        if (null != overWordCount) {
            if (num <= 10) {
                String str = "<font color='red'>" + num + "</font>";
                overWordCount.setText(Html.fromHtml(str));
            } else {
                overWordCount.setText("" + num);
            }
        }
        editText.setText(s);
        editText.setSelection(s.length());
    }

    public int getWordCount() {
        return mWordCount;
    }

    public void setWordCount(int mWordCount) {
        this.mWordCount = mWordCount;
    }

    /**
     * Reflects the last afterTextChanged pass and is false only after a pass that stopped early
     * over the limit.
     */
    public boolean inputValid() {
        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
