package com.zalnera.dac.logclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Builds the GET URL or the POST request that carries one log record of a source.
 */
abstract class LogUrlGenerator {
    private final DataLogSource logSource;

    LogUrlGenerator(DataLogSource logSource) {
        this.logSource = logSource;
    }

    DataLogSource getLogSource() {
        return logSource;
    }

    /**
     * Appends "key=value&" for each entry.
     */
    void appendUrlParam(StringBuilder sb, Map.Entry<String, String>[] params) {
        for (Map.Entry<String, String> e : params) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
    }

    byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    /**
     * args fill the %s of the source's base URL.
     */
    public abstract String getLogUrl(Map.Entry<String, String>[] kvParams, Map.Entry<String, String>[] extraParams,
                                     Object... args);

    public abstract PostResult getPostResult(Map.Entry<String, String>[] kvParams, Map.Entry<String, String>[] extraParams,
                                             boolean supportGzip, Object... args);
}
