/*
 * Full-screen activity hosting the game view, with hard mode taken from the boolean extra
 * "GameMode" (false when absent). The view reports button taps through a Handler bound to this
 * thread. Message 0 counts a retry, and message -1 finishes with the retry count in the result,
 * the same result the back key gives. A bottom banner ad is built on resume when none is shown and
 * torn down on pause, and pausing also stops the view's drawing loop.
 */
package jp.quavimex.oom;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameActivity extends Activity implements Callback,Runnable {
	private AdView adView;
	private Handler adHandler;
	private GameView gameView;
	private boolean gameMode;
	private int retry = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Bound to the UI thread, so the messages the view sends from its touch callbacks are
        // handled in handleMessage here.
        Handler handler = new Handler(this);
		Intent intent = getIntent();
		gameMode = intent.getBooleanExtra("GameMode", false);
		gameView = new GameView(getApplicationContext(),gameMode,handler);
		setContentView(gameView);
	}

	public void request(){

		// Created while on the UI thread (request runs from onResume), so the post in run executes
		// setAdlantis there, where views may be added.
		adHandler = new Handler();
		new Thread(this).start();

	}

	@Override
	public void run(){
		//UIスレッドで呼び出す
		adHandler.post(new Runnable() {
			public void run() {
				setAdlantis();
			}
		});
	}


	public void setAdlantis() {
		// AdMobを設定する
					AdView view = new AdView(this);
			        view.setAdSize(AdSize.SMART_BANNER);
			        view.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					params.setMargins(0,0,0,0);
					addContentView(view,params);
					view.loadAd(new AdRequest.Builder().build());
					// Kept so onResume adds no second banner and onPause can find and remove this
					// one.
					adView = view;
	}



    private int scaleDipforPixel(int dp) {
    	DisplayMetrics metrics=new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	// For example, 50 dp at density 2.0 gives 100 pixels; any fraction is truncated.
    	return (int)(dp*metrics.density);
    }



	@Override
	public void onResume() {
		super.onResume();
		// AdMobのリクエスト処理
		if(adView==null){
			request();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//描画スレッドを止める
		if(gameView!=null){
			// The view's draw loop checks this flag before each frame and ends after the current
			// one.
			gameView.drawFlag=false;
		}
		if(adView!=null){
			// The banner is taken down and released; onResume puts up a new one.
			((ViewGroup)adView.getParent()).removeView(adView);
			adView.destroy();
			adView=null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /** バックキーが押された際のイベントを取得する */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gives the same result as the view's top button, so the caller receives the retry
        // count either way.
        if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
    		intent.putExtra("retry",retry);
     		setResult(RESULT_OK, intent);
    		finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==-1){
			Intent intent = new Intent();
    		intent.putExtra("retry",retry);
     		setResult(RESULT_OK, intent);
    		finish();
    		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

		}else if(msg.what==0){
			// Counted only within this activity and reported when it finishes.
			retry++;
		}
		return false;
	}
}
