/*
 * Checks that Base64LogUrlGenerator encodes a play record into both a GET URL and a gzip POST
 * body. unmix applies the collector's reverse steps, and both forms must decode to the original
 * key-value query. The extra pairs are appended to the URL record; the POST call passes null in
 * their place.
 */
package com.zalnera.dac.logclient;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Base64LogUrlGeneratorTest {

    // What the log collector does with data=: Base64, less the source's key bytes.
    private static byte[] unmix(String data) {
        // Subtracts the key byte at index i modulo the key length from each decoded byte, wrapping
        // within the byte; the key comes from the same source the generator was built with.
        byte[] bytes = Base64.decodeBase64(data);
        byte[] key = DataLogSource.PLAY.getKeyBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] -= key[i % key.length];
        }
        return bytes;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theLogUrlAndPostBodyCarryTheEncodedRecord() throws Exception {
        // Gives the generator a known base, so the URL prefix can be cut off exactly.
        System.setProperty("pp.base.url", "http://127.0.0.1:8092/");
        Map.Entry<String, String>[] kv = new Map.Entry[]{new AbstractMap.SimpleEntry<>("vid", "300100"),
                new AbstractMap.SimpleEntry<>("title", "新闻 & more")};
        Map.Entry<String, String>[] extra = new Map.Entry[]{new AbstractMap.SimpleEntry<>("ft", "2")};
        Base64LogUrlGenerator generator = new Base64LogUrlGenerator(DataLogSource.PLAY);

        String url = generator.getLogUrl(kv, extra);
        String base = "http://127.0.0.1:8092/dac/play?";
        assertTrue(url, url.startsWith(base));
        String data = url.substring(base.length());
        // Only URL-safe Base64 characters with no padding, so the data needs no further escaping
        // in the query.
        assertTrue(data, data.matches("[A-Za-z0-9_-]+"));
        // Values are not URL-encoded inside the record: the space and ampersand in the title come
        // back unchanged.
        assertEquals("vid=300100&title=新闻 & more&ft=2", new String(unmix(data), StandardCharsets.UTF_8));

        PostResult post = generator.getPostResult(kv, null, true);
        assertEquals("http://127.0.0.1:8092/dac/play", post.url);
        String prefix = "key=PLAY&c=gzip&data=";
        assertTrue(post.body, post.body.startsWith(prefix));
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(unmix(post.body.substring(prefix.length()))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        // The body reports c=gzip, and the decoded record holds only the two kv pairs.
        assertEquals("vid=300100&title=新闻 & more", out.toString("UTF-8"));
    }
}
