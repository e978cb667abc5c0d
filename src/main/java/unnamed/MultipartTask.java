/*
 * Builds a multipart/form-data request body for a NetworkTask subclass, which supplies the file
 * name, part name and stream through the abstract hooks. getBody writes a text part for each entry
 * of getParams, then a file part if getFileStream returns a stream, then the closing boundary, and
 * caches the bytes. getBodyContentType announces the same per-instance boundary, so the header and
 * body always agree.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A NetworkTask whose body is a multipart/form-data form: one part for each of getParams, then
 * the file part when getFileStream gives a stream.
 */
public abstract class MultipartTask<T> extends NetworkTask<T> {

    /**
     * Fixed when the instance is created; the boundary must not appear inside any part's content,
     * or the receiver would split the body there.
     */
    private final String boundary = "NalChannel" + System.nanoTime();
    private byte[] body;

    public MultipartTask(Context context) {
        super(context);
    }

    protected abstract String getFileParamName();

    protected abstract String getFileName();

    protected abstract InputStream getFileStream();

    @Override
    protected String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Built once, as the file stream can be read only once.
     */
    @Override
    protected byte[] getBody() {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            InputStream stream = getFileStream();
            if (stream != null) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + getFileParamName()
                        + "\"; filename=\"" + getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // getBody declares no checked exception, so a read failure is rethrown
                    // unchecked and body stays null.
                    throw new IllegalStateException(e);
                }
                // CRLF ends the file bytes so the next boundary line starts on its own line.
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
            body = out.toByteArray();
        }
        return body;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Keys and values go out as UTF-8 bytes, so non-ASCII text keeps its characters.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
