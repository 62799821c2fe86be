/*
 * Runs the game as a single full-screen Activity whose content is a Surv view. Each onStart,
 * unless returning from the help screen, builds the game objects in createAllClasses and opens
 * ActivityMenu for a result. onActivityResult passes the returned ACTION_ code to startAction,
 * which starts, continues, saves or closes the game. The static WINDOWS_LASTSTATUS is shared
 * across onStart, onResume, onStop and startAction, and it decides whether the game survives a
 * stop. The same class also holds the SQLite helpers: each opens a new DBHelper, runs one
 * statement or query and closes the database.
 */
package com.valrenia.pastuh.embegin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.pastuh.embegin.GameObj.MainHero;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GamePlay.Episode;
import com.valrenia.pastuh.embegin.GamePlay.GameHelp;
import com.valrenia.pastuh.embegin.GamePlay.Physics;
import com.valrenia.pastuh.embegin.GamePlay.Story;
import com.valrenia.pastuh.embegin.Interface.ActivityAbout;
import com.valrenia.pastuh.embegin.Interface.ActivityHelp;
import com.valrenia.pastuh.embegin.Interface.ActivityMenu;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.utils.SavedGame;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.TouchControl;
import com.valrenia.pastuh.embegin.utils.UIControl;
import com.valrenia.pastuh.embegin.utils.ZFileUtils;

import java.util.Vector;

/**
 * Основной класс приложения
 */
public class MAct extends Activity {

	/**
	 * createAllClasses creates mHero, physics, uiControl, touchControl, savedGame and story.
	 * onStop sets those and sceneObjects to null, and isGameObjectNull checks them all before a
	 * continue.
	 */
	public MainHero mHero;
	public SceneObjects sceneObjects;
	public Physics physics;
	public SavedGame savedGame;
	public TouchControl touchControl;
	public Episode episode;
	public UIControl uiControl;
	public Story story;
	
	public Surv surv;
	
	/**
	 * Result codes that onActivityResult receives from the activities started for result, then
	 * passes to startAction.
	 */
	static public final int ACTION_START = 10001;
	static public final int ACTION_CONTINUE = 10002;
	static public final int ACTION_CLOSE = 10003;
	static public final int ACTION_SETTING = 10004;
	static public final int ACTION_ABOUT = 10005;
	static public final int ACTION_SAVE = 10006;
	static public final int ACTION_MENU = 10007;
/**
 *   WINDOW STATUS  
 */
	static public int WINDOWS_LASTSTATUS = 10;
	/**
	 * Values of WINDOWS_LASTSTATUS, which starts at WINDOWS_ON_STOP (10). Because it is static, it
	 * keeps its value when the system creates a new instance of this activity in the same process.
	 */
	static public final int WINDOWS_ON_STOP = 10;
	static public final int WINDOWS_ON_PAUSE = 20;
	static public final int WINDOWS_ON_ADS = 30;
/***/

	public int wDisplay;
	/**
	 * Set by setScreenSize before surv.createControls runs.
	 */
	public int hDisplay;
	
	
	/**
	 * Holds the bundle given to onCreate; it is null on a fresh launch.
	 */
	static public Bundle START_INSTANCE;
	static public boolean RUN_ACTIVITY_MENU = false;
	
	// порядковый номер таймера
	static public int PHYSICS_TIMER_SESSIONID;
	/**
	 * onCreate increments PHYSICS_TIMER_SESSIONID and stopAllThread increments
	 * STORY_TIMER_SESSIONID; startActivityHelp increments DIALOG_CURRENT_SESSIONID before each
	 * hint audio and passes the new value to Sound.
	 */
	static public int STORY_TIMER_SESSIONID;
	public int DIALOG_CURRENT_SESSIONID = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The volume keys adjust the music stream even while no sound is playing.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		START_INSTANCE = savedInstanceState;
		super.onCreate(savedInstanceState);
		PHYSICS_TIMER_SESSIONID++;
		// The order matters: Surv becomes the content view and the screen size is measured before
		// createControls runs last.
		surv = new Surv(this);
		setContentView(surv);
		setFullScreen(this);
		setScreenSize();
		surv.createControls();
	}
	
	/**
	 * Static so that any Activity can hide its status and navigation bars; with the sticky
	 * immersive flag, a swipe shows the bars only for a short time.
	 */
	static public void setFullScreen(Activity activityObject) {
		View decorView = activityObject.getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * On API 17 and above, getRealSize includes the area of the system bars, which matches the
	 * full-screen layout. Older devices fall back to the deprecated getWidth and getHeight.
	 */
	private void setScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			Point realSize = new Point();
			display.getRealSize(realSize);
			wDisplay = realSize.x;
			hDisplay = realSize.y;
		} else {
			wDisplay = display.getWidth();
			hDisplay = display.getHeight();
		}

	}
	
	/**
	 * Reapplies the full-screen flags each time the window gets focus back, for example after the
	 * menu activity closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setFullScreen(this);
		}
	} 

	protected void onStart() {
		super.onStart();
		
		// Coming back from the help screen keeps the current game; otherwise every start rebuilds
		// all objects and opens the menu. A new instance (the old one was destroyed meanwhile)
		// has no game to keep, so it starts as after a stop.
		if (WINDOWS_LASTSTATUS == WINDOWS_ON_ADS) {
			// Returning from the help screen, onPause has already stopped the threads and onStop
			// returned early, so onResume restarts physics.
			if (physics != null) return;
			WINDOWS_LASTSTATUS = WINDOWS_ON_STOP;
		}
			
		createAllClasses();
         startActivityMenu();
	}

	/**
	 * Example: help video opens, then onPause stops physics and onStop returns early; back in the
	 * game, onStart returns, and then this resets the status and restarts physics.
	 */
	protected void onResume() {
		super.onResume();	
		
		if (WINDOWS_LASTSTATUS == WINDOWS_ON_ADS) {
			WINDOWS_LASTSTATUS = WINDOWS_ON_STOP;
			physics.PhysicsStart();
		}
		
	}

	protected void onPause() {
		super.onPause();
		// stopAllThread uses uiControl and physics, which exist here because onStart creates them
		// before every resume.
		stopAllThread();
	}
	
	
	protected void onStop() {
		super.onStop();
		
		// A help screen started with ON_ADS keeps every object alive; onStart and onResume finish
		// that return path.
		if (WINDOWS_LASTSTATUS == WINDOWS_ON_ADS) {
			return;
		}
		
		// Any other stop ends the session: touch input, the logo and the gameplay UI are turned
		// off and the objects are dropped, so the next onStart rebuilds everything.
		stopAllThread();
		
		touchControl.setTouchControl(touchControl.f_Nothing);
		RenderGP.RENDER_ISDRAW_logo = 0;
		
		uiControl.setVisible_GamePlayUI(View.INVISIBLE);
		
		surv.renderer.setRDrawFrame(2);
		
		surv.ShowUIText(Surv.TV_CENTER, View.INVISIBLE, "");
		surv.ShowUIText(Surv.TV_THINK, View.INVISIBLE, "");
		surv.renderer.setRDrawFrame(2);
		
		sceneObjects = null;
		story = null;
		touchControl = null;
		uiControl = null;
		mHero = null;
		physics = null;
		savedGame = null;
		Sound.MediaPlayerStop();
		
		WINDOWS_LASTSTATUS = WINDOWS_ON_STOP;
		
		
	}
	
	/**
	 *   Функции помощники
	 */
   
	public void beep() {
	    // Plays the device's default notification sound once.
	    Uri notification = RingtoneManager
	            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
	            notification);
	    r.play();
	}

    /**
     * Replaces the whole contents of objects and faces with the statements loaded for scene_id,
     * inside one transaction. If reading the scene file throws, the database is never opened, so
     * the tables stay as they were. execSQLTest catches errors per statement, so a failing
     * statement is skipped and the rest still commit.
     */
    public void loadScene(int scene_id) {
  	  
  	  try { 
  		  Vector<String> vselect = ZFileUtils.loadSceneFileTest(this, scene_id);
  		  
  	
    	  SQLiteDatabase db = getSqlDB();
    	  db.beginTransaction();
    	  
    	  execSQLTest(db, "delete from objects");
    	  execSQLTest(db, "delete from faces");
  	  
    	  for (String select : vselect) {	
    		  execSQLTest(db, select);
    	  }
    	  
    	  db.setTransactionSuccessful();
    	  db.endTransaction();
    	  db.close();
  	  } catch (Exception  e) {
  		
  	  }	 
  	  
  	  
    }
    
    
 
	
	// Номер файла сцены в таблице faces; -1, если файлов несколько
    public int getExistsFileID() {
    	SQLiteDatabase db = getSqlDB();
 	   Cursor cursor = db.rawQuery("select fileid from faces group by fileid", null);
 	   int exists_numfile;
 	   
 	   // No faces returns 0; faces only for file 5 returns 5; faces for files 5 and 7 return -1.
 	   int cnt_final = cursor.getCount();
 	   exists_numfile = 0;
 	  
 	   if (cnt_final > 0) {    	  
 	   cursor.moveToFirst();
 	  
 	   
 		     
 	    if (cnt_final == 1) {  // Только один файл в базе
 	 	   	 exists_numfile = cursor.getInt(0);
 	    } else {
 	      exists_numfile = -1;
 	    }
	   
	   }
 	   
 	   cursor.close();
		db.close();
		return exists_numfile;
	}
    
    
// Вывод текста на экран
		
		public void msg(final String MSG) {

			  // Posts the toast to the UI thread, so game threads can call this.
			  runOnUiThread(new Runnable() {     
			   public void run() {          
			          	            
						  Toast.makeText(getApplicationContext(),	MSG,	Toast.LENGTH_SHORT).show();
				               }
			            	   
				});
			}
			
	public void info(final String MSG) {
		// Returns without doing anything until surv and its MAIN_LAYOUT exist; the text view is
		// looked up again on the UI thread on each call.
		if (ISUInull()) return;
		
		runOnUiThread(new Runnable() {     
			   public void run() {             
				   
				   View iControl = surv.MAIN_LAYOUT.findViewById(Surv.TV_info);
				   if (iControl == null) {
					  return; 
				   }
				   TextView oControl = (TextView) iControl;
						  
						  oControl.setText(MSG);
			  
				

	        }});
	
			}
	
	/**
	 * Puts new text before the current text: with "b" shown, infoAdd("a") shows "ab".
	 */
	public void infoAdd(final String MSG) {
		if (ISUInull()) return;
		
		runOnUiThread(new Runnable() {     
			   public void run() {  
				   				   
				   View iControl = surv.MAIN_LAYOUT.findViewById(Surv.TV_info);
				   if (iControl == null) {
					  return; 
				   }
				   TextView oControl = (TextView) iControl;
						  
						  oControl.setText(MSG + oControl.getText());
				  
				               }
				});
			}		
	
    
	
	/**
	 * Increments the story session counter, then stops the current dialog, the music and the
	 * physics; uiControl and physics must not be null.
	 */
	public void stopAllThread() {
		
		STORY_TIMER_SESSIONID++;
		uiControl.stopCurrentDialog();
		Sound.MediaPlayerStop();
		physics.PhysicsStop();
	}
	
	
	/**
	 * Функциональность SAVE
	 */
	// Получить ссылку на базу; при ошибке ждём и пробуем снова
		public SQLiteDatabase getSqlDB() {
			// Each call builds a new DBHelper, and the caller must close the result. On
			// SQLException it waits 1000 ms and tries again with no limit on the number of
			// attempts, blocking the calling thread meanwhile.
			DBHelper dbHelper = new DBHelper(this); 
			SQLiteDatabase db=null;
			
			try {
			db = dbHelper.getWritableDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
				UIControl.WAITTIME(1000);
			
				return getSqlDB();
			}
			return db;
		}
		
        /**
         * Same retry loop as getSqlDB, for callers that only hold a Context.
         */
        public static SQLiteDatabase getSqlDBstatic(Context context) {
        	
			DBHelper dbHelper = new DBHelper(context);
			SQLiteDatabase db=null;
			
			try {
			 db = dbHelper.getWritableDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
				UIControl.WAITTIME(1000);
			
				return getSqlDBstatic(context);
			}
			return db;
		}
		
    	// Получить ссылку read only
		public SQLiteDatabase getSqlDB_ReadOnly() {
			// Same retry loop as getSqlDB, using getReadableDatabase.
			DBHelper dbHelper = new DBHelper(this);  
			SQLiteDatabase db = null;
			try {
			  db = dbHelper.getReadableDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
				UIControl.WAITTIME(1000);
			
				return getSqlDB_ReadOnly();
			}
		    return db;
	   }
		
	    
	    /**
	     * Opens, runs and closes the database for a single statement; a failing statement only
	     * prints a stack trace.
	     */
	    public void execsql (String msql) {
   		 SQLiteDatabase db = getSqlDB();    
   	     execSQLTest(db, msql);
   	     db.close();   	     
   	    } 	
		
	    public static void execSqlStatic (Context context, String msql) {
	   		 SQLiteDatabase db = getSqlDBstatic(context);
	   	     execSQLTest(db, msql); 	    	     
	   	     db.close();
	   	    } 
	   
	    
	    
	    /**
	     * Catches every exception from execSQL and prints it, so callers never see a failure.
	     */
	    public static void execSQLTest(SQLiteDatabase db, String msql) {
	    	try {
	    		db.execSQL(msql);	
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}	
	    }
	    
	    
/**
 * Returns the first column of the first row as an int, or 0 when the query returns no rows, so no
 * row reads the same as a stored 0.
 */
public static int sqlGetInt (Context context, String msql) {
	
	SQLiteDatabase db = getSqlDBstatic(context);
    

	Cursor cursor = db.rawQuery(msql, null);
	   int returnInt = 0;
	   
	   int cnt_final = cursor.getCount();
	   	   	  
	   if (cnt_final > 0) {    	  
	     cursor.moveToFirst();     
	     returnInt = cursor.getInt(0);	 
    
	   }
	   
	   cursor.close();
	db.close();

	return returnInt;
}

/**
 * paramid is placed directly into the SQL text; an id with no row gives 0. A new database gives 10
 * for PARAMS_LAST_TASKID.
 */
public int loadParamInt(int paramid) {
	SQLiteDatabase db = getSqlDB();
 	   Cursor cursor = db.rawQuery("select pint from params where paramid = " + paramid, null);
 	   int returnInt = 0;
 	   
 	   int cnt_final = cursor.getCount();
 	   	   	  
 	   if (cnt_final > 0) {    	  
 	     cursor.moveToFirst();     
 	     returnInt = cursor.getInt(0);	 
     
 	   }
 	   
 	   cursor.close();
		db.close();

		return returnInt;
}

/**
 * An UPDATE only: it takes effect only for paramids that DBHelper.onCreate seeded.
 */
public void saveParamInt(int paramid, int value) {

	execsql("update params  set pint = " + value + " where paramid = " + paramid);

}

/**
 * Shows, for example, "fps 60" on the UI thread; does nothing if the view is not found.
 */
public void infoFps(final int fps) {
	
	runOnUiThread(new Runnable() {     
		   public void run() {                      
				   
			   View a_fps = surv.MAIN_LAYOUT.findViewById(Surv.TV_fps);
			   	   
			   if (a_fps == null) {
				  return; 
			   }
			   TextView f_fps = (TextView) a_fps;
					   
					  f_fps.setText(("fps " + fps));
							               }
							});
		
	
		}
		

/**
 * True while surv or its MAIN_LAYOUT is missing; the UI helpers use it to skip their work before
 * the view exists.
 */
public boolean ISUInull() {
	
	if (surv == null) return true;
	if (surv.MAIN_LAYOUT == null) return true;   
   
    
     return false;
}

	 
	
	public void showDatabaseCross(String mterabase) {
	}
	
	
	public void saveSystemLog(String msqlPrint) {
	}
	
	public void lookSystemLog() {
	}
	
	
	/**
	 * Builds text of the form "<count>rows", then a line of index:name pairs, then one line per
	 * row of values joined by "; ", and finally the query. Null values appear as "null".
	 */
	public String showDatabase2String(SQLiteDatabase db, String msql) {
		
		android.database.Cursor c = db.rawQuery(msql, null);
		String log = c.getCount() + "rows\n";
		
		String log2 = "";
		for (int i = 0; i < c.getColumnCount(); i++)
			log2 = log2 +i+":" + c.getColumnName(i)
			+ " ";
		
		log = log + log2 + "\n";

		if (c.moveToFirst()) {
			do {
				log2 = "";
				// Passing through all the columns
				for (int i = 0; i < c.getColumnCount(); i++) {
					log2 = log2 + c.getString(i) + "; ";
				}
			
				log = log + log2 + "\n";

			} while (c.moveToNext());
		}
		c.close();
		return log + msql + "\n";
	}
	
	
	/**
	 * Returns the versionName from the package manager, or null when the package lookup fails.
	 */
	public String getVersion() {
	    String version = null;
	    try {
	        PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
	        version = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        return null;
	    }
	    return version;
	}
	
	
	/**
	 * Blocks the calling thread for about six seconds in three 2000 ms busy loops that write
	 * static RenderGP fields. Phase one raises light from 0 to about 1 and scale from 0.9 to about
	 * 1.0. Phase two adds about 0.11 to the scale. Phase three adds about 0.12 more and lowers
	 * light from 1 to about -0.2.
	 */
	private void startShowLogo() {
		surv.renderer.setRDrawFrame(1);
		String version = getVersion();
		if (version != null) surv.ShowUIText(Surv.TV_THINK, View.VISIBLE, "версия " + version);
		RenderGP.RENDER_logo_scale = 1;
		RenderGP.RENDER_ISDRAW_logo = 1;
		
		RenderGP.RENDER_LIGHT = 0;
		long start = System.currentTimeMillis();
		final int timelinn = 2000;
		long timer = System.currentTimeMillis() + timelinn;

		do {

	      	float timeiteration = (float)( System.currentTimeMillis() - start );
			RenderGP.RENDER_LIGHT = timeiteration * 1 / timelinn;
					RenderGP.RENDER_logo_scale =  RenderGP.RENDER_LIGHT * 0.1f+ 0.9f;

		} while (timer > System.currentTimeMillis());
		
		float timer_scale =  RenderGP.RENDER_logo_scale;
		
		start = System.currentTimeMillis();
		timer = timelinn + System.currentTimeMillis();

		do {

	      	float timeiteration = (float)( System.currentTimeMillis() - start );
					RenderGP.RENDER_logo_scale =  (timeiteration * 1.1f / timelinn) * 0.1f + timer_scale;

		} while (timer > System.currentTimeMillis());
		
		timer_scale =  RenderGP.RENDER_logo_scale ;
		
		start = System.currentTimeMillis();
		timer = timelinn + System.currentTimeMillis();

		do {

	      	float timeiteration = (float)( System.currentTimeMillis() - start );
			float _interpolate  = (timeiteration * 1.2f / timelinn);
			RenderGP.RENDER_logo_scale =  _interpolate * 0.1f + timer_scale ;
			RenderGP.RENDER_LIGHT = 1.0f - _interpolate  ;

		} while (timer > System.currentTimeMillis());
		surv.ShowUIText(Surv.TV_THINK, View.INVISIBLE, "");

		RenderGP.RENDER_ISDRAW_logo = 0;
	}	
	
	
	
public void startActivityHelp() {
	
	// The click sound plays before the checks, so it is heard even when no hint is available.
	Sound.SOUNDPlay_Action(9);
	
	if (episode == null) return;
	if (episode.gameHelp == null) return;
	if (episode.gameHelp.hpcur == null) return;
					
	// A video hint opens the help screen; ON_ADS keeps the game alive across onStop/onStart. Other
	// types play the hint audio at volume 0.4.
	if (episode.gameHelp.hpcur.typeid == GameHelp.TYPE_VID) {
		WINDOWS_LASTSTATUS = WINDOWS_ON_ADS;
		 Intent intentAC = new Intent(MAct.this, ActivityHelp.class);
		 intentAC.putExtra("taskid", episode.gameHelp.hpcur.taskid);
		 intentAC.putExtra("rawid", episode.gameHelp.hpcur.rawid);
	 
		 startActivity(intentAC);
	} else {
		// Each hint gets a new dialog session id, which is passed to Sound with a volume of 0.4.
		DIALOG_CURRENT_SESSIONID++;
		Sound.MediaPlayerStartRaw(this, episode.gameHelp.hpcur.rawid, false, DIALOG_CURRENT_SESSIONID, 0.4f);
		
		// For tasks 1020 and 1030, also shows the hint text, passing Russian, Chinese and English
		// versions to writeTranslate.
		if (episode.gameHelp.hpcur.taskid == 1020) {
			
			episode.writeTranslate("Посмотри ключ под ковриком", "寻找地毯下的钥匙", "Look for the key under the rug");
		}
		if (episode.gameHelp.hpcur.taskid == 1030) {  // Прыгнуть на печь
			
			episode.writeTranslate("На печке теплее думать!", "跳上加热器，", "jump on the heater");
		}
		
		
	}
}

public void startActivitySetting() {
	// Request code 0; the result code comes back through onActivityResult into startAction.
	Intent intentAC = new Intent(this, ActivitySetting.class); 
    startActivityForResult(intentAC, 0);
}

private void startActivityAbout() {
	Intent intentAC = new Intent(this, ActivityAbout.class); 
	intentAC.putExtra("version", getVersion());
    startActivityForResult(intentAC, 0);	
}

/**
 * touchControl and uiControl must already exist, which is why onStart calls createAllClasses
 * first. Touch input and the gameplay UI are turned off while the menu is shown.
 */
public void startActivityMenu() {
	touchControl.setTouchControl(touchControl.f_Nothing);
	uiControl.setVisible_GamePlayUI(View.INVISIBLE);
	surv.renderer.setRDrawFrame(2);
	
	
	Intent intentAC = new Intent(this, ActivityMenu.class); 
    startActivityForResult(intentAC, 0);
}

public void createAllClasses() {
	
	// SOUNDPOOL is static, so sounds load once per process, and new instances of the activity
	// reuse them. The saved language is restored before any game object is built.
	if (Sound.SOUNDPOOL == null) Sound.LOADSOUND(MAct.this);
	
	ActivitySetting.resume_LANGUAGEID(this);
	mHero = new MainHero(MAct.this, 0);
    physics = new Physics(MAct.this);
	uiControl = new UIControl(MAct.this);
	touchControl = new TouchControl(MAct.this);
	savedGame = new SavedGame(MAct.this);
	story = new Story(MAct.this);
	
}


	// Отлов и старт активити окон
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
	       
		  
		  // Captions are refreshed first, so a language changed in settings appears before the
		  // action runs.
		  refreshMainControl();  
		  
		  super.onActivityResult(requestCode, resultCode, intent);

		  startAction(resultCode);
		
	}

private void refreshMainControl() {
	
	if (ISUInull()) return;
	
	surv.setTranslateCaption();
	
}

	/**
	 * True if any object a continue needs is missing, including sceneObjects, episode and its
	 * gameHelp, which createAllClasses does not build.
	 */
	public boolean isGameObjectNull () {
		if (story == null) {
			return true;
		}
		if (sceneObjects == null) {
			return true;
		}
		if (touchControl == null) {
			return true;
		}
		if (uiControl == null) {
			return true;
		}
		if (mHero == null) {
			return true;
		}
		if (physics == null) {
			return true;
		}
		if (savedGame == null) {
			return true;
		}
		if (Sound.SOUNDPOOL == null) {
			return true;
		}
		if (episode == null) {
			return true;
		}
		if (episode.gameHelp == null) {
			return true;
		}
		
		return false;
	}


/**
 * Any other result code, such as RESULT_CANCELED (0) after a back press, matches no case and does
 * nothing.
 */
private void startAction(int startAction) {
		
	switch (startAction) { 
 	
	// Start from menu
	 case  ACTION_START:
						story.first_Start();
						break;
	
 	 case  ACTION_CONTINUE:		
 		 
 	                  // After a stop, or with any object missing, the objects are rebuilt and the
 	                  // saved scene is started; otherwise the paused game resumes with its UI,
 	                  // draw mode 3, gameplay touch and physics.
 	                  if (WINDOWS_LASTSTATUS == WINDOWS_ON_STOP || isGameObjectNull()) {
 	                	 createAllClasses();
 	                	 story.startSavedScene();
 	                	 return;
 	                  }
 	                  
 	                 uiControl.setVisible_GamePlayUI(View.VISIBLE);
 	                 			      		
 	  		     surv.renderer.setRDrawFrame(3, mHero, sceneObjects, View.INVISIBLE, 1);
 	  	        
 	  	       touchControl.setTouchControl(touchControl.f_GamePlay);
 	  	     physics.PhysicsStart();
		                 break;
	 case  ACTION_CLOSE:
		 			 
				// From API 21, finishAndRemoveTask also removes the task from the recent apps
				// list.
				if (Build.VERSION.SDK_INT >= 21) {
					finishAndRemoveTask();	
				} else {
					finish();	
				}
		 			
		                 break;
		                 
 	 // Activity interface
 	  case ACTION_SETTING: 	  startActivitySetting();
                    break; 
                    
 	 case ACTION_ABOUT: 	 startActivityAbout();
     				        break;
	 
 	 case ACTION_SAVE: 	 
 		 
 		       // The hero is saved only when the status equals WINDOWS_ON_PAUSE and the objects
 		       // exist. In every case the flow then continues as ACTION_CONTINUE.
 		       if (WINDOWS_LASTSTATUS == WINDOWS_ON_PAUSE && (sceneObjects != null) && mHero != null && savedGame != null) {	                	 
 	 		           savedGame.saveActor(mHero);
 	 		          }
 		        startAction(ACTION_CONTINUE);
     				        break; 
     				        
 	 case ACTION_MENU:   
 		                    startActivityMenu();
      				        break;                  
		                 
		                 
	  }
	
  		
	}




}
