/*
 * Keeps a most-recent-first list of login sessions in an encrypted file on external storage, plus
 * a single JSON copy stored through Utils. saveSession and deleteUserInfo load the list through
 * getLocalSession, change it in memory, wrap it as {"info": [...]} and pass the text to writeFile,
 * which encrypts and overwrites the file. Reads go back through getUserFileContent, readFile and
 * toList. Each public reader checks read permission first and returns null without it, except
 * getLocalLastSession, which falls back to the Utils copy. The class is a lazily created
 * singleton, and its two writing methods are synchronized on it.
 */
package cn.evtelix.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.evtelix.core.entity.Session;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.encryption.aes.AesUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionUtils {
    /**
     * Passed to AesUtils for both encrypting and decrypting, so text written by writeFile can only
     * be read back with this same value.
     */
    private static final String AESKEY = "AES_KEY_16_BYTES";
    private volatile static SessionUtils mInstance;

    private SessionUtils() {
    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * threads that skip the synchronized block.
     */
    public static SessionUtils getInstance() {
        if (mInstance == null) {
            synchronized (SessionUtils.class) {
                if (mInstance == null) {
                    mInstance = new SessionUtils();
                }
            }
        }
        return mInstance;
    }

    public synchronized void saveSession(Context context, Session session) {
        // The JSON copy is stored before the permission and null checks, so it is updated even
        // when the file cannot be written. That copy is what getLocalLastSession reads when read
        // permission is missing.
        Utils.saveLoginSession(context, new Gson().toJson(session));
        if (!PermissionManager.getInstance().checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Logger.i("没有读写权限无法保存用户信息");
            return;
        }
        if (session == null) {
            return;
        }
        boolean found = false;
        ArrayList<Session> sessions = getLocalSession(context);
        if (sessions == null) {
            sessions = new ArrayList<>();
        }
        // Keeps usernames unique with the newest first: an entry with the same username is
        // replaced by the new session at index 0, otherwise the new session is prepended. Example:
        // saving b into [a, b, c] gives [b, a, c], and saving d gives [d, a, b, c].
        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session bean = sessions.get(i);
                if (session != null && bean.getUsername().equals(session.getUsername())) {
                    sessions.remove(bean);
                    sessions.add(0, session);
                    found = true;
                    break;
                }
            }
            if (!found) {
                sessions.add(0, session);
            }
        } else {
            sessions.add(session);
        }
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        for (Iterator<Session> iterator = sessions.iterator(); iterator.hasNext(); ) {
            Session bean = iterator.next();
            array.put(bean.toJSONObject());
        }
        String filePath = FileUtils.getUserInfoFilePath(context);
        try {
            object.put("info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(object.toString(), filePath);
    }

    /**
     * Returns the head of the stored list, which saveSession keeps as the most recently saved
     * user, or null when nothing is stored.
     */
    public Session getLocalLastSession(Context context) {

        if (!PermissionManager.getInstance().checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            Logger.i("没有读写权限无法获取用户登录信息");
            String sessionJson = Utils.getLoginSession(context);
            if (sessionJson != null) {
                return new Gson().fromJson(sessionJson, Session.class);
            }
            return null;
        }
        ArrayList<Session> sessions = getLocalSession(context);
        if (sessions == null || sessions.isEmpty()) {
            return null;
        }
        Session bean = sessions.get(0);
        Logcat.d("最后登录的用户信息:" + bean.toString());
        return bean;
    }

    /**
     * Lists of five or fewer come back unchanged. Longer lists are cut to their first five
     * entries, with null or empty-username entries dropped, so the result can hold fewer than
     * five. Example: seven sessions where the second has an empty username yield four.
     */
    public ArrayList<Session> getLocalSessionLimit5(Context context) {

        if (!PermissionManager.getInstance().checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }
        ArrayList<Session> sessions = getLocalSession(context);
        if (sessions == null) {
            return null;
        }
        if (sessions.size() <= 5) {
            return sessions;
        }
        ArrayList<Session> result = new ArrayList<>();
        Session bean = null;
        for (int i = 0; i < 5; i++) {
            bean = sessions.get(i);
            if (bean == null || TextUtils.isEmpty(bean.getUsername())) {
                continue;
            }
            result.add(bean);
        }
        return result;
    }

    public ArrayList<Session> getLocalSession(Context context) {
        if (!PermissionManager.getInstance().checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }
        String jsonData = getUserFileContent(context);
        return toList(jsonData);
    }

    /**
     * Read permission is checked again here through ActivityCompat; a missing grant yields null,
     * which toList also turns into null.
     */
    private static String getUserFileContent(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Logcat.e("SDCard不可访问");
            return null;
        }
        return readFile(FileUtils.getUserInfoFilePath(context));
    }

    /**
     * Removes only the first session whose username matches, then rewrites the whole file. When no
     * name matches, the same list is written back unchanged.
     */
    public synchronized void deleteUserInfo(Context context, String username) {
        ArrayList<Session> localSession = getLocalSession(context);
        if (localSession == null || localSession.size() == 0) return;
        Session target = null;
        for (Session session : localSession) {
            if (session.getUsername().equals(username)) {
                target = session;
                break;
            }
        }
        if (target != null) {
            localSession.remove(target);
        }
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        for (Session session : localSession) {
            Logcat.d(session.toString());
            array.put(session.toJSONObject());
        }
        String filePath = FileUtils.getUserInfoFilePath(context);
        try {
            object.put("info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(object.toString(), filePath);
    }

    /**
     * The file is read line by line and joined without newlines, then decrypted as one string. A
     * missing path, a directory or an empty file gives an empty string. On any exception the stack
     * trace is printed and the text built so far is returned.
     */
    private static String readFile(String path) {
        StringBuilder content = new StringBuilder();
        String line;
        try {
            File file = new File(path);
            if (!file.exists()) return "";
            if (!file.isFile()) return "";
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
            if (TextUtils.isEmpty(content)) return "";
            content = new StringBuilder(AesUtils.decrypt(AESKEY, content.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private static void writeFile(String text, String dstDir) {
        try {
            File file = new File(dstDir);
            // The directory is everything up to and including the last slash; for example
            // ".../evtelix/USER_DEV.DAT" gives ".../evtelix/".
            String dir = dstDir.substring(0, dstDir.lastIndexOf("/") + 1);
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            // Opens in overwrite mode, so after a write the file holds one encrypted copy of the
            // whole list. If encryption returns empty text, the file is left empty.
            FileWriter writer = new FileWriter(file, false);
            String encrypt = AesUtils.encrypt(AESKEY, text);
            if (!TextUtils.isEmpty(encrypt))
                writer.write(encrypt);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the decrypted JSON into sessions. Empty input, text that is not a JSON object, or a
     * missing "info" key all give null. Keys absent from an element leave that field unset. If an
     * element fails to parse, the sessions built before it are returned.
     */
    private static ArrayList<Session> toList(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) return null;
        JSONArray array = null;
        JSONObject object = null;
        ArrayList<Session> sessions = null;
        try {
            object = new JSONObject(jsonData);
            sessions = new ArrayList<>();
            if (!JsonUtils.hasJsonKey(object, "info")) return null;
            array = object.getJSONArray("info");
            for (int i = 0; i < array.length(); i++) {
                Session session = new Session();
                JSONObject ob = array.getJSONObject(i);
                if (JsonUtils.hasJsonKey(ob, "userId")) {
                    session.setUserId(ob.getString("userId"));
                }
                if (JsonUtils.hasJsonKey(ob, "username")) {
                    session.setUsername(ob.getString("username"));
                }
                if (JsonUtils.hasJsonKey(ob, "token")) {
                    session.setToken(ob.getString("token"));
                }
                if (JsonUtils.hasJsonKey(ob, "password")) {
                    session.setPassword(ob.getString("password"));
                }
                sessions.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessions;
    }
}
