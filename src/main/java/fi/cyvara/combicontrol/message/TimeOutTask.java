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
  private DialogHolder settings;

  protected Void waitForTimeout(DialogHolder... settings)
  {
    // Only the first holder is used, and an empty array throws.
    this.settings = settings[0];
    log.debug("TimeOutWorker started, timeout in " + this.settings + "ms ..");
    try
    {
      // timeoutMillis is the wait in milliseconds. A negative value throws IllegalArgumentException,
      // which is not caught here.
      Thread.sleep(this.settings.timeoutMillis);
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
    log.debug("TimeOutWorker timeout for dialog " + settings.dialog);
    try
    {
      if(this.settings.dialog != null)
      {
        this.settings.dialog.dismiss();
        // The listener is called directly after dismiss.
        if(this.settings.dismissListener != null)
          this.settings.dismissListener.onDismiss(this.settings.dialog);
      }
    } catch(Exception e)
    {
      // Ignore the error and leave the method.
    }
  }

  @Override
  protected Object doInBackground(Object[] sett)
  {
    return this.waitForTimeout((DialogHolder) sett[0]);
  }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
  }

  @Override
  protected void onPostExecute(Object unneeded)
  {
    this.onTimeoutDone((Void) unneeded);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
