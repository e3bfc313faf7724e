package jp.quavimex.oom;

/**
 * Paces a draw loop: state() returns the nanoseconds to sleep so that frames come at the given
 * rate, counted from the previous frame, never negative.
 */
public class FPSManager {
	private final long frameNanos;
	private long lastFrame;

	public FPSManager(int fps) {
		// At 30 fps this is 33333333 ns; an fps of 0 throws ArithmeticException here.
		frameNanos = 1000000000L / fps;
		lastFrame = System.nanoTime();
	}

	public long state() {
		long now = System.nanoTime();
		long wait = Math.max(0, frameNanos - (now - lastFrame));
		// The next frame is counted from the moment this wait ends.
		lastFrame = now + wait;
		return wait;
	}
}
