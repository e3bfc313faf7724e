/*
 * Holds a plain int rectangle; changeRect moves only left and top, so width and height change with
 * it.
 */
package jp.quavimex.oom;

public class RectXY {
	public int left,top,right,bottom;
	public RectXY(int l,int t,int r,int b){
		left = l;
		top = t;
		right = r;
		bottom = b;
	}
	public int width(){return right-left;}	//そのラッパ
	public int height(){return bottom-top;}
	public void changeRect(int l,int t){
		left = l;
		top = t;
	}
}
