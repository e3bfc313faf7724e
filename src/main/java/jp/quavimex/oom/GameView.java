/*
 * Runs a memory-and-speed game on a surface: numbered tiles sit in a 3x3 grid, or 4x4 in hard
 * mode, and must be tapped in ascending order against a timer. A drawing thread loops while
 * drawFlag is set, paced by FPSManager, and steps through gameScean: countdown, play, result,
 * ranking. Touches arrive on the UI thread through GestureDetector. onDown maps a grid tap to a
 * tile and hantei checks it, advancing correctNum and starting that tile's spin. On the ranking
 * screen, the retry button re-runs initial and messages the activity, and the top button asks the
 * activity to finish. Scores are ranked and stored through SQLiteEngin.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,Runnable,OnGestureListener {
	private Bitmap[] numImg;
	private Bitmap blank,retryImg,topImg;
	private Bitmap[] cntImg;
	private SurfaceHolder holder;
	public volatile boolean drawFlag=false;
	private Context mContext;
	private Thread thread;
	private GestureDetector gestureDetector;  //タッチ検知用
	private Rect[] numR;
	private Rect retryR,topR;
	private StructNumber objectNum;
	private int hanteiBox[][];
	private SQLiteEngin sql;
	private Handler activityHandler;
	private SeSound seCnt,seStart,sePerfect,seNew,seFalse;
	private SeSound[] seCor=new SeSound[9];
    private Paint paStr, mPaint, shortPa;
    private FPSManager fpsM;
    private String nTime;
    private long mTime;
    private long score;

    private int width,height;
    private int blockDis;// マスの幅
    private int boxDis;// マスの数（縦横）
    private int disX,disY;//盤面の左上座標
    private int textDis,textX,textY;//順位表文字列座標

    private int correctNum,missNum;
    private int[] rotCnt;//キャラクターの一回転カウント用
    private int gameScean;//ゲームの状態0:カウントダウン、1:ゲーム中、2:ゲーム終了、3:スコア
    private int cnt,knd;//カウントダウン用
    private boolean hardFlag;
    private int newRank;


	public GameView(Context context, boolean gameMode, Handler handler) {
		super(context);
		mContext=context;
		activityHandler=handler;

	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display disp = wm.getDefaultDisplay();
	    width = disp.getWidth();
	    // A quarter of the screen width, so the hard 4-column board fills the width, while the
	    // normal 3-column board leaves one block split as margins by disX.
	    blockDis=width/4;
	    height = disp.getHeight();

		sql=new SQLiteEngin(context);

		holder = getHolder();
	    holder.addCallback(this);
	    holder.setFixedSize(width,height);

	    gestureDetector = new GestureDetector(context, this);

	    hardFlag=gameMode;

	    cntImg=new Bitmap[3];
		cntImg[0]=readBitmap(context,"cnt1");
		cntImg[1]=readBitmap(context,"cnt2");
		cntImg[2]=readBitmap(context,"cnt3");
		blank=readBitmap(context,"blank");
		retryImg=readBitmap(context,"retry");
		topImg=readBitmap(context,"top");

		// Integer division comes first: with height 1920, height/15 is 128, so the buttons span y
		// 1472 to 1664, retry on the left half and top on the right.
		retryR= new Rect((width)/16,(int)(height/15*11.5), width/2-width/16, height/15*13);
		topR=new Rect(width/2+width/16,(int)(height/15*11.5), width-width/16, height/15*13);

		// Only created here; surfaceCreated starts it once a surface exists to draw on.
		thread=new Thread(this);
		// initial must precede setPalam, which sizes numR from objectNum.maxNum.
		initial();
		setPalam();
		setSe(context);
	}

	private void initial() {
		// A fresh number layout each call, since initial also runs on retry and resets every
		// counter, including gameScean back to the countdown.
		objectNum=new StructNumber(hardFlag);
		rotCnt=new int[objectNum.maxNum];
		for(int i=0;i<objectNum.maxNum;i++){
			rotCnt[i]=0;
		}
		correctNum=0;
		missNum=0;
		gameScean=0;
		cnt=0;
		knd=0;
		// numImg is indexed by tile position, holding the picture for the number placed on that
		// tile.
		numImg=new Bitmap[objectNum.maxNum];
		for(int i=0;i<objectNum.maxNum;i++){
			String filePass="num"+objectNum.numbox[i];
			numImg[i]=readBitmap(mContext,filePass );
		}
	}
	private void setSe(Context context) {
		seCnt=new SeSound(context, "cnt");
		seStart=new SeSound(context, "start");
		sePerfect=new SeSound(context, "perfect");
    	seNew=new SeSound(context, "newscr");
		seFalse=new SeSound(context, "miss");
    	// seCor[0] to seCor[8] hold the sounds se1 to se9.
    	for(int i=1;i<10;i++){
            String seName="se"+i;
    		seCor[i-1]=new SeSound(context, seName );
    	}
	}
	private void setPalam() {
		numR=new Rect[objectNum.maxNum];
		// Rows end at tile indexes 3, 6 and 9 on the normal board and 4, 8 and 12 on the hard one,
		// where a fourth row runs to 16.
		int flagNum1,flagNum2;//2行目、3行目の終わりの配列インデックス
		if(hardFlag==false){
			// 余っている両サイドの幅を使って盤面を中央に寄せる
			disY=(height-blockDis*3)/2;
			flagNum1=6;
			flagNum2=9;
			disX=(blockDis)/2;
			boxDis=3;
		}else{
			disY=(height-blockDis*4)/2;
			flagNum1=8;
			flagNum2=12;
			disX=0;
			boxDis=4;
		}
		// Indexed [column][row] and giving the tile index at that cell, so a touch converts
		// straight to a tile.
		hanteiBox=new int[boxDis+1][boxDis+1];

		for(int i=0;i<objectNum.maxNum;i++){
			if(i<boxDis){
				// For example, normal tile 4 falls in the second branch at column 1, row 1, with
				// left edge disX + blockDis.
				numR[i]=new Rect( (disX)+i*blockDis,  (disY),(disX)+(i+1)*blockDis, disY+blockDis);
				hanteiBox[i][0]=i;
			}else if(i<flagNum1){
				numR[i]=new Rect( (disX)+(i-boxDis)*blockDis,  disY+blockDis,(disX)+(i-boxDis+1)*blockDis, disY+blockDis*2);
				hanteiBox[i-boxDis][1]=i;
			}else if(i<flagNum2){
				numR[i]=new Rect( (disX)+(i-flagNum1)*blockDis,  disY+blockDis*2,(disX)+(i-flagNum1+1)*blockDis, disY+blockDis*3);
				hanteiBox[i-flagNum1][2]=i;
			}else{
				numR[i]=new Rect( (disX)+(i-flagNum2)*blockDis,  disY+blockDis*3,(disX)+(i-flagNum2+1)*blockDis,  disY+blockDis*4);
				hanteiBox[i-flagNum2][3]=i;
			}
		}

	    paStr = new Paint();
	    paStr.setARGB(255, 255, 0, 0);
	    paStr.setTextSize(height/15);
	    paStr.setAntiAlias(true);

		mPaint = new Paint();
		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setTextSize(height/15 );
		mPaint.setAntiAlias(true);

	    textDis=height/20;

	    shortPa=new Paint();
	    shortPa.setARGB(255, 255, 255, 255);
	    shortPa.setTextSize(textDis);
	    shortPa.setAntiAlias(true);

	    // Centres the width of a sample ranking line, and every ranking line starts at this x.
	    textX=(int)((width-shortPa.measureText("1    3:456"))/2);
	    textY=height/4;
	}

	private static Bitmap readBitmap(Context context,String filePass) {

		int drawableId = context.getResources().getIdentifier(filePass, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}


	/** サーフェイスが作成されたときに呼ばれる */
	public void surfaceCreated(SurfaceHolder holder) {
		   // Set before the thread starts so its loop runs.
		   drawFlag=true;

		/*
		 * 描画スレッドを開始する
		 */
		if(thread.getState()==Thread.State.TERMINATED){
			thread=new Thread(this);
		}
		fpsM = new FPSManager(30);
		thread.start();
	}
	/** サーフェイスが破棄されたときに呼ばれる */
	public void surfaceDestroyed(SurfaceHolder holder) {
	   boolean retry = true;
	   drawFlag = false;
	   while (retry) {
	     try {
	         // Waits for the draw loop to see drawFlag false and exit, so no frame is drawn after
	         // the surface is gone.
	         thread.join();
	         retry = false;
	     } catch (InterruptedException e) {
	    	 Thread.currentThread().interrupt();
	     }
	   }
	}
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
	/** タッチイベントを取得する */
	public boolean onTouchEvent(final MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void run() {
		while(drawFlag){
			// Each locked canvas is posted back after the switch so the frame appears.
			Canvas g = holder.lockCanvas();
			g.drawColor(Color.BLACK);

			switch(gameScean){
			case 0:
				drawCountDown(g);
				break;
			case 1:
				update();
				draw(g);

		        // Play ends only once every tile is correct and the highest number has finished
		        // its spin, which is when its rotCnt returns to 0.
		        if(correctNum>=objectNum.maxNum){
		        	if(rotCnt[objectNum.maxNum-1]==0){
		        		gameScean=2;
		        	}
		        }
				break;
			case 2:
				drawResult(g);
				//ゲームが終わった時の演出
				cnt++;
				// cnt starts at 0 here because the countdown reset it. The perfect sound plays on
				// frame 10 with no misses, and after 50 frames (about 1.7 s at 30 fps) the ranking
				// screen follows.
				if(cnt==10&&missNum==0){
					sePerfect.playSe(false);
				}else if(cnt>50){
					gameScean=3;
					try{
					// Returns the rank index the score earns, or -1 when it makes no rank; that
					// index is highlighted in drawScore.
					newRank=sql.compalate((int)score,hardFlag);
						if(newRank!=-1){
							seNew.playSe(false);
						}
						sql.setScore(hardFlag);
					}catch(Exception e){}
				}
				break;
			case 3:
				drawScore(g);
				break;
			}

			holder.unlockCanvasAndPost(g);


	        try {
	        	// Nanoseconds to wait so the frames keep to the rate passed to FPSManager.
	        	long s=fpsM.state();
                //スレッドを待機(ナノ秒)
	        	TimeUnit.NANOSECONDS.sleep(s);
            } catch (Exception e) {}
		}
	}

	private void drawCountDown(Canvas g){

		// Each countdown image stays for 20 frames, and its sound plays on the first of them. knd
		// 0, 1 and 2 shows cntImg[2], [1], [0], and after the third, play begins with the timer
		// start in mTime.
		cnt++;
		if(cnt==1){
			seCnt.playSe(false);
		}else if(cnt>20){
			cnt=0;
			knd++;
			if(knd>2){
				cnt=0;
				seStart.playSe(false);
				gameScean=1;
				mTime=System.currentTimeMillis();
				return;
			}
		}
		// The image fills the centre half of the screen on both axes.
		Rect r=new Rect( (width)/4, (height)/4, (width)/4*3, (height)/4*3);

		g.drawBitmap(cntImg[2-knd], null, r, null);

		return;
	}

	public void update(){

        // The score freezes once all tiles are correct, while the last spin finishes.
        if(correctNum<objectNum.maxNum){
    		score=System.currentTimeMillis()-mTime;
        }
    	int big,small;
    	// For example, 12034 ms gives big 12 and small 34, and the padding below yields "12.034".
    	big=(int)score/1000;
    	small=(int)(score-big*1000);

    	if(small<10){
    		nTime=big+".00"+small;
    	}else if(small<100){
    		nTime=big+".0"+small;
    	}else{
    		nTime=big+"."+small;
    	}

	}

	public void draw(Canvas g) {
		super.draw(g);
		int startNum;
		// Before the first correct tap every number shows. After it, only numbers up to correctNum
		// stay visible, and the rest are drawn as blank.
		if(correctNum==0){
			startNum=objectNum.maxNum;
		}else{
			startNum=correctNum;
		}

		for(int i=0;i<objectNum.maxNum;i++){
			if(objectNum.numbox[i]>startNum){
				g.drawBitmap(blank, null, numR[i], null);
			}else{
				// rotCnt is indexed by number minus 1, while numImg and numR are indexed by tile.
				if(rotCnt[objectNum.numbox[i]-1]==0){
					g.drawBitmap(numImg[i], null,numR[i], null);
				}else{
					g.drawBitmap(rotBitmap(numImg[i],objectNum.numbox[i]-1), null,numR[i], null);
				}
			}
		}
		// The timer sits above the board, placed as for a 4-row board even in normal mode.
		g.drawText(nTime, (width-paStr.measureText(nTime))/2, (height-blockDis*4)/2-64, paStr);

	}
	private Bitmap rotBitmap(Bitmap srcImg,int id) {
		Matrix matrix = new Matrix();
		// Steps of 36 degrees: rotCnt 1 to 9 gives 36 to 324 degrees, then it resets to 0, so a
		// spin that hantei starts at 1 lasts 9 frames.
		matrix.postRotate(rotCnt[id]*360/10);
		rotCnt[id]++;
		if(rotCnt[id]>9){
			rotCnt[id]=0;
		}
		return Bitmap.createBitmap(srcImg, 0, 0, srcImg.getWidth(), srcImg.getHeight(), matrix, true);
	}
	public void drawResult(Canvas g) {
		String per="Perfect!!";
		if(missNum==0){
			g.drawText(per, (width-mPaint.measureText(per))/2,  height/4, mPaint);
		}
		g.drawText(nTime ,(width-mPaint.measureText(nTime))/2, height/2, mPaint );
	}

	public void drawScore(Canvas g) {

		int big,small;
		String info;
		if(newRank!=-1){
			String newRecord="New Record!";
			g.drawText(newRecord, (width-mPaint.measureText(newRecord))/2,  height/10, mPaint);
		}
		g.drawText(nTime, (width-paStr.measureText(nTime))/2, height/10+height/15, paStr);
    	for(int i=0;i<sql.maxNum;i++){
        	big=sql.scoreBox[i]/1000;
        	// Stored scores are milliseconds and are split into seconds and three padded digits,
        	// as in update.
        	small=sql.scoreBox[i]-big*1000;
        	if(small<10){
            	info=(i+1)+" :  "+big+".00"+small;
        	}else if(small<100){
            	info=(i+1)+" :  "+big+".0"+small;
        	}else{
            	info=(i+1)+" :  "+big+"."+small;
        	}
        	// The newly ranked line is drawn red, then the paint is set back to white for the
        	// rest.
        	if(newRank==i){
        		shortPa.setARGB(255, 255, 0, 0);
    			g.drawText(info,textX, textY+textDis*i, shortPa);
    			shortPa.setARGB(255, 255, 255, 255);
        	}else{
    			g.drawText(info,textX, textY+textDis*i, shortPa);
        	}
		}

        g.drawBitmap(retryImg,null,retryR,null);
        g.drawBitmap(topImg,null,topR,null);

	}
	public boolean onDown(MotionEvent e) {
		if(gameScean==1){
			// For example, with disX 135 and blockDis 270, x = 500 gives (500 - 135) / 270 = 1, so
			// column 1.
			int touchX=(int)((e.getX()-disX)/blockDis);
			int touchY=(int)((e.getY()-disY)/blockDis);
			if((touchX>=0)&&(touchX<=(boxDis-1))&&(touchY>=0)&&(touchY<=(boxDis-1)) ){
				hantei(hanteiBox[touchX][touchY]);
			}
		}else if(gameScean==3){
	        if(e.getX()>=retryR.left&&e.getX()<=retryR.right && e.getY()>=retryR.top&&e.getY()<=retryR.bottom){
	        	//再挑戦
	        	Message msg=new Message();
	        	msg.what=0;
				activityHandler.sendMessage(msg);
	        	// Restarts the countdown with a new layout; the activity only counts the retry.
	        	initial();
	        }else if(e.getX()>=topR.left&&e.getX()<=topR.right && e.getY()>=topR.top&&e.getY()<=topR.bottom){
	        	Message msg=new Message();
	        	msg.what=-1;
				activityHandler.sendMessage(msg);
	        }
		}
		return true;
	}

	public void hantei(int touchNum) {
		// A tap is correct only on the tile whose number is the next expected one.
		if(objectNum.numbox[touchNum]==correctNum+1){
			// Index correctNum belongs to number correctNum + 1, the tile just tapped, and setting
			// 1 starts its spin.
			rotCnt[correctNum]=1;
			int id=correctNum;
			correctNum++;
			// Normal mode has 9 tiles, so ids 0 to 8 play se1 to se9. In hard mode, ids 9 to 15
			// map to seCor[15 - id], so id 9 plays se7 and id 15 plays se1.
			if(hardFlag==false){
				if(id>8){
					id=id-9;
				}
				seCor[id].playSe(false);
			}else{
				if(id>8){
					seCor[15-id].playSe(false);
					return;
				}
				seCor[id].playSe(false);
			}
		}else{
			// Any miss also rules out the Perfect result.
			seFalse.playSe(false);
			missNum++;
		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	public void onLongPress(MotionEvent e) {

	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {

	}
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public boolean onUp(MotionEvent e) {
		return false;
	}

}
