/*
 * Butter Knife binding for EditMsgActivity. It looks up the layout, message input, image list,
 * camera icon, face icon and emoji panel in the given root view and stores them in the activity's
 * fields. The camera and face icons both get debouncing click listeners that call the activity's
 * onViewClicked(View), which tells them apart by view id. unbind() nulls every field and detaches
 * both listeners, and it may run only once.
 */
package com.quareto.sociax.zhongli.modules.contact.edit_msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

import com.quareto.sociax.thinksnsbase.activity.widget.ListFaceView;

public class EditMsgActivity_ViewBinding implements Unbinder {
  private EditMsgActivity target;

  private View imgCameraView;

  private View imgFaceView;

  @UiThread
  public EditMsgActivity_ViewBinding(EditMsgActivity target) {
    // With no root given, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMsgActivity_ViewBinding(EditMsgActivity target, View source) {
    this.target = target;

    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_all, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'mEtMsg'", EditText.class);
    target.mImgs = Utils.findRequiredViewAsType(source, R.id.imgs, "field 'mImgs'", RecyclerView.class);
    View view;
    // findRequiredView fails if the id is missing, and castView checks the type; the raw view is
    // kept for unbinding.
    target.mImgCamera = Utils.castView(view = Utils.findRequiredView(source, R.id.img_camera, "field 'mImgCamera' and method 'onViewClicked'"), R.id.img_camera, "field 'mImgCamera'", ImageView.class);
    imgCameraView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View
          v) {
            // The clicked view is passed on so onViewClicked can switch on its id; the face icon
            // below routes the same way.
            target.onViewClicked(v);
        }
        });
    target.mImgFace = Utils.castView(view = Utils.findRequiredView(source, R.id.img_face, "field 'mImgFace' and method 'onViewClicked'"), R.id.img_face, "field 'mImgFace'", ImageView.class);
    imgFaceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View
          v) {
            target.onViewClicked(v);
        }
        });
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'mFaceView'", ListFaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMsgActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mEtMsg = null;
    target.mImgs = null;
    target.mImgCamera = null;
    target.mImgFace = null;
    target.mFaceView = null;

      // Listeners are detached so the views no longer hold references back to the cleared
      // activity.
      imgCameraView.setOnClickListener(null);
      imgCameraView = null;
      imgFaceView.setOnClickListener(null);
      imgFaceView = null;}

}
