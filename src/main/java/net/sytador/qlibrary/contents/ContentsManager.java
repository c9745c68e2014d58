package net.sytador.qlibrary.contents;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.ContentsAppResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content bundles: named directories of JSON and image files, each with a version. The bundles
 * shipped in assets/contents (versions in assets/contents/versions.json) are installed on first
 * run into the app's files; a newer version on the contents server (the ContentsUrl of the
 * "ContentsAppInfo" bundle: GET "<url>/versions" gives {"<Bundle>": version}, and GET
 * "<url>/<Bundle>/<file>" a file) replaces the installed one when server requests are enabled.
 * Loads deliver the installed file at once, on the calling thread, and once more, on the main
 * thread, when a newer version has been downloaded.
 */
public class ContentsManager {

    private static final String PREF_NAME = "ContentsManager";
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_VERSION = "version_";
    private static final String ASSET_DIR = "contents";
    private static final String VERSIONS_FILE = "versions.json";
    private static final String APP_INFO = "ContentsAppInfo";
    private static final String MAIN_FILE = "Contents.json";
    private static final String MULTI_LANG = "CategoryMultiLang";
    private static final int TIMEOUT_MS = 10000;
    /** A JSON string that is a plain file name, e.g. "top_menu1.png". */
    private static final Pattern FILE_NAME = Pattern.compile("\"([A-Za-z0-9_-][A-Za-z0-9_.-]*\\.[A-Za-z][A-Za-z0-9]{1,3})\"");

    private static ContentsManager sInstance;

    private final Object mLock = new Object();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** Loads waiting for the server version of their bundle, per owner. */
    private final Map<Object, List<LoadRequest>> mCallbacks = new HashMap<>();
    private volatile boolean mEnableServerVersionRequest;
    /** Versions on the server, fetched once after server requests are enabled; null until then. */
    private volatile Map<String, Integer> mServerVersions;

    private static class LoadRequest {
        final Object mOwner;
        final String mContentsName;
        final String mFileName;
        final String mGender;
        final Class<?> mCls;
        final OnContentsManagerListener mListener;
        int mCallCount;

        LoadRequest(Object owner, String contentsName, String fileName, String gender, Class<?> cls, OnContentsManagerListener listener) {
            mOwner = owner;
            mContentsName = contentsName;
            mFileName = fileName;
            mGender = gender;
            mCls = cls;
            mListener = listener;
        }
    }

    public static synchronized ContentsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentsManager();
        }
        return sInstance;
    }

    /**
     * Calls the listener once: at once with true when the bundles are installed already, else on
     * the main thread with false after installing the shipped bundles in the background.
     */
    public void initializeContetns(Activity activity, final OnContentsPreInstalledListener listener) {
        if (isContestsInstalled()) {
            listener.onPreInstalled(true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean preInstalled = installIfNeeded();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreInstalled(preInstalled);
                    }
                });
            }
        }).start();
    }

    public boolean isContestsInstalled() {
        return getPreferences().getBoolean(KEY_INSTALLED, false);
    }

    /** Parses the bundle file into cls and hands it to the listener (null when missing). */
    public void getContentsDeserializeObject(Object owner, String contentsName, String fileName, Class<?> cls, OnContentsManagerListener listener) {
        load(new LoadRequest(owner, contentsName, fileName, null, cls, listener));
    }

    /**
     * Like getContentsDeserializeObject, but reads "<name>_<gender>.<ext>" when the bundle has it
     * (e.g. "Contents_0.json" with "F" reads "Contents_0_F.json"), else the file itself.
     */
    public void getContentsDeserializeObjectWithGender(Object owner, String contentsName, String fileName, String gender, Class<?> cls, OnContentsManagerListener listener) {
        load(new LoadRequest(owner, contentsName, fileName, gender, cls, listener));
    }

    /** Hands the full path of the bundle file (null when missing) to the listener. */
    public void getContentsDirPath(Object owner, String contentsName, String fileName, OnContentsManagerListener listener) {
        load(new LoadRequest(owner, contentsName, fileName, null, null, listener));
    }

    /** Drops the callbacks still waiting for a newer version for this owner. */
    public void unRegisterCallbackObj(Object owner) {
        synchronized (mCallbacks) {
            mCallbacks.remove(owner);
        }
    }

    /** Enabling makes the next loads ask the server for its versions again. */
    public void setEnableServerVersionRequest(boolean enable) {
        mEnableServerVersionRequest = enable;
        if (enable) {
            mServerVersions = null;
        }
    }

    /** Stores the installed version of a bundle; "0" makes any server version newer. */
    public void setLocalVersion(String contentsName, String version) {
        getPreferences().edit().putString(KEY_VERSION + contentsName, version).commit();
    }

    /** Sets every installed bundle to version 0, so the server's bundles are downloaded again. */
    public void clearContentsVersion() {
        for (String name : getInstalledNames()) {
            setLocalVersion(name, "0");
        }
        mServerVersions = null;
    }

    /** Deletes every installed bundle; the shipped ones are installed again at the next load. */
    public void clearAllContents() {
        synchronized (mLock) {
            ContentsUtils.delete(getRootDir());
            getPreferences().edit().clear().commit();
        }
        mServerVersions = null;
    }

    /** One line per installed bundle: "<Bundle> : <local version> / <server version or ->". */
    public String getContentsVersionInfo() {
        Map<String, Integer> server = mServerVersions;
        StringBuilder sb = new StringBuilder();
        sb.append("Installed : ").append(isContestsInstalled()).append('\n');
        sb.append("Server : ").append(getContentsUrl()).append('\n');
        for (String name : getInstalledNames()) {
            sb.append(name).append(" : ").append(getLocalVersion(name)).append(" / ");
            sb.append(server != null && server.containsKey(name) ? String.valueOf(server.get(name)) : "-").append('\n');
        }
        return sb.toString();
    }

    /** Reloads the "CategoryMultiLang" code-to-text cache from its bundle. */
    public void updateMultiLangWithCache() {
        ContentsMultiLangCacheHelper.INSTANCE.loadMultiLang(MULTI_LANG);
    }

    private void load(final LoadRequest request) {
        installIfNeeded();

        boolean latest = !mEnableServerVersionRequest || isLatest(request.mContentsName);
        if (!latest) {
            synchronized (mCallbacks) {
                List<LoadRequest> requests = mCallbacks.get(request.mOwner);
                if (requests == null) {
                    requests = new ArrayList<>();
                    mCallbacks.put(request.mOwner, requests);
                }
                requests.add(request);
            }
        }

        deliver(request, latest);

        if (!latest) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    checkServerVersion(request.mContentsName);
                }
            });
        }
    }

    private void deliver(LoadRequest request, boolean latest) {
        Object data = null;
        synchronized (mLock) {
            File file = findFile(request);
            if (file != null) {
                if (request.mCls == null) {
                    data = file.getAbsolutePath();
                } else {
                    try {
                        data = new Gson().fromJson(ContentsUtils.readContentsFile(getContext(), file.getPath()), request.mCls);
                    } catch (Exception e) {
                        // A broken file is downloaded again at the next server check.
                        e.printStackTrace();
                        setLocalVersion(request.mContentsName, "0");
                    }
                }
            }
        }
        request.mCallCount++;
        request.mListener.onContentsLoaded(latest, request.mCallCount, new ContentsLoadData(getBundleDir(request.mContentsName).getPath()), data);
    }

    private File findFile(LoadRequest request) {
        File dir = getBundleDir(request.mContentsName);
        if (!TextUtils.isEmpty(request.mGender)) {
            File file = new File(dir, getGenderFileName(request.mFileName, request.mGender));
            if (file.isFile()) {
                return file;
            }
        }
        File file = new File(dir, request.mFileName);
        return file.isFile() ? file : null;
    }

    private static String getGenderFileName(String fileName, String gender) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName + "_" + gender : fileName.substring(0, dot) + "_" + gender + fileName.substring(dot);
    }

    private boolean isLatest(String contentsName) {
        Map<String, Integer> server = mServerVersions;
        return server != null && (!server.containsKey(contentsName) || server.get(contentsName) <= getLocalVersion(contentsName));
    }

    /** Runs on the executor: downloads a newer bundle and delivers it to the waiting loads. */
    private void checkServerVersion(String contentsName) {
        Map<String, Integer> server = mServerVersions;
        if (server == null) {
            server = fetchServerVersions();
            mServerVersions = server;
        }
        Integer version = server.get(contentsName);

        boolean updated = version != null && version > getLocalVersion(contentsName)
                && download(contentsName, version);

        final List<LoadRequest> waiting = new ArrayList<>();
        synchronized (mCallbacks) {
            for (Iterator<List<LoadRequest>> it = mCallbacks.values().iterator(); it.hasNext(); ) {
                List<LoadRequest> requests = it.next();
                for (Iterator<LoadRequest> rit = requests.iterator(); rit.hasNext(); ) {
                    LoadRequest request = rit.next();
                    if (request.mContentsName.equals(contentsName)) {
                        waiting.add(request);
                        rit.remove();
                    }
                }
                if (requests.isEmpty()) {
                    it.remove();
                }
            }
        }

        if (updated && !waiting.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (LoadRequest request : waiting) {
                        deliver(request, true);
                    }
                }
            });
        }
    }

    private Map<String, Integer> fetchServerVersions() {
        String url = getContentsUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                byte[] body = httpGet(url + "/versions");
                if (body != null) {
                    Map<String, Integer> versions = new Gson().fromJson(new String(body, "UTF-8"),
                            new TypeToken<HashMap<String, Integer>>() {
                            }.getType());
                    if (versions != null) {
                        return versions;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }

    /**
     * Downloads the files the installed bundle has, the files the waiting loads ask for and the
     * files the downloaded JSON files name, and replaces the bundle with them. False (bundle kept)
     * when the server is unreachable or has none of them.
     */
    private boolean download(String contentsName, int version) {
        String url = getContentsUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Set<String> names = new TreeSet<>();
        String[] installed = getBundleDir(contentsName).list();
        if (installed != null) {
            for (String name : installed) {
                names.add(name);
            }
        }
        synchronized (mCallbacks) {
            for (List<LoadRequest> requests : mCallbacks.values()) {
                for (LoadRequest request : requests) {
                    if (request.mContentsName.equals(contentsName)) {
                        names.add(request.mFileName);
                        if (!TextUtils.isEmpty(request.mGender)) {
                            names.add(getGenderFileName(request.mFileName, request.mGender));
                        }
                    }
                }
            }
        }

        File temp = new File(getRootDir(), contentsName + ".download");
        ContentsUtils.delete(temp);
        temp.mkdirs();
        int count = 0;
        Set<String> tried = new TreeSet<>();
        try {
            while (!names.isEmpty()) {
                String name = names.iterator().next();
                names.remove(name);
                tried.add(name);
                byte[] body = httpGet(url + "/" + contentsName + "/" + name);
                if (body != null) {
                    try (OutputStream out = new FileOutputStream(new File(temp, name))) {
                        out.write(body);
                    }
                    count++;
                    if (name.endsWith(".json")) {
                        // Files a JSON file names (e.g. "IconImage": "menu.png") belong to the
                        // bundle too; an image may be stored with ".dat" appended.
                        Matcher matcher = FILE_NAME.matcher(new String(body, "UTF-8"));
                        while (matcher.find()) {
                            for (String file : new String[]{matcher.group(1), matcher.group(1) + ".dat"}) {
                                if (!tried.contains(file)) {
                                    names.add(file);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            count = 0;
        }
        if (count == 0) {
            ContentsUtils.delete(temp);
            return false;
        }

        synchronized (mLock) {
            File dir = getBundleDir(contentsName);
            ContentsUtils.delete(dir);
            temp.renameTo(dir);
            setLocalVersion(contentsName, String.valueOf(version));
        }
        return true;
    }

    /** The body of a 200 answer, null for any other status. */
    private static byte[] httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return ContentsUtils.readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Copies assets/contents/<Bundle>/* into the files; true when they were installed already. */
    private boolean installIfNeeded() {
        synchronized (mLock) {
            if (isContestsInstalled()) {
                return true;
            }
            AssetManager assets = getContext().getAssets();
            File root = getRootDir();
            ContentsUtils.delete(root);
            try {
                Map<String, Integer> versions = null;
                try (InputStream in = assets.open(ASSET_DIR + "/" + VERSIONS_FILE)) {
                    versions = new Gson().fromJson(new String(ContentsUtils.readAll(in), "UTF-8"),
                            new TypeToken<HashMap<String, Integer>>() {
                            }.getType());
                }
                for (String name : listAssets(assets, ASSET_DIR)) {
                    Set<String> files = listAssets(assets, ASSET_DIR + "/" + name);
                    if (files.isEmpty()) {
                        continue;
                    }
                    File dir = new File(root, name);
                    dir.mkdirs();
                    for (String file : files) {
                        try (InputStream in = assets.open(ASSET_DIR + "/" + name + "/" + file);
                             OutputStream out = new FileOutputStream(new File(dir, file))) {
                            ContentsUtils.copy(in, out);
                        }
                    }
                    Integer version = versions != null ? versions.get(name) : null;
                    setLocalVersion(name, String.valueOf(version != null ? version : 0));
                }
                getPreferences().edit().putBoolean(KEY_INSTALLED, true).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /** The names directly in an asset directory (some asset managers list nested paths too). */
    private static Set<String> listAssets(AssetManager assets, String path) throws IOException {
        Set<String> names = new TreeSet<>();
        String[] entries = assets.list(path);
        if (entries != null) {
            for (String entry : entries) {
                names.add(entry.split("/")[0]);
            }
        }
        return names;
    }

    private String getContentsUrl() {
        File file = new File(getBundleDir(APP_INFO), MAIN_FILE);
        try {
            ContentsAppResource appInfo = new Gson().fromJson(ContentsUtils.readContentsFile(getContext(), file.getPath()), ContentsAppResource.class);
            return appInfo != null ? appInfo.getContentsUrl() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private int getLocalVersion(String contentsName) {
        try {
            return Integer.parseInt(getPreferences().getString(KEY_VERSION + contentsName, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<String> getInstalledNames() {
        List<String> names = new ArrayList<>();
        File[] dirs = getRootDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && !dir.getName().endsWith(".download")) {
                    names.add(dir.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    private File getRootDir() {
        return new File(getContext().getFilesDir(), ASSET_DIR);
    }

    private File getBundleDir(String contentsName) {
        return new File(getRootDir(), contentsName);
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Context getContext() {
        return CommApplication.sAppContext;
    }
}
