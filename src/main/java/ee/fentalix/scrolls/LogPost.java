package ee.fentalix.scrolls;

import java.io.InputStream;

/** Sends provided data over the network to a server for further processing
 *
 * Remember to call configure() first.
 * Use setLogType() to provide more detail.
 *
 * Usage pattern:
 * <pre>
 *
 * LogPost.setImplementation(HttpLogPost.class)
 * LogPost.configure("appname")
 * LogPost.setVersion(version);
 * LogPost p = LogPost.getInstance()
 * p.setTags(new String[] {"FOO"});
 * p.setLogType(logType);
 * p.post(stream, length);
 * </pre>
 *
 * @see ee.fentalix.scrolls.LogPost#getInstance()
 *
 */
public abstract class LogPost {

	// for constants and static state

	public static String logTypeMobilog = "mobilog"; // logFilePath param is required for this
	/**
	 * These are the log type strings sent in the payload and the launch intent.
	 */
	public static String logTypeLogcat = "logcat";
	public static String logTypeTest = "test";
	public static String logTypeCrash = "crash";
	public static String logTypeAutopost = "autopost";

	protected static String projectName;
	protected static String revision;
	protected static String version;
	protected static String deviceModel;
	protected static String deviceId;

	protected String[] tags;
	protected String logType;
	protected String metadata;

	/**
	 * This is a raw Class, so nothing checks its type until getInstance() casts it.
	 */
	private static Class implementation;

	protected static boolean configured = false;

	/**
	 * Returns an instance of the Post class
	 * @return new instance of the configured implementation
	 */
	public static LogPost getInstance() {
		// The implementation is checked before configure(), and both failures are unchecked. Each
		// call builds a fresh instance, so tags, logType and metadata start unset every time.
		if (implementation==null) {
			throw new RuntimeException("You forgot to call setImplementation() first. LogPost doesn't have a default implementation.");
		}
		if (!configured) {
			throw new RuntimeException("You forgot a call to LogPost.configure()");
		}
		try {
			// Class.newInstance() needs an accessible no-argument constructor. A class that is not
			// a LogPost subclass fails at this cast with ClassCastException.
			return (LogPost)implementation.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e.getClass()+" "+e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getClass()+" "+e.getMessage());
		}
	}

	public static void setImplementation(Class impl) {
		implementation = impl;
	}

	/**
	 * Stores user-provided config values.
	 * Must be called on application start (before calling getInstance())!
	 *
	 * @param projname for identification/registration purposes
	 * @see #setDeviceModel setDeviceModel()
	 * @see #setDeviceId setDeviceId()
	 * @see #setVersion setVersion()
	 */
	public static void configure(String projname) {
		// Only the project name is set here. Device model, device id and version stay null unless
		// their setters are called. Calling this again overwrites the name.
		projectName = projname;

		configured = true;
	}

	public static void setDeviceModel(String model) {
		deviceModel = model;
	}

	public static void setDeviceId(String did) {
		deviceId = did;
	}

	public static void setVersion(String vers) {
		version = vers;
	}

	/**
	 * The caller's array is kept as is, so later changes to it show up in the next post.
	 */
	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/**
	 * Specifies type of log, assuming the log isn't the default one.
	 *
	 * @param type log type
	 */
	public void setLogType(String type) {
		logType = type;
	}


	///////////// Actual functional methods //////////////

	/**
	 * Method that encapsulates both network send and POST request.
	 * Note it closes the InputStream, so nothing else should try to work with this stream after calling this!
	 *
	 * @param data stream to send
	 * @param amount number of bytes to send
	 * @return report ID returned by server
	 */
	public abstract String post(InputStream data, int amount);
}
