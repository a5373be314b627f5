/*
 * Launch gate for the privacy agreement. It reads the stored answer and either hands over at once
 * or shows the agreement layout and waits for the user's choice.
 */
package com.calvevia.xieyi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.calvevia.sdk.R;

/**
 * 隐私协议界面：同意后记住("conf" 中 ProtectionAgreement = "1")并进入 jumpMain()，不同意则离开；已同意时直接进入
 */
public abstract class FirstActivityBase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences conf = getSharedPreferences("conf", 0);
        // Any stored value other than "1", including none, shows the agreement again.
        if ("1".equals(conf.getString("ProtectionAgreement", "0"))) {
            jumpMain();
            return;
        }
        setContentView(R.layout.sh_xieyi);
        findViewById(R.id.sh_xieyi_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the answer is saved before jumpMain starts the
                // next step.
                conf.edit().putString("ProtectionAgreement", "1").commit();
                jumpMain();
            }
        });
        findViewById(R.id.sh_xieyi_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored, so the agreement is asked again on the next launch.
                finish();
            }
        });
    }

    /**
     * Subclasses decide what follows; this activity does not finish itself after calling it.
     */
    public abstract void jumpMain();
}
