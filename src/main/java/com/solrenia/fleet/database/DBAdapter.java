/*
 * Keeps a local SQLite file in a caller-given directory, seeded by copying a database bundled in
 * the app assets, and stores driver images and chat messages in it. prepareDatabase has to run
 * before the data methods: it copies the asset when the target file is missing, or when the
 * version saved in preferences differs from DATABASE_VERSION, and then records that version. Each
 * data method opens its own read-write connection to pathToSaveDBFile, runs raw SQL quoted through
 * ManageText or with bound arguments, and closes the connection before returning. Errors in the
 * data methods are printed and swallowed, so callers get null, "0", an empty or partial list, or
 * no write.
 */
package com.solrenia.fleet.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrenia.core.utils.BaseSupport;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The helper base is given the database name, but the methods shown open the file at
 * pathToSaveDBFile directly rather than through the helper.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private final Context mContext;

    private static final String TAG = "DatabaseHelper";

    /**
     * prepareDatabase compares this number with the stored preference; raising it makes the next
     * call delete the local file and recopy the asset, discarding rows written on the device.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The same name is used for the asset path "sqlite/taxi_1.db" and for the file created on the
     * device.
     */
    private final static String DATABASE_NAME = "taxi_1.db";

    SingleTonSupport support;

    /**
     * Set in the constructor to dbPath + "/" + DATABASE_NAME; for example "dir" becomes
     * "dir/taxi_1.db".
     */
    private String pathToSaveDBFile = "";

    // Constructor
    public DBAdapter(Context context, String dbPath) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        pathToSaveDBFile = dbPath + "/" + DATABASE_NAME;
        support = SingleTonSupport.getInstance();
    }
    
    /**
     * Makes a value fit inside a '...' SQL literal: null becomes "" and each single quote is
     * doubled, so "it's" becomes "it''s".
     */
    public String ManageText(String pstrValue){
    	if(pstrValue == null){
    		pstrValue = "";
    	}
    	
        return pstrValue.replace("'", "''");
    }
    
    /**
     * IOExceptions from copying are logged here rather than rethrown, despite the throws clause.
     * When the file exists and the versions match, nothing is done.
     */
    public void prepareDatabase() throws IOException {
        boolean dbExist = checkDataBase();

        if (dbExist) {
            // getVersionId yields the stored value, or "0" converted when unset, so with
            // DATABASE_VERSION 1 an existing file that has no recorded version is replaced.
            if (DATABASE_VERSION != getVersionId()) { //Copy new version
                deleteDb();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    BaseSupport.Logger(TAG, e.getMessage());
                }
            }
        } else {  //Copy database from assets folder
            try {
                copyDataBase();
            } catch (IOException e) {
                BaseSupport.Logger(TAG, e.getMessage());
            }
        }
    }
    
    /**
     * Check if the database file already exists to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        try {
            File dbfile = new File(pathToSaveDBFile);
            // Only the file's existence is checked, not its content or schema.
            checkDB = dbfile.exists();
        } catch (SQLiteException e) {
            BaseSupport.Logger(TAG, e.getMessage());
        }

        return checkDB;
    }
    
    /**
     * Copies the database from the local assets folder to the database path,
     * from where it can be accessed and handled. This is done by transferring byte stream.
     * */
    private void copyDataBase() throws IOException {
        // Open the target db file as the output stream
        OutputStream output = new FileOutputStream(pathToSaveDBFile);

        // Open the shipped db as the input stream
        InputStream input = mContext.getAssets().open("sqlite/" + DATABASE_NAME);

        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
        // bytes.
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        input.close();

        output.flush();

        // Close the streams
        output.close();

        // Opening the copied file through SQLite before recording the version means a file SQLite
        // cannot open throws here, so setVersionId is not reached.
        SQLiteDatabase db =  SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        db.close();

        setVersionId();
    }
    
    private void deleteDb() {
        File dbfile = new File(pathToSaveDBFile);
        if (dbfile.exists()) {
            // The boolean returned by delete is ignored, so the log line appears even if deletion
            // did not succeed.
            dbfile.delete();
            BaseSupport.Logger(TAG, "Database deleted.");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No tables are created here because the schema arrives with the copied asset file.
        BaseSupport.Logger(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
    
    public static byte[] getBytes(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        return stream.toByteArray();

        }
    
    public static Bitmap getImage(byte[] image) {

        // decodeByteArray returns null for bytes it cannot decode; a null array throws here, which
        // AccessDriverImage catches, leaving its result null.
        return BitmapFactory.decodeByteArray(image, 0, image.length);

    }

    public Bitmap AccessDriverImage(String prm_drvId){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur;

        Bitmap data = null;

        try{
            // Every matching row is decoded in turn and the last one wins. InsertDriverImage
            // deletes before inserting, so normally only one row matches.
            cur = db.rawQuery("SELECT * FROM driver_info WHERE DriverId = '"+ManageText(prm_drvId)+"'", null);
            if (cur.moveToFirst()) {
                do {
                    data = getImage(cur.getBlob(cur.getColumnIndex("DriverImage")));
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
        return data;
    }

    public void InsertDriverImage(String prm_drvId, Bitmap bit_image){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);

        try{
            // A null id is turned into "" both here through ManageText and in the insert below, so
            // the delete and the insert target the same key.
            db.execSQL("DELETE FROM driver_info WHERE DriverId = '"+ManageText(prm_drvId)+"'");
            // The image is bound as a blob parameter
            db.execSQL("INSERT INTO driver_info " +
                    "(DriverId, DriverImage) VALUES " +
                    "(?, ?);", new Object[]{prm_drvId == null ? "" : prm_drvId, getBytes(bit_image)});
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
    }
    private int getVersionId(){
        // Read on each call, so a version written by setVersionId during copyDataBase is seen by
        // the next prepareDatabase.
        return support.convertToInteger(support.getPrefDefault(mContext,"Pref_Current_DB_Version","0"));
    }

    private void setVersionId(){
        support.setPref(mContext,"Pref_Current_DB_Version",""+DATABASE_VERSION);
    }

    public String AccessMainUnreadCount(String prm_current_userid, String prm_other_userid){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String result = "0";
        try{
            // Counts only messages not tied to a ride (RideId '0') that are still unread, meaning
            // ReadOn is the empty string. A NULL ReadOn does not equal '' in SQL, but InsertChat
            // stores null fields as '' through ManageText. The count is returned as a string, and
            // "0" on failure.
            Cursor cur = db.rawQuery("SELECT * FROM chatmessage WHERE ReceiverId = '" + ManageText(prm_current_userid) + "' AND SenderId = '" + ManageText(prm_other_userid) + "' AND ReadOn = '' AND RideId = '0'", null);
            result = "" + cur.getCount();
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
        return result;
    }

    public ArrayList<PojoChatMessage> AccessMainLastMessage(String prm_current_userid){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<PojoChatMessage> result = new ArrayList<>();
        try{
            // The OR is parenthesised so the RideId filter applies to both sides. Sorting
            // descending with LIMIT 1 yields at most one message, the greatest SentOn compared as
            // text, across every conversation of the user.
            Cursor cur = db.rawQuery("SELECT * FROM chatmessage WHERE (RideId = '0') AND (SenderId = '" + ManageText(prm_current_userid) + "' " +
                    "OR ReceiverID = '"+ManageText(prm_current_userid)+"') Order BY SentOn DESC Limit 1", null);
            if (cur.moveToFirst()) {

                do{
                    // Built the same way in AccessMainMessage; a column name missing from the
                    // table makes getColumnIndex return -1, and the resulting exception ends the
                    // loop with a partial list.
                    PojoChatMessage tModel = new PojoChatMessage();
                    tModel.setMessage_id(cur.getString(cur.getColumnIndex("MessageID")));
                    tModel.setSender_id(cur.getString(cur.getColumnIndex("SenderId")));
                    tModel.setReceiver_id(cur.getString(cur.getColumnIndex("ReceiverId")));
                    tModel.setMessage(cur.getString(cur.getColumnIndex("Message")));
                    tModel.setRead_on(cur.getString(cur.getColumnIndex("ReadOn")));
                    tModel.setSent_on(cur.getString(cur.getColumnIndex("SentOn")));
                    tModel.setType(cur.getString(cur.getColumnIndex("Type")));
                    tModel.setReceive_on(cur.getString(cur.getColumnIndex("ReceiveOn")));
                    tModel.setRide_id(cur.getString(cur.getColumnIndex("RideId")));
                    result.add(tModel);
                } while (cur.moveToNext());

            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
        return result;
    }

    public ArrayList<PojoChatMessage> AccessMainMessage(String prm_current_userid){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<PojoChatMessage> result = new ArrayList<>();
        try{
            // Same filter as AccessMainLastMessage, but returns every matching message oldest
            // first, mixing all partners of the user.
            Cursor cur = db.rawQuery("SELECT * FROM chatmessage WHERE (RideId = '0') AND (SenderId = '" + ManageText(prm_current_userid) + "' " +
                    "OR ReceiverID = '"+ManageText(prm_current_userid)+"') Order BY SentOn ASC", null);
            if (cur.moveToFirst()) {

                do{
                    PojoChatMessage tModel = new PojoChatMessage();
                    tModel.setMessage_id(cur.getString(cur.getColumnIndex("MessageID")));
                    tModel.setSender_id(cur.getString(cur.getColumnIndex("SenderId")));
                    tModel.setReceiver_id(cur.getString(cur.getColumnIndex("ReceiverId")));
                    tModel.setMessage(cur.getString(cur.getColumnIndex("Message")));
                    tModel.setRead_on(cur.getString(cur.getColumnIndex("ReadOn")));
                    tModel.setSent_on(cur.getString(cur.getColumnIndex("SentOn")));
                    tModel.setType(cur.getString(cur.getColumnIndex("Type")));
                    tModel.setReceive_on(cur.getString(cur.getColumnIndex("ReceiveOn")));
                    tModel.setRide_id(cur.getString(cur.getColumnIndex("RideId")));
                    result.add(tModel);
                } while (cur.moveToNext());

            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
        return result;
    }

    /**
     * Upserts by MessageID: an insert when no row has that id, otherwise an update of the other
     * columns. RideId is written only on insert, never changed by the update. A null tModel throws
     * and is caught, so nothing is written.
     */
    public void InsertChat(String prm_msgid, PojoChatMessage tModel){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur;
        try{
            String query = "SELECT Count(*) AS Existing FROM chatmessage WHERE MessageID = '"+ManageText(prm_msgid)+"'";
            cur = db.rawQuery(query, null);
            // COUNT(*) always returns exactly one row, so moveToFirst succeeds and the count
            // string is "0" when the id is new.
            cur.moveToFirst();
            String count = cur.getString(cur.getColumnIndex("Existing"));

            if(count.equals("0")){
                db.execSQL("INSERT INTO chatmessage " +
                        "(MessageID, RideId, SenderId, ReceiverId, Type, Message, SentOn, ReceiveOn, ReadOn) VALUES " +
                        "('" + ManageText(prm_msgid) + "','" + ManageText(tModel.getRide_id()) + "'," +
                        "'" + ManageText(tModel.getSender_id()) + "'," +
                        "'" + ManageText(tModel.getReceiver_id()) + "'," +
                        "'" + ManageText(tModel.getType()) + "'," +
                        "'" + ManageText(tModel.getMessage()) + "'," +
                        "'" + ManageText(tModel.getSent_on()) + "'," +
                        "'" + ManageText(tModel.getReceive_on()) + "'," +
                        "'" + ManageText(tModel.getRead_on()) + "');");
            }else{
                db.execSQL("UPDATE chatmessage SET " +
                        "SenderId = '"+ManageText(tModel.getSender_id())+"', "+
                        "ReceiverId = '"+ManageText(tModel.getReceiver_id())+"', "+
                        "Type = '"+ManageText(tModel.getType())+"', "+
                        "Message = '"+ManageText(tModel.getMessage())+"', "+
                        "SentOn = '"+ManageText(tModel.getSent_on())+"', "+
                        "ReceiveOn = '"+ManageText(tModel.getReceive_on())+"', "+
                        "ReadOn = '"+ManageText(tModel.getRead_on())+"' " +
                        "WHERE MessageID = '"+ManageText(prm_msgid)+"';");
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        db.close();
    }
}
