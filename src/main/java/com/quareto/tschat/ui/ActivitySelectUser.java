/*
 * Screen for picking friends. FragmentSelectUser shows the list and keeps the ticks. The done
 * button reads the fragment's selection at click time and returns it as the result; the back
 * button finishes with no result.
 */
package com.quareto.tschat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.tschat.R;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.fragment.FragmentSelectUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts FragmentSelectUser (extra "select_type", 185 for several) and returns the friends ticked
 * as the ParcelableArrayList extra "user".
 */
public class ActivitySelectUser extends FragmentActivity {
    private FragmentSelectUser fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the buttons are not found.
        setContentView(R.layout.activity_select_user);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView done = (TextView) findViewById(R.id.tv_select_done);
        done.setOnClickListener(v -> {
            List<ModelUser> users = fragment.getSelectedUsers();
            // With nothing ticked, a prompt is shown and the screen stays open without setting a
            // result.
            if (users.isEmpty()) {
                Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
                return;
            }
            // The selection is copied into an ArrayList, which is the type
            // putParcelableArrayListExtra takes.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("user", new ArrayList<>(users)));
            finish();
        });
        // The fragment is made after the click listener is set; the listener only reads the field
        // when the button is pressed.
        fragment = new FragmentSelectUser();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_user, fragment).commit();
    }
}
