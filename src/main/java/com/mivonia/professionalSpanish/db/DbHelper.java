/*
 * Keeps content records, recently opened topics and analytics events in a local SQLite database
 * and searches the content. Content rows enter TblContent in bulk or one at a time, can be copied
 * to tempTable and back, and are read back by column position through setValues. getSearchedData
 * ranks matching topics into tempTable2, which getSearchedDataWithFilter then narrows by type, so
 * a search must run before any filter. Events and recent topics are appended, read in full and
 * cleared. Every public data method is synchronized on the helper, and most of them open the
 * database, do their work and close it.
 */
package com.mivonia.professionalSpanish.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivonia.professionalSpanish.model.RecentTopic;
import com.mivonia.professionalSpanish.model.SearchContentResponse;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * The search table tempTable2 and the backup table tempTable both depend on this table's
     * column layout.
     */
    private static String TABLE_NAME = "TblContent";
    /**
     * Must keep the same columns in the same order as TblContent, because backData and restoreData
     * copy rows with select * by position.
     */
    private static String TEMP_TABLE_NAME = "tempTable";
    private static String RECENT_TOPIC_TABLE_NAME = "RecentTopic";
    private static String EVENT_TABLE_NAME = "AnalyticsEvent";
    private static String TYPE = "TYPE";
    private static String SORTINDEX = "SORTINDEX";
    private static final String TOPIC_NAME = "TOPIC_NAME";
    private static final String TOPIC_ID = "TOPIC_ID";
    private static final String SECTION_NAME = "SECTION_NAME";
    private static final String SECTION_ID = "SECTION_ID";
    private static final String CHAPTER_NAME = "CHAPTER_NAME";
    private static final String CHAPTER_ID = "CHAPTER_ID";
    private static final String TOPIC_URL = "TOPIC_URL";
    private static final String SYNONYMS = "SYNONYMS";
    private static final String KEYWORDS = "KEYWORDS";
    private static final String SUB_TOPIC_NAME = "SUB_TOPIC_NAME";
    private static final String SUB_TOPIC_ANCHOR = "SUB_TOPIC_ANCHOR";
    private static final String FIGURE_COPYRIGHT = "FIGURE_COPYRIGHT";
    private static final String FIGURE_DESCRIPTION = "FIGURE_DESCRIPTION";
    private static final String RELATED_TOPIC_NAME = "RELATED_TOPIC_NAME";
    private static final String RELATED_TOPIC_ID = "RELATED_TOPIC_ID";
    private static final String INT_KEYWORD_MATCH = "INT_KEYWORD_MATCH";
    private static String PRIMARY_KEY_ID = "PRIMARY_KEY_ID";
    /**
     * The stored column name has two underscores, EVENT__NAME, so raw SQL against AnalyticsEvent
     * must use that spelling.
     */
    private static String EVENT_NAME = "EVENT__NAME";
    private static String EVENT_PARAM_TITLE = "EVENT_PARAM_TITLE";
    private static String EVENT_PARAM_TYPE = "EVENT_PARAM_TYPE";
    private static String EVENT_PARAM_ID = "EVENT_PARAM_ID";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * file is opened.
     */
    private static int DATABASE_VERSION = 3;
    private static String DATABASE_NAME = "MSDESProfessionalDB";
    /**
     * Column of tempTable2 that receives the smallest priority of each match found by
     * getSearchedData.
     */
    private static String PRIORTY = "PRIORTY";
    /**
     * Columns declared VARCHAR get TEXT affinity in SQLite, so numbers put into them, such as sort
     * indexes, are stored as text. The surrounding spaces keep the type apart from the next column
     * name when strings are concatenated.
     */
    private static final String VARCHAR = " VARCHAR ";
    public static final String VARCHAR_COMMA = " VARCHAR, ";
    public static final String WHERE = " WHERE ";
    public static final String WHERE_SPACE = " where  ";
    public static final String AND = " and ";
    public static final String LIKE = " like ";
    public static final String SELECT_FROM = "SELECT * FROM ";
    public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    public static final String DELETE_FROM = "DELETE FROM ";

    /**
     * Nothing is opened here: SQLiteOpenHelper creates or upgrades the MSDESProfessionalDB file on
     * the first getReadableDatabase or getWritableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * IF NOT EXISTS lets onUpgrade run this again on an existing file: missing tables are created,
     * and existing tables keep their old columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // setValues reads positions 0 to 16 of this column order, from TOPIC_NAME to
        // RELATED_TOPIC_ID. INT_KEYWORD_MATCH, at position 17, is used only in the search filters.
        final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + TOPIC_NAME + VARCHAR
                + "," + TOPIC_ID + VARCHAR + "," + TYPE + VARCHAR + "," + SORTINDEX + VARCHAR +
                "," + SECTION_NAME + VARCHAR + "," + SECTION_ID + VARCHAR + "," + CHAPTER_NAME
                + VARCHAR + "," + CHAPTER_ID + VARCHAR + "," + TOPIC_URL + VARCHAR + "," + SYNONYMS + VARCHAR + ","
                + KEYWORDS + VARCHAR + "," + SUB_TOPIC_NAME + VARCHAR + "," + SUB_TOPIC_ANCHOR + VARCHAR + "," +
                FIGURE_COPYRIGHT + VARCHAR + "," + FIGURE_DESCRIPTION + VARCHAR + "," + RELATED_TOPIC_NAME + VARCHAR +
                "," + RELATED_TOPIC_ID + VARCHAR + " ," + INT_KEYWORD_MATCH + VARCHAR + " )";
        final String CREATE_TABLE_TEMP = "CREATE TABLE IF NOT EXISTS " + TEMP_TABLE_NAME + "(" + TOPIC_NAME + VARCHAR
                + "," + TOPIC_ID + VARCHAR + "," + TYPE + VARCHAR + "," + SORTINDEX + VARCHAR +
                "," + SECTION_NAME + VARCHAR + "," + SECTION_ID + VARCHAR + "," + CHAPTER_NAME
                + VARCHAR + "," + CHAPTER_ID + VARCHAR + "," + TOPIC_URL + VARCHAR + "," + SYNONYMS + VARCHAR + ","
                + KEYWORDS + VARCHAR + "," + SUB_TOPIC_NAME + VARCHAR + "," + SUB_TOPIC_ANCHOR + VARCHAR + "," +
                FIGURE_COPYRIGHT + VARCHAR + "," + FIGURE_DESCRIPTION + VARCHAR + "," + RELATED_TOPIC_NAME + VARCHAR +
                "," + RELATED_TOPIC_ID + VARCHAR + " ," + INT_KEYWORD_MATCH + VARCHAR + " )";
        // getRecentTopicData reads this table by position: key 0, then topic name, topic id,
        // section name and chapter name.
        final String CREATE_TABLE_RECENT_TOPIC = "CREATE TABLE IF NOT EXISTS " + RECENT_TOPIC_TABLE_NAME + "(" + PRIMARY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1," + TOPIC_NAME + VARCHAR
                + "," + TOPIC_ID + VARCHAR + "," + SECTION_NAME + VARCHAR + "," + CHAPTER_NAME + VARCHAR + " )";
        // Column order is the one getAnalyticDatas reads by position: name, title, type, id.
        final String CREATE_TABLE_EVENT = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME + "(" + EVENT_NAME + VARCHAR
                + "," + EVENT_PARAM_TITLE + VARCHAR + "," + EVENT_PARAM_TYPE + VARCHAR + "," + EVENT_PARAM_ID + VARCHAR + " )";
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_TEMP);
        db.execSQL(CREATE_TABLE_RECENT_TOPIC);
        db.execSQL(CREATE_TABLE_EVENT);
    }

    //Upgrading Database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            final String CREATE_TABLE_RECENT_TOPIC = "CREATE TABLE IF NOT EXISTS " + RECENT_TOPIC_TABLE_NAME + "(" + PRIMARY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1," + TOPIC_NAME + VARCHAR
                    + "," + TOPIC_ID + VARCHAR + "," + SECTION_NAME + VARCHAR + "," + CHAPTER_NAME + VARCHAR + " )";
            db.execSQL(CREATE_TABLE_RECENT_TOPIC);
            DATABASE_VERSION = newVersion;
        }
        // No table is dropped or altered here, so tables that already exist keep their old columns
        // after an upgrade, and only tables absent from the old file are added.
        onCreate(db);
    }

    //Insert Bulk Data
    public synchronized boolean insertSearchContent(List<SearchContentResponse> contentResponses) {
        // One transaction covers the whole list. If any insertOrThrow fails,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call, so the table gets all of the list or none of it.
        SQLiteDatabase DB = this.getWritableDatabase();
        String TABLE_NAME = "TblContent";
        boolean failed = false;
        try {
            DB.beginTransaction();
            for (SearchContentResponse response : contentResponses) {
                ContentValues values = new ContentValues();
                values.put(TOPIC_NAME, response.getTopicTitle());
                values.put(TOPIC_ID, response.getTopicId());
                values.put(TYPE, response.getContentType());
                values.put(SORTINDEX, response.getSortIndex());
                values.put(SECTION_NAME, response.getSectionTitle());
                values.put(SECTION_ID, response.getSectionId());
                values.put(CHAPTER_NAME, response.getChapterTitle());
                values.put(CHAPTER_ID, response.getChapterId());
                values.put(TOPIC_URL, response.getTopicUrl());
                values.put(SYNONYMS, response.getSynonyms());
                values.put(KEYWORDS, response.getKeywords());
                values.put(SUB_TOPIC_NAME, response.getSubTopicTitle());
                values.put(SUB_TOPIC_ANCHOR, response.getSubTopicAnchor());
                values.put(FIGURE_COPYRIGHT, response.getFigureCopyRight());
                values.put(FIGURE_DESCRIPTION, response.getFigureDescription());
                values.put(RELATED_TOPIC_NAME, response.getRelatedTopicTitle());
                values.put(RELATED_TOPIC_ID, response.getRelatedTopicId());
                values.put(INT_KEYWORD_MATCH, response.getIntKeywordMatch());
                DB.insertOrThrow(TABLE_NAME, null, values);
            }
            DB.setTransactionSuccessful();
        } catch (Exception ex) {
            failed = true;
            Log.w("Exception", ex);
        } finally {
            DB.endTransaction();
            // The connection is closed after each call, and the next helper method reopens it
            // through getWritableDatabase or getReadableDatabase.
            DB.close();
        }
        // Returns true on failure and false on success; an empty list commits nothing and returns
        // false.
        return failed;
    }


    //Insert Values to Table
    public synchronized void insertIntoTable(String TOPIC_NAME, String TOPIC_ID, String TYPE, String SORTINDEX, String SECTION_NAME,
                                             String SECTION_ID, String CHAPTER_NAME, String CHAPTER_ID, String TOPIC_URL, String SYNONYMS,
                                             String KEYWORDS, String SUB_TOPIC_NAME, String SUB_TOPIC_ANCHOR, String FIGURE_COPYRIGHT,
                                             String FIGURE_DESCRIPTION, String RELATED_TOPIC_NAME, String RELATED_TOPIC_ID) {
        // INT_KEYWORD_MATCH is not set here, so rows added this way hold NULL there. NULL LIKE
        // '%x%' is never true, so these rows match no INT_KEYWORD_MATCH-only clause in
        // getSearchedData. They can still match the synonym, keyword and subtopic clauses through
        // their other column.
        SQLiteDatabase DB = this.getWritableDatabase();
        final String TABLE_NAME = "TblContent";
        ContentValues values = new ContentValues();
        // Column names are written as literals because the parameters shadow the static constants.
        // They must equal the names used in onCreate.
        values.put("TOPIC_NAME", TOPIC_NAME);
        values.put("TOPIC_ID", TOPIC_ID);
        values.put("TYPE", TYPE);
        values.put("SORTINDEX", SORTINDEX);
        values.put("SECTION_NAME", SECTION_NAME);
        values.put("SECTION_ID", SECTION_ID);
        values.put("CHAPTER_NAME", CHAPTER_NAME);
        values.put("CHAPTER_ID", CHAPTER_ID);
        values.put("TOPIC_URL", TOPIC_URL);
        values.put("SYNONYMS", SYNONYMS);
        values.put("KEYWORDS", KEYWORDS);
        values.put("SUB_TOPIC_NAME", SUB_TOPIC_NAME);
        values.put("SUB_TOPIC_ANCHOR", SUB_TOPIC_ANCHOR);
        values.put("FIGURE_COPYRIGHT", FIGURE_COPYRIGHT);
        values.put("FIGURE_DESCRIPTION", FIGURE_DESCRIPTION);
        values.put("RELATED_TOPIC_NAME", RELATED_TOPIC_NAME);
        values.put("RELATED_TOPIC_ID", RELATED_TOPIC_ID);
        // Because TblContent declares no unique
        // key, no insert can conflict, so the row is always added.
        DB.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        DB.close();

    }

    //Backup Database
    public synchronized void backData() {
        // tempTable is cleared first, so the copy replaces the previous backup instead of adding
        // to it.
        SQLiteDatabase DB = this.getReadableDatabase();
        DB.execSQL(DELETE_FROM + TEMP_TABLE_NAME + " ;");
        DB.execSQL("insert into " + TEMP_TABLE_NAME + " select * from " + TABLE_NAME);
    }

    //Restore Database
    public synchronized void restoreData() {
        SQLiteDatabase DB = this.getReadableDatabase();
        // TblContent is not cleared first, so rows already there stay beside the restored ones.
        // tempTable is emptied only after the copy.
        DB.execSQL("insert into " + TABLE_NAME + " select * from " + TEMP_TABLE_NAME);
        DB.execSQL(DELETE_FROM + TEMP_TABLE_NAME + " ;");
    }


    //Delete Table
    public synchronized void deleteTable() {
        SQLiteDatabase DB = this.getReadableDatabase();
        // Removes every content row but keeps the table, and leaves the connection open.
        DB.execSQL(DELETE_FROM + TABLE_NAME + " ;");
    }


    //Get Data by Topic Name
    public synchronized DbData getSingleData(String title) throws SQLException {
        SQLiteDatabase DB = this.getReadableDatabase();
        DbData data;
        // title must be non-null. After trimming, it must equal TOPIC_NAME exactly, and TYPE must
        // be exactly Medical Topics.
        String cleanTitle = title.trim().replaceAll("'", "'");
        Cursor cursor = DB.rawQuery(SELECT_FROM + TABLE_NAME + " WHERE TOPIC_NAME= ? and " + TYPE + "=?", new String[]{cleanTitle, "Medical Topics"});
        data = setValues(cursor);
        cursor.close();
        DB.close();
        return data;
    }

    public synchronized ArrayList<DbData> getSearchedData(String searchText) {
        StringBuilder partialSearch = new StringBuilder();
        StringBuilder intKeywordMatch = new StringBuilder();
        StringBuilder intKeywordMatch_and_topicName = new StringBuilder();
        StringBuilder synonyms = new StringBuilder();
        StringBuilder keywords = new StringBuilder();
        StringBuilder subtopicName = new StringBuilder();
        ArrayList<DbData> list = new ArrayList<>();
        SQLiteDatabase DB = this.getReadableDatabase();
        // Splitting on single whitespace characters yields empty words for repeated or leading
        // spaces: "heart  attack" gives heart, an empty word and attack. An empty word becomes
        // LIKE '%%', which any non-NULL value matches.
        final String[] words = searchText.split("\\s");
        int index = 0;
        for (String word : words) {
            // Escape quotes so the word stays inside the SQL string literals
            word = word.replace("'", "''");
            // Clauses for different words are joined with AND, so a row matches a branch only if
            // every word is found in it.
            if (index > 0) {
                partialSearch.append(AND);
                intKeywordMatch.append(AND);
                intKeywordMatch_and_topicName.append(AND);
                synonyms.append(AND);
                keywords.append(AND);
                subtopicName.append(AND);
            }
            // partialSearch feeds the title branch with priority 1 below, and intKeywordMatch
            // feeds the branch with priority 1 and key priority 1.5. synonyms, keywords and
            // subtopicName feed the branches with priorities 2, 10 and 11.
            partialSearch.append("( " + TOPIC_NAME + LIKE + "'%" + word + "%' ) ");
            intKeywordMatch.append("( " + INT_KEYWORD_MATCH + LIKE + "'%" + word + "%' ) ");
            intKeywordMatch_and_topicName.append("( " + INT_KEYWORD_MATCH + LIKE + "'%" + word + "%'" + TOPIC_NAME + LIKE + "'%" + word + "%' ) ");
            // The synonym, keyword and subtopic clauses accept a word found either in
            // INT_KEYWORD_MATCH or in their own column.
            synonyms.append("( " + INT_KEYWORD_MATCH + LIKE + "'%" + word + "%' or " + SYNONYMS + LIKE + "'%" + word + "%' ) ");
            keywords.append("( " + INT_KEYWORD_MATCH + LIKE + "'%" + word + "%' or " + KEYWORDS + LIKE + "'%" + word + "%' ) ");
            subtopicName.append("( " + INT_KEYWORD_MATCH + LIKE + "'%" + word + "%' or " + SUB_TOPIC_NAME + LIKE + "'%" + word + "%' ) ");
            ++index;
        }
        // tempTable2 is dropped and rebuilt on every search, so it holds only the results of the
        // latest call, which getSearchedDataWithFilter reads.
        DB.execSQL("DROP TABLE IF EXISTS tempTable2;");
        // Columns 0 to 3, and column 6 (SORTINDEX) in the filter, are read back by index; column 4
        // is PRIORTY. Changing the column order here changes what both readers return.
        DB.execSQL("CREATE TABLE tempTable2(TOPIC_NAME VARCHAR," + " TOPIC_ID VARCHAR," + " TYPE VARCHAR," + " TOPIC_URL VARCHAR," + " " + PRIORTY + " VARCHAR," + "  KPRIORTY VARCHAR," + " " + SORTINDEX + " INTEGER )");
        // UNION joins the branches. The outer GROUP BY then keeps one row per topic name, id and
        // type, with the smallest priority, key priority and sort index, so a topic found by title
        // and by synonym is stored once with priority 1. Adding 0 makes the text values sort as
        // numbers: as text, '10' sorts before '9'. Sort index 10 is excluded from the title,
        // keyword-match and subtopic branches, and 11 from the first two.
        DB.execSQL("insert into tempTable2 SELECT TOPIC_NAME,TOPIC_ID,TYPE,TOPIC_URL,Min(Prority) PRIORTY,Min(KPrority) KPRIORTY,Min(SortIndex) SORTINDEX from " +
                "(SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,1 as Prority,1 as KPrority,SortIndex from " + TABLE_NAME + WHERE_SPACE + partialSearch +
                "   and SORTINDEX != 10 and SORTINDEX != 11 Group by Topic_Name,Type " +
                "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,1 as Prority,1.5 as KPrority,SortIndex from " + TABLE_NAME + WHERE_SPACE + intKeywordMatch +
                "   and SORTINDEX != 10 and SORTINDEX != 11 Group by Topic_Name,Type " +
                "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,2 as Prority,2 as KPrority,SortIndex from " + TABLE_NAME + WHERE_SPACE + synonyms + "  and SORTINDEX !=1  Group by Topic_Name,Type " +
                "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,10 as Prority,10 as KPrority,SortIndex from " + TABLE_NAME + WHERE_SPACE + keywords + "    GROUP BY TOPIC_NAME,TYPE " +
                "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,11 as Prority,11 as KPrority,SortIndex from " + TABLE_NAME + WHERE_SPACE + subtopicName + " and SORTINDEX != 10 and SORTINDEX != 1  GROUP BY TOPIC_NAME,TYPE ) " +
                "Group by Topic_Name,Topic_Id,Type " +
                "Order by Prority+0,SortIndex+0,KPrority+0,Topic_Name");
        // No ORDER BY here. Only topic name, id, type and URL are copied, so priority and sort
        // index stay in tempTable2.
        Cursor cursor = DB.rawQuery("select * from tempTable2 ", null);
        if (cursor.moveToFirst()) {
            do {
                DbData data = new DbData();
                data.setTopicName(cursor.getString(0));
                data.setTopicId(cursor.getString(1));
                data.setType(cursor.getString(2));
                data.setTopicUrl(cursor.getString(3));
                list.add(data);
            } while (cursor.moveToNext());

        }
        cursor.close();
        DB.close();
        // The list is empty when no branch matched.
        return list;
    }

    /**
     * Filters the rows that the last getSearchedData call stored in tempTable2, so that method
     * must have run on this database first. Until it has, tempTable2 does not exist and rawQuery
     * throws an SQLiteException.
     */
    public synchronized ArrayList<DbData> getSearchedDataWithFilter(String searchtext, String type) {
        ArrayList<DbData> list = new ArrayList<>();
        SQLiteDatabase DB = this.getReadableDatabase();
        // The type is wrapped in % wildcards, so "Figures" also matches any type containing that
        // word, and an empty type matches every non-NULL type.
        Cursor cursor = DB.rawQuery("select * from tempTable2 Where Type like ?", new String[]{"%" + type + "%"});
        if (cursor.moveToFirst()) {
            do {
                DbData data = new DbData();
                data.setTopicName(cursor.getString(0));
                data.setTopicId(cursor.getString(1));
                data.setType(cursor.getString(2));
                data.setTopicUrl(cursor.getString(3));
                // getString returns the INTEGER sort index as text, for example 3 as "3".
                data.setSortIndex(cursor.getString(6));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return list;
    }

    //Get Data by Figure Name
    public synchronized DbData getSingleDataWithFigureTitle(String figTitle) throws SQLException {
        // figTitle must be non-null. It is trimmed and passed to LIKE with no wildcards added, so
        // it must match the whole title, ignoring ASCII case; any % or _ inside it acts as a
        // wildcard.
        String cleanFigTitle = figTitle.trim().replaceAll("'", "'");
        String query = SELECT_FROM + TABLE_NAME + " WHERE TOPIC_NAME like ? AND ( " + TYPE + " like ? OR " + TYPE + " like ? OR " + TYPE + " like ? )";
        SQLiteDatabase DB = this.getReadableDatabase();
        // TYPE only needs to contain Figures, Images or 3D Models.
        Cursor cursor = DB.rawQuery(query, new String[]{cleanFigTitle, "%Figures%", "%Images%", "%3D Models%"});
        // setValues has already closed the cursor, so only the database is closed here.
        DbData data = setValues(cursor);
        DB.close();
        return data;
    }

    //Set Values into DbData
    private DbData setValues(Cursor cursor) {
        // Each row overwrites the values of the previous one, so the result carries the last
        // matching row. With no rows, it is a new DbData on which no setter was called.
        DbData data = new DbData();
        if (cursor.moveToFirst()) {
            do {
                data.setTopicName(cursor.getString(0));
                data.setTopicId(cursor.getString(1));
                data.setType(cursor.getString(2));
                data.setSortIndex(cursor.getString(3));
                data.setSectionName(cursor.getString(4));
                data.setSectionId(cursor.getString(5));
                data.setChapterName(cursor.getString(6));
                data.setChapterId(cursor.getString(7));
                data.setTopicUrl(cursor.getString(8));
                data.setSynonyms(cursor.getString(9));
                data.setKeywords(cursor.getString(10));
                data.setSubtopicName(cursor.getString(11));
                data.setSubtopicAnchor(cursor.getString(12));
                data.setFiguresCopyright(cursor.getString(13));
                data.setFiguresDescription(cursor.getString(14));
                data.setRelatedTopicName(cursor.getString(15));
                data.setRelatedTopicId(cursor.getString(16));
            } while (cursor.moveToNext());
        }
        // The cursor is closed for the caller, which must not use it afterwards.
        cursor.close();
        return data;
    }

    //Get Data by TopicID
    public synchronized DbData getSingleDataWithTopicID(String topicID) throws SQLException {
        // topicID must be non-null. After trimming, it must equal TOPIC_ID exactly among rows
        // whose TYPE is exactly Medical Topics.
        String cleanTopicId = topicID.trim().replaceAll("'", "'");
        String query = SELECT_FROM + TABLE_NAME + " WHERE TOPIC_ID= ? AND TYPE = 'Medical Topics'";
        SQLiteDatabase DB = this.getReadableDatabase();
        Cursor cursor = DB.rawQuery(query, new String[]{cleanTopicId});
        DbData data = setValues(cursor);
        DB.close();
        return data;
    }

    /**
     * Stores one event row. A failed insert is logged and dropped, and the caller is not told.
     */
    public synchronized void insertEvent(AnalyticsData analyticsData) {
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            DB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(EVENT_NAME, analyticsData.getEventName());
            values.put(EVENT_PARAM_TITLE, analyticsData.getEventParamTitle());
            values.put(EVENT_PARAM_TYPE, analyticsData.getEventParamType());
            values.put(EVENT_PARAM_ID, analyticsData.getEventParamId());
            DB.insertOrThrow(EVENT_TABLE_NAME, null, values);
            DB.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.w("Exception", ex);
        } finally {
            DB.endTransaction();
            DB.close();
        }
    }

    /**
     * Returns every stored event. Rows stay in the table until deleteEventTable empties it.
     */
    public synchronized ArrayList<AnalyticsData> getAnalyticDatas() {
        ArrayList<AnalyticsData> list = new ArrayList<>();
        String query = SELECT_FROM + EVENT_TABLE_NAME;
        SQLiteDatabase DB = this.getReadableDatabase();
        Cursor cursor = DB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                AnalyticsData data = new AnalyticsData();
                data.setEventName(cursor.getString(0));
                data.setEventParamTitle(cursor.getString(1));
                data.setEventParamType(cursor.getString(2));
                data.setEventParamId(cursor.getString(3));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return list;
    }

    /**
     * Empties AnalyticsEvent but, unlike most methods here, leaves the connection open.
     */
    public synchronized void deleteEventTable() {
        SQLiteDatabase DB = this.getReadableDatabase();
        DB.execSQL(DELETE_FROM + EVENT_TABLE_NAME + " ;");
    }

    /**
     * Appends one recent topic without setting the key column. A failed insert is only logged.
     */
    public synchronized void insertIntoRecentTopic(RecentTopic recentTopic) {
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            DB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(TOPIC_NAME, recentTopic.getTopicName());
            values.put(TOPIC_ID, recentTopic.getTopicID());
            values.put(SECTION_NAME, recentTopic.getSectionName());
            values.put(CHAPTER_NAME, recentTopic.getChapterName());
            DB.insertOrThrow(RECENT_TOPIC_TABLE_NAME, null, values);
            DB.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.w("Exception", ex);
        } finally {
            DB.endTransaction();
            DB.close();
        }
    }

    /**
     * Reads every recent topic without ORDER BY. The key at position 0 is passed to setOrder_Key
     * as text.
     */
    public synchronized ArrayList<RecentTopic> getRecentTopicData() {
        ArrayList<RecentTopic> list = new ArrayList<>();
        String query = SELECT_FROM + RECENT_TOPIC_TABLE_NAME;
        SQLiteDatabase DB = this.getReadableDatabase();
        Cursor cursor = DB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                RecentTopic recentTopic = new RecentTopic();
                recentTopic.setOrder_Key(cursor.getString(0));
                recentTopic.setTopicName(cursor.getString(1));
                recentTopic.setTopicID(cursor.getString(2));
                recentTopic.setSectionName(cursor.getString(3));
                recentTopic.setChapterName(cursor.getString(4));
                list.add(recentTopic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return list;
    }

    public synchronized void deleteRecentList() {
        SQLiteDatabase DB = this.getWritableDatabase();
        // A null where clause deletes every row of RecentTopic.
        DB.delete(RECENT_TOPIC_TABLE_NAME, null, null);
        DB.close();
    }

    /**
     * Collects column 0, TOPIC_NAME, of every TblContent row. There is no DISTINCT, so a name
     * stored in several rows appears once for each of them.
     */
    public synchronized ArrayList<String> getTopicNames() {
        ArrayList<String> list = new ArrayList<>();
        String query = SELECT_FROM + TABLE_NAME;
        SQLiteDatabase DB = this.getReadableDatabase();
        Cursor cursor = DB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return list;
    }
}
