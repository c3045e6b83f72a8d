package fi.cyvara.combicontrol.message;

import android.os.AsyncTask;

import ee.fentalix.scrolls.AbstractLogger;
import fi.cyvara.combicontrol.model.DialogHolder;

/**
 * Sleeps in the background, then dismisses the held dialog on the UI thread.
 */
public class TimeOutTask extends AsyncTask
{
  private AbstractLogger log = AbstractLogger.getLogger("TimeOutWorker");
  private DialogHolder holder;

  protected Void waitForTimeout(DialogHolder... holders)
  {
    // Only the first holder is used, and an empty array throws.
    this.holder = holders[0];
    log.debug("TimeOutWorker started, timeout in " + this.holder + "ms ..");
    try
    {
      // timeoutMillis is the wait in milliseconds. A negative value throws IllegalArgumentException,
      // which is not caught here.
      Thread.sleep(this.holder.timeoutMillis);
    } catch (InterruptedException e)
    {
      // Ignore the error and leave the execute method without doing anything.
    }
    // After cancel(true) interrupts the sleep, onCancelled runs instead of onPostExecute, so the
    // dialog stays open.
    return null;
  }

  protected void onTimeoutDone(Void unneeded)
  {
    super.onPostExecute(unneeded);
    log.debug("TimeOutWorker timeout for dialog " + holder.dialog);
    try
    {
      if(this.holder.dialog != null)
      {
        this.holder.dialog.dismiss();
        // The listener is called directly after dismiss.
        if(this.holder.dismissListener != null)
          this.holder.dismissListener.onDismiss(this.holder.dialog);
      }
    } catch(Exception e)
    {
      // Ignore the error and leave the method.
    }
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return this.waitForTimeout((DialogHolder) params[0]);
  }

  @Override
  protected void onPostExecute(Object unneeded)
  {
    this.onTimeoutDone((Void) unneeded);
  }
}
