/*
 * Plays one sound effect from a raw resource through a single-stream SoundPool. Each play stops
 * the previous stream first, and deleteSe releases the pool.
 */
package jp.quavimex.oom;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SeSound{
	private SoundPool sp;
	private int seId ;
	private int streamId;	// the stream that play returned, which stop takes
	public SeSound(Context context,String str){
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);	//最初の引数は、同時に再生するストリーム。上の設定で十分
		int id=context.getResources().getIdentifier(str, "raw", context.getPackageName());
		seId= sp.load(context, id, 1);

	}
	public void playSe(boolean while_flag){
		int flag;
		if(while_flag){
			// -1 makes SoundPool loop until stopped; 0 plays once.
			flag = -1;
		}else{
			flag = 0;
		}
		sp.stop(streamId);//もし同じsoundが鳴っているのなら終了させる。
		streamId = sp.play(seId, 1.0f, 1.0f, 0, flag, 1.0f);
	}
	public void stopSe(){
		sp.stop(streamId);
	}
	public void deleteSe(){
		sp.stop(streamId);
		sp.release();
	}
}
