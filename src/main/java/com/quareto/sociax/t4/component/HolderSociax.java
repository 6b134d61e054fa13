package com.quareto.sociax.t4.component;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a list row, kept in the row's tag. */
public class HolderSociax {
    public ImageView iv_icon;
    public ImageView iv_digg;
    public TextView tv_subject;
    public TextView tv_abstract;
    public TextView tv_dig_count;
    public ImageView iv_information_chat;
}
