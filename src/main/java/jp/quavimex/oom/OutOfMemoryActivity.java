/*
 * Shows the logo layout as a splash screen, then opens TitleActivity with a fade. A background
 * thread waits 1.5 seconds and posts the switch to the UI thread through the Handler. Leaving the
 * splash finishes it in onPause.
 */
package jp.quavimex.oom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.MobileAds;

public class OutOfMemoryActivity extends Activity implements Runnable{
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//taitle disable
		setContentView(R.layout.logo);
		handler = new Handler();
		new Thread(this).start();
        MobileAds.initialize(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		finish();
	}
	@Override
	public void run() {
		handler.post(new Runnable(){
			public void run() {}
		});	 //スレッドからUIに関する処理を直接変更できないので、ハンドラ経由で
		// The wait runs on the worker thread, so the logo stays up without blocking the UI.
		try{ Thread.sleep(1500);}catch(Exception e){}
		handler.post(new Runnable(){
			public void run(){
				// onPause has finished the splash when the user left it, and then no title opens.
				if(!isFinishing())setTitle();
			}
		});

	}
	public void setTitle(){
		startActivity(new Intent(getApplicationContext(),TitleActivity.class));
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
