/*
 * Abstract base that gives each subclass a logger named after it and requires resolveMessageType.
 */
package fi.cyvara.combicontrol.message;

import ee.fentalix.scrolls.AbstractLogger;

public abstract class LoggingComponent {
	protected abstract int resolveMessageType(String message);
	
	protected AbstractLogger logger = AbstractLogger.getLogger(getClass().getSimpleName());
}
