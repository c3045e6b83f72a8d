/*
 * Configures the shared logging library once at process start: it picks the implementation class,
 * turns on verbose level and sets up HTTP log posting before the first debug message.
 */
package fi.cyvara.combicontrol;

import android.app.Application;
import android.util.Log;

import ee.fentalix.scrolls.AbstractLogger;
import ee.fentalix.scrolls.HttpLogPost;
import ee.fentalix.scrolls.LogImplementation;

public class AirPatrolApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    AbstractLogger.setImplementation(LogImplementation.class);
    AbstractLogger.setLogLevel(Log.VERBOSE);
    HttpLogPost.initialize(this, "combicontrol-android");
    AbstractLogger.getLogger("AirPatrolApplication").debug("AirPatrolApplication started");
  }

}
