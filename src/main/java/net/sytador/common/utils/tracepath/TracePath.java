/*
 * Runs after a page load fails and probes the failing URL's host in three steps: a name lookup, a
 * TCP connect to the port, and an HTTP HEAD request. Each step's result and time are added as one
 * line. The finished trace is appended to the web error detail and reported through Logger.
 * Because run does blocking network work, the thread must be started with start, not called
 * through run.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import net.sytador.common.utils.WebErrorReport;
import net.sytador.qlibrary.Log.Logger;

/**
 * Traces the way to a page that failed to load, on its own thread: name lookup, connection to
 * the host's port and the HTTP answer, each with its time; the trace is reported with the error.
 */
public class TracePath extends Thread {

    /**
     * Bounds the socket connect and the HTTP connect and read; the name lookup has no timeout of
     * its own.
     */
    private static final int TIMEOUT_MS = 5000;

    private final Context mContext;
    private final int mErrorCode;
    private final String mDescription;
    private final String mFailingUrl;

    public TracePath(Context context, int errorCode, String description, String failingUrl) {
        // Holds the application context when there is one, so the running thread does not keep the
        // caller's activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mErrorCode = errorCode;
        mDescription = description;
        mFailingUrl = failingUrl;
    }

    @Override
    public void run() {
        // The trace finishes, with all its network waits, before the report is sent, so the report
        // carries the complete trace.
        String trace = trace();
        try {
            Logger.getInstance().report(false, "TracePath", Log.ERROR, "TracePath : " + mDescription,
                    WebErrorReport.getDetailMsg(mContext, mErrorCode, mDescription, mFailingUrl) + "\n" + trace, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One line a step; the trace stops at the first step that fails. */
    private String trace() {
        StringBuilder sb = new StringBuilder("[Trace]\n");
        // A null URL parses as empty, which has no host and ends the trace at once.
        Uri uri = Uri.parse(mFailingUrl == null ? "" : mFailingUrl);
        String host = uri.getHost();
        if (host == null) {
            return sb.append("no host in url").toString();
        }
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        long start = System.currentTimeMillis();
        try {
            InetAddress address = InetAddress.getByName(host);
            sb.append("dns ").append(host).append(" -> ").append(address.getHostAddress())
                    .append(" (").append(System.currentTimeMillis() - start).append(" ms)\n");

            // The clock is reset before each step, so each timing covers only that step.
            start = System.currentTimeMillis();
            // The socket is closed right after connecting; the step only checks that the port
            // accepts a connection.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            }
            sb.append("connect ").append(port).append(" ok (").append(System.currentTimeMillis() - start).append(" ms)\n");

            start = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(mFailingUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // HEAD returns the status code without downloading the page body.
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            sb.append("http ").append(code).append(" (").append(System.currentTimeMillis() - start).append(" ms)\n");
        } catch (Exception e) {
            // Lines from steps that succeeded stay in the trace; the failing step adds its
            // exception and the time it took.
            sb.append("failed: ").append(e.toString()).append(" (").append(System.currentTimeMillis() - start).append(" ms)\n");
        }
        return sb.toString();
    }
}
