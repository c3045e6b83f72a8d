/*
 * Runs on the main thread after a fake send. It shows the command in a long toast, then tells any
 * listener the command was sent.
 */
package fi.cyvara.combicontrol.message;

import android.widget.Toast;

class FakeSendCallbackTask implements Runnable {
	final FakeSendTask task;

	FakeSendCallbackTask(FakeSendTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.sender.context, "Sending a fake controller the following command: " + task.command, Toast.LENGTH_LONG).show();
		
		if (task.listener != null) {
			task.listener.onCommandSent(task.controller, task.command);
		}
	}
}
