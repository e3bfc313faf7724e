// Stand-in for the ad service's AdSize, which no registry here serves: a banner's height in dp.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * This stub fixes the height at 50 dp, while the real smart banner takes 32, 50 or 90 dp
	 * depending on screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
