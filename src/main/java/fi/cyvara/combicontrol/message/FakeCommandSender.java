/*
 * Simulates sending. After the base checks, each call starts a new thread running a FakeSendTask,
 * which reports back through a handler on the main looper, so callbacks run on the UI thread.
 */
package fi.cyvara.combicontrol.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;

public class FakeCommandSender extends BaseCommandSender {
	
	public FakeCommandSender(Context context) {
		super(context);
	}
	
	@Override
	public void sendCommand(Controller controller, Command command, CommandListener listener) {
		super.sendCommand(controller, command, listener);
		
		final Handler handler = new Handler(Looper.getMainLooper());
		
		new Thread(new FakeSendTask(this, controller, command, handler, listener)).start();
	}
}
