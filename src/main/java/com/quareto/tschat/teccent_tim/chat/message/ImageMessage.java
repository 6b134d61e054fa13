/*
 * A picture message, either wrapping a received IM message or built from a local file to send. Its
 * row shows the picture loaded with Glide into a new ImageView, followed by the send status.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/** A picture. */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** A picture to send from a local file. */
    public ImageMessage(String path) {
        // The new message holds one image element with only a local path, so showMessage loads
        // that path while getImageList is empty.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        String rev = getRevokeSummary();
        return rev != null ? rev : "[图片]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        ImageView v = new ImageView(context);
        // Uses the first entry of the image list when there is one. For a message built from a
        // path the list is empty, so the local file is loaded.
        Glide.with(context).load(e.getImageList().isEmpty() ? e.getPath() : e.getImageList().get(0).getUrl()).into(v);
        // A new ImageView is added on every bind, into the bubble that clearView has just emptied.
        getBubbleView(viewHolder).addView(v);
        showStatus(viewHolder);
    }

    @Override
    public void save(Context context) {
    }
}
