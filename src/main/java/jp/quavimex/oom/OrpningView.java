/*
 * Runs the animated title menu on a SurfaceView. A worker thread started in surfaceCreated loops
 * update and draw at the pace FPSManager gives, until surfaceDestroyed clears drawFlag and joins
 * it. Four menu buttons grow out of their centres along a parabola driven by per-button frame
 * counters, which moveButton advances only while buttonFlag is set. onDown ignores presses until
 * the buttons are fully open. A hit records the button index and restarts the counters so the
 * buttons shrink away, and when the last one closes that index goes to the activity's Handler as
 * Message.what.
 */
package jp.quavimex.oom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public class OrpningView extends SurfaceView implements SurfaceHolder.Callback,Runnable,GestureDetector.OnGestureListener{
	//SurfaceViewはViewと違い、描画に専用のスレッドが必要。
	private GestureDetector gestureDetector;
	/**
	 * Written on the UI thread and read by the drawing thread, hence volatile; the loop in run
	 * ends on its first check after this turns false.
	 */
	public volatile boolean drawFlag = false;
	private Thread thread;
	private SurfaceHolder holder;

	private FPSManager fpsM;
	Paint pared;
	private int width,height;	//画面の横、縦の幅
	private Rect normalR,hardR,scoreR,moreR;	//ボタンの描画エリア。
	private RectXY logoR;//タイトルの描画エリア
	private Bitmap normal,hard,score,more,logo;
	private volatile boolean buttonFlag;	//ボタンをアニメーションさせる、させないフラグ
	/**
	 * Frame counter per button: at 15 a button is fully open, and at 0 and 30 it has no width.
	 * Index 3 moves last, so it marks the end of each phase.
	 */
	private int[] buttonCnt = new int[4];//ボタンのアニメーション
	private int[] buttonX = new int[4];//ボタンの位置
	//for Activity
	private int buttonKnd ;	//タッチしたボタンの種類

	private Handler activityHandler;

	public OrpningView(Context context,Handler handler) {
		super(context);
		activityHandler = handler;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		//ディスプレイのインスタンス生成
		Display disp = wm.getDefaultDisplay();
		width = disp.getWidth();	//横幅
		height = disp.getHeight();	//縦幅
		gestureDetector = new GestureDetector(context, this);
		//コールバックを登録
		holder = this.getHolder();
		holder.addCallback(this);
		thread = new Thread(this);
		// setPalam needs width and height set first, and initial must run before the first frame
		// so the counters start staggered.
		setPalam(context);	//継承後に描写のためのパラメータの初期化
		initial();
	}
	private void setPalam(Context context){
		// Sizes are cut in tenths with integer division first: width 720 gives 72, so this rect
		// spans x 72 to 324, and moveButton later rebuilds it around the same centre, 198.
		normalR = new Rect(width/10,height/10*6,(int)(width/10*4.5),height/10*7);
		normal = readResizedBitmap(context,"normalbutton",normalR.width(),normalR.height());

		hardR = new Rect((int)(width/10*5.5),height/10*6,width/10*9,height/10*7);
		hard = readResizedBitmap(context,"hardbutton",hardR.width(),hardR.height());

		scoreR = new Rect(width/10,(int)(height/10*7.2),(int)(width/10*4.5),(int)(height/10*8.2));
		score = readResizedBitmap(context,"score",scoreR.width(),scoreR.height());

		moreR = new Rect((int)(width/10*5.5),(int)(height/10*7.2),width/10*9,(int)(height/10*8.2));
		more = readResizedBitmap(context,"more",moreR.width(),moreR.height());

		logoR = new RectXY((int)(width/10*0.5),(int)(height/10*0.2),(int)(width/10*9.5),height/10*5);
		logo = readResizedBitmap(context,"title",logoR.width(),logoR.height());
		pared = new Paint();
		pared.setARGB(255, 255, 0, 0);
		System.gc();
	}
	//アニメーションの初期化メソッド
	public void initial(){
		buttonFlag = true;
		for(int i=0;i<4;i++){
			// Counters start at 0, -5, -10 and -15, so each button starts opening five frames
			// after the one before.
			buttonCnt[i] = -5*i;
		}
	}
	//ImageViewのように拡大縮小して画像を読み込む関数
	private static Bitmap readResizedBitmap(Context context,String str,float reWidth,float reHeight){
		int id = context.getResources().getIdentifier(str,"drawable",context.getPackageName());
		BitmapFactory.Options options = new BitmapFactory.Options();	//BitmapFactory.Optionsインスタンス生成
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		float widthScale = options.outWidth / reWidth;
		float heightScale = options.outHeight / reHeight;
		float scale = Math.max(widthScale, heightScale);
		// The larger ratio, truncated, becomes the sample step: a 1000x500 image for a 250x100
		// slot gives ratios 4 and 5, so the decode subsamples by 5.
		options.inSampleSize = (int) scale;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options); 
		Matrix matrix = new Matrix();
		// The matrix stretches the decoded image to exactly reWidth by reHeight, whatever the
		// subsampling left.
		matrix.postScale(reWidth / bitmap.getWidth(), reHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}


	//↓Canvaからのコールバック用メソッド
	@Override//作成時
	public void surfaceCreated(SurfaceHolder holder) {
		drawFlag = true;	//このフラグがfalseになるまで延々繰り返す、メインループが起動する。
		// A Thread can be started only once, so a surface recreated after surfaceDestroyed gets a
		// new thread in place of the finished one.
		if(thread.getState()==Thread.State.TERMINATED){
			thread = new Thread(this);
		}
		fpsM = new FPSManager(30);
		this.requestFocus();
		thread.start();
	}
	@Override//変化時
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override//終了時
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawFlag = false;//ループを無くす
		boolean retry = true;
		// join is retried until it completes, so the drawing thread is done with the holder before
		// the surface goes; the interrupt flag is restored each time.
		while(retry){
			try{
				thread.join();
				retry = false;
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
			}
		}

	}
	@Override
	public void run() {
		while(drawFlag){
			Canvas c = holder.lockCanvas();
			c.drawColor(Color.BLACK);

			update();
			draw(c);
			holder.unlockCanvasAndPost(c);
			try{
				// fpsM.state() gives the wait in nanoseconds; a failed sleep only starts the next
				// frame sooner.
				TimeUnit.NANOSECONDS.sleep(fpsM.state());//次の描写のための待ち。
			}catch(Exception e){
			}
		}
	}
	private void update(){	//フレームごとのアップデート用関数
		if(buttonFlag){
			moveButton();
		}
	}
	private void moveButton(){
		for(int i=0;i<4;i++){
			// A counter at exactly 15 stays there, holding the button open until onDown moves it
			// past 15.
			if(buttonCnt[i]<15 || buttonCnt[i]>15){
				buttonCnt[i]++;
			}
			// buttonX = h - h*(c-15)^2/225 with h = width*0.35/2. For width 720, h is 126, and c =
			// 10 gives 126 - 14 = 112; c = 0 or 30 gives 0.
			buttonX[i] = (int)((width/10.0f*3.5)/2*-1/225*(buttonCnt[i]-15)*(buttonCnt[i]-15)+(width/10.0f*3.5)/2);
		}
		// Button 3 opens last, so when it reaches 15 all four are open and the animation stops
		// until a press.
		if(buttonCnt[3] == 15){
			buttonFlag = false;
		}
		// After onDown all counters move together, so this fires once, when the buttons have
		// closed, handing the pressed index to the activity.
		if(buttonCnt[3] == 30){
			Message msg = new Message();
			msg.what = buttonKnd;// botton knd detect
			activityHandler.sendMessage(msg);
		}
		// Each rect is rebuilt around a fixed centre x with half-width buttonX, so the buttons
		// grow and shrink symmetrically at a fixed height.
		normalR = new Rect((int)(((width/10*5.5)/2)-buttonX[0]),height/10*6,(int)(((width/10*5.5)/2)+buttonX[0]),height/10*7);
		hardR = new Rect((int)((width/10*5.5 + (width/10*3.5)/2)-buttonX[1]),height/10*6,(int)((width/10*5.5 + (width/10*3.5)/2)+buttonX[1]),height/10*7);
		scoreR = new Rect((int)(((width/10*3.5)/2 + width/10)-buttonX[2]),(int)(height/10*7.2),(int)(((width/10*5.5)/2)+buttonX[2]),(int)(height/10*8.2));
		moreR = new Rect((int)((width/10*5.5 + (width/10*3.5)/2)-buttonX[3]),(int)(height/10*7.2),(int)((width/10*5.5 + (width/10*3.5)/2)+buttonX[3]),(int)(height/10*8.2));

	}
	public void destroy(){//終了処理。
	}
	@Override
	public void draw (Canvas c) {	//メインの描画メソッド
		c.drawBitmap(normal,null,normalR,null);//ボタンの描写
		c.drawBitmap(hard,null,hardR,null);//ボタンの描写
		c.drawBitmap(score,null,scoreR,null);//ボタンの描写
		c.drawBitmap(more,null,moreR,null);//ボタンの描写
		// The red bar shows only while button 3 is moving; its left edge runs out from x =
		// width*0.9 by three times button 3's half-width.
		if(buttonCnt[3]>0 && buttonCnt[3]<30){
			c.drawRect(width/10*9-3*buttonX[3],height/10*2,width/10*9,height/10*5,pared);
		}
		c.drawBitmap(logo,logoR.left,logoR.top,null);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Presses are ignored while any animation runs, so a second tap cannot change buttonKnd
		// before the message is sent.
		if(buttonFlag)return true;
		int x = (int)e.getX();
		int y = (int)e.getY();
		buttonKnd = -1;
		// normal and hard share one row and score and more share the row below, so y picks the row
		// and x the button; a miss leaves -1.
		if(y >=normalR.top && y<=normalR.bottom){
			if(x <= normalR.right && x >= normalR.left){
				buttonKnd = 0;
			}else if(x <= hardR.right && x >= hardR.left){
				buttonKnd = 1;
			}
		}else if(y >=scoreR.top && y<=scoreR.bottom){
			if(x <= scoreR.right && x >= scoreR.left){
				buttonKnd = 2;
			}else if(x <= moreR.right && x >= moreR.left){
				buttonKnd = 3;
			}
		}
		if(buttonKnd != -1){
			// Moves every counter off 15 before moveButton resumes, so it closes the buttons.
			for(int i=0;i<4;i++){
				buttonCnt[i]++;
			}
			buttonFlag = true;
		}
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {//タッチイベント用意
		gestureDetector.onTouchEvent(event);//Gestureに渡すためにこの一行が必要。
		// Returning true keeps the rest of each gesture coming to the detector.
		return true;
	}
}
