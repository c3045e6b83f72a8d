/*
 * Posted when sendSms returns false. It tells the task's listener, if there is one, that sending
 * failed.
 */
package fi.cyvara.combicontrol.message;

class SmsFailureTask implements Runnable {
	final SmsSendTask task;

	SmsFailureTask(SmsSendTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.listener != null) {
			task.listener.onCommandSendFailure(task.controller, task.command);
		}
	}
}
