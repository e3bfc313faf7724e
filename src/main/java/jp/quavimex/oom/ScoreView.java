/*
 * Draws the ranking screen. Two tabs choose the normal or hard table, and the ten scores from
 * SQLiteEngin are reloaded on every draw. Two buttons send -1 (top) or 2 (more) to the activity's
 * Handler. Touches change hardFlag and call invalidate, which redraws the screen with the other
 * table. The database opened in the constructor is closed when the view leaves its window.
 */
package jp.quavimex.oom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class ScoreView extends View{
	private Bitmap normal,hard;
	private int width,height;
	private BitmapUtil topB,moreB;
	private SQLiteEngin sql;//スコアDB
	private int disY,heiY,disX;
	private boolean hardFlag;
	private Handler activityHandler;
	public ScoreView(Context context,Handler handler){
		super(context);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		//ディスプレイのインスタンス生成
		Display disp = wm.getDefaultDisplay();
		width = disp.getWidth();	//横幅
		height = disp.getHeight();	//縦幅
		// The list starts a fifth of the way down, and the tab strip takes the top ninth.
		disY = height / 5;
		heiY = height/9;
		activityHandler = handler;
		hardFlag = false;
		sql = new SQLiteEngin(context);
		normal = readBitmap(context,"normal");
		hard = readBitmap(context,"hard");
		topB = new BitmapUtil(context,width/10,(int)(height/10*7.2),(int)(width/10*4.5),(int)(height/10*8.2),"top");
		moreB= new BitmapUtil(context,(int)(width/10*5.5),(int)(height/10*7.2),width/10*9,(int)(height/10*8.2),"more");

	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		sql.close();
	}
	private static Bitmap readBitmap(Context context,String str){
		int id = context.getResources().getIdentifier(str,"drawable",context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
 	@Override
    public void onDraw(Canvas c) {
         super.onDraw(c);
         c.drawColor(Color.rgb(0x92, 0x92, 0x92));

         // Multiplying each channel by 0x88 draws the unselected tab at a little over half
         // brightness.
         LightingColorFilter filter = new LightingColorFilter(0xff888888, 0x000000);
         Paint p = new Paint();
         p.setFilterBitmap(true);
         p.setColorFilter(filter);	//選択されていない方を暗く描く
         Rect normalR = new Rect(0,0,this.width/2,heiY);
         Rect hardR = new Rect(this.width/2,0,this.width,heiY);
     	if(hardFlag == false){
     		 c.drawBitmap(normal,null,normalR,null);
     		 c.drawBitmap(hard, null, hardR, p);
     	}else{
     		 c.drawBitmap(normal,null,normalR,p);
     		 c.drawBitmap(hard, null, hardR, null);
     	}
		 c.drawBitmap(topB.img, topB.left, topB.top, null);
		 c.drawBitmap(moreB.img, moreB.left, moreB.top, null);
		 Paint paint = new Paint();
		 paint.setARGB(255, 255, 255, 255);
		 paint.setTextSize(height / 20);
		 paint.setAntiAlias(true);
			// Centres the list by measuring a sample line at the current text size.
			disX = (int)((width - paint.measureText("1    3:456")) / 2);
		 // A failed read leaves scoreBox holding its previous values.
		 try{
		 	sql.setScore(hardFlag);
		 }catch(Exception e){

		 }
		 for(int i=0;i< sql.maxNum;i++){
		        String s = (i + 1) + " :  ";
				 int score = sql.scoreBox[i];
				// Scores show as thousands and a three-digit remainder: 12345 becomes 12.345 and
				// 3007 becomes 3.007.
				int big  = score / 1000;
				 int small = score - big * 1000;
				 if(small < 10){
					 s += big + ".00" + small;
				 }else if(small < 100){
					 s += big + ".0" + small;
				 }else{
					 s += big + "." + small;
				 }
			// Rows are height/20 apart, the same as the text size; for height 1280 they start at y
			// 256 and step by 64.
			c.drawText(s, disX, disY + height * i / 20, paint);
		}
    }
 	@Override
	public boolean onTouchEvent(MotionEvent event) {//タッチイベント用意
		switch(event.getAction()&MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				int x = (int)event.getX();
				int y = (int)event.getY();
				// Any press outside the left half of the tab strip selects the hard table, even a
				// press on the buttons.
				if(y <= heiY && x <= width / 2){//normalを押した場合はhardFlagをfalse
					hardFlag = false;
				}else{
					hardFlag = true;
				}
				if(y >= topB.top && y <= topB.bottom){
					if(x >= topB.left && x <= topB.right){
						Message msg = new Message();
						msg.what = -1;
						activityHandler.sendMessage(msg);
						return true;
					}else if(x >= moreB.left && x <= moreB.right){
						Message msg = new Message();
						msg.what = 2;
						activityHandler.sendMessage(msg);
						return true;
					}
				}
				// Only touches that miss both buttons redraw; button presses return before this.
				invalidate();
			default:
		}
		return true;
	}
}
