/*
 * Single shared access point for the app's SQLite data: lock keys (table key), opening records
 * (records) and messages (info). Each public method opens the writable database through
 * KeyDatabaseHelper, runs its statements and closes it again, so no connection is held between
 * calls. Key rows and record listings are scoped to MyApplication.currentUser.userId, which must
 * be set before those methods run. A key's serverID and data_password are stored AES-encrypted
 * with a key derived from its serial number by insertKey and updateKey, but plain by saveKeys and
 * updateExistingKeys, so readKey, updateKey and saveKeys handle both forms.
 */
package com.oblerix.mashaluoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.ListResult;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.model.Message2;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {

    /**
     * Taken from the first getInstance call and kept for the life of the singleton.
     */
    private Context context;

    private KeyDatabaseHelper dbHelper;

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        this.context = context;
        dbHelper = new KeyDatabaseHelper(context);
    }

    public static DatabaseManager getInstance(Context context) {
        // Only the first caller's Context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public SQLiteDatabase openDatabase() {
        // Callers own the returned database and must close it; every method in this class closes
        // it itself before returning.
        SQLiteDatabase result = dbHelper.getWritableDatabase();
        if (result == null) {
            throw new SQLiteException("Can NOT find any writable database.");
        }
        return result;
    }

    /**
     * Builds the row for insertKey and updateKey. serverID and data_password are AES-encrypted hex
     * keyed by the padded serial number; if either encryption throws, the stack trace is printed
     * and that column is left out of the values.
     */
    private ContentValues buildKeyValues(Lock key) {
        ContentValues values = new ContentValues();
        int lockPaddingLength = AppUtils.paddingLength(key.serialNum);
        String padding = "0000000000000000000000000000000000000000000000000";
        // serverKey is serialNum followed by paddingLength(serialNum) zeros cut from the padding
        // string; e.g. if paddingLength gives 3 for serial "K1", serverKey is "K1000".
        // encryptedServerId and readKey repeat this derivation, and all three must stay identical
        // or stored rows can no longer be found or decrypted.
        String serverKey = key.serialNum + padding.substring(0, lockPaddingLength);

        lockPaddingLength = AppUtils.paddingLength(key.privateKey);
        // The private key is padded the same way before encryption; readKey later keeps only the
        // first 8 characters of the decrypted text.
        String pwd = key.privateKey + padding.substring(0, lockPaddingLength);

        values.put("keyId", key.serialNum);
        values.put("userId", MyApplication.currentUser.userId);

        try {
            values.put("serverID", AesHexCipher.encryptHex(serverKey, key.lockValidity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            values.put("data_password", AesHexCipher.encryptHex(serverKey, pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }

        values.put("name", key.lockName);
        values.put("serverSSID", key.ssid);
        values.put("type", key.openType);
        values.put("time", key.validity);
        values.put("save_password", key.enabled ? 1 : 0);
        values.put("open_password2", key.openPassword);
        // Blank serialNums or mac are stored as empty strings rather than null.
        values.put("id2", CommonUtil.isBlank(key.serialNums) ? "" : key.serialNums);
        values.put("address", CommonUtil.isBlank(key.mac) ? "" : key.mac);
        values.put("community", key.community);
        // online=true is stored as 1 in the column named invalid; readKey maps 1 back to online.
        values.put("invalid", key.online ? 1 : 0);
        values.put("key_id",key.lockId);
        return values;
    }

    public void insertKey(Lock key) {
        SQLiteDatabase db = openDatabase();
        // Inserts without checking for an existing row, so calling it twice for the same key gives
        // two rows.
        db.insert("key", null, buildKeyValues(key));
        db.close();
    }

    public void deleteKeyByServerId(String serverId) {
        SQLiteDatabase db = openDatabase();
        try {
            // serverID is matched exactly as passed, so the caller must supply the stored form:
            // encrypted for rows from insertKey or updateKey, plain for synced rows.
            db.delete("key", "serverID = ? and userId = ? ",
                    new String[]{serverId,MyApplication.currentUser.userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Row used for synced keys. Unlike buildKeyValues, serverID and data_password take
     * lockValidity and privateKey unencrypted, and id2 comes from key.buildPassword() instead of
     * serialNums.
     */
    private ContentValues buildKeyUpdateValues(Lock key) {
        ContentValues values = new ContentValues();

        values.put("keyId", key.serialNum);
        values.put("userId", MyApplication.currentUser.userId);
        values.put("serverID",key.lockValidity);
        values.put("data_password", key.privateKey);

        values.put("name", key.lockName);
        values.put("serverSSID", key.ssid);
        values.put("type", key.openType);
        values.put("time", key.validity);
        values.put("save_password", key.enabled ? 1 : 0);
        values.put("open_password2", key.openPassword);
        values.put("id2", key.buildPassword());
        values.put("address", CommonUtil.isBlank(key.mac) ? "" : key.mac);
        values.put("community", key.community);
        values.put("invalid", key.online ? 1 : 0);
        values.put("community", key.community);
        values.put("key_id", key.lockId);
        return values;
    }

    /**
     * Updates only keys whose row already exists under the plain lockValidity for the current
     * user; keys without such a row, including rows stored encrypted, are skipped and never
     * inserted.
     */
    public void updateExistingKeys(List<Lock> keys) {
        SQLiteDatabase db = openDatabase();
        try {
            Cursor c;
            // Any exception ends the loop, leaving the remaining keys unchanged; the database is
            // still closed afterwards.
            for (Lock key : keys) {
                c = db.rawQuery("SELECT * FROM key WHERE serverID = ? and userId = ? ",
                        new String[]{key.lockValidity,MyApplication.currentUser.userId});
                if (c.moveToNext()) {
                    db.update("key", buildKeyUpdateValues(key),
                            "serverID = ? and userId = ? ",
                            new String[]{key.lockValidity,MyApplication.currentUser.userId});
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * serverIds is a comma-separated list whose items may be quoted, e.g. "'a1', \"b2\"". Each
     * item becomes a bound parameter, so the raw text never enters the SQL.
     */
    public String getKeysJsonByServerIds(String serverIds) {
        SQLiteDatabase db = openDatabase();

        JSONArray result = new JSONArray();
        List<String> ids = splitIdList(serverIds);
        List<String> args = new ArrayList<String>();
        // userId goes first to fill the first placeholder, and the ids follow in order to fill the
        // IN list.
        args.add(MyApplication.currentUser.userId);
        args.addAll(ids);
        Cursor c = db.rawQuery("SELECT * FROM key WHERE userId = ? " +
                "AND serverID in ( " + placeholders(ids.size()) + " )",
                args.toArray(new String[args.size()]));
        while (c.moveToNext()) {
            // serverID is compared as stored, so only rows whose stored form equals a listed id
            // are returned.
            result.put(keyToJson(c));
        }
        c.close();
        db.close();
        return result.toString();
    }

    /**
     * Parts are trimmed, one pair of matching outer quotes is removed, and empty items are
     * dropped; e.g. " a1, 'b2',\"c3\", ," gives [a1, b2, c3]. Mismatched quotes such as 'b2" stay
     * in the item.
     */
    private static List<String> splitIdList(String ids) {
        List<String> result = new ArrayList<String>();
        // A null input gives an empty list, and then no placeholders are built.
        if (ids == null) {
            return result;
        }
        for (String part : ids.split(",")) {
            String item = part.trim();
            if (item.length() >= 2
                    && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            if (item.length() > 0) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Upsert: updates when a row for this serverID and user exists, otherwise inserts. A key bound
     * on this phone is stored under its encrypted lockValidity (insertKey); it is first given the
     * plain form, so the lookup finds it.
     */
    public void saveKeys(List<Lock> keys) {
        SQLiteDatabase db = openDatabase();
        try {
            Cursor c;
            // If encryptedServerId or a query throws, the catch below skips every remaining key.
            for (Lock key : keys) {
                // Rewrites a row stored under the encrypted lockValidity back to the plain form;
                // if no such row exists, this update changes nothing.
                ContentValues plain = new ContentValues();
                plain.put("serverID", key.lockValidity);
                db.update("key", plain, "serverID = ? and userId = ? ", new String[]{
                        encryptedServerId(key), MyApplication.currentUser.userId});
                c = db.rawQuery("SELECT * FROM key WHERE serverID = ? and userId = ? ",
                        new String[]{key.lockValidity,MyApplication.currentUser.userId});
                // Both branches write buildKeyUpdateValues, so afterwards the row holds the plain
                // values from the sync.
                if (c.moveToNext()) {
                    db.update("key", buildKeyUpdateValues(key),
                            "serverID = ? and userId = ? ",
                            new String[]{key.lockValidity,MyApplication.currentUser.userId});
                } else {
                    db.insert("key", null, buildKeyUpdateValues(key));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public List<Lock> getAllKeys() {
        List<Lock> result = new ArrayList<Lock>();

        SQLiteDatabase db = openDatabase();
        Cursor c = db.rawQuery("SELECT * FROM key WHERE userId = ? ",new String[]{MyApplication.currentUser.userId});
        // When there are no rows, the cursor and database are closed early and the empty list is
        // returned.
        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
            db.close();
            return result;
        }
        while (c.moveToNext()) {
            // readKey decrypts each row's stored values where needed.
            result.add(readKey(c));
        }
        c.close();
        db.close();
        return result;
    }

    public void claimOrphanKeys() {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put("userId",MyApplication.currentUser.userId);
        // Assigns every key row with a null or empty userId to the current user, which makes those
        // rows visible to getAllKeys and getAllKeysJson for this account.
        db.update("key",values," userId is NULL or userId = '' ",null);
        db.close();
    }

    public String getAllKeysJson() {
        SQLiteDatabase db = openDatabase();

        JSONArray result = new JSONArray();
        Cursor c = db.rawQuery("SELECT * FROM key WHERE userId = ? ",new String[]{MyApplication.currentUser.userId});
        while (c.moveToNext()) {
            result.put(keyToJson(c));
        }
        c.close();
        db.close();
        return result.toString();
    }

    /**
     * Turns one key row into the JSON field names used for output. lock_validity and private_key
     * are emitted as stored, encrypted or plain, not decrypted as readKey does.
     */
    private JSONObject keyToJson(Cursor c) {
        JSONObject result = new JSONObject();
        try {
            result.put("serial_num", c.getString(c.getColumnIndex("keyId")));
            result.put("validity", c.getString(c.getColumnIndex("time")));
            result.put("ssid", c.getString(c.getColumnIndex("serverSSID")));
            result.put("lock_validity", c.getString(c.getColumnIndex("serverID")));
            result.put("private_key", c.getString(c.getColumnIndex("data_password")));
            result.put("serial_nums", c.getString(c.getColumnIndex("id2")));
            result.put("mac", c.getString(c.getColumnIndex("address")));
            result.put("open_pwd", c.getString(c.getColumnIndex("open_password2")));
            result.put("lock_name", c.getString(c.getColumnIndex("name")));
            result.put("community", c.getString(c.getColumnIndex("community")));
            result.put("key_type", c.getInt(c.getColumnIndex("type")));
            // key_versions comes from the global MyApplication.useKeyVersion2 flag at call time,
            // not from a stored column.
            result.put("key_versions", MyApplication.useKeyVersion2?"2":"1");
            result.put("keyid",c.getString(c.getColumnIndex("key_id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The lookup key is re-derived by encrypting lockValidity the same way buildKeyValues does, so
     * it matches rows written by insertKey or updateKey; rows written by a sync are matched by the
     * plain lockValidity and stored encrypted from then on, so a sync no longer overwrites the
     * local change.
     */
    public void updateKey(Lock key){
        SQLiteDatabase db = openDatabase();
        try {
            // If encryptedServerId throws, the catch skips both updates and the row stays as it
            // was.
            int rows = db.update("key", buildKeyValues(key),
                    "serverID = ? and userId = ? ",
                    new String[]{encryptedServerId(key),MyApplication.currentUser.userId});
            // A key saved from a sync is stored under its plain lockValidity.
            if (rows == 0) {
                db.update("key", buildKeyValues(key), "serverID = ? and userId = ? ",
                        new String[]{key.lockValidity, MyApplication.currentUser.userId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /** The serverID under which insertKey and updateKey store this key: its encrypted lockValidity. */
    private static String encryptedServerId(Lock key) throws Exception {
        int lockPaddingLength = AppUtils.paddingLength(key.serialNum);
        String padding = "0000000000000000000000000000000000000000000000000";
        String serverKey = key.serialNum + padding.substring(0, lockPaddingLength);
        return AesHexCipher.encryptHex(serverKey, key.lockValidity);
    }

    /**
     * Rebuilds a Lock from a row, undoing buildKeyValues where needed; its serverKey derivation
     * must match buildKeyValues.
     */
    private Lock readKey(Cursor c) {
        Lock result = new Lock();
        result.serialNum = c.getString(c.getColumnIndex("keyId"));

        String padding = "0000000000000000000000000000000000000000000000000";
        int lockPaddingLength = AppUtils.paddingLength(result.serialNum);
        String serverKey = result.serialNum + padding.substring(0, lockPaddingLength);
        String value = c.getString(c.getColumnIndex("serverID"));

        try {
            // A sync stores the plain lockValidity (32 hex); only an encrypted one is longer.
            result.lockValidity = value.length() == 32 ? value : AesHexCipher.decryptHex(serverKey, value).substring(0, 32);
        } catch (Exception e) {
            // If decryption throws, the stored text is kept as the lockValidity.
            result.lockValidity =value;
            e.printStackTrace();
        }

        result.ssid = c.getString(c.getColumnIndex("serverSSID"));
        value = c.getString(c.getColumnIndex("data_password"));

        try {
            // value is replaced before the substring, so if decryption succeeds but gives fewer
            // than 8 characters, substring throws and the catch keeps the whole decrypted text; if
            // decryption itself throws, the raw column value is kept.
            value = AesHexCipher.decryptHex(serverKey, value);
            result.privateKey = value.substring(0, 8);
        } catch (Exception e1) {
            e1.printStackTrace();
            result.privateKey = value;
        }
        result.lockName = c.getString(c.getColumnIndex("name"));
        result.validity = c.getString(c.getColumnIndex("time"));
        result.openType = c.getInt(c.getColumnIndex("type"));
        result.enabled = c.getInt(c.getColumnIndex("save_password")) == 1;
        result.openPassword = c.getString(c.getColumnIndex("open_password2"));
        result.serialNums = c.getString(c.getColumnIndex("id2"));
        result.mac = c.getString(c.getColumnIndex("address"));
        result.community = c.getString(c.getColumnIndex("community"));
        result.lockId = c.getString(c.getColumnIndex("key_id"));
        // An invalid column of 1 means online, the reverse of buildKeyValues.
        result.online = c.getInt(c.getColumnIndex("invalid")) == 1;
        return result;
    }

    private ContentValues buildRecordValues(KeyInfo record) {
        ContentValues values = new ContentValues();
        values.put("userId", record.userId);
        values.put("macAddress", record.macAddress);
        values.put("serverID", record.serverId);
        values.put("name", record.name);
        values.put("openTime", record.openTime);
        values.put("community", record.community);
        // systemTime must be a decimal millisecond string; it is stored as text formatted with
        // COMPACT_DATE_FORMAT, which is what getRecordGroups groups on. A non-numeric value throws
        // NumberFormatException out of insertRecord.
        values.put("systemTime",
                DateUtil.formatMillis(Long.parseLong(record.systemTime),
                        DateUtil.COMPACT_DATE_FORMAT));
        return values;
    }

    public void insertRecord(KeyInfo record) {
        SQLiteDatabase db = openDatabase();
        db.insert("records", null, buildRecordValues(record));
        db.close();
    }

    /**
     * openTimes is split like serverIds in getKeysJsonByServerIds, and matching is not limited to
     * the current user.
     */
    public String getRecordsJson(String openTimes) {
        SQLiteDatabase db = openDatabase();

        JSONArray result = new JSONArray();
        List<String> ids = splitIdList(openTimes);
        Cursor c = db.rawQuery("SELECT * FROM records WHERE openTime in ( " +
                placeholders(ids.size()) + " ) ", ids.toArray(new String[ids.size()]));
        while (c.moveToNext()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("mac", c.getString(c.getColumnIndex("macAddress")));
                // Integer division by 1000, e.g. an openTime of 1500999 gives "1500".
                obj.put("open_time", "" + c.getLong(c.getColumnIndex("openTime")) / 1000);
                obj.put("lock_name", c.getString(c.getColumnIndex("name")));
                obj.put("lock_validity", c.getString(c.getColumnIndex("serverID")));

                result.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        c.close();
        db.close();
        return result.toString();
    }

    private KeyInfo readRecord(Cursor c) {
        KeyInfo record = new KeyInfo();
        record.id = c.getString(c.getColumnIndex("id"));
        record.userId = c.getString(c.getColumnIndex("userId"));
        record.macAddress = c.getString(c.getColumnIndex("macAddress"));
        record.serverId = c.getString(c.getColumnIndex("serverID"));
        record.name = c.getString(c.getColumnIndex("name"));
        record.openTime = c.getString(c.getColumnIndex("openTime"));
        record.systemTime = c.getString(c.getColumnIndex("systemTime"));
        record.community = c.getString(c.getColumnIndex("community"));
        return record;
    }

    /**
     * Uses the caller's open database and leaves it open; only the cursor is closed here. Rows
     * come highest openTime first.
     */
    public List<KeyInfo> queryRecordsBySystemTime(SQLiteDatabase db, String sysTime) {
        List<KeyInfo> result = new ArrayList<KeyInfo>();
        Cursor c = db.rawQuery("SELECT * FROM records WHERE systemTime = ? and userId = ? " +
                "ORDER BY openTime desc", new String[]{
                sysTime,MyApplication.currentUser.userId});
        while (c.moveToNext()) {
            result.add(readRecord(c));
        }
        c.close();

        return result;
    }

    /**
     * Builds one ListResult per distinct systemTime for the current user, latest first, each
     * holding that systemTime's records from queryRecordsBySystemTime.
     */
    public List<ListResult> getRecordGroups() {
        List<ListResult> groups = new ArrayList<ListResult>();
        SQLiteDatabase db = openDatabase();
        // The nested reads share this connection while the outer cursor stays open; nothing is
        // written, and endTransaction ends the transaction before the database is closed.
        db.beginTransaction();

        Cursor c = db.rawQuery("SELECT distinct( systemTime ) FROM records WHERE userId = ? " +
                "ORDER BY systemTime desc",new String[]{MyApplication.currentUser.userId});
        while (c.moveToNext()) {
            ListResult group = new ListResult();
            // Column 0 is the distinct systemTime string; it becomes the group summary and the
            // filter for that group's records.
            group.summary = c.getString(0);

            group.items = queryRecordsBySystemTime(db, group.summary);
            groups.add(group);
        }
        c.close();

        db.endTransaction();
        db.close();
        return groups;
    }

    /**
     * isRead is taken from the read flag.
     */
    private ContentValues buildInfoValues(Message2 info) {
        ContentValues values = new ContentValues();
        values.put("msgId", info.msgId);
        values.put("operId", info.operId);
        values.put("title", info.title);
        values.put("content", info.content);
        values.put("community", info.community);
        values.put("communityName", info.comName);
        values.put("updateTime", info.updateTime);
        // Stored as the text "1" or "0"; readInfo reads it back with getInt.
        values.put("isRead", info.read ? "1" : "0");
        return values;
    }

    /**
     * Inserts only messages whose msgId is not yet in the info table; an existing message keeps
     * its stored content and read flag.
     */
    public void insertNewInfos(List<Message2> infos) {
        SQLiteDatabase db = openDatabase();
        // An empty list still opens and closes the database.
        for (Message2 info : infos) {
            Cursor c = db.rawQuery("SELECT * FROM info WHERE msgId = ?",
                    new String[]{info.msgId});
            if (!c.moveToNext()) {
                db.insert("info", null, buildInfoValues(info));
            }
            c.close();
        }
        db.close();
    }

    private Message2 readInfo(Cursor c) {
        Message2 info = new Message2();
        // msgSeq takes the table's id column.
        info.msgSeq = c.getString(c.getColumnIndex("id"));
        info.msgId = c.getString(c.getColumnIndex("msgId"));
        info.operId = c.getString(c.getColumnIndex("operId"));
        info.title = c.getString(c.getColumnIndex("title"));
        info.content = c.getString(c.getColumnIndex("content"));
        info.updateTime = c.getString(c.getColumnIndex("updateTime"));
        info.community = c.getString(c.getColumnIndex("community"));
        info.comName = c.getString(c.getColumnIndex("communityName"));
        info.read = c.getInt(c.getColumnIndex("isRead")) == 1;
        return info;
    }

    public List<Message2> getAllInfos() {
        List<Message2> infos = new ArrayList<Message2>();
        SQLiteDatabase db = openDatabase();

        // Returns every message, not filtered by user or community, with the highest updateTime
        // first.
        Cursor c = db.rawQuery("SELECT * FROM info ORDER BY updateTime desc", null);
        while (c.moveToNext()) {
            Message2 info = readInfo(c);
            infos.add(info);
        }
        c.close();
        db.close();
        return infos;
    }

    public void markInfoRead(Message2 info) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        // Writes info.read as given, so the same call can also mark a message unread; other
        // columns are untouched.
        values.put("isRead", info.read ? "1" : "0");
        db.update("info", values, "msgId = ? ", new String[]{info.msgId}
        );

        db.close();
    }

    public void deleteInfo(String msgId) {
        SQLiteDatabase db = openDatabase();
        // Removes every row with this msgId; an unknown id deletes nothing.
        db.delete("info", "msgId = ?", new String[]{msgId});
        db.close();
    }

    public int countUnread() {
        SQLiteDatabase db = openDatabase();
        // Counts rows whose isRead is 0 across the whole table; the result stays 0 if the cursor
        // has no row.
        Cursor c = db.rawQuery("SELECT count(*) FROM info WHERE isRead = 0 ", null);
        int result = 0;
        if (c.moveToNext()) {
            result = c.getInt(0);
        }
        c.close();
        db.close();
        return result;
    }

}
