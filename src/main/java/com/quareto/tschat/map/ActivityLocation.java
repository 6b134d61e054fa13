/*
 * Shows a sent place as centred text built from the Intent's extras, with no map drawn.
 */
package com.quareto.tschat.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** A place sent in a chat: its address and coordinates (extras latitude, longitude, address). */
public class ActivityLocation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        String address = getIntent().getStringExtra("address");
        // With no address extra only "latitude, longitude" shows; otherwise the address sits on
        // the line above.
        text.setText((address == null ? "" : address + "\n") + getIntent().getStringExtra("latitude")
                + ", " + getIntent().getStringExtra("longitude"));
        setContentView(text);
    }
}
