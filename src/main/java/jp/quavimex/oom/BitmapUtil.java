/*
 * Keeps an on-screen rectangle together with a drawable resource decoded and scaled to exactly
 * that rectangle's size. The constructor stores the bounds before loading the image, because the
 * target size is read from them. zoom and rotBitmap return transformed copies of img and record
 * how far each larger result must shift to stay centred on the rectangle. getChangeX and
 * getChangeY apply those shifts to left and top.
 */
package jp.quavimex.oom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {
	/** x座標位置（左端） */
	public int left;
	/** x座標位置（右端） */
	public int right;
	/** y座標位置（上端） */
	public int top;
	/** y座標位置（下端） */
	public int bottom;
	/** 回転・拡大後の新しい座標位置の補正値 */
	private int rotDelX,rotDelY,zoomDelX,zoomDelY;
	/** リサイズ後の画像 */
	public Bitmap img;
	/**
	 * BitmapUtilオブジェクトを生成
	 * @param context コンテキスト
	 * @param left x座標位置（左端）
	 * @param top y座標位置（上端）
	 * @param right x座標位置（右端）
	 * @param bottom y座標位置（下端）
	 * @param fileName 画像リソースの名前
	 */
	public BitmapUtil(Context context,int left,int top,int right,int bottom,String fileName){
		this.left=left;
		this.right=right;
		this.top=top;
		this.bottom=bottom;
		// readResizedBitmap sizes the image from width() and height(), so all four bounds must be
		// set before it runs.
		readResizedBitmap(context,fileName);
	}
	/**
	 * 画像の幅を取得
	 */
	public int width(){return this.right-this.left;}

	/**
	 * 画像の高さを取得
	 */
	public int height(){return this.bottom-this.top;}
	/**
	 *	座標移動 
	 */
	public void changeRect(int newLeft, int newTop){
		// The size is kept: right and bottom move with the origin.
		this.right+=newLeft-this.left;
		this.bottom+=newTop-this.top;
		this.left=newLeft;
		this.top=newTop;
	}
	/**
	 * リサイズした画像ファイルを読み込む
	 */
	private void readResizedBitmap(Context context, String fileName) {
		float cellWidth = width();
		float cellHeight = height();
        int drawableId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		options.inJustDecodeBounds = false;
		// Subsampling ratio: an 800x600 resource into a 200x200 cell gives max(4, 3) = 4. The
		// decoder rounds this to a power of two, and treats values below 1, as when the image is
		// smaller than the cell, as 1.
		options.inSampleSize = (int) Math.max(options.outWidth/cellWidth, options.outHeight/cellHeight);
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableId,options);
		Matrix matrix = new Matrix();
		// The matrix stretches whatever size the decoder produced to the exact cell size.
		matrix.postScale(cellWidth / bmp.getWidth(), cellHeight / bmp.getHeight());
		img = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * ビットマップ画像の拡大用メソッド
	 * @param rate_x		横方向の拡大縮小率
	 * @param rate_y		縦方向の拡大縮小率
	 * @return	拡大・縮小した画像
	 */
    public Bitmap zoom(float rate_x, float rate_y){
   	 
        Matrix mx = new Matrix();
        mx.postScale(rate_x, rate_y);
        // Half the growth on each axis: rate 1.5 on a 200-wide cell gives 50, so drawing the
        // 300-wide copy 50 further left keeps it centred.
        zoomDelX=(int)((rate_x-1)*this.width()/2);
        zoomDelY=(int)((rate_y-1)*this.height()/2);
		return	Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),mx,true);
    }

	/**
	 * ビットマップ画像の回転用メソッド
	 * @param degree		回転角度
	 * @return	回転した画像
	 */
    public Bitmap rotBitmap(float degree){
        Matrix mx = new Matrix();
        mx.postRotate(degree);
        float rot=Math.abs(degree);

        Bitmap roteBmp=Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),mx,true);
        // キャラクターの中心を回転後の領域の中心に持っていくための座標のズレをrotDelX, rotDelYとして保存
        rotDelY=(roteBmp.getHeight()-height())/2;
        rotDelX=(roteBmp.getWidth()-width())/2;
        return roteBmp;
    }
   /**
     * 回転・拡大の補正を加えたx座標を返す
     * */
    public int getChangeX(){
    	// Both offsets stay at the values from the last zoom and rotBitmap calls, and start at 0,
    	// so a transform that was never called adds nothing.
    	return this.left-rotDelX-zoomDelX;
    }
    /**
     * 回転・拡大の補正を加えたy座標を返す
     * */
    public int getChangeY(){
    	return this.top-rotDelY-zoomDelY;
    }

	/** img画像をメモリから解放  */
	public void close(){
		img.recycle();
		img=null;
	}
}
