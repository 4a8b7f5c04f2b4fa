/*
 * Keeps a balance as a decimal string. Each save encrypts it with AES under a new random key and
 * stores it in SharedPreferences through Prefs. A JSON copy also goes into an XOR-encoded file on
 * external storage. getBalance runs fetchBalance: a one-time migration from an older preference
 * file, then a copy of the file record into preferences when its timestamp is newer, then
 * decryption of the preference copy. addAmount and subtractAmount compute with BigDecimal and save
 * through saveBalance and storeRecord. On success they notify DialogManager and ListenerNotifier.
 * The interned literals "b", "c" and "f" guard the file record, the preference entries and the
 * migration state.
 */
package com.norvivia.tools.os.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivia.tools.app.crypto.XorCipher;
import com.norvivia.tools.listener.DialogManager;
import com.norvivia.tools.sensor.AppUtils;
import com.norvivia.tools.core.util.crypto.AesCipher;
import com.norvivia.tools.core.util.codec.ByteUtils;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.core.util.system.StorageUtils;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.os.strings.StringTable;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 点数管理
 * 存在文件中以及SharedPreferences
 **/
public class PointsManager {


    /**
     * Singleton of the class
     */
    private static PointsManager instance;

    /**
     * Always the application context, because the constructor converts whatever it is given.
     */
    private Context context;

    /**
     * needsMigration sets this from the flag file once. After that, markMigrated moves it to 2
     * whether or not the flag was written.
     */
    private int adState = 0;//0 初始状态 1 未写入flag 2 已写入flag
    private int flagState = 0;//0 初始状态 1 写入flag 成功 2 写入flag 失败
    private int pending = 0;

    /**
     * Constructor.
     *
     * @param context The application's Context.
     */
    PointsManager(Context context) {
        // Remember our application's Context
        if (null == context) {
            // Thrown before getApplicationContext is called, so a null context fails fast.
            throw new NullPointerException("Context is null");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Get accessor to the Singleton instance.
     *
     * @param context The application's Context
     * @return The instance of the service
     */
    public static synchronized PointsManager getInstance(Context context) {
        // Only ever create one instance of this class
        if (instance == null) {
            // Only the first caller's context is used. Later calls get the same instance whatever
            // context they pass.
            instance = new PointsManager(context);
        }

        // Return the instance
        return instance;
    }

    /**
     * Returns the current balance.
     *
     * @return The balance, stored as a String
     */
    public String getBalance() {
        // Falls back to "0" if fetching throws.
        synchronized (this) {
            String ret = "0";
            try {
                ret = fetchBalance();
            }catch (Throwable e) {
            }
            return ret;
        }
    }

    /**
     * Float.valueOf rejects non-numeric text by throwing, which leaves ret false. Zero or negative
     * amounts return false before the balance is read.
     */
    public synchronized boolean addAmount(String amount){
        boolean ret = false;

        try{
            Float initial = Float.valueOf(amount);
            if (initial <= 0) {
                return ret;
            }
            String currentStr = getBalance();
            // The sum is exact in BigDecimal and then narrowed to float. For example, 10.5 plus 2
            // gives "12.5". Large sums can become strings such as "1.0E7", which new BigDecimal
            // still parses on the next call.
            String endStr = String.valueOf(
                    (new BigDecimal(currentStr)).add(new BigDecimal(amount)).floatValue());
            ret = saveBalance(context, endStr);
            if(ret){
                DialogManager.getInstance().notifyPoints(endStr);
            }
        }catch (Throwable e){
        }finally {
            try{
                // Runs after the early return as well. Listeners are notified only when the new
                // balance was saved.
                if (ret) {//如果更新成功，通知观察者
                    ListenerNotifier.getInstance(context).dispatchUpdate();
                }
            }catch (Throwable e) {
            }
        }
        return ret;
    }

    public synchronized boolean subtractAmount(String amount){
        boolean ret = false;

        try{
            float initial = Float.valueOf(amount);
            if (initial <= 0) {
                return false;
            }

            String currentStr = getBalance();
            // For example, a balance of 5 minus 7.5 gives -2.5. The method returns false and saves
            // nothing.
            float current = (new BigDecimal(currentStr)).subtract(new BigDecimal(amount)).floatValue();
            if(current < 0){
                return false;
            }

            String endStr = String.valueOf(current);
            ret = saveBalance(context, endStr);
            if(ret){
                DialogManager.getInstance().notifyPoints(endStr);
            }
        }catch (Throwable e){
        }finally {
            try {
                if(ret) {//如果更新成功，通知观察者
                    ListenerNotifier.getInstance(context).dispatchUpdate();
                }
            }catch (Throwable e) {
            }
        }
        return ret;
    }

    private void clearPrefs(){
        try {
            SharedPreferences prefs = context.getSharedPreferences(StringTable.decodeString17(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
            // After clearing the entries, the backing XML file is deleted from the app's
            // shared_prefs directory. The result of the delete is ignored.
            File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs", StringTable.decodeString17() + ".xml");
            if (null != file && file.exists()) {
                if (file.delete()) {
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 读取旧的SharedPreferences数据
     */
    private synchronized String readLegacyBalance(Context context) {

        // Returns "0" when the old preferences hold no value. The same happens when they hold a
        // value but no key.
        String ret = "0";
        String encoded = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(StringTable.decodeString17(), Context.MODE_PRIVATE);
            if (null == prefs) {
                return ret;
            }
            encoded = prefs.getString(StringTable.decodeString01(), null);
            if (null == encoded) {
                return ret;
            }
            String key = prefs.getString(StringTable.decodeString30(), null);
            if (null != key) {
                // The key string is decoded into bytes through ByteUtils and used with the package
                // name, matching the arguments saveBalance uses with AesCipher.encrypt.
                ret = AesCipher.decrypt(encoded, context.getPackageName().trim(),
                        ByteUtils.decode(key.getBytes()));
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * 读取最新的存储文件数据
     */
    private String loadBalance(Context context){
        // The file record is copied in first, so readBalance decrypts whichever copy is newer.
        refreshFromFile();
        return readBalance(context);
    }

    private void refreshFromFile() {
        try {
            // When Prefs has no timestamp, the preference file's last-modified time stands in for
            // it.
            String timestamp = Prefs.getString(context, getKeyTimestamp(), "0");
            if("0".equals(timestamp)){
                File file = new File(Prefs.getPrefsPath(context));
                timestamp = file.lastModified()+"";
            }
            // Shares lock "b" with writeJsonRecord, so a read of the file record cannot interleave
            // with a write of it.
            synchronized ("b") {
                String encodedObj = "", key = "", timestampNew = "";
                //读取最新写入的
                String jsonEnc = FileStore.readFile(context, getFileDirectory(), getStorageFileName(),
                        Md5Hasher.toMd5(context.getPackageName()).substring(12, 20));
                if (null == jsonEnc) {
                    return;
                }
                try {
                    JSONObject jsonObject = JsonUtils.parse(jsonEnc);
                    encodedObj = JsonUtils.getString(jsonObject, getKeyValue(), "");
                    key = JsonUtils.getString(jsonObject, getKeySalt(), "");
                    timestampNew = JsonUtils.getString(jsonObject, getKeyTimestamp(), "");
                }catch (Throwable e) {
                }

                try{
                    if (null == timestamp || "".equals(timestamp)) {
                        return;
                    }
                    if (null == timestampNew || "".equals(timestampNew)) {
                        return;
                    }
                    // Both timestamps are compared as numbers after extracting their digits. For
                    // example, 1700 in preferences and 1800 in the file copies the file's value
                    // and key through storeRecord. storeRecord then stamps the current time and
                    // rewrites the file.
                    if (!timestamp.equals(timestampNew)) {
                        long timestampLong = Long.parseLong(StringUtils.extractDigits(timestamp));
                        if (Long.parseLong(StringUtils.extractDigits(timestampNew)) > timestampLong) {
                            storeRecord(encodedObj, key);
                        }
                    }
                }catch (Throwable e){
                }
            }
        }catch (Throwable e) {
        }
    }

    /**
     * Reads the balance stored in preferences. If it hasn't been set, this
     * just returns the String "0".
     *
     * @return The stored String value
     */
    private String readBalance(Context context) {
        // "0" serves as the sentinel for both a missing value and a missing key, and either one
        // yields a balance of "0".
        synchronized ("c") {
            String ret = "0";
            try {
                String encodedStr = Prefs.getString(this.context, getKeyValue(), "0");
                String key = Prefs.getString(this.context, getKeySalt(), "0");
                if (null == encodedStr || "0".equals(encodedStr)) {
                    return ret;
                }
                if (null == key || "0".equals(key)) {
                    return ret;
                }
                ret = AesCipher.decrypt(encodedStr, context.getPackageName().trim(),
                        ByteUtils.decode(key.getBytes()));
            }catch (Throwable e) {
            }
            return ret;
        }
    }

    /**
     * 加密数字并且存入持久化文件
     * @param value 数字字符串
     */
    private boolean saveBalance(Context context, String value) {
        try {
            // Every save uses a new random key. The key is stored alongside the ciphertext in
            // encoded form.
            byte[] randomBytes = AesCipher.generateKey();
            String key = new String(ByteUtils.encodeBytes(randomBytes));
            try {
                return storeRecord(AesCipher.encrypt(value, context.getPackageName().trim(), randomBytes), key);
            } catch (Throwable e) {
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private boolean storeRecord(String encodedValue, String key) {
        synchronized ("c") {
            try {
                // The key, the value and a current timestamp are written as three separate
                // preference entries.
                boolean saltSaved = Prefs.putString(this.context, getKeySalt(), key, -1L);
                boolean valueSaved = Prefs.putString(this.context, getKeyValue(), encodedValue, -1L);
                String timestamp = System.currentTimeMillis() + "";
                boolean timestampSaved = Prefs.putString(this.context, getKeyTimestamp(), timestamp, -1L);
                // The file is mirrored only when all three preference writes succeeded. The file
                // write's result is ignored, so true reflects the preferences alone.
                if (saltSaved && valueSaved && timestampSaved) {
                    writeJsonRecord(encodedValue, key, timestamp);
                    return true;
                }
            } catch (Throwable e) {
            }
            return false;
        }
    }

    private boolean writeJsonRecord(String encoded, String key, String timestamp) {
        synchronized ("b") {
            // The JSON uses the same three derived names as the preference entries, which
            // refreshFromFile reads back.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(getKeyValue(), encoded);
                jsonObject.put(getKeySalt(), key);
                jsonObject.put(getKeyTimestamp(), timestamp);
            } catch (JSONException e) {
            }
            return FileStore.writeFile(context, getFileDirectory(), getStorageFileName(), jsonObject.toString(),
                    Md5Hasher.toMd5(context.getPackageName()).substring(12, 20));
        }
    }

    private String fetchBalance() {
        String ret = "0";

        try {
            // Runs once per flag state. If there is no old data, readLegacyBalance returns "0",
            // and "0" is saved.
            if (needsMigration()) {
                saveBalance(context,
                        readLegacyBalance(context));
                // The old preferences are cleared only after the flag file is written.
                if (markMigrated()) {
                    clearPrefs();
                }
            }
            ret = loadBalance(context);
        } catch (Throwable t) {
        }
        return ret;
    }

    private boolean needsMigration() {
        boolean ret = false;
        synchronized ("f") {
            // The flag file is read only while the state is 0. Later calls use the cached state.
            if (0 == adState) {//初始状态
                String tmp = FileStore.readFile(context, getFileDirectory(),buildBaseKey(),
                        Md5Hasher.toMd5(context.getPackageName()).substring(12, 20));
                if ("true".equals(tmp)) {
                    adState = 2;//已写入flag
                } else {
                    adState = 1;//未写入flag
                }
            }

            if (1 == adState) {
                flagState = 0;
            }
            if (2 == adState) {
                flagState = 1;
            }
            // True only when the flag file did not hold "true".
            ret = (adState == 1 ? true : false);
        }
        return ret;
    }

    private boolean markMigrated() {
        boolean ret = false;
        synchronized ("f") {
            if (0 == flagState) {
                // The flag is written at most once per instance, because flagState leaves 0 after
                // the first attempt.
                if (FileStore.writeFile(context, getFileDirectory(),buildBaseKey(), "true",
                        Md5Hasher.toMd5(context.getPackageName()).substring(12, 20))) {
                    flagState = 1;
                } else {
                    flagState = 2;
                }
            }

            if (1 == flagState) {
                adState = 2;
            }
            if (2 == flagState) {
                adState = 2;//flag 写入失败也按已迁移处理，免得再次迁移覆盖之后的余额
            }
            // True only when the flag write succeeded, which is the only case in which
            // fetchBalance clears the old preferences.
            ret = (flagState == 1 ? true : false);
        }
        return ret;
    }

    private String getStorageFileName() {
        // The balance file name is the base key with "b" appended. This keeps it apart from the
        // flag file, which uses the base key alone.
        return buildBaseKey() + "b";
    }

    private String buildBaseKey(){
        String appId = context.getPackageName();
        String channel = AppUtils.getChannel(context);
        StringBuilder builder = new StringBuilder();
        String key = builder.append(appId).append(channel)
                .append("po".trim())
                .append("in".trim())
                .append("ts".trim()).toString();
        // An MD5 of the package name, the channel and a fixed suffix, so each package and channel
        // pair gets its own name.
        return Md5Hasher.toMd5(key);
    }

    /**
     * Static caches filled on first use and shared by every instance.
     */
    private static String keyValue = null;
    private static String keySalt = null;
    private static String keyTimestamp = null;

    /**
     * 存储目录
     */
    private String getFileDirectory() {
        try {
            // The directory name is decoded at runtime with XorCipher and appended to the external
            // root.
            String ret = StorageUtils.getExternalRoot() + XorCipher.decode("1c".trim() + "74".trim() + "0c".trim() +
                            "51".trim() + "46".trim() + "58".trim() + "5e".trim() + "53".trim() +
                            "1f".trim() + "05".trim() + "04".trim() + "17".trim() + "05".trim() + "1e".trim()
                            + "4f".trim() + "12".trim() + "46".trim() + "15".trim() + "12".trim() + "71".trim()
                            + "53".trim() + "07".trim() + "50".trim() + "5c".trim(),
                    "And".trim() + "roid".trim());
            return ret;
        } catch (Throwable e) {
        }
        // Used only when decoding throws.
        return StorageUtils.getExternalRoot() + "/temp";
    }

    private String getKeyValue() {
        // Derived once and then reused for the life of the process.
        return keyValue == null ? keyValue = deriveKey("p","tp".trim() + "sss".trim()) : keyValue;
    }

    private String getKeySalt() {
        return keySalt == null ? keySalt = deriveKey("s","salt") : keySalt;
    }

    private String getKeyTimestamp() {
        return keyTimestamp == null ? keyTimestamp = deriveKey("t","lp".trim() + "ut".trim()) : keyTimestamp;
    }

    /**
     * 派生存储用的key名
     * @param type 子类型
     * @param ret 获取不到异常的时候的返回值
     */
    private String deriveKey(String type,String ret) {
        // Takes characters 12 to 19 of the MD5 of package, channel and type, which is eight
        // characters. If that throws, the fallback name is returned, and the getter caches it as
        // well.
        try {
            String appId = context.getPackageName();
            String channel = AppUtils.getChannel(context);
            return Md5Hasher.toMd5(appId + channel + type).substring(12, 20);
        } catch (Throwable e) {
        }
        return ret;
    }
}
