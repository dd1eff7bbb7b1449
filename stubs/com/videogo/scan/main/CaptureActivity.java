// Stand-in for a cloud-camera SDK demo's QR code scanner. No camera picture can be decoded here,
// so the code's text is typed in instead; OK returns it in "QR_STR" with RESULT_OK.
package com.videogo.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("QR code text");
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code.getText().length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("QR_STR", code.getText().toString()));
                    finish();
                }
            }
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
