/*
 * Wraps an IM message made of text and face elements, or builds one from a string or a saved
 * draft. getText joins the elements into plain text for summaries. getString and setSmiles turn
 * the same elements into a spannable in which SmileyParser draws the codes. showMessage puts that
 * spannable in a new TextView inside the chat bubble.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.quareto.tschat.util.SmileyParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.Arrays;
import java.util.List;

/** Text, with smileys written as [name] codes (SmileyParser). */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /** A message made of a conversation's draft (for its summary). */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // The draft's elements are added in their order, so getText and getString read them back
        // the same way.
        for (TIMElem e : draft.getElems()) message.addElement(e);
    }

    /** The text of the text and face elements, in order. */
    public String getText() {
        // Elements other than text and face add nothing. For example, a text "hi " then a face
        // whose data is a code give "hi " followed by that code.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem e = message.getElement(i);
            if (e.getType() == TIMElemType.Text) s.append(((TIMTextElem) e).getText());
            else if (e.getType() == TIMElemType.Face) s.append(faceCode((TIMFaceElem) e));
        }
        return s.toString();
    }

    private static String faceCode(TIMFaceElem e) {
        try {
            // A face's data bytes are read as UTF-8. Null data, or any failure to decode, gives
            // "", so that face adds nothing to the text.
            return e.getData() == null ? "" : new String(e.getData(), "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /** The elements' text with the smiley codes drawn at size px. */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context, int size) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        for (TIMElem e : elems) {
            // Each element is parsed on its own before it is appended, so a code split across two
            // elements is not joined into one smiley.
            if (e.getType() == TIMElemType.Text) setSmiles(new SpannableString(((TIMTextElem) e).getText()), context, size, out);
            else if (e.getType() == TIMElemType.Face) setSmiles(new SpannableString(faceCode((TIMFaceElem) e)), context, size, out);
        }
        return out;
    }

    /** Appends text to out with its smiley codes drawn at size px (keeping text's own spans). */
    public static void setSmiles(SpannableString text, Context context, int size, SpannableStringBuilder out) {
        // The emoticon spans are set on text itself before it is copied into out, so the caller's
        // SpannableString is changed too.
        SmileyParser.applyEmoticons(context, size, text);
        out.append(text);
    }

    @Override
    public String getSummary() {
        // A revoked message shows the revoke summary in place of its text.
        String rev = getRevokeSummary();
        if (rev != null) return rev;
        return getText();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The bubble is cleared first; on a revoked message checkRevoke then returns true, and no
        // text and no status are added.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TextView t = new TextView(context);
        // The smileys are sized by the new TextView's own text size in px, so they match the line
        // height of the text around them.
        t.setText(getString(Arrays.asList(elems()), context, (int) t.getTextSize()));
        getBubbleView(viewHolder).addView(t);
        showStatus(viewHolder);
    }

    private TIMElem[] elems() {
        // The elements are copied into an array so that getString can take them as a List.
        TIMElem[] a = new TIMElem[message.getElementCount()];
        for (int i = 0; i < a.length; i++) a[i] = message.getElement(i);
        return a;
    }

    @Override
    public void save(Context context) {
    }
}
