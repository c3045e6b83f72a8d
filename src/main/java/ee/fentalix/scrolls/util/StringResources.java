/*
 * Looks up string values by name in strings.xml files bundled as classpath resources, choosing the
 * files by the context's current locale. getString rebuilds the list of existing locale files when
 * the locale changes or the cache is empty, and serves cached values. On a cache miss it parses
 * the files from most to least specific locale until one holds the name. findString caches each
 * hit, and getString then applies any format arguments.
 */
package ee.fentalix.scrolls.util;

import android.content.Context;
import android.text.TextUtils;

import ee.fentalix.scrolls.AbstractLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Getter for local apk strings resources. Supports locale strings.
 */
public class StringResources {

    /**
     * Keeps track of all found resources files for changing locales
     */
    private static List<String> resourceFiles = new ArrayList<String>();

    /**
     * Holds current found string in current locale.
     */
    private static WeakHashMap<String, String> cache = new WeakHashMap<String, String>();

    private static Locale currentLocale;

    private static InputStream openResource(String path) {
        return StringResources.class.getResourceAsStream(path);
    }

    /**
     * Get string by id from currently active locale
     */
    public static String getString(Context context, String id, Object... arguments) {
        Locale locale = context.getResources().getConfiguration().locale;

        // An empty cache also forces a reload, so until some string has been found the file list
        // is rebuilt on every call.
        if (!locale.equals(currentLocale) || cache.isEmpty()) {
            //locale changed or first time loading
            cache.clear();
            currentLocale = locale;
            loadResourceFiles(locale);
        }

        // Entries in the weak map can be dropped once their key string is no longer referenced
        // elsewhere; a miss then just falls back to parsing.
        String value = cache.get(id);

        if (value == null) {
            // Files are tried in the order loadResourceFiles stored them, so a locale-specific
            // value wins over the default one. The value stays null when no file holds the id.
            Iterator<String> it = resourceFiles.iterator();
            while (it.hasNext()) {
                InputStream is = openResource(it.next());
                value = findString(is, id);

                if (value != null) {
                    break;
                }
            }
        }

        // A format failure is logged and the unformatted value is returned; for example, "%d
        // items" with a string argument stays "%d items".
        if (!TextUtils.isEmpty(value) && arguments != null && arguments.length > 0) {
            try {
                value = String.format(value, arguments);
            } catch (IllegalFormatException e) {
                AbstractLogger.getLogger("Res").error("getString for " + value, e);
            } catch (NullPointerException e) {
                AbstractLogger.getLogger("Res").error("getString for " + value, e);
            }
        }

        return value;
    }

    private static String findString(InputStream is, String name) {
        String tagName, text = null;

        if (is != null && !TextUtils.isEmpty(name)) {

            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();
                // A null encoding lets the parser detect the encoding from the stream.
                parser.setInput(is, null);

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    tagName = null;

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tagName = parser.getName();

                            // Matches <string name="id">, comparing the tag name without regard to
                            // case and the name attribute exactly.
                            if (tagName.equalsIgnoreCase("string") && name.equals(
                                    parser.getAttributeValue(null, "name"))) {
                                //found the resource, now get the text
                                text = parser.nextText();
                                //cache the resource
                                cache.put(name, text);
                                return text;
                            }
                            break;
                    }

                    eventType = parser.next();
                }
            } catch (Exception e) {
                AbstractLogger.getLogger("Res").error("getString: could not read " + name, e);
            } finally {
                // The stream is closed whether the name was found, was missing or the parse
                // failed, so callers only open it and hand it over.
                DeviceInfo.closeQuietly(is);
            }
        } else {
            AbstractLogger.getLogger("Res").error("getString: is == null || TextUtils.isEmpty(id)");
        }

        return text;
    }

    private static void loadResourceFiles(Locale locale) {
        resourceFiles.clear();
        //resources in most specific to least specific locale order
        List<String> names = new ArrayList<String>();
        // For language en and country US the candidates are /values-en-rUS/strings.xml,
        // /values-en/strings.xml and /values/strings.xml.
        names.add("/values-" + locale.getLanguage() + "-r" + locale.getCountry() + File.separator +
                "strings.xml");
        names.add("/values-" + locale.getLanguage() + File.separator + "strings.xml");
        names.add("/values" + File.separator + "strings.xml");

        InputStream is = null;
        Iterator<String> it = names.iterator();
        while (it.hasNext()) {
            String file = it.next();
            is = openResource(file);
            // Each candidate is opened only to test that it exists, then closed; only files that
            // are present are kept.
            if (is != null) {
                resourceFiles.add(file);
                DeviceInfo.closeQuietly(is);
            }
        }

    }
}
