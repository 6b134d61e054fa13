/*
 * Plain public fields for a row's child views, so an adapter finds them once when the row is
 * created and reads them back on later binds; fields a row doesn't use stay null.
 */
package com.quareto.sociax.t4.component;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a list row, kept in the row's tag. */
public class HolderSociax {
    public ImageView iv_icon;
    public ImageView iv_digg;
    public TextView tv_subject;
    public TextView tv_abstract;
    public TextView tv_dig_count;
    public ImageView iv_information_chat;
    public ImageView tv_user_photo;
    public TextView tv_user_name;
    public TextView tv_user_content;
    public TextView tv_user_add;
    public TextView tv_user_info_from;
    public TextView tv_empty_content;
    public LinearLayout ll_user_group;
}
