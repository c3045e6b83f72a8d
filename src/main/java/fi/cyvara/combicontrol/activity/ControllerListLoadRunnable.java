package fi.cyvara.combicontrol.activity;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Loads all controllers from the database and posts them to the handler inside a
 * ControllerListLoadedRunnable for display.
 */
class ControllerListLoadRunnable implements Runnable {
	
	/**
	 * The enclosing activity
	 */
	final ControllerActivity activity;
	
	/**
	 * The handler to use to post results
	 */
	final Handler handler;
	
	/**
	 * Constructs the task
	 * 
	 * @param activity The activity
	 * @param handler The handler to use to send result message
	 */
	ControllerListLoadRunnable(ControllerActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		
		ArrayList controllers = activity.database.getControllers();
		handler.post(new ControllerListLoadedRunnable(this, controllers));
	}
	
}
