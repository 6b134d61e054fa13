/*
 * Builds and shows a full-screen dialog that lists strings and reports the tapped row to a
 * listener. PopupListDialogBuilder does the work: setItemClickListener must be called before a row
 * is tapped. create inflates the layout, binds the items through an ArrayAdapter and shows the
 * dialog at once, while show and dismiss act on the dialog from the latest create.
 */
package com.quareto.tschat.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quareto.tschat.R;
import com.quareto.tschat.util.ScreenUtil;

import java.util.List;

public class PopupListDialog extends Dialog {
  protected PopupListDialog(){super(null);}

  public static class PopupListDialogBuilder{
    private FullScreenDialog dialog;
    private Context context;
    private OnItemClickListener itemClickListener;
    public PopupListDialogBuilder(Context context){
      this.context=context;
    }

    public void setItemClickListener(OnItemClickListener clickListener){
      itemClickListener=clickListener;
    }

    /**
     * Each call builds a new dialog and replaces the one the builder holds.
     */
    public FullScreenDialog create(List<String> items){
      LayoutInflater inflater =
              (LayoutInflater) context
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialog = new FullScreenDialog(context, R.style.my_dialog);
      final View mainView = inflater.inflate(R.layout.popup_list_dialog, null);
      dialog.addContentView(mainView, new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.FILL_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.setCanceledOnTouchOutside(true);
      FrameLayout con=(FrameLayout)mainView.findViewById(R.id.ll_popup);
      // Any touch on the outer frame dismisses the dialog; returning false leaves the touch
      // unconsumed.
      con.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          dialog.dismiss();
          return false;
        }
      });

      ListView list=(ListView)mainView.findViewById(R.id.listView);
      list.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The dialog closes before the listener runs, and the listener gets the position within
          // items.
          dialog.dismiss();
          itemClickListener.onItemClick(parent,view,position,id);
        }
      });
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_item_dialog_textview, items);
      list.setAdapter(adapter);
      dialog.setContentView(mainView);
      show();
      return dialog;
    }

    public void show(){
      dialog.show();

      // The size is set after show, using the full screen width and height from ScreenUtil.
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = ScreenUtil.getScreenWidth(context);
      lp.height = ScreenUtil.getScreenHeight(context);

      dialogWindow.setAttributes(lp);

    }

    public void dismiss(){
      dialog.dismiss();
    }

  }


}
