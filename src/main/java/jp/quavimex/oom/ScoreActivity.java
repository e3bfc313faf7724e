/*
 * Hosts ScoreView full screen and acts on its messages: what -1 closes the screen and what 2 opens
 * WebMoreGameActivity. A bottom banner ad is created in onResume when none exists and torn down in
 * onPause, so each visible period gets one fresh banner.
 */
package jp.quavimex.oom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ScoreActivity extends Activity implements Handler.Callback {
	private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//taitle disable
        // The Handler runs handleMessage on this activity's thread, which lets ScoreView's touch
        // code drive navigation.
        Handler handler = new Handler(this);
        setContentView(new ScoreView(getApplicationContext(),handler));
    }
    public void setAdlantis(){
    	AdView ad = new AdView(this);
    	ad.setAdSize(AdSize.SMART_BANNER);
    	ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	FrameLayout.LayoutParams adlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
    	adlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    	adlp.setMargins(0, 0, 0, 0);
    	// addContentView lays the banner over ScoreView instead of replacing it.
    	addContentView(ad,adlp);
    	ad.loadAd(new AdRequest.Builder().build());
    	adView = ad;
    }
    private int scaleDipforPixel(int dip){
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Multiplies dip by the screen density: 50 dip at density 2.0 gives 100 pixels.
		return (int)(dip * dm.density);
    }
    @Override
	public void onResume() {
		super.onResume();
		// 広告の表示を開始します。
		if(adView == null){
			setAdlantis();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(adView != null){
			// The banner is taken down and released; onResume puts up a new one.
			((ViewGroup)adView.getParent()).removeView(adView);
			adView.destroy();
			adView = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==-1)finish();
		else if(msg.what==2){
			startActivity(new Intent(this.getApplicationContext(),WebMoreGameActivity.class));
		}
		return false;
	}
}
