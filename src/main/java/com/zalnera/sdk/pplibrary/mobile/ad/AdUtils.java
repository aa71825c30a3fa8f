/*
 * Extracts the ad position id from an XML answer with a pull parser.
 */
package com.zalnera.sdk.pplibrary.mobile.ad;

import android.util.Xml;

import com.zalnera.sdk.pplibrary.utils.TLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class AdUtils {

    /**
     * The ad position id in the ad server's answer, <ad><posId>..</posId></ad>; null if none.
     */
    public static String parseStringXml(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Walks events until the first posId start tag at any depth; the first match wins.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "posId".equals(parser.getName())) {
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged and ends in the null return below.
            TLog.e("posId answer: " + e);
        }
        return null;
    }
}
