/*
 * Shows a splash screen while a SplashWorker AsyncTask, started with the argument 2000L, runs, and
 * carries that worker across configuration changes. onRetainNonConfigurationInstance passes the
 * worker to the next instance, which points the worker's activity field at itself and restores
 * isWorking from the bundle. onPostCreate then starts a new worker only when none is marked as
 * working. openActivity starts the given intent and finishes without transition animations, and
 * onDestroy cancels a still-running worker once the activity is finishing.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import ee.fentalix.scrolls.AbstractLogger;

public class SplashScreenActivity extends Activity {

    private boolean isWorking;

    private SplashWorker loadTask;

    AbstractLogger logger = AbstractLogger.forObject(this);

    public void openActivity(Intent intent) {

        // Clears the flag before leaving, so a saved state taken now would not block a new worker.
        this.isWorking = false;

        startActivity(intent);
        // Called after both startActivity and finish, so neither the opening nor the closing
        // transition is animated.
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isWorking = false;

        // A worker still running from before a configuration change is handed over, so that this
        // instance opens the next screen and a second worker is not started.
        loadTask = (SplashWorker) getLastNonConfigurationInstance();
        // The worker is adopted only when there is also a saved bundle. Otherwise isWorking stays
        // false and onPostCreate starts a fresh worker.
        if (savedInstanceState != null && loadTask != null) {
            loadTask.activity = this;
            this.isWorking = savedInstanceState
                    .getBoolean("fi.cyvara.combicontrol.STATE_ISWORING");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // During a configuration change the activity is not finishing, so the running worker
        // survives to be handed over.
        if (this.isFinishing()) {
            if (this.loadTask != null
                    && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.loadTask.cancel(true);
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!this.isWorking) {
            loadTask = new SplashWorker(this);
            loadTask.execute(2000L);
            this.isWorking = true;
        }

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return loadTask;
    }

    @Override
    protected void onSaveInstanceState(Bundle outcicle) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outcicle);
        outcicle.putBoolean("fi.cyvara.combicontrol.STATE_ISWORING", this.isWorking);
    }
}
