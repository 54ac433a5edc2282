/*
 * Dims the screen with a half-transparent overlay that consumes every touch, and can show it after
 * a delay set by delayedLock. After the delay, a Timer thread posts SHOW_LOCKER to a Handler, so
 * show runs on the thread that built the view. show and hide switch the window of the activity
 * given to setActivity in or out of fullscreen. show, hide and tearDown each cancel any pending
 * timer.
 */
package org.velrotia.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenLocker extends RelativeLayout implements View.OnTouchListener {

	private final static String TAG = "ScreenLocker";
	
	public static final int WAIT_BEFORE_LOCK_START = 5000;
	public static final int WAIT_BEFORE_LOCK_SHORT = 500;
	public static final int WAIT_BEFORE_LOCK_LONG = 10000;
	
	private static final int SHOW_LOCKER = 0;
	private static final int HIDE_LOCKER = 1;
	
	/**
	 * Created without a looper argument, so it binds to the looper of the thread constructing this
	 * view. The weak reference lets a queued message outlive the view without keeping it alive.
	 */
	private final Handler showHideHandler = new ShowHideHandler(this);
	private static class ShowHideHandler extends Handler {

    	WeakReference<ScreenLocker> sc;

		ShowHideHandler(ScreenLocker sc) {
			this.sc = new WeakReference<ScreenLocker>(sc);
		}
		@Override
		public void handleMessage(Message msg) {
			ScreenLocker l = this.sc.get();
			if (l == null) {return;}
			switch (msg.what) {
				case SHOW_LOCKER:
					l.show();
					break;
				case HIDE_LOCKER:
					l.hide();
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	private Activity activity;

	private Timer lockTimer;

	public ScreenLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		setBackgroundColor(Color.parseColor("#80000000"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	private void clearLockTasks() {
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer.purge();
			lockTimer = null;
		}
	}
	
	/**
	 * Show the locker after delay
	 * 
	 * @param delay delay in milliseconds
	 */
	public void delayedLock(final int delay) {
		
		// Cancelling the old timer keeps at most one lock pending, so each call restarts the
		// countdown. For example, delayedLock(500) followed 300 ms later by delayedLock(500) locks
		// at 800 ms.
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer.purge();
			lockTimer = null;
		}
		
		lockTimer = new Timer("ScreenLocker");
		lockTimer.schedule(new LockTimerTask(), delay);
	}

	public void hide() {
		setVisibility(GONE);
		// With no activity set, only visibility changes.
		if (activity != null) {
			Window w = activity.getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		clearLockTasks();
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	public void show() {
		setVisibility(VISIBLE);
		if (activity != null) {
			Window w = activity.getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			w.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		clearLockTasks();
	}
	
	public void tearDown() {
		clearLockTasks();
	}
	
	private class LockTimerTask extends TimerTask {

		@Override
		public void run() {
			showHideHandler.sendMessage(showHideHandler.obtainMessage(SHOW_LOCKER));
		}
	}
}
