/*
 * Fills numbox with a random order of 1 to maxNum, each number once; maxNum is 16 for hard and 9
 * otherwise.
 */
package jp.quavimex.oom;

import java.util.Random;

public 	class StructNumber{
	public int maxNum ;
	public int[] numbox;
	public StructNumber(boolean hardFlag){
		if(hardFlag){
			maxNum = 16;
		}else{
			maxNum = 9;
		}
		numbox = new int[maxNum];
		initial();
	}
	public void initial(){	//重複しない数をランダムに並べてnumboxに入れる
		int[] box = new int[maxNum+1];
		int y;
		Random rand = new Random();
		for(int i=0;i<=maxNum;i++){
			box[i] = i + 1;
		}
		int counter = maxNum;
		for(int i=0;i<maxNum;i++){
			y =  rand.nextInt(counter);
			numbox[i] = box[y];
			// The picked value is removed by shifting the rest left; the extra slot in box keeps
			// j+1 in range.
			for(int j=y ;j<counter;j++){
				box[j] = box[j+1];
			}
			counter--;
		}
	}
}
