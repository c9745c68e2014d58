/*
 * Writes log lines to logcat and to per-directory daily files, zips those directories into a cache
 * dir for reports or mail, and POSTs reports as URL-encoded form bodies to the report URL of the
 * application info. Server sends are queued on one daemon thread in submission order, so callers
 * never wait on the network. File writes run on the calling thread but are serialized on the
 * singleton. The application context is read on every call, so the file and zip methods return
 * early, empty or null until it is set.
 */
package net.sytador.qlibrary.Log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * File logs and error reports. Log lines go to files/log/{dir}/{yyyyMMdd}.log under the app's files
 * dir while the developer-mode file log flag is on. Reports are POSTed (form fields tag, level,
 * message, detail and optionally file_name plus base64 file_data) to the open API method
 * {@value #REPORT_METHOD}.
 */
public class Logger {

    /**
     * Folder under the files dir holding one subfolder per log directory name; deleteAll removes
     * this whole folder.
     */
    private static final String LOG_DIR = "log";
    private static final String TAG = "Logger";

    /**
     * Created lazily under the class lock; it owns the sender thread, so all reports share one
     * queue.
     */
    private static Logger sInstance;

    /**
     * A single thread sends reports one after another; being a daemon, a pending send does not
     * keep the process alive.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LoggerSender");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    private Context getContext() {
        // Read on each call rather than cached, so an instance created before the context was set
        // still works afterwards.
        return CommApplication.sAppContext;
    }

    private PreferenceManager getPreference() {
        return getContext() == null ? null : PreferenceManager.getInstance(getContext());
    }

    private File getLogRoot() {
        return getContext() == null ? null : new File(getContext().getFilesDir(), LOG_DIR);
    }

    /**
     * Writes one line to logcat (when enabled), to the file log of logDir (when isWriteFile and the
     * file log flag are on) and, with isReport, to the server.
     */
    public void log(boolean isReport, boolean isWriteFile, int level, String logDir, String tag, String msg) {
        // Logcat output is gated inside QLog by its own preference, independent of isWriteFile and
        // isReport.
        QLog.println(level, tag, msg);
        if (isWriteFile) {
            writeFile(logDir, level, tag, msg);
        }
        if (isReport) {
            // The message is sent with an empty detail and no attachment.
            send(tag, level, msg, "", null, null);
        }
    }

    /**
     * Reports an error: it is written to the file log named tag (while the file log flag is on) and,
     * unless isLocalOnly, sent to the server, with that file log zipped along when isAttachLog.
     * While the developer "show error" flag is on the message is also shown as a toast.
     */
    public void report(boolean isLocalOnly, String tag, int level, String message, String detail, boolean isAttachLog) {
        // The tag is also the log directory, and message and detail are joined by a newline, e.g.
        // tag "Web", level 6, message "timeout", detail "url=x" appends "<time> 6/Web:
        // timeout\nurl=x" to Web/<today>.log.
        writeFile(tag, level, tag, message + "\n" + detail);
        if (!isLocalOnly) {
            String fileName = null;
            byte[] fileData = null;
            if (isAttachLog) {
                // Zips the tag's log folder, including the line just written, without deleting it;
                // a failed zip or read sends the report without file fields.
                File zip = getLogZipFile(tag, false);
                fileData = zip == null ? null : readFile(zip);
                fileName = zip == null ? null : zip.getName();
            }
            send(tag, level, message, detail, fileName, fileData);
        }
        // The toast is shown for local-only reports too.
        showAlert(tag, message);
    }

    /**
     * Sends a report with the given text (e.g. a page's html) as an attached file.
     */
    public void reportFile(int level, String tag, String detail, String fileContents) {
        byte[] data = fileContents == null ? null : fileContents.getBytes(StandardCharsets.UTF_8);
        // The tag doubles as the message and names the attachment, e.g. tag "PageHtml" attaches
        // "PageHtml.txt"; null contents send no file fields.
        send(tag, level, tag, detail, tag + ".txt", data);
        showAlert(tag, detail);
    }

    /**
     * Sends a report with every file log zipped together.
     */
    public void reportWithAllLogFile(String detail) {
        File zip = zip(getLogDirList(), "all_logs", false);
        send("LogReport", android.util.Log.INFO, "LogReport", detail, zip == null ? null : zip.getName(),
                zip == null ? null : readFile(zip));
    }

    /**
     * @return the names of the file log directories, sorted
     */
    public ArrayList<String> getLogDirList() {
        ArrayList<String> list = new ArrayList<>();
        File root = getLogRoot();
        // File.list returns null when the root folder does not exist yet, which leaves the list
        // empty.
        String[] names = root == null ? null : root.list();
        if (names != null) {
            list.addAll(Arrays.asList(names));
            Collections.sort(list);
        }
        return list;
    }

    public void delete(String logDir) {
        File root = getLogRoot();
        // Null or empty names are skipped; a named folder is removed together with all its files.
        if (root != null && !TextUtils.isEmpty(logDir)) {
            deleteRecursive(new File(root, logDir));
        }
    }

    public void deleteAll() {
        File root = getLogRoot();
        if (root != null) {
            deleteRecursive(root);
        }
    }

    /**
     * Zips one file log directory into the app's external cache dir (so a mail app can read it).
     *
     * @param deleteLogs true to delete the directory's log files once zipped
     * @return the zip, or null when it could not be written
     */
    public File getLogZipFile(String logDir, boolean deleteLogs) {
        // The zip is named after the directory, so "Web" gives Web.zip, and an earlier zip of that
        // name is overwritten.
        return zip(Collections.singletonList(logDir), logDir, deleteLogs);
    }

    /**
     * Opens the mail app chooser with the given files attached.
     */
    public void sendMail(Activity activity, String[] to, String subject, String body, ArrayList<Uri> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // EXTRA_STREAM carries the list of file URIs; the read-grant flag lets the chosen app open
        // them.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    private void writeFile(String logDir, int level, String tag, String msg) {
        PreferenceManager pref = getPreference();
        // Nothing is written while the file log preference is off or the directory name is empty.
        if (pref == null || !pref.getFileLogOnOff() || TextUtils.isEmpty(logDir)) {
            return;
        }
        File dir = new File(getLogRoot(), logDir);
        // If the folder is missing and cannot be created, the line is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // One file per local calendar day: lines written at 23:59 and at 00:01 land in two
        // different files.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        // Appends are serialized on the logger, so concurrent lines do not interleave within a
        // file.
        synchronized (this) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                QLog.e(TAG, "writeFile : " + e);
            }
        }
    }

    private File zip(java.util.List<String> logDirs, String zipName, boolean deleteLogs) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // Uses the internal cache dir when getExternalCacheDir returns null, e.g. when external
        // storage is unavailable.
        File zipDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File zipFile = new File(zipDir, zipName + ".zip");
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String logDir : logDirs) {
                // A missing log folder gives null and is skipped, so the zip may end up with no
                // entries.
                File[] files = new File(getLogRoot(), logDir).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // Entries carry the folder name as a prefix, so files from several folders
                    // keep distinct paths, e.g. "Web/<day>.log".
                    out.putNextEntry(new ZipEntry(logDir + "/" + file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    out.closeEntry();
                    if (deleteLogs) {
                        // A file is deleted only after its entry is fully written; an I/O error on
                        // the way leaves it on disk.
                        file.delete();
                    }
                }
            }
        } catch (IOException e) {
            QLog.e(TAG, "zip : " + e);
            // Any I/O error returns null, so callers send their report without an attachment.
            return null;
        }
        return zipFile;
    }

    private static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The whole file is held in memory; base64 encoding in send later makes it about a
            // third larger.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private void showAlert(final String tag, final String message) {
        PreferenceManager pref = getPreference();
        if (pref != null && pref.getShowErrorLog()) {
            final Context context = getContext();
            // Posted to the main looper because report may run on any thread and the toast needs
            // one with a looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, tag + " : " + message, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * POSTs the report on a background thread; a failure is only logged.
     */
    private void send(String tag, int level, String message, String detail, String fileName, byte[] fileData) {
        // Without a report URL nothing is sent, so reports made before the application info is
        // available are not delivered.
        final String url = CommApplication.sApplicationInfo == null ? null : CommApplication.sApplicationInfo.getReportUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder body = new StringBuilder();
        appendField(body, "tag", tag);
        appendField(body, "level", String.valueOf(level));
        appendField(body, "message", message);
        appendField(body, "detail", detail);
        // The file fields depend only on fileData, so data with a null fileName is sent with an
        // empty file_name.
        if (fileData != null) {
            appendField(body, "file_name", fileName);
            // NO_WRAP keeps the base64 on one line; the URL encoding in appendField then escapes
            // its "+", "/" and "=" characters.
            appendField(body, "file_data", Base64.encodeToString(fileData, Base64.NO_WRAP));
        }
        // The body is built on the calling thread, leaving only the network I/O to the sender
        // task.
        final byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        mSender.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                // Reading the status completes the request; any status other than 200 is only
                // logged, and the response body is never read.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    QLog.e(TAG, "report failed : HTTP " + code);
                }
            } catch (IOException e) {
                QLog.e(TAG, "report failed : " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Fields are joined with "&" and values are URL-encoded with null sent as empty, e.g. tag "a
     * b" and level 6 give "tag=a+b&level=6".
     */
    private static void appendField(StringBuilder body, String name, String value) {
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
