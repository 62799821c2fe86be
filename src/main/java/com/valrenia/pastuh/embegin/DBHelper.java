/*
 * Creates and seeds the game's SQLite database through Android's SQLiteOpenHelper, whose onCreate
 * runs only when the database file does not yet exist. The tables hold parameters, a saved
 * position, backpack contents, scene faces, object properties and log lines. Code elsewhere, such
 * as the SQL helpers in MAct, reads and updates rows that onCreate inserts here.
 */
package com.valrenia.pastuh.embegin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Keys for rows in the params table. onCreate inserts one row for each, and MAct.loadParamInt
	 * and saveParamInt find them by paramid.
	 */
	final static public int PARAMS_LANGUAGE = 7101010;
	final static public int PARAMS_LAST_TASKID = 7101020;
	
	/**
	 * Opens the file named "Base0.0377" with the default cursor factory at schema version 1; every
	 * call to getWritableDatabase or getReadableDatabase on a new helper reuses that file.
	 */
	public DBHelper(Context context)   {
		super(context, "Base0.0377",  null, 1);
	}
	/**
	 * The seeded rows matter: saveParamInt only runs an UPDATE, so it changes nothing for a
	 * paramid that has no row here.
	 */
	public void onCreate(SQLiteDatabase db) {
		Log.d("myLogs", "--- onCreate database ---");
		// paramid has no primary key or unique rule, so a duplicate paramid is accepted, and a
		// read with getInt(0) after moveToFirst uses only the first matching row.
		db.execSQL("create table params "
		        + "( paramid       integer DEFAULT(0),"
		        + " pint          integer DEFAULT(0),"
		        + " pfloat        REAL DEFAULT(0),"
		        + " pstring       String DEFAULT('')"
                + ");");
						
		db.execSQL("CREATE INDEX params_index1 "
		        + "ON params (paramid);");

		
		// Seeds language 0 and last task id 10; loadParamInt(PARAMS_LAST_TASKID) on a new database
		// returns 10.
		db.execSQL("insert into params (paramid, pint) values(" + PARAMS_LANGUAGE + ", 0);");
		db.execSQL("insert into params (paramid, pint) values(" + PARAMS_LAST_TASKID + ", 10);");
				
		// One row per saved state, keyed by savedid without a uniqueness rule; x, y, z, vcx, vcy
		// and health default to 0.
		db.execSQL("create table saved "
		        + "( savedid    integer DEFAULT(0),"
                + " sceneid       integer DEFAULT(0),"
                + " x             REAL    DEFAULT(0),"
                + " y             REAL    DEFAULT(0),"
                + " z             REAL    DEFAULT(0),"
                + " vcx           REAL    DEFAULT(0),"
                + " vcy           REAL    DEFAULT(0),"
                + " health        integer DEFAULT(0),"
                + " episodeid     integer DEFAULT(0),"
                + " deleteTime    integer DEFAULT(0)"
                + ");");
		
		db.execSQL("CREATE INDEX saved_index1 "
		        + "ON saved (sceneid);");
						
        // Starts the table with a row whose savedid is 0 and whose other columns take their
        // defaults.
        db.execSQL("insert into saved (savedid) values(0);");
		
		
		// Инвентарь / бэкпак
		db.execSQL("create table backpack "
		        + "( savedid       integer DEFAULT(0),"
		        + " sceneid       integer DEFAULT(0),"
		        + " typeid        integer DEFAULT(0),"
		        + " id            integer DEFAULT(0),"
		        + " kolvo         integer DEFAULT(0)"
		        + " );");
		// Composite index in the order sceneid, typeid, id, so lookups that filter on sceneid
		// first can use it.
		db.execSQL("CREATE INDEX backpack_index1 ON backpack (sceneid, typeid, id);");
				
		// Поверхности 3D мира: до четырёх вершин с текстурными координатами и нормалью
		 db.execSQL(" create table faces "
			      + " ( faceid        integer,"
			      + "     fileid        integer,"
			      + "     deleteTime    integer DEFAULT(0), "
			      + "  objectid      integer DEFAULT(0),"
			      + "     groupid       integer DEFAULT(0),"
			      + "     objmode       integer DEFAULT(0),"
			      + "  selected      integer DEFAULT(0),"
			      + "  options       integer DEFAULT(0),"
			      + "  x1 REAL, y1 REAL, z1 REAL,"                 
			      + "   tx1 REAL DEFAULT(0), ty1 REAL DEFAULT(0), "
			      + "  x2 REAL, y2 REAL, z2 REAL,"                 
			      + "   tx2 REAL DEFAULT(0), ty2 REAL DEFAULT(0), "
			      + "  x3 REAL, y3 REAL, z3 REAL,"                 
			      + "   tx3 REAL DEFAULT(0), ty3 REAL DEFAULT(0), "
			      + "  x4 REAL, y4 REAL, z4 REAL,"                 
			      + "   tx4 REAL DEFAULT(0), ty4 REAL DEFAULT(0), "
			      + "  nx REAL DEFAULT(0), "
			      + "  ny REAL DEFAULT(0), "
			      + "  nz REAL DEFAULT(0),"
		        + " dotcount int DEFAULT(4));");
			  
			 // Speeds the per-file queries, such as the GROUP BY fileid in MAct.getExistsFileID.
			 db.execSQL("CREATE INDEX faces_index1 ON faces (fileid);");
			   
		   // Most properties default to 0; tfspeed starts at 100 and direction at 1.
		   db.execSQL("create table objects "  // свойства игровых объектов
			   + "( objectid      integer DEFAULT(0),"
			   + " visibleid     integer DEFAULT(0), "
			   + " collisionid   integer DEFAULT(0), "
			   + " stepsoundid   integer DEFAULT(0), "
			   + " actionid      integer DEFAULT(0), "
			   + " linecolor     integer DEFAULT(0), "
			   + " linkid        integer DEFAULT(0), "
			   + " centrid       integer DEFAULT(0), "
			   + " axisid        integer DEFAULT(0), "
			   + " tfsoundgr     integer DEFAULT(0), "
			   + " episodeid     integer DEFAULT(0), "
			   + " value         integer DEFAULT(0), "
			   + " tfspeed       integer DEFAULT(100), "
			   + " transformid   integer DEFAULT(0), "
			   + " direction     integer DEFAULT(1), "
			   + " deleteTime  integer DEFAULT(0)" + "  );");
			   db.execSQL("CREATE INDEX objects_index1 ON objects (objectid);");
			   
  // ДЛЯ ЛОГОВ			   
		db.execSQL("create table logs "
				        + "( logid         integer primary key autoincrement,"
				        + " logtext       text DEFAULT('')  );");
	  db.execSQL("CREATE INDEX logs_index1 ON logs (logid);");			   
	  	   }

	/**
	 * The schema version is 1, so Android calls this only after the version passed to the
	 * constructor is raised. It makes no changes, so the tables stay as onCreate built them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
