/*
 * Activity base that calls the subclass's onJHSplashFinish right after super.onCreate, setting no
 * content itself.
 */
package com.privevia;

import android.app.Activity;
import android.os.Bundle;

public abstract class JHSplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onJHSplashFinish();
	}
	
	public abstract void onJHSplashFinish();
}
