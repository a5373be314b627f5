/*
 * Shows the announcement layout over a transparent window and closes itself when its confirm
 * button is pressed.
 */
package com.calvevia.sdk.annoucement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvevia.sdk.R;

public class AnnoucementActivity extends Activity {

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置window背景色为透明
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        //加载布局
        setContentView(R.layout.sh_sdk_announcement);

        confirmButton = findViewById(R.id.sh_bt_agreement_ok);
        // Pressing the confirm button only finishes this activity, returning to the screen that
        // launched it; no result is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
