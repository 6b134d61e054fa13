/*
 * Counts the bytes of an HTTP request body as they are written and reports the running total to a
 * ProgressListener. ProgressEntity forwards all entity behaviour to the wrapped entity except
 * writeTo, which sends the output through ProgressOutputStream, where the count is kept and
 * reported.
 */
package com.quareto.sociax.t4.android.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressEntity extends HttpEntityWrapper {
    private final ProgressListener listener;

    public ProgressEntity(HttpEntity delegate, final ProgressListener listener) {
        super(delegate);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // An outstream that is already a ProgressOutputStream is used as is, so bytes are not
        // counted twice when wrappers are nested.
        wrappedEntity.writeTo(outstream instanceof ProgressOutputStream ? outstream : new ProgressOutputStream(outstream, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        /**
         * Running total of bytes passed to the underlying stream by this instance, never reset.
         */
        private long bytesWritten;

        ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            out.write(buf, off, len);
            // Counted only after out.write returns, so bytes from a failed write are not reported;
            // the listener gets the cumulative total, not the chunk size.
            bytesWritten += len;
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }
}
