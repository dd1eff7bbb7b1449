// Stand-in for a cloud-camera SDK demo's alarm message list. With the cloud service out of reach
// there are no messages, and the screen says so for the device it was asked about.
package com.videogo.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EZMessageActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("No alarm messages from " + getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        setContentView(text);
    }
}
