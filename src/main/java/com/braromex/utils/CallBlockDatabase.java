/*
 * Keeps the blocker's data in one SQLite file under the app's databases folder: blacklist and
 * whitelist numbers, time rules, blocked call logs, and blocked SMS grouped into threads. The
 * constructor seeds that file from the bundled asset when it is missing. Every query and write
 * method reopens the shared handle if it is closed, so callers may call close() at any time. The
 * writers share one ContentValues buffer. isBlacklisted and isWhitelisted match numbers against
 * semicolon-joined strings held in static PaddyApplication fields, which are built lazily from the
 * tables.
 */
package com.braromex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.CallEvent;
import com.braromex.callblocker.model.ScheduleEntry;
import com.braromex.callblocker.model.SmsRecord;
import com.braromex.callblocker.model.TimeMode;
import com.braromex.callblocker.model.WhitelistEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Callers must construct it before any query, because the constructor is what makes sure the
 * database file exists on disk.
 */
public class CallBlockDatabase {
	// TAGS
	private final static String TAG = "MySQLiteManager";

	/**
	 * One buffer serves every insert and update; each writer clears it first so no column from an
	 * earlier call leaks into the next row.
	 */
	private ContentValues values = new ContentValues();

	private SQLiteDatabase database;

	private Context context;
	private String dbPath;

	public CallBlockDatabase(Context context) {
		super();

		this.context = context;

		// Resolves to "<data directory>/data/<package name>/databases/", the folder that
		// openDatabase and the asset copy both use.
		dbPath = Environment.getDataDirectory() + "/data/"
				+ context.getPackageName() + "/databases/";

		copyDatabaseFromAssets();
	}

	/**
	 * Ham coppy db tu assets vao thu muc data/data/com.name.packname/database
	 * de khong load lai data moi khi chay lan dau
	 */
	private void copyDatabaseFromAssets() {
		Log.d(TAG, "coppyDB");
		File dbFile;
		InputStream inputStream;
		FileOutputStream fileOutputStream;
		try {
			// Creates only the last folder of the path, and its result is ignored; if the parent
			// is missing, the FileOutputStream below throws and the catch handles it.
			new File(dbPath).mkdir();
			dbFile = new File(dbPath + "blacklist.sqlite");
			// An existing file is never overwritten, so the asset only seeds the first run and
			// rows saved later survive every new construction.
			if (dbFile.exists()) {
				Log.d(TAG, "File " + dbFile.toString() + " exists");
				return;
			}
			inputStream = context.getAssets().open("blacklist.sqlite");
			fileOutputStream = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			// Copies in 1 KB chunks until read returns -1 at end of stream; byteCount makes sure a
			// short last chunk is written without stale buffer bytes.
			while ((byteCount = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, byteCount);
			}
			fileOutputStream.close();
			inputStream.close();
			Log.d(TAG, "Write ok");
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy leaves no partial file, so the next construction copies again.
			new File(dbPath + "blacklist.sqlite").delete();
		}
	}

	/**
	 * Delete row in table
	 */
	public int deleteRowById(String tableName, long id) {

		openDatabase();
		String[] whereArgs = { String.valueOf(id) };
		// Returns the number of rows removed, which is 0 when no row has that _id.
		int c = database.delete(tableName, "_id=?", whereArgs);
		Log.d(TAG, "Da xoa?? " + c + " " + whereArgs[0]);
		return c;
	}

	/**
	 * Open database
	 */
	public void openDatabase() {
		// The handle is kept while it stays open, so all calls share it. After close the next call
		// opens a new one.
		if (database == null || !database.isOpen())
			database = SQLiteDatabase.openDatabase(dbPath + "blacklist.sqlite",
					null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Update message count
	 */
	public void updateMessageCount(int threadId) {
		// Counted before the buffer is cleared; countSmsInThread does not touch the buffer, so the
		// order is harmless, and the count includes any message inserted just before.
		int messages = countSmsInThread(threadId);
		values.clear();
		values.put("message_count", messages);
		String[] whereArgs = { String.valueOf(threadId) };
		openDatabase();
		database.update("threadslogsms", values, "_id=?", whereArgs);
	}

	public void updateReadStatus(int threadId, int isRead) {
		values.clear();
		values.put("read", isRead);
		String[] whereArgs = { String.valueOf(threadId) };
		openDatabase();
		database.update("threadslogsms", values, "_id=?", whereArgs);
	}

	public void insertSmsThread(int idThread, long dateThread,
			int messageCount, String snippet) {
		values.clear();
		values.put("_id", idThread);
		values.put("date", dateThread);
		values.put("message_count", messageCount);
		values.put("snippet", snippet);
		// A new thread always starts unread (0); updateReadStatus is the only method here that
		// changes this column.
		values.put("read", 0);
		openDatabase();
		database.insert("threadslogsms", null, values);
	}

	/**
	 * Update Time Mode
	 */
	public void updateTimeRule(int index, String title, int begin, int end,
			int enable) {
		values.clear();
		values.put("title", title);
		values.put("begin", begin);
		values.put("end", end);
		values.put("enable", enable);
		openDatabase();
		String[] whereArgs = { String.valueOf(index) };
		// The outcome is only logged; callers cannot tell whether the _id matched a row.
		if (database.update("timelist", values, "_id=?", whereArgs) > 0)
			Log.d(TAG, "update sucess");
		else
			Log.d(TAG, "update fail");

	}

	/**
	 * Update Whitelist
	 */
	public void updateWhitelistEntry(int id, String name, String number) {
		values.clear();
		values.put("name", name);
		values.put("number", number);
		openDatabase();
		String[] whereArgs = { String.valueOf(id) };
		database.update("whitelist", values, "_id=?", whereArgs);
	}

	/**
	 * Update Blacklist entry
	 */
	public void updateBlacklistEntry(int id, String name, String number,
			int enable) {
		values.clear();
		values.put("name", name);
		values.put("number", number);
		values.put("enable", enable);
		openDatabase();
		String[] whereArgs = { String.valueOf(id) };
		database.update("blacklist", values, "_id=?", whereArgs);
	}

	// Blocked SMS
	/**
	 * insert sms
	 */
	public void insertBlockedSms(int thread_id, String address, String body,
			long date, int type) {
		values.clear();
		values.put("thread_id", thread_id);
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("type", type);
		openDatabase();
		database.insert("logsmsblock", null, values);
		Log.d(TAG, "insert: " + thread_id);
	}

	/**
	 * Delete thread and sms data
	 */
	public void deleteThreadData(long thread) {
		deleteRowById("threadslogsms", thread);
		querySmsInThread((int) thread);
		openDatabase();
		// After the thread row is gone, every logged message carrying that thread_id is deleted
		// too.
		database.delete("logsmsblock", "thread_id=?",
				new String[] { String.valueOf(thread) });
	}

	/**
	 * Show toast
	 */
	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Insert Time Mode
	 */
	public void insertTimeRule(String title, int begin, int end, int enable) {
		values.clear();
		values.put("title", title);
		values.put("begin", begin);
		values.put("end", end);
		values.put("enable", enable);
		openDatabase();
		database.insert("timelist", null, values);
	}

	/**
	 * Enables or disables one entry of a table.
	 */
	public void setEntryEnabled(String table, long index, boolean isChecked) {
		// The table must have integer columns _id and enable, as blacklist and timelist do.
		openDatabase();
		values.clear();
		if (isChecked)
			values.put("enable", 1);
		else
			values.put("enable", 0);
		String[] whereArgs = { String.valueOf(index) };
		database.update(table, values, "_id=?", whereArgs);
	}

	/**
	 * Add Whitelist entry
	 */
	public void addWhitelistEntry(String name, String number) {
		values.clear();
		values.put("name", name);
		values.put("number", number);
		openDatabase();
		// The check reads the cached blacklist string, which is loaded on first use, not the table
		// itself; the buffer filled above survives because the cache load does not write to it.
		if (!isBlacklisted(number)) {
			database.insert("whitelist", null, values);
		} else
			showToast(number + " " + context.getString(R.string.match_blacklist));

	}

	/**
	 * Add Blacklist entry
	 */
	public void addBlacklistEntry(String name, String number, int enable) {
		values.clear();
		values.put("name", name);
		values.put("number", number);
		values.put("enable", enable);
		openDatabase();
		// A number already on the blacklist is dropped without a message, so no duplicate row is
		// added.
		if (isBlacklisted(number)) {
			return;
		}
		if (isWhitelisted(number)) {
			showToast(number + " " + context.getString(R.string.match_whitelist));
			return;
		}
		database.insert("blacklist", null, values);

	}

	public void saveIncomingSms(String address, String body, long date, int type) {
		// The number of logged messages from this address decides whether a thread already exists
		// for it.
		int threadNumber = countSmsByAddress(address);

		if (threadNumber > 0) {
			int thread_id = getThreadIdByAddress(address);

			// The count written here is an estimate; updateMessageCount below replaces it with the
			// true row count once the new message is stored.
			updateSmsThread(thread_id, date, threadNumber + 1, body);

			insertBlockedSms(thread_id, address, body, date, type);

			// Must run after the insert so the recount includes the message just saved; the thread
			// is then marked unread again.
			updateMessageCount(thread_id);

			updateReadStatus(thread_id, 0);

		} else {
			// MAX(_id) on an empty thread table is NULL, which getInt reads as 0, so the first
			// thread gets id 1.
			int idThread = getMaxThreadId();
			if (idThread != -1) {
				insertBlockedSms(idThread + 1, address, body, date, type);

				insertSmsThread(idThread + 1, date, 1, body);

				updateMessageCount(idThread + 1);
			}

		}
	}

	/**
	 * Insert Call Log
	 */
	public void insertCallLog(String name, String number, String time) {
		values.clear();
		values.put("name", name);
		values.put("number", number);
		values.put("time", time);

		openDatabase();
		database.insert("logcallblock", null, values);
	}

	/**
	 * Set/Reset All Blacklist entry
	 */
	public void setAllEntriesEnabled(String table, boolean isChecked) {
		openDatabase();
		values.clear();
		String[] whereArgs;
		if (isChecked) {
			values.put("enable", 1);
			// Only rows in the opposite state are updated; for example, enabling touches just the
			// rows with enable=0.
			whereArgs = new String[] { String.valueOf(0) };
			database.update(table, values, "enable=?", whereArgs);
		} else {
			values.put("enable", 0);
			whereArgs = new String[] { String.valueOf(1) };
			database.update(table, values, "enable=?", whereArgs);
		}
	}

	public int countSmsInThread(int threadId) {
		int count = 0;
		// threadId is an int, so building it into the SQL text cannot change the query's shape.
		String sql = "select count(_id) as count from logsmsblock where thread_id="
				+ threadId;

		openDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	public int updateSmsThread(int threadId, long date, int messageCount,
			String snippet) {
		values.clear();
		values.put("date", date);
		values.put("message_count", messageCount);
		values.put("snippet", snippet);
		String[] whereArgs = { String.valueOf(threadId) };
		openDatabase();
		return database.update("threadslogsms", values, "_id=?", whereArgs);
	}

	/**
	 * Get address from thread
	 */
	public String getAddressByThread(long thread_id) {
		openDatabase();
		String address = null;
		String columns[] = { "address" };
		String selectionArgs[] = { thread_id + "" };
		Cursor cursor = database.query("logsmsblock", columns, "thread_id=?",
				selectionArgs, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				// Takes the address of the first matching message and leaves null when the thread
				// has no messages.
				address = cursor.getString(cursor.getColumnIndex("address"));
				cursor.close();
			}
		return address;
	}

	/**
	 * The caller's SQL must return the columns _id, name, number and enable; blacklist rows are
	 * wrapped as WhitelistEntry objects.
	 */
	public ArrayList queryBlockedEntries(String sql) {
		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery(sql, null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				String number = c.getString(c.getColumnIndex("number"));
				// Any positive enable value counts as checked.
				boolean isChecked = c.getInt(c.getColumnIndex("enable")) > 0;
				list.add(new WhitelistEntry(id, name, number, isChecked));
				c.moveToNext();
			}
			c.close();
			return list;
		}
		return null;
	}

	public void close() {
		if (database != null && database.isOpen())
			database.close();
	}

	public ArrayList queryWhitelist() {
		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery("Select * from whitelist", null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				String number = c.getString(c.getColumnIndex("number"));

				// The whitelist has no enable column, so this uses the three-argument constructor.
				list.add(new WhitelistEntry(id, name, number));
				c.moveToNext();
			}
			c.close();
			return list;
		}
		return null;
	}

	public ArrayList querySmsInThread(int thread) {
		// Messages come newest first because of the date desc ordering.
		String sql = "Select * from logsmsblock where thread_id=" + thread
				+ " order by date desc";
		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery(sql, null);

		Log.d(TAG, c.toString());

		if (c != null) {
			c.moveToLast();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long id = c.getLong(c.getColumnIndex("_id"));
				String address = c.getString(c.getColumnIndex("address"));
				String body = c.getString(c.getColumnIndex("body"));
				long date = c.getLong(c.getColumnIndex("date"));
				int type = c.getInt(c.getColumnIndex("type"));

				list.add(new SmsRecord(id, thread, address, body, date, type));
				c.moveToNext();
			}
			c.close();
			return list;
		}
		return null;
	}

	public ArrayList queryCallLogsByNumber(String number) {

		String sql = "Select * from logcallblock where number =?"
				+ " order by time desc";
		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery(sql,
				new String[] { String.valueOf(number) });
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long id = c.getLong(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				String num = c.getString(c.getColumnIndex("number"));
				long time = c.getLong(c.getColumnIndex("time"));
				
				Log.d(TAG, "time: SQL:  " + time);
				list.add(new CallEvent(id, name, num, time));
				c.moveToNext();
			}
			c.close();
			return list;
		}
		return null;
	}

	public int countSmsByAddress(String address) {
		int count = 0;
		String sql = "select count(_id) as count from logsmsblock where address=?";

		openDatabase();
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(address) });
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	public ArrayList queryCallLogsGroupedByName() {
		// Returns one row per distinct name, with the groups ordered by time, newest first.
		String sql = "Select * from logcallblock group by name order by time desc";

		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery(sql, null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long id = c.getLong(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				String number = c.getString(c.getColumnIndex("number"));
				long time = c.getLong(c.getColumnIndex("time"));
				
				Log.d(TAG, "time: SQL:  " + time);

				list.add(new CallEvent(id, name, number, time));
				c.moveToNext();
			}
			c.close();
			return list;
		}
		return null;
	}

	public int countCallsByNumber(String number) {
		int count = 0;
		String sql = "select count(_id) as count from logcallblock where number=?";

		openDatabase();
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(number) });
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	public ArrayList querySmsThreads() {
		ArrayList list = new ArrayList();
		openDatabase();
		// Sorted oldest first, but the loop below walks from the last row back to the first, so
		// the list holds threads newest first.
		Cursor c = database.query("threadslogsms", null, null, null, null,
				null, "date asc");
		if (c != null) {
			c.moveToLast();
			// With no rows, moveToLast leaves the cursor before the first row, so the loop is
			// skipped and an empty list is returned.
			while (!c.isBeforeFirst()) {
				long id = c.getLong(c.getColumnIndex("_id"));
				long dateThread = c.getLong(c.getColumnIndex("date"));
				int messageCount = c.getInt(c.getColumnIndex("message_count"));
				String snippet = c.getString(c.getColumnIndex("snippet"));
				int isRead = c.getInt(c.getColumnIndex("read"));

				list.add(new ScheduleEntry(id, dateThread, messageCount,
						snippet, isRead));
				c.moveToPrevious();
			}
			c.close();
			return list;
		}
		return null;
	}

	public int getMaxThreadId() {
		openDatabase();
		Cursor cursor = database.rawQuery(
				"select MAX(_id) as max_id from threadslogsms", null);
		// An aggregate query returns exactly one row, so on an empty table this returns 0 rather
		// than -1.
		if (cursor != null && cursor.moveToFirst()) {
			int maxId = cursor.getInt(0);
			cursor.close();
			return maxId;
		}
		return -1;
	}

	/**
	 * Query Time Mode
	 */
	public ArrayList queryTimeRules(String sql) {
		ArrayList list = new ArrayList();
		openDatabase();
		Cursor c = database.rawQuery(sql, null);
		if (c != null) {
			// Walking backward returns the rows in the reverse of the caller's SQL order.
			c.moveToLast();
			while (!c.isBeforeFirst()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String title = c.getString(c.getColumnIndex("title"));
				int begin = c.getInt(c.getColumnIndex("begin"));
				int end = c.getInt(c.getColumnIndex("end"));
				boolean isChecked = c.getInt(c.getColumnIndex("enable")) > 0;

				list.add(new TimeMode(id, title, begin, end, isChecked));
				c.moveToPrevious();
			}
			c.close();
			return list;
		}
		return null;
	}

	public void loadBlacklistCache() {
		// Only enabled numbers go into the blacklist cache, so a disabled entry never matches in
		// isBlacklisted.
		ArrayList listBlacklist = queryBlockedEntries("Select * from blacklist where enable=1");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < listBlacklist.size(); i++) {
			builder.append(((WhitelistEntry) listBlacklist.get(i)).getNumber()
					+ ";");
		}
		// Every number is followed by ";", so two entries "0912345678" and "0987654321" cache as
		// "0912345678;0987654321;".
		PaddyApplication.blacklistCache = builder.toString();
	}

	public void clearTable(String tableName) {
		// Removes every row of the named table; the name is joined into the SQL as is, and the
		// handle must already be open.
		String sql = "delete from " + tableName;
		database.execSQL(sql);
	}

	public int getThreadIdByAddress(String address) {
		int threadId = -1;

		openDatabase();

		String columns[] = { "thread_id" };
		String selectionArgs[] = { address };
		Cursor cursor = database.query("logsmsblock", columns, "address=?",
				selectionArgs, null, null, null);
		// Takes the thread of the first message from this address; saveIncomingSms calls this only
		// after it has confirmed such a message exists.
		if (cursor != null && cursor.moveToFirst()) {
			threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
			cursor.close();
		} else {
			// With no matching message, the newest thread id is returned instead.
			if (cursor.getCount() <= 0) {
				Cursor cursor1 = database.rawQuery(
						"select MAX(_id) as max_id from threadslogsms", null);
				if (cursor1 != null && cursor1.moveToFirst()) {
					threadId = cursor1.getInt(0);
					return threadId;
				}
			}
		}
		return threadId;
	}

	/**
	 * Unlike the blacklist, every whitelist row is cached, because that table has no enable flag.
	 */
	public void loadWhitelistCache() {
		ArrayList listWhitelist = queryWhitelist();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < listWhitelist.size(); i++) {
			builder.append(((WhitelistEntry) listWhitelist.get(i)).getNumber()
					+ ";");
		}
		PaddyApplication.whitelistCache = builder.toString();
	}

	/**
	 * Loads the enabled time rules into the cache
	 */
	public void loadTimeRulesCache() {
		PaddyApplication.timeRules = queryTimeRules("Select * from timelist where enable=1");
	}

	public boolean isBlacklisted(String number) {
		// Numbers of 10 or more characters keep only their last 80% plus ";"; for a 10-digit
		// number 10*80/100 = 8, so substring(2) keeps 8 digits, and for 12 digits it keeps 9
		// (integer division of 960 by 100 gives 9). Matching the tail lets country-prefixed and
		// local forms of a number match.
		if (number.length() >= 10)
			number = number.substring(number.length() - number.length() * 80
					/ 100)
					+ ";";

		// The cache is built once; later table edits are not seen until the field is reset to null
		// or reloaded.
		if (PaddyApplication.blacklistCache == null)
			loadBlacklistCache();

		// A trimmed number must match a cache entry right up to its ";"; shorter numbers get no
		// ";", so they match any substring of the cache.
		return PaddyApplication.blacklistCache.contains(number);
	}

	/**
	 * Same trimming and matching as isBlacklisted, against the whitelist cache. An empty
	 * (withheld) number is never whitelisted.
	 */
	public boolean isWhitelisted(String number) {
		if (number.length() >= 10)
			number = number.substring(number.length() - number.length() * 80
					/ 100)
					+ ";";

		if (PaddyApplication.whitelistCache == null)
			loadWhitelistCache();

		// Without the length check, an empty string would match any cache, because every string
		// contains "".
		return number.length() > 0 && PaddyApplication.whitelistCache.contains(number);
	}
}
