// Stand-in for the zxing scanner module (the camera, cannot run here): the code's text is typed in; "<seatId>|<seat label>" is a seat's code.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
            ((TextView) findViewById(R.id.zxing_title)).setText(title);
        }
        EditText code = findViewById(R.id.zxing_code);
        findViewById(R.id.zxing_decode).setOnClickListener(v -> decode(code.getText().toString()));
    }

    private void decode(String text) {
        if (text.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        int bar = text.indexOf('|');
        if (bar > 0) {
            data.putExtra("qr_scan_result", text.substring(0, bar)).putExtra("seatString", text.substring(bar + 1));
            setResult(161, data);
        } else {
            data.putExtra("qr_scan_result", text);
            setResult(162, data);
        }
        finish();
    }
}
