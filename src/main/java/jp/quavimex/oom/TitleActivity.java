/*
 * Runs the title screen: an OrpningView fills the window and reports menu choices as Messages
 * through a Handler bound to this activity, which handleMessage turns into finishing, a game
 * launch, the ranking screen or the more-games screen. A banner ad is laid over the bottom of the
 * view whenever the activity resumes without one, and it is removed and destroyed on pause. As a
 * result, adView is non-null only while a banner is attached. Hard mode opens only when the stored
 * score passes the check in handleMessage; otherwise a dialog shows it as locked.
 */
package jp.quavimex.oom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class TitleActivity extends Activity implements Handler.Callback,
		Runnable {

	/* Private members. */
	private AdView adView;
	private OrpningView orpView;
	private Handler adHandler;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		/* Set Window setting. */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* Open main view. */
		Handler handle = new Handler(this);
		// The view holds this Handler, so the messages it sends arrive in handleMessage on the
		// main thread.
		orpView = new OrpningView(getApplicationContext(), handle);
		setContentView(orpView);
	}

	/**
	 * Must run on the main thread, as it does from onResume: the Handler created here binds to the
	 * calling thread's looper, and the worker thread only posts setAdlantis back to it, so the
	 * banner is built and added on the main thread.
	 */
	public void request() {
		adHandler = new Handler();
		new Thread(this).start();
	}

	public void run() {
		adHandler.post(new Runnable() {
			public void run() {
				setAdlantis();
			}
		});
	}

	/**
	 * Adds the banner on top of the existing content view rather than replacing it, then starts
	 * loading an ad; onPause later detaches this view from its parent.
	 */
	public void setAdlantis() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pins the banner to the bottom centre over the view.
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, 0);
		addContentView(adView, params);
		adView.loadAd(new AdRequest.Builder().build());
	}

	private int scaleDipforPixel(int dip) {
		DisplayMetrics dmetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
		// Converts dip to pixels by multiplying by the display density and truncating; for
		// example, 50 dip at density 1.5 gives 75.
		return (int) (dip * dmetrics.density);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Keeps to one banner at a time, since a banner still in place skips the request.
		if (adView == null)
			request();

	}

	@Override
	public void onStop() {
		// Calls initial on the view each time the activity stops, such as when a game or the
		// ranking screen covers it.
		if (orpView != null)
			orpView.initial();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (orpView != null)
			orpView.drawFlag = false;

		if (adView != null) {
			// The banner is taken down and released; onResume puts up a new one.
			((ViewGroup) adView.getParent()).removeView(adView);
			adView.destroy();
			adView = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ending the title screen ends the whole process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returning false lets the Handler's own handleMessage see the message too; codes not listed
	 * fall through with no action.
	 */
	@Override
	public boolean handleMessage(Message message) {

		switch (message.what) {	
		case -2: // finish game.
			this.finish();
			break;
		case 0: // play arcade mode.
			Intent gameIntent = new Intent(getApplicationContext(),
					GameActivity.class);
			gameIntent.putExtra("GameMode", false);
			startActivityForResult(gameIntent, 0);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case 1: // play Hard mode.
			SQLiteEngin db = new SQLiteEngin(this);
			try {
				db.setScore(false);
			} catch (Exception e) {
			}
			// scoreBox keeps the scores read, so the database can close before the check.
			db.close();
			// Hard mode unlocks only for a nonzero first score of at most 2500: 2400 unlocks it,
			// while 0 or 2600 shows the locked dialog.
			if (db.scoreBox[0] <= 2500 && db.scoreBox[0] != 0) {
				Intent intent = new Intent(getApplicationContext(),
						GameActivity.class);
				intent.putExtra("GameMode", true);
				startActivityForResult(intent, 1);
				this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				dialog("Locked", getString(R.string.lock));
			}
			break;
		case 2: // open ranking.
			Intent rankingIntent = new Intent(getApplicationContext(),
					ScoreActivity.class);
			startActivity(rankingIntent);
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case 3: // play more game.
			Intent webIntent = new Intent(getApplicationContext(),
					WebMoreGameActivity.class);
			// Reuses request code 1 and sets no transition; onActivityResult ignores results
			// anyway.
			startActivityForResult(webIntent, 1);
			/* Not use effect. */
			break;
		}

		return false;
	}

	private void dialog(String title, String text) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(text);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialogInterface, int which) {
						// Only the OK button calls initial; cancelling with back or an outside
						// touch closes the dialog without it.
						orpView.initial();

					}
				});
		alertDialogBuilder.setCancelable(true);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
