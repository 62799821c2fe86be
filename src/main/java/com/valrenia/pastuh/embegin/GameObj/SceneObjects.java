/*
 * Builds the static scene's vertex array from the SQLite faces and objects tables, and animates
 * interactive action objects by rewriting their slice of that array and their collision rows in
 * mact.physics. The constructor runs loadModel, which packs every visible face into six 12-float
 * vertices and records each object's start offset in putPositions. loadActiveModel must run after
 * that, because it looks those offsets up for the action objects it loads. startActionObject
 * picks, by actionid, between acoTransform and acoBlocked, and acoTransform steps the change on
 * its own thread. ActionObject fields and the shared vertex buffer are written from these worker
 * threads, and the end state goes to mact.savedGame.
 */
package com.valrenia.pastuh.embegin.GameObj;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.Matrix;

import com.valrenia.pastuh.embegin.GamePlay.Physics;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Vector;

public class SceneObjects extends Parent {
	

	/**
	 * Only objects whose visibleid equals this value go into the static scene array built by
	 * SQL_SELECT_SCENEMODEL.
	 */
	public static final int	OBJ_VISIBLE_YES	=	0;
	
	/**
	 * Faces of the object with this id get the full 0..1 texture square in createModel instead of
	 * their stored coordinates; it is read only while a model is built.
	 */
	public static int SCENE_STATIC_SELECTED_OBJECT = -1;
	
	/**
	 * Modes for makeNormals; each adds a filter on selected and objmode, and any other value
	 * applies only the scene and deletetime filter.
	 */
	public static int FACES_SELECTED	=	1;
	public static int FACES_CURSOR		=	2;		  
	public static int FACES_SCENE		=	3;
	public static int FACES_ALL			=	4;
	
	/**
	 * With 6 the object hides when direction > 0 and shows otherwise; 7 reverses this, and
	 * setHideDefaultObject also hides 7 at load.
	 */
	private static final int TRANSFORM_HIDESHOW					=	6;
	private static final int TRANSFORM_SHOWHIDE_DEFAULT_HIDE	=	7;
	
	/**
	 * Filled by loadActiveModel, one entry per grouped row in objectid order, and searched
	 * linearly by every lookup here; it stays null until that call finds rows.
	 */
	private ActionObject[] ACTIONOBJECT;

	private MAct mact;
	

	public SceneObjects(MAct mact){
		this.mact = mact;

		// Each vertex holds 12 floats: position at 0-2, texture at 3-4, normal at 5-7 and the id
		// channels at 8-11, so one face takes 6 × 12 = 72 floats. strideSO must match, since the
		// vertex loops here step by strideSO over arrays that createModel lays out by stride.
		stride	=	12;
		strideSO=	12;

		// Field initializers such as strideSO = 0 run before this body, so strideSO is already 12
		// here.
		loadModel();
	}

	public int	strideSO	=	0;

	/**
	 * Raw Vector of PutPosition entries, filled only while the scene array is built and read by
	 * findFromPutPosition.
	 */
	private Vector putPositions;


	/**
	 * Maps an objectid to the float index in the scene array where that object's first vertex
	 * starts.
	 */
	private class PutPosition{
		public int objectid;
		public int PutPositionID;
	}


	/**
	 * An unknown objectid is ignored.
	 */
	public void startActionObject(int objectid) {

		ActionObject aco = getActionObject(objectid);
		if(aco == null)
			return;

		startActionObject(aco);

	}

	public void startActionObject(final float[] phisicObject) {


		// The collision type of the row is set to OBJ_COLLISION_SOFT_IGNORE before the worker
		// starts, and softObjectOn later resets it to OBJ_COLLISION_SOFT. Index 9 of the row carries
		// the objectid.
		phisicObject[ Physics.COLUMN_PHISIC_TYPE ] = Physics.OBJ_COLLISION_SOFT_IGNORE;
		// The lookup and dispatch run on a new thread, so the caller returns at once; the float in
		// slot 9 is cast to int.
		new Thread(new Runnable() { @Override
		public void run() { startActionObject((int) phisicObject[9]); }
		}).start();

	}

	/**
	 * Without an object or a hero nothing happens. Actions 1, 12, 16, 17, 30 and 40 always run. 2,
	 * 33 and 43 need the key, 3, 32 and 42 the subject linkid, 4, 31 and 41 the episode linkid,
	 * and 34 and 44 pass isProvidedExists; a failed check goes to acoBlocked. 5 and 9 are always
	 * blocked. 10, 15, 20, 21 and 22 first put an item into the backpack. Other ids do nothing.
	 */
	public void startActionObject(final ActionObject aco){

		if(aco == null)
			return;
		if(mact.mHero == null)
			return;
		switch (aco.actionid) {

		case 1:
			acoTransform(aco);
			break;

		case 2:
			if(mact.mHero.backPack.isKeyExists(aco) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}

			break;

		case 3:
			if(mact.mHero.backPack.isSubjectExists(aco.linkid)){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}

			break;

		case 4:
			if(mact.mHero.backPack.isEpisodeExists(aco.linkid) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}

			break;

		case 5:
			acoBlocked(aco);
			break;

		case 9:
			acoBlocked(aco);
			break;

		case 10:
			mact.mHero.backPack.putKey(aco);
			acoTransform(aco);
			break;

		case 12:
			acoTransform(aco);
			break;

		case 15:
			mact.mHero.backPack.putSubject(aco);
			acoTransform(aco);
			break;

		case 16:
			acoTransform(aco);
			break;

		case 17:
			acoTransform(aco);
			break;

		case 20:
			mact.mHero.backPack.putAmmunition(aco);
			acoTransform(aco);
			break;

		case 21:
			mact.mHero.backPack.putMoney(aco);
			acoTransform(aco);
			break;

		case 22:
			mact.mHero.backPack.putMedicAids(aco);
			// The health argument is value, or 100 when value is 0.
			if (aco.value != 0)
				mact.mHero.setActorHealth(aco.value);
			else
				mact.mHero.setActorHealth(100);
			acoTransform(aco);
			break;


		case 30:
			acoTransform(aco);
			break;

		case 31:
			if(mact.mHero.backPack.isEpisodeExists(aco.linkid) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 32:
			if(mact.mHero.backPack.isSubjectExists(aco.linkid)){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 33:
			if(mact.mHero.backPack.isKeyExists(aco) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 34:
			if(isProvidedExists(aco)){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;




		case 40:
			acoTransform(aco);
			break;

		case 41:
			if(mact.mHero.backPack.isEpisodeExists(aco.linkid) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 42:
			if(mact.mHero.backPack.isSubjectExists(aco.linkid)){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 43:
			if(mact.mHero.backPack.isKeyExists(aco) ){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;

		case 44:
			if(isProvidedExists(aco)){
				acoTransform(aco);
			}else{
				acoBlocked(aco);
			}
			break;


		default:
			break;
		}

	}

	public void acoTransform(final ActionObject aco) {
		if(aco == null)
			return;

		// Remote-control masters (30..39) do nothing while any slave linked to them is still
		// animating.
		if(acoIsRemoteControl(aco))
			if(acoIsRemoteControl_SlaveIsAnimaNow(aco))
				return;
		// The flag is tested and set under one lock before the thread starts, so a second
		// trigger during the run, from any thread, returns here.
		synchronized (aco) {
			if(aco.isAnimaNow)
				return;
			aco.isAnimaNow = true;
		}

		new Thread(new Runnable() { @Override
		public void run() {

			// The start sound follows the direction of travel before it is flipped at the end.
			acoTransform_Sound(0, aco);

			// Action 12 plays its episode before the motion; all others play it after the motion,
			// further down.
			if(aco.actionid==12)
				acoPlayEpisode(aco);

			int obIndexPhysCub = -1;
			try {
				obIndexPhysCub = mact.physics.getCollisRow(aco.objectid);
			} catch (Exception e) {
				return;
			}

			// Actions 40..49 start their slaves before their own motion, while 30..39 start them
			// after it.
			if( acoIsRemoteControl_before(aco))
				acoStartRemoteControlSlave(aco);

			boolean moveok = false;
			// Objects with transformid 0 or less skip the motion but still play sounds, flip
			// direction, save and start episodes.
			if( aco.transformid > 0 ){

				Vector<ActionObject> acoConnected = getAcoConnected(aco);

				// Moving forward aims for value; moving back aims for 0.
				if(aco.direction > 0)
					aco.valuetarget=aco.value;
				else
					aco.valuetarget=0;


				do{

					// One step of one unit toward the target. For example, with value 90 and
					// direction 1 valuecurr goes 0, 1, … 90. With direction -1 it goes back down,
					// and for value -90 the signum reverses both cases.
					aco.testvalue = aco.valuecurr + (int) (aco.direction * Math.signum(aco.value));

					// Only translate (1) and rotate (2) return true, so only those steps are
					// checked against the hero's box.
					moveok = acoTransformWork(aco, acoConnected);

					// A rejected step leaves valuecurr unchanged, so the same step is tried again
					// after the wait and the motion pauses while the hero is in the way.
					if( acoUpdatePhisics(obIndexPhysCub, aco, moveok ) ) {
						aco.valuecurr = aco.testvalue;
						acoScene_RefreshTotalModel(aco);
						if(acoConnected!=null)
							for (ActionObject actionObject : acoConnected)
								acoScene_RefreshTotalModel(actionObject);
					}

					// Delay per step in ms, 15 − |tfspeed| × 0.1. For example, tfspeed 50 gives 10
					// ms and tfspeed 100 gives 5 ms.
					UIControl.WAITTIME( (int) ( 15.f - (Math.abs(aco.tfspeed) * 0.01f * 10.f) ) );

				}while ( aco.valuetarget != aco.valuecurr);

			}





			// Plays the stop sound before direction flips, so it matches the travel that just
			// ended.
			acoTransform_Sound(2, aco);

			// Flipping direction makes the next trigger run the transform back the other way.
			aco.direction *= -1;

			aco.isAnimaNow = false;


			// Returns the collision row to soft once the motion ends, if it was marked ignore.
			softObjectOn(obIndexPhysCub);

			mact.savedGame.saveAco(aco);


			if(acoIsRemoteControl(aco))
				acoStartRemoteControlSlave(aco);


			if(aco.actionid!=12)
				acoPlayEpisode(aco);

		}
		}, "EM transform").start();

	}


	/**
	 * Jumps straight to the end position with no sound, steps or hero check, then sets direction
	 * -1 so the next trigger goes back toward 0. A null object is a no-op inside the thread, which
	 * restoreSceneObjects relies on.
	 */
	public void acoTransform_Restore(final ActionObject aco) {

		new Thread(new Runnable() { @Override
		public void run() {

			if(aco == null)
				return;


			if( aco.transformid > 0 )
			{
				int obIndexPhysCub = -1;
				try {
					obIndexPhysCub = mact.physics.getCollisRow(aco.objectid);
				} catch (Exception e) {
					return;
				}


				Vector<ActionObject> acoConnected = getAcoConnected(aco);

				// For transformid 6 and 8 acoTransformWork replaces testvalue with valuetarget,
				// which equals value right after loading.
				aco.testvalue = aco.value;

				acoTransformWork(aco, acoConnected);

				if( acoUpdatePhisics(obIndexPhysCub, aco, false ) ) {
					aco.valuecurr = aco.testvalue;
					acoScene_RefreshTotalModel(aco);
					if(acoConnected!=null)
						for (ActionObject actionObject : acoConnected)
							acoScene_RefreshTotalModel(actionObject);
				}

				aco.direction = -1;

			}


		}
		}).start();

	}





	/**
	 * Objects with actionid 6 whose linkid is this objectid move together with it. The method
	 * returns null instead of an empty vector, so callers test for null.
	 */
	private Vector<ActionObject> getAcoConnected(ActionObject aco) {

		Vector<ActionObject> toReturnActionObject = new Vector<ActionObject>();

		for (ActionObject actionObject : ACTIONOBJECT) {
			if( actionObject.actionid == 6 &&
					actionObject.linkid == aco.objectid ) {
				toReturnActionObject.add(actionObject);
			}

		}

		return toReturnActionObject.size() < 1 ? null : toReturnActionObject;
	}


	/**
	 * True when any slave (actionid 5 linked to this object) is still animating.
	 */
	private boolean acoIsRemoteControl_SlaveIsAnimaNow(ActionObject aco) {

		for (ActionObject actionObject : ACTIONOBJECT)
			if( actionObject.actionid == 5 && actionObject.linkid == aco.objectid )
				if(actionObject.isAnimaNow)
					return true;
		return false;
	}

	private boolean acoIsRemoteControl(ActionObject aco) {
		return (aco.actionid >= 30 && 39 >= aco.actionid);
	}

	private boolean acoIsRemoteControl_before(ActionObject aco) {
		return (aco.actionid >= 40 && 49 >= aco.actionid);
	}

	/**
	 * Builds aco.testModel in world coordinates for step testvalue, and returns whether the step
	 * must be checked against the hero. Transform 4 and unknown ids just put the pivot-relative
	 * model back in place.
	 */
	private boolean acoTransformWork(ActionObject aco, Vector<ActionObject> acoConnected) {
		if (aco.transformid == 4) {
			aco.testModel	= setRelativeXYZ(aco.tModelBasic, -aco.x, -aco.y, -aco.z);
		}else if(aco.transformid == 5){
			acoUVRotate(aco);
		}else if(aco.transformid == 8){
			acoUVshift(aco);
			// Forcing testvalue to the target makes the stepping loop end after one pass for UV
			// shifts and show/hide.
			aco.testvalue = aco.valuetarget;
		}else if (aco.transformid == TRANSFORM_HIDESHOW || aco.transformid == TRANSFORM_SHOWHIDE_DEFAULT_HIDE) {
			acoShowHide(aco);
			aco.testvalue = aco.valuetarget;
		}else if(aco.transformid == 1){
			acoTranslate(aco, aco.testvalue);
			// Connected objects take the master's step value but keep their own axis and pivot.
			if(acoConnected!=null)
				for (ActionObject actionObject : acoConnected)
					acoTranslate(actionObject,aco.testvalue);
			return true;
		}else if(aco.transformid == 2){
			acoRotate(aco);
			return true;
		}else {
			aco.testModel	= setRelativeXYZ(aco.tModelBasic, -aco.x, -aco.y, -aco.z);
		}

		return false;
	}




	public void acoTransform(int objectid) {
		ActionObject aco	= getActionObject(objectid);
		if(aco == null)
			return;
		acoTransform(aco);

	}


	/**
	 * Returns the first match, or null when no action object has this id.
	 */
	public ActionObject getActionObject(int objectid){
		for (ActionObject actionObject : ACTIONOBJECT) {
			if(actionObject.objectid == objectid )
				return actionObject;
		}
		return null;
	}



	/**
	 * Mode 0 is the start sound (1 forward, 3 back); modes 1 and 2 are stop sounds (2 forward, 4
	 * back); any other mode returns 0 without playing.
	 */
	private int acoTransform_Sound(int act_stop_stop, ActionObject aco) {
		if(act_stop_stop==0){
			return (aco.direction > 0) ?  Sound.SOUNDPlay_Transform(1, aco) : Sound.SOUNDPlay_Transform(3, aco);
		}
		else if (act_stop_stop==1){
			return (aco.direction < 0) ? Sound.SOUNDPlay_Transform(4, aco) : Sound.SOUNDPlay_Transform(2, aco);
		}
		else if (act_stop_stop==2){
			return (aco.direction < 0) ? Sound.SOUNDPlay_Transform(4, aco) : Sound.SOUNDPlay_Transform(2, aco);
		}
		return 0;
	}


	/**
	 * Plays sound 0 and, when the object has an episode, the episode with the negated id. It then
	 * resets the collision row to soft; if getCollisRow throws, that reset is skipped.
	 */
	private void acoBlocked(ActionObject aco){
		Sound.SOUNDPlay_Transform(0, aco);

		if(aco.episodeid!=0)
			mact.episode.playScenarioEpisode(-aco.episodeid);

		int idxPhysCube = -1;
		try {
			idxPhysCube = mact.physics.getCollisRow(aco.objectid);
			softObjectOn(idxPhysCube);

		} catch (Exception e) {
			return;
		}

	}


	private void acoPlayEpisode(ActionObject aco) {
		// An episodeid of 0 means no episode.
		if(aco.episodeid!=0)
			mact.episode.playScenarioEpisode(aco.episodeid);
	}



	/**
	 * Calls acoTransform on every actionid 5 object linked to this object, and each one runs on
	 * its own thread. Such slaves, when triggered directly, are always blocked.
	 */
	public void acoStartRemoteControlSlave(ActionObject aco) {
		for (ActionObject actionObject : ACTIONOBJECT) {
			if( 	actionObject.actionid == 5
					&& actionObject.linkid == aco.objectid ) {

					acoTransform(actionObject);
			}
		}

	}

	/**
	 * Fits an axis-aligned box around aco.testModel and writes it to collision row idx. The row
	 * keeps min/max/extent per axis: x in 0-2, y in 3-5, z in 4-8. For example, x values 1, 3 and
	 * 2 give 1, 3 and extent 2. A negative idx accepts the step without a check, and any exception
	 * returns false.
	 */
	public boolean acoUpdatePhisics( int idx, ActionObject aco, boolean moveok ){


		if(idx <0)
			return true;

		try {

			float[] phisicObject = aco.testModel;
			// The box is built on a copy, so a rejected step leaves the live row untouched.
			float[] obphisicto = Arrays.copyOf(mact.physics.collisObj[idx],mact.physics.collisObj[idx].length);

			// Both min and max are seeded from vertex 0, so the loop starts at vertex 1. An
			// all-zero hidden model gives a box of size 0 at the origin.
			obphisicto[0] = phisicObject[0];
			obphisicto[1] = phisicObject[0];
			obphisicto[3] = phisicObject[1];
			obphisicto[4] = phisicObject[1];
			obphisicto[6] = phisicObject[2];
			obphisicto[7] = phisicObject[2];


			for (int i=1; i<(phisicObject.length/strideSO); i++) {

				float x = phisicObject[strideSO*i+0];
				float y = phisicObject[strideSO*i+1];
				float z = phisicObject[strideSO*i+2];

				if(x<obphisicto[0])
					obphisicto[0] = x;
				if(x>obphisicto[1])
					obphisicto[1] = x;

				if(y<obphisicto[3])
					obphisicto[3] = y;
				if(y>obphisicto[4])
					obphisicto[4] = y;

				if(z<obphisicto[6])
					obphisicto[6] = z;
				if(z>obphisicto[7])
					obphisicto[7] = z;

			}

			obphisicto[2] = (obphisicto[1] - obphisicto[0]);
			obphisicto[5] = (obphisicto[4] - obphisicto[3]);
			obphisicto[8] = (obphisicto[7] - obphisicto[6]);

			if(moveok){
				// the moved object must not close in on the hero's box
				float mxo = mact.mHero.HERO_X - Physics.PLAYER_RADIUS_BODY;
				float pxo = mact.mHero.HERO_X + Physics.PLAYER_RADIUS_BODY;
				float myo = 0.01f + mact.mHero.HERO_Y;
				float pyo = mact.mHero.HERO_Y + Physics.PLAYER_EYECURRENT;
				float mzo = mact.mHero.HERO_Z - Physics.PLAYER_RADIUS_BODY;
				float pzo = mact.mHero.HERO_Z + Physics.PLAYER_RADIUS_BODY;

				// The hero box is 0.5 wide in x and z around the hero and spans HERO_Y + 0.01 to
				// HERO_Y + 1.5. Its width is passed as the last argument.
				if(mact.physics.isCollision3Axis(mxo,pxo,myo,pyo,mzo,pzo, Physics.PLAYER_DIAMETR_BODY, obphisicto))
					return false;
			}


			// Only columns 0-8 of the live row are overwritten; the type column and slot 9 stay as
			// they were.
			phisicObject= mact.physics.collisObj[idx];

			phisicObject[ 0 ] = obphisicto[ 0 ];
			phisicObject[ 1 ] = obphisicto[ 1 ];
			phisicObject[ 2 ] = obphisicto[ 2 ];

			phisicObject[ 3 ] = obphisicto[ 3 ];
			phisicObject[ 4 ] = obphisicto[ 4 ];
			phisicObject[ 5 ] = obphisicto[ 5 ];

			phisicObject[ 6 ] = obphisicto[ 6 ];
			phisicObject[ 7 ] = obphisicto[ 7 ];
			phisicObject[ 8 ] = obphisicto[ 8 ];

			// Registers the new bounds again under this row index, rounded through
			// Physics.roundMin and roundMax.
			mact.physics.addObject2collisCube (
					Physics.roundMin(obphisicto[ 0 ]),
					Physics.roundMax(obphisicto[ 1 ]),
					Physics.roundMin(obphisicto[ 3 ]),
					Physics.roundMax(obphisicto[ 4 ]),
					Physics.roundMin(obphisicto[ 6 ]),
					Physics.roundMax(obphisicto[ 7 ]),
					idx,
					true);

		}catch(Exception ex){
			return false;
		}

		return true;
	}







	/**
	 * The offset is value × 0.01 along the unit axis set from axisid. The model is stored relative
	 * to the pivot, so adding the pivot puts it back in place. For example, axisid 1 and value 150
	 * add 1.5 to every y.
	 */
	private void acoTranslate(ActionObject aco, int value) {

		float speed = value * 0.01f;

		float [] tModelBasic = Arrays.copyOf(aco.tModelBasic, aco.tModelBasic.length);

		for(int index=0; index <  (tModelBasic.length/strideSO) ; index++){

			tModelBasic[strideSO*index + 0] += (aco.x + (aco.xTrans * speed));
			tModelBasic[strideSO*index + 1] += (aco.y + (aco.yTrans * speed));
			tModelBasic[strideSO*index + 2] += (aco.z + (aco.zTrans * speed));

		}

		aco.testModel = tModelBasic;
	}



	/**
	 * Rotates the pivot-relative model by testvalue degrees about the axis (xTrans, yTrans,
	 * zTrans) through the origin, then moves it to the pivot, so it turns about the pivot.
	 */
	private void acoRotate(ActionObject aco) {

		int angleRotate = aco.testvalue;

		float [] rotationMatrix =
				new float [] 	{
						1.0f, 0.0f, 0.0f, 0.0f,
						0.0f, 1.0f, 0.0f, 0.0f,
						0.0f, 0.0f, 1.0f, 0.0f,
						0.0f, 0.0f, 0.0f, 1.0f };


		Matrix.rotateM(rotationMatrix, 0, angleRotate, aco.xTrans, aco.yTrans, aco.zTrans);

		float [] tModelBasic = Arrays.copyOf(aco.tModelBasic, aco.tModelBasic.length);

		for(int index=0; index <  (tModelBasic.length/strideSO) ; index++){

			float mx = tModelBasic[index*strideSO + 0];
			float my = tModelBasic[index*strideSO + 1];
			float mz = tModelBasic[index*strideSO + 2];

			// M[3] stays 0, so only the rotation part of the matrix affects each point.
			float[] M = new float[4];
			float[] N = new float[4];
			M[0] = mx;
			M[1] = my;
			M[2] = mz;

			Matrix.multiplyMV(N, 0, rotationMatrix, 0, M, 0);

			tModelBasic[strideSO*index + 0] = N[0] + aco.x;
			tModelBasic[strideSO*index + 1] = N[1] + aco.y;
			tModelBasic[strideSO*index + 2] = N[2] + aco.z;

			N[3] = M[3];
		}

		aco.testModel = tModelBasic;
	}


	// returns a copy of the model with (x, y, z) subtracted from every vertex
	private float[] setRelativeXYZ(float[] tModelBasic, float x, float y, float z) {
		// loadActiveModel passes the pivot to make models pivot-relative. acoShow, acoUVRotate,
		// acoUVshift and transformWork pass the negated pivot to move them back to world
		// positions.
		float[] xyz = Arrays.copyOf(tModelBasic,tModelBasic.length);

		for(int index=0; index <  (xyz.length/strideSO) ; index++){

			xyz[strideSO*index + 0] -= x;
			xyz[strideSO*index + 1] -= y;
			xyz[strideSO*index + 2] -= z;

		}

		return xyz;
	}




	/**
	 * createModel writes each face as corners 1, 2, 3, 3, 4, 1. This moves the texture corners
	 * around by one: corner 1 takes corner 2's UV, 2 takes 3's, 3 takes 4's and 4 takes 1's, both
	 * for shared copies and for the rest.
	 */
	private void acoUVRotate(ActionObject aco) {

		float[] hideModel = Arrays.copyOf( aco.tModelBasic, aco.tModelBasic.length);


		for(int i=0; i <  ((hideModel.length/strideSO)/6) ; i++){

			int indig = i * 6;
			float tx0 = hideModel[strideSO*(indig+0) + 3];
			float ty0 = hideModel[strideSO*(indig+0) + 4];
			float tx1 = hideModel[strideSO*(indig+1) + 3];
			float ty1 = hideModel[strideSO*(indig+1) + 4];
			float tx5 = hideModel[strideSO*(indig+2) + 3];
			float ty5 = hideModel[strideSO*(indig+2) + 4];
			float tx2 = hideModel[strideSO*(indig+4) + 3];
			float ty2 = hideModel[strideSO*(indig+4) + 4];
			hideModel[strideSO*(indig+0) + 3] = tx1;
			hideModel[strideSO*(indig+0) + 4] = ty1;
			hideModel[strideSO*(indig+1) + 3] = tx5;
			hideModel[strideSO*(indig+1) + 4] = ty5;
			hideModel[strideSO*(indig+2) + 3] = tx2;
			hideModel[strideSO*(indig+2) + 4] = ty2;
			hideModel[strideSO*(indig+3) + 3] = tx2;
			hideModel[strideSO*(indig+3) + 4] = ty2;
			hideModel[strideSO*(indig+4) + 3] = tx0;
			hideModel[strideSO*(indig+4) + 4] = ty0;
			hideModel[strideSO*(indig+5) + 3] = tx1;
			hideModel[strideSO*(indig+5) + 4] = ty1;

		}

		// The rotated UVs are written back into tModelBasic, so each call turns one corner
		// further, and four calls bring the UVs back to the start.
		aco.tModelBasic = Arrays.copyOf(hideModel,aco.tModelBasic.length);

		aco.testModel	= setRelativeXYZ(hideModel, -aco.x, -aco.y, -aco.z);

	}






	/**
	 * When direction ≥ 0, it shifts U (axisid 0, or any id other than 1) or V (axisid 1) by value
	 * times that coordinate's span over the model. For example, U from 0.25 to 0.5 with value 2
	 * shifts by 0.5. When direction < 0 it returns the unshifted UVs.
	 */
	private void acoUVshift(ActionObject aco) {


		float[] hideModel = Arrays.copyOf( aco.tModelBasic, aco.tModelBasic.length);

			if( aco.direction >= 0 ){

				int axis_U = 3;

				if( aco.axisid==0)
					axis_U = 3;
				else if( aco.axisid==1)
					axis_U = 4;

				float uMaxLocal = hideModel[axis_U];
				float uMinLocal = hideModel[axis_U];

				for(int xt=0; xt <  (hideModel.length/strideSO) ; xt++){

					float utc = hideModel[strideSO*xt + axis_U];

					if(utc> uMaxLocal)
						uMaxLocal = utc;

					if(utc < uMinLocal)
						uMinLocal = utc;

				}

				float uHowMuchShift = uMaxLocal - uMinLocal;


				for(int i=0; i <  (hideModel.length/strideSO) ; i++){

					int uIndex = ( (strideSO*i) + axis_U ) ;

					hideModel[uIndex] += (aco.value * uHowMuchShift);

				}

			}


		aco.testModel	= setRelativeXYZ(hideModel, -aco.x, -aco.y, -aco.z);


	}





	private void acoShowHide(ActionObject aco) {
		float[] hidedmodel = null;
		// Since direction flips after each run, repeated triggers switch the object between hidden
		// and shown.
		if( aco.transformid == TRANSFORM_HIDESHOW)
			hidedmodel = (aco.direction > 0 ) ? acoHide(aco) : acoShow(aco);
		else
			hidedmodel = (aco.direction > 0 ) ? acoShow(aco) : acoHide(aco);

		aco.testModel	= hidedmodel;
	}

	/**
	 * Zeroes every float, position, UV, normal and id alike, so all vertices collapse to the
	 * origin and each face has zero area.
	 */
	private float[] acoHide(ActionObject aco) {
		float[] hideModel = Arrays.copyOf(aco.tModelBasic, aco.tModelBasic.length);
		for(int i=0; i<hideModel.length; i++)
			hideModel[i] = 0;

		return hideModel;
	}

	private float[] acoShow (ActionObject aco) {
		return setRelativeXYZ(aco.tModelBasic, -aco.x, -aco.y, -aco.z);
	}

	/**
	 * Fixed conditions keyed by linkid. 777 needs switchers 1001, 1004 and 1005 on and 1002 and
	 * 1003 off; 778 needs objects 4503 and 4349 on. Any other linkid gives false.
	 */
	private boolean isProvidedExists(ActionObject aco) {

		switch (aco.linkid) {
		case 777:
			if(acoSwitcherOn(1001) && !acoSwitcherOn(1002) && !acoSwitcherOn(1003) && acoSwitcherOn(1004) && acoSwitcherOn(1005)){
				return true;
			}

			break;

		case 778:
			if(acoDirectionOn(4503) && acoDirectionOn(4349)){
				return true;
			}

		}

		return false;
	}

	/**
	 * The first actionid 17 object with this linkid decides: it counts as on when its direction is
	 * anything but 1. If none is found the result is false.
	 */
	private boolean acoSwitcherOn(int linkid) {
		for (ActionObject actionObject : ACTIONOBJECT)
			if(actionObject.actionid == 17 &&
			actionObject.linkid == linkid ) {

			return  actionObject.direction==1 ? false : true;

		}
		return false;
	}

	/**
	 * Same on/off rule as acoSwitcherOn, but matched by objectid.
	 */
	public boolean acoDirectionOn(int id) {
		for (ActionObject actionObject : ACTIONOBJECT) {
			if(actionObject.objectid == id ){
				return actionObject.direction==1 ? false : true;
			}
		}
		return false;
	}



	/**
	 * A negative putPositionID means the object has no slice in the scene array, so nothing is
	 * written.
	 */
	private void acoScene_RefreshTotalModel(ActionObject aco) {

		if(aco.putPositionID < 0)
			return;
		if(aco!=null){

			// duplicate() shares the floats but has its own position, so writers on different
			// threads do not move each other's position or the original's.
			final FloatBuffer vertexData_f = vertexData.duplicate();
			vertexData_f.position(aco.putPositionID);
			vertexData_f.put(aco.testModel);


		}

	}







	/**
	 * Only rows with index above 0 that still hold OBJ_COLLISION_SOFT_IGNORE are reset, after a
	 * 200 ms wait. Any exception is swallowed.
	 */
	private void softObjectOn(int obIndexPhysCub) {

		try {
			if(obIndexPhysCub>0 
			&& mact.physics.collisObj[obIndexPhysCub][ Physics.COLUMN_PHISIC_TYPE ] == Physics.OBJ_COLLISION_SOFT_IGNORE){
				// Blocks the calling thread for 200 ms before the row becomes soft again.
				UIControl.WAITTIME(200);
				mact.physics.collisObj[obIndexPhysCub][ Physics.COLUMN_PHISIC_TYPE ] = Physics.OBJ_COLLISION_SOFT;

			}
		} catch (Exception e) {}
	}

	/**
	 * Replays every object saved with direction -1 through acoTransform_Restore, one thread each.
	 * Ids with no action object turn into null, and the restore ignores that.
	 */
	public void restoreSceneObjects() {

		SQLiteDatabase dbV = mact.getSqlDB_ReadOnly();
		Cursor cr = dbV.rawQuery("select objectid from objects "
						+ "where direction = -1"
				, null);

		if(cr.getCount() > 0) {cr.moveToFirst();
		do  acoTransform_Restore(getActionObject(cr.getInt(0))); while(cr.moveToNext());}
		cr.close();
		dbV.close();
	}

	/**
	 * Hides every transformid 7 object in both the drawn model and its collision box at load. A
	 * throw from getCollisRow ends the whole pass, so later objects in the array are not
	 * processed.
	 */
	private void setHideDefaultObject() {

		for (ActionObject actionObject : ACTIONOBJECT) {
			if(actionObject.transformid == TRANSFORM_SHOWHIDE_DEFAULT_HIDE ){
				actionObject.testModel = acoHide(actionObject);
				acoScene_RefreshTotalModel(actionObject);
				int obIndexPhysCub = -1;
				try {
					obIndexPhysCub = mact.physics.getCollisRow(actionObject.objectid);
					acoUpdatePhisics(obIndexPhysCub, actionObject, false );
				} catch (Exception e) {
					return;
				}

			}
		}

	}

	/**
	 * Hides the object's drawing and collision box, then marks its row with a nonzero deletetime.
	 * Every model query here requires deleteTime = 0, so the object is left out of the next build.
	 * If the physics lookup throws, the update is skipped.
	 */
	public void acoObjectDeleteForever(int objectid) {

		ActionObject aco = getActionObject(objectid);
		if(aco == null)
			return;

		aco.testModel = acoHide(aco);
		acoScene_RefreshTotalModel(aco);

		try {
			if(mact.physics!=null){
				int 	obIndexPhysCub 	= mact.physics.getCollisRow(aco.objectid);
				acoUpdatePhisics(obIndexPhysCub, aco, false );
			}
		} catch (Exception e) {
			return;
		}

		mact.execsql("update objects set deletetime = 777 where objectid = " + objectid);
	}


	/**
	 * Puts the object back at its rest position, sets direction -1 so the next trigger hides it
	 * when transformid is 6, updates collision and saves.
	 */
	public void acoObjectShow(int objectid) {

		ActionObject aco = getActionObject(objectid);
		if(aco == null)
			return;

		aco.testModel = acoShow(aco);
		acoScene_RefreshTotalModel(aco);
		aco.direction = -1;

		try {
			if(mact.physics!=null){
				int 	obIndexPhysCub 	= mact.physics.getCollisRow(aco.objectid);
				acoUpdatePhisics(obIndexPhysCub, aco, false );
			}
		} catch (Exception e) {
			return;
		}

		mact.savedGame.saveAco(aco);

	}


	@Override
	public void loadModel(){

	   // model is set only for the parent's load and dropped right after it.
	   this.model		= createSceneModel();

	   super.loadModel();

	   this.model	 	= null;

	}


	/**
	 * Builds the whole scene array and fills putPositions as it goes; no rows gives an empty
	 * array.
	 */
	private float[] createSceneModel() {

		putPositions = new Vector();
		float[] modeltoretutn = new float[0];

		SQLiteDatabase db = mact.getSqlDB();

		
		Cursor cr = db.rawQuery(SQL_SELECT_SCENEMODEL(), null);
		if(cr.getCount() > 0)
			modeltoretutn = createModel(cr, true);
		cr.close();

		db.close();

		return modeltoretutn;
	}




	/**
	 * Creates one ActionObject per grouped row with its settings, pivot, scene offset and
	 * pivot-relative model, then hides the default-hidden objects. It needs putPositions, so it
	 * must follow construction.
	 */
	public void loadActiveModel(){
		SQLiteDatabase db = mact.getSqlDB();
				   							                                 
		Cursor cr = db.rawQuery(SQL_SELECT_ACOMODEL(), null);
		   								
		   if(cr.getCount() > 0){
			   
				ACTIONOBJECT	= new ActionObject[cr.getCount()];		   
				
				cr.moveToFirst();
				  
				for(int i=0; i<cr.getCount(); i++) {
					   
					ActionObject aco 	= new ActionObject();
					ACTIONOBJECT[i]		= aco;
					
					aco.objectid		= cr.getInt(  cr.getColumnIndex("objectid"));
					aco.transformid		= cr.getInt(  cr.getColumnIndex("transformid"));
					aco.centrid			= cr.getInt(  cr.getColumnIndex("centrid"));
					
					// value is also the first target, which the restore path depends on.
					aco.value			= aco.valuetarget	= cr.getInt(  cr.getColumnIndex("value"));
					
					aco.linkid			= cr.getInt(  cr.getColumnIndex("linkid"));
					aco.actionid		= cr.getInt(  cr.getColumnIndex("actionid"));
					aco.tfsoundgr		= cr.getInt(  cr.getColumnIndex("tfsoundgr"));
					
					aco.episodeid		= cr.getInt(  cr.getColumnIndex("episodeid"));
					
					aco.tfspeed			= cr.getInt(  cr.getColumnIndex("tfspeed"));
					
					aco.axisid			= cr.getInt(  cr.getColumnIndex("axisid"));
					
					// axisid 0, 1 or 2 sets one unit axis; any other value leaves all three at 0.
					if( aco.axisid== 0 )
						aco.xTrans = 1;
					else if( aco.axisid == 1 )
						aco.yTrans = 1;
					else if( aco.axisid == 2 )
						aco.zTrans = 1;


					aco.maxSize			= cr.getFloat( cr.getColumnIndex("maxSize"));
					
					float X1 = 0f; float Y1 = 0f; float Z1 = 0f;
					
					// centrid picks the pivot from the min / middle / max columns
					if(aco.centrid == 0 ){
						X1 = cr.getFloat(0);
						Y1 = cr.getFloat(1);
						Z1 = cr.getFloat(2);
					}else
					if(aco.centrid == 1 ){
						X1 = cr.getFloat(3);
						Y1 = cr.getFloat(4);
						Z1 = cr.getFloat(5);
					}else
					if(aco.centrid == 2 ){
						X1 = cr.getFloat(6);
						Y1 = cr.getFloat(7);
						Z1 = cr.getFloat(8);
					}else
					if(aco.centrid == 3 ){
						X1 = cr.getFloat(0);
						Y1 = cr.getFloat(1);
						Z1 = cr.getFloat(5);
					}else
					if(aco.centrid == 4 ){
						X1 = cr.getFloat(6);
						Y1 = cr.getFloat(1);
						Z1 = cr.getFloat(8);
					}else
					if(aco.centrid == 5 ){
						X1 = cr.getFloat(6);
						Y1 = cr.getFloat(7);
						Z1 = cr.getFloat(5);
					}else
					if(aco.centrid == 6 ){
						X1 = cr.getFloat(3);
						Y1 = cr.getFloat(1);
						Z1 = cr.getFloat(2);
					}else
					if(aco.centrid == 7 ){
						X1 = cr.getFloat(0);
						Y1 = cr.getFloat(7);
						Z1 = cr.getFloat(8);
					}else
					if(aco.centrid == 8 ){
						X1 = cr.getFloat(6);
						Y1 = cr.getFloat(7);
						Z1 = cr.getFloat(2);
					}					
				
		   			aco.x = X1;						
					aco.y = Y1;
					aco.z = Z1;
					
					// Looks up the offset recorded while the scene array was built; -1 when the
					// object is not in it.
					aco.putPositionID	= findFromPutPosition(aco.objectid);
										
					Cursor crModel		= db.rawQuery(SQL_SELECT_SCENEMODEL_ACO(cr.getInt(  cr.getColumnIndex("objectid"))), null);
					// isScene false keeps this per-object build out of putPositions.
					float[] tmodel		= createModel(crModel, false);
					crModel.close();

					
					// The model is stored relative to the pivot, so rotations and translations
					// work about the pivot.
					aco.tModelBasic	= setRelativeXYZ(tmodel, aco.x,aco.y,aco.z);
					cr.moveToNext();
				}			
		   }

		   
			cr.close();
			db.close();
			
			setHideDefaultObject();
			
	}
	
	

	/**
	 * Returns the first entry's offset, or -1 when the object was not put into the scene array.
	 */
	private int findFromPutPosition(int objectid) {	
		for (Object where : putPositions) {			
			PutPosition putPosition = (PutPosition) where; 			
			if(putPosition.objectid == objectid)
				return  putPosition.PutPositionID;			
		}
		return -1;
	}



	// builds two triangles (six vertices) per face; with isScene the start offset of each object is remembered
	private float[] createModel(
			Cursor cr, boolean isScene) {

		float[] modeltoreturn;		
		cr.moveToFirst();
		
		// Cursor columns 0-19 hold four corners of x, y, z, u, v each, so corner k starts at
		// column 5k. The normal columns are looked up by name. Face i starts at float i × 72; face
		// 2, for example, starts at 144.
		int coun = cr.getCount();				
		
        int NX =  cr.getColumnIndex("nx");
		int NY =  cr.getColumnIndex("ny");
		int NZ =  cr.getColumnIndex("nz");
		

        int OBJECTID	=  cr.getColumnIndex("objectid");   
        int ACTIONID	=  cr.getColumnIndex("actionid");
		
        
		modeltoreturn		= new float[coun*6*stride];

		int oid = -1;
		float u1,v1, u2,v2, u3,v3,u4,v4;
		float nxcalculate = -1, nycalculate = -1,nzcalculate=-1;


		float[] aToInt4;
		float vertID,a,b,c;
 
		for(int i=0; i<coun;i++){
			int cobid = cr.getInt(OBJECTID);
			
			if( SCENE_STATIC_SELECTED_OBJECT == cr.getInt(OBJECTID) ) {
				// the selected object gets the full texture square
				u1 = 0;
				v1 = 0;

				u2 = 0;
				v2 = 1;

				u3 = 1;
				v3 = 1;

				u4 = 1;
				v4 = 0;
			}
			else {
			    u1 = cr.getFloat(3); 
				v1 = cr.getFloat(4);
		
				u2 = cr.getFloat(8);
				v2 = cr.getFloat(9);
		
				u3 = cr.getFloat(13);
				v3 = cr.getFloat(14);		

				u4 = cr.getFloat(18);
				v4 = cr.getFloat(19);
			}


			// Every vertex of the face gets the same four id channels from the object and action
			// ids.
			aToInt4 = convert_ObjidActionID_to_Int4(cobid, cr.getInt(ACTIONID));
			
			vertID 	 = aToInt4[0];	
			a 		 = aToInt4[1];
			b 		 = aToInt4[2];
			c 		 = aToInt4[3];
			
			
			// One normal is shared by all six vertices of the face.
			nxcalculate = cr.getFloat(NX);
			nycalculate = cr.getFloat(NY);
			nzcalculate = cr.getFloat(NZ);
			
		
			int A = 0;
			
	
			int offsettemp = i*6*stride + A*stride + 0;
			// Only the first face of each run of equal objectids records an offset, so rows must
			// arrive grouped by objectid, as the scene query's order by makes them.
			if( isScene && oid != cobid ) {
				PutPosition putPosition = new PutPosition();
				putPosition.objectid = cobid;
				putPosition.PutPositionID = offsettemp;
				
			    putPositions.add(putPosition);
				oid = cobid;
			}



			// Triangle one uses corners 1, 2 and 3.
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(0);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(1);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(2);
			modeltoreturn[ offsettemp + 3 ] = u1;
			modeltoreturn[ offsettemp + 4 ] = v1;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;
		
			
			A++;
			offsettemp = i*6*stride + A*stride + 0;
			
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(5);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(6);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(7);
			modeltoreturn[ offsettemp + 3 ] = u2;
			modeltoreturn[ offsettemp + 4 ] = v2;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;
			
			
			A++;
			offsettemp = i*6*stride + A*stride + 0;
			
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(10);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(11);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(12);			
			modeltoreturn[ offsettemp + 3 ] = u3;
			modeltoreturn[ offsettemp + 4 ] = v3;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;

			
			
			A++;
			offsettemp = i*6*stride + A*stride + 0;
			
			// Triangle two uses corners 3, 4 and 1, sharing the edge from 3 to 1.
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(10);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(11);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(12);			
			modeltoreturn[ offsettemp + 3 ] = u3;
			modeltoreturn[ offsettemp + 4 ] = v3;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;

			
			
			A++;
			offsettemp = i*6*stride + A*stride + 0;
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(15);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(16);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(17);			
			modeltoreturn[ offsettemp + 3 ] = u4;
			modeltoreturn[ offsettemp + 4 ] = v4;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;
						

			
			A++;
			offsettemp = i*6*stride + A*stride + 0;
			
			modeltoreturn[ offsettemp + 0 ] = cr.getFloat(0);
			modeltoreturn[ offsettemp + 1 ] = cr.getFloat(1);
			modeltoreturn[ offsettemp + 2 ] = cr.getFloat(2);			
			modeltoreturn[ offsettemp + 3 ] = u1;
			modeltoreturn[ offsettemp + 4 ] = v1;
			modeltoreturn[ offsettemp + 5 ] = nxcalculate;
			modeltoreturn[ offsettemp + 6 ] = nycalculate;
			modeltoreturn[ offsettemp + 7 ] = nzcalculate;
						modeltoreturn[ offsettemp + 8 ] = vertID;
						modeltoreturn[ offsettemp + 9 ] = a;
						modeltoreturn[ offsettemp + 10 ] = b;
						modeltoreturn[ offsettemp + 11 ] = c;
										
			cr.moveToNext();
	
		}

		
		return modeltoreturn;
	}





	// packs actionid and the three low bytes of objectid into four 0..1 colour channels
	private float[] convert_ObjidActionID_to_Int4(int objectid, int actionId) {
		int vertidInt = objectid;				
		// Each shift pair picks out one byte. For example, objectid 66051 (0x010203) gives low
		// byte 3, second byte 2 and third byte 1. The top byte is dropped, and an actionid above
		// 255 gives a channel value above 1.
		float vertID 			= ((vertidInt << 24) >>> 24) * 0.003921569f;
		float vertID1Second 	= ((vertidInt << 16) >>> 24) * 0.003921569f;
		float vertID2Third 		= ((vertidInt << 8 ) >>> 24) * 0.003921569f;		
			
		float vertIDactionID 	= actionId * 0.003921569f;
		
		return new float[] {vertIDactionID, 	vertID2Third,	vertID1Second, vertID};
	}
	
	
	/**
	 * The column order fixes the positions createModel reads by index (0-19), and ordering by
	 * objectid keeps each object's faces contiguous.
	 */
	private static String SQL_SELECT_SCENEMODEL(){
		return "select  "			
				+ " x1, y1, z1, tx1, ty1,"
				+ " x2, y2, z2, tx2, ty2,"
				+ " x3, y3, z3, tx3, ty3,"
				+ " x4, y4, z4, tx4, ty4,"
				
				+ " nx, ny, nz, " 			
				+ " faceid, " 
				
				+ " f.objectid, " 
				+ " o.actionid "
				
				+ " from faces f " 
				+ " inner join objects o on f.objectid = " 
				+" o.objectid where o.deleteTime=0 "
				+ " and o.visibleid = " + OBJ_VISIBLE_YES
				+" order by f.objectid ";
	}

	/**
	 * Returns one object's faces regardless of visibleid and without any order.
	 */
	private static String SQL_SELECT_SCENEMODEL_ACO(int objectid){
		return "select  "			
				+ " x1, y1, z1, tx1, ty1,"
				+ " x2, y2, z2, tx2, ty2,"
				+ " x3, y3, z3, tx3, ty3,"
				+ " x4, y4, z4, tx4, ty4,"
				
				+ " nx, ny, nz, " 			
				+ " faceid, " 
				
				+ " f.objectid, " 
				+ " o.actionid "
				
				+ " from faces f " 
				+ " inner join objects o on f.objectid = "  
				+" o.objectid where o.deleteTime=0 "
				+ " and o.objectid = " + objectid;
	}

	/**
	 * Per object, the multi-argument Min/Max take the extreme over a face's four corners, and the
	 * outer aggregates take it over the group. Columns 0-2 are the min, 3-5 the middle and 6-8 the
	 * max. For example, x spanning 1..5 gives 1, 3 and 5, and maxSize is the largest extent. Only
	 * objects with actionid > 0 are included.
	 */
	private static final String SQL_SELECT_ACOMODEL() {
		return "select Min(Min(x1,x2,x3,x4))  , " 	
			+  "  Min(Min(y1,y2,y3,y4))  , "
			+  " Min(Min(z1,z2,z3,z4))  , "						   
			+  " (Max(Max(x1,x2,x3,x4)) + Min(Min(x1,x2,x3,x4))) * 0.5, "
			+  " (Max(Max(y1,y2,y3,y4)) + Min(Min(y1,y2,y3,y4))) * 0.5, "
			+  " (Max(Max(z1,z2,z3,z4)) + Min(Min(z1,z2,z3,z4))) * 0.5, "
			+  " Max(Max(x1,x2,x3,x4))  , "
			+  " Max(Max(y1,y2,y3,y4))  , "
			+  " Max(Max(z1,z2,z3,z4))  , "
			+  " Max( Max(Max(x1,x2,x3,x4)) - Min(Min(x1,x2,x3,x4)), "
			+  " Max(Max(y1,y2,y3,y4)) - Min(Min(y1,y2,y3,y4)), "
			+  " Max(Max(z1,z2,z3,z4)) - Min(Min(z1,z2,z3,z4)) ) as  maxSize , "
			+  " o.transformid, "
			+  " o.centrid   , "  
			+  " o.axisid    , "
			+  " o.actionid    , "
			+  " o.value     , " 
			+  " o.tfsoundgr     , " 
			+  " o.episodeid     , "
			+  " o.linkid     , "
			+  " o.tfspeed     , "
			+  " f.objectid	from faces f " 
			+  " inner join objects o on f.objectid = " 
			+  " o.objectid where " + " o.deleteTime=0 "  + " and o.actionid > 0 "				   
			+  " group by o.transformid, "
			+  " o.centrid   , "  
			+  " o.axisid    , "
			+  " o.actionid    , "
			+  " o.value     , " 
			+  " o.tfsoundgr     , " 
			+  " o.episodeid     , "
			+  " o.linkid     , "
			+  " o.tfspeed     , "
			+  " f.objectid " 
			+  " order by f.objectid ";
	}
	
		
	/**
	 * Writes the unnormalized cross product (v2 − v1) × (v3 − v1) as each face's normal, for faces
	 * in the current scene. For example, v1 = (0, 0, 0), v2 = (1, 0, 0) and v3 = (0, 1, 0) give
	 * (0, 0, 1).
	 */
	public void makeNormals(SQLiteDatabase fbd, int FACES_MODE){
		
		String selectedSQL = " where fileid = "+mact.savedGame.sceneid+" and deletetime=0 ";		
		
		if(FACES_MODE == FACES_SELECTED )
				selectedSQL += " and selected = 1";
		
		if(FACES_MODE == FACES_CURSOR )
			selectedSQL += " and objmode = 1";
	
		if(FACES_MODE == FACES_SCENE )
			selectedSQL += " and selected = 0 and objmode = 0";   
		
		MAct.execSQLTest(fbd, " update faces set  " 
				+ " nx = (y2-y1)*(z3-z1)-(z2-z1)*(y3-y1), " 
				+ " ny = (z2-z1)*(x3-x1)-(x2-x1)*(z3-z1), " 
				+ " nz = (x2-x1)*(y3-y1)-(y2-y1)*(x3-x1) "
				+ (FACES_MODE == FACES_ALL ? "" + selectedSQL : selectedSQL ));

	}
	
}
