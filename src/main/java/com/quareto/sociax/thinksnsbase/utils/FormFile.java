/*
 * Describes one file part of a multipart post, built either from bytes in memory or from a stream;
 * FormPost reads its field name, file name, content type and getData() to build the part.
 */
package com.quareto.sociax.thinksnsbase.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** One file of a form post: its bytes, its file name, the form field and the content type. */
public class FormFile {

    private byte[] data;
    private InputStream in;
    private final String fileName;
    private final String fieldName;
    private final String contentType;

    public FormFile(byte[] data, String fileName, String fieldName, String contentType) {
        this.data = data;
        this.fileName = fileName;
        this.fieldName = fieldName;
        this.contentType = contentType;
    }

    /**
     * The stream is not read here; getData() drains and closes it on its first call.
     */
    public FormFile(InputStream in, String fileName, String fieldName, String contentType) {
        this.in = in;
        this.fileName = fileName;
        this.fieldName = fieldName;
        this.contentType = contentType;
    }

    /** The file's bytes (a stream is read once, then kept). */
    public byte[] getData() throws IOException {
        // The stream is read only while no bytes are held, so later calls return the kept array
        // and never touch the closed stream.
        if (data == null && in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end; each chunk is copied by its count, so a 20000-byte
            // stream arrives as, for example, 8192, 8192 and 3616 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            data = out.toByteArray();
        }
        // A FormFile built from null bytes, with no stream, yields an empty array rather than
        // null.
        return data == null ? new byte[0] : data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getContentType() {
        return contentType;
    }
}
