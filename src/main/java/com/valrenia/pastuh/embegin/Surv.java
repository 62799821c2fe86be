/*
 * Builds and drives the game's on-screen overlay, which sits over an OpenGL ES 2 surface whose
 * drawing is handed to RenderGP. createControls must run first: it derives margins and a text
 * scale from the display size, adds a transparent full-screen RelativeLayout over the activity,
 * and creates the gameplay buttons, text views and health bar hidden, each under a fixed id. Later
 * calls find those views by id in MAIN_LAYOUT and post their changes to the UI thread. Dialog
 * lines are typed out on a worker thread that stops once the activity's dialog session id changes.
 * Button clicks and touch events are passed back to the activity's controllers.
 */
package com.valrenia.pastuh.embegin;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.GamePlay.Episode_001;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

public class Surv extends GLSurfaceView implements View.OnClickListener {

	public RenderGP renderer;
	private MAct mact;
	/**
	 * A tenth of the display height and width, set in createControls; until then they are zero, so
	 * no builder below should run before it.
	 */
	private int hmargin;
	private int wmargin;

	/**
	 * Kept as each view's tag so setTranslateCaption can rescale from the size the view was built
	 * with rather than from its current size.
	 */
	private class TextViewParam{
		public float textSizeDefault=0;
	}

	/**
	 * Id of the last dialog line added; each new line takes the next id and is placed below the
	 * line with the current one.
	 */
	private int newTVDialogID=7001;

	/**
	 * Pixel text size for a relative size of 1.0; a relative size of 0.9 gives 36 px.
	 */
	private float sizeFactor;
	/**
	 * Requests an OpenGL ES 2 context before setRenderer, which starts the render thread; the
	 * renderer is built with the same activity.
	 */
	public Surv(MAct act) {
		super(act);
		mact=act;
		setEGLContextClientVersion(2);
		renderer=new RenderGP(act);
		setRenderer(renderer);
	}

	public void createControls(){
		hmargin=mact.hDisplay/10;
		wmargin=mact.wDisplay/10;

		sizeFactor=40;

		RelativeLayout rl= create_MAIN_LAYOUT();
		// idView 0 puts the menu button in the top-left corner, one margin wide and one margin
		// high.
		newButtonGamePlay(BTN_MENU, ".", Color.WHITE, 0.4f, rl, 0,1);
		newButtonDialog(BTN_SKIP, ".", Color.WHITE, 0.5f, rl);

		// The two numbers are RelativeLayout verbs: 15 and 14 centre the view vertically and
		// horizontally in the parent.
		newTextViewGame(TV_CENTER, "...", Color.WHITE, 0.9f, 6, 3, rl,15,14,0,Gravity.CENTER);

		// 14 and 12 centre the view horizontally and pin it to the bottom edge.
		newTextViewGamePlay(TV_THINK, ".... ", Color.WHITE, 0.6f, 6, 2, rl,14,12,0,Gravity.CENTER);

		// 10 and 11 pin the main task line to the top-right corner.
		newTextViewGamePlay(TV_TASK_MAIN, "... ", Color.WHITE, 0.65f, 6, 1, rl,10,11,0,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// Verb 3 with TV_TASK_MAIN as anchor places the current task directly below the main task,
		// still on the right.
		newTextViewGamePlay(TV_TASK_CURRENT, "....."    , Color.WHITE, 0.55f, 6, 1, rl,3,11,TV_TASK_MAIN,Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		newTextViewGamePlayMoney(rl);
		// Verb 1 with BTN_MENU places the bar to the right of the menu button; the text argument
		// is not shown by a ProgressBar.
		newProgessBarGamePlay(PB_HEALTH, "$ 000000", Color.YELLOW , 0.4f, 2, 1, rl,10,1,BTN_MENU,Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// The fps counter is placed by x and y offsets instead of layout rules and starts hidden.
		newTextViewMini(TV_fps,"TVfps",0,200,0,0.2f,rl, View.INVISIBLE);

		// Assigned last, so code that checks MAIN_LAYOUT for null sees it only after every control
		// exists.
		MAIN_LAYOUT=rl;
	}

	public RelativeLayout MAIN_LAYOUT;

	private RelativeLayout create_MAIN_LAYOUT(){
		RelativeLayout mainLayout=new RelativeLayout(mact);
		// Fully transparent, so the GL scene under it stays visible wherever no control is drawn.
		mainLayout.setBackgroundColor(Color.argb(0, 0, 00, 0));
		RelativeLayout.LayoutParams mainParam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mainParam.rightMargin=0;
		mainParam.leftMargin=0;
		mainParam.topMargin=0;
		mainParam.bottomMargin=0;

		// addContentView stacks the layout over the existing content instead of replacing it.
		mact.addContentView(mainLayout, mainParam);

		return mainLayout;
	}

	private void newTextViewGamePlayMoney(RelativeLayout currentLayout){
		TextView textView=newTextViewGamePlay(TV_MONEY, "$ 000000", Color.YELLOW , 0.4f, 2, 1, currentLayout,10,1,BTN_MENU,Gravity.LEFT|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)textView.getLayoutParams();
		// Moves the money text down by a quarter margin, e.g. 27 px when the margin is 108.
		param.topMargin=hmargin/4;
	}
	public ProgressBar newProgessBarGamePlay(int viewID, String text, int textColor, float textSize, int wMarginPercent, int hMarginPercent, RelativeLayout currentLayout, int ruleOne, int ruleTwo, int idView, int gravity ){

		// The green layer is wrapped in a ClipDrawable and tagged android.R.id.progress, so the
		// bar draws only the fraction of it that matches the progress value.
		Drawable draw=new ColorDrawable(Color.argb(255, 0, 155, 0));
		ClipDrawable draw2=new ClipDrawable(draw, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layerDraw=new LayerDrawable(new Drawable[]{draw2});
		layerDraw.setId(0,android.R.id.progress);

		ProgressBar pb=new ProgressBar(mact, null, android.R.attr.progressBarStyleHorizontal);
		pb.setId(viewID);
		// Two width margins wide and a fifth of a height margin high; with a 1920 x 1080 display
		// that is 384 x 21 px.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams((int)Math.round(wmargin*2*1.0), hmargin/5);
		pb.setLayoutParams(param);
		pb.setProgressDrawable(layerDraw);


		param.rightMargin=1;param.leftMargin=10;param.topMargin=hmargin/5;param.bottomMargin=1;

		// With no anchor, both verbs are taken as parent rules; otherwise both are taken relative
		// to the anchor view.
		if(idView==0){
			param.addRule(ruleOne);
			param.addRule(ruleTwo);
		}else{
			param.addRule(ruleOne, idView);
			param.addRule(ruleTwo,idView);
		}

		// Semi-transparent grey shows through where the green part is clipped away.
		pb.setBackgroundColor(Color.argb(200, 200, 200, 200));

		currentLayout.addView(pb);	pb.setVisibility(View.INVISIBLE);
		return pb;
	}
	public RelativeLayout newDialogLayout(){
			// Only one dialog panel exists at a time; any previous one is removed with its lines
			// first.
			TVdialogLayout_Delete();

			RelativeLayout dialogLayout=new RelativeLayout(mact);
			dialogLayout.setId(TV_DIALOGLayout);
			dialogLayout.setVisibility(View.VISIBLE);
			dialogLayout.setBackgroundColor(Color.argb(50,10,10,10));

			// Half the display width, pinned to the top right; the bottom margin of two height
			// margins keeps the panel above the skip button's area.
			RelativeLayout.LayoutParams dialogLayoutParam=new RelativeLayout.LayoutParams(mact.wDisplay/2-0,ViewGroup.LayoutParams.MATCH_PARENT);
			dialogLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dialogLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			dialogLayoutParam.rightMargin=10;dialogLayoutParam.leftMargin=10;dialogLayoutParam.topMargin=10;dialogLayoutParam.bottomMargin=hmargin*2;
			if(MAIN_LAYOUT==null)return null;
			MAIN_LAYOUT.addView(dialogLayout, dialogLayoutParam);
			return dialogLayout;
	}
	/**
	 * Empties the panel before detaching it, so none of its lines stays attached once the panel is
	 * gone.
	 */
	public void TVdialogLayout_Delete(){
		if(mact.ISUInull())return;
		RelativeLayout rl=MAIN_LAYOUT.findViewById(TV_DIALOGLayout);
		if(rl==null)return;
		rl.removeAllViews();
		MAIN_LAYOUT.removeView(rl);


	}
	/**
	 * The width and height are given as multiples of the margins: 6 and 2 with a margin of 192 x
	 * 108 give 1152 x 216 px.
	 */
	public TextView newTextViewGamePlay(int viewID, String text, int textColor, float textSize, int wMarginPercent, int hMarginPercent, RelativeLayout currentLayout, int ruleOne, int ruleTwo, int idView, int gravity ){
		TextView textView;

		textView=new TextView(mact);
		textView.setTransformationMethod(null);
		textView.setSingleLine(false);
		textView.setGravity(gravity);
		textView.setMaxLines(20);
		textView.setVerticalScrollBarEnabled(true);
		textView.setText(text);
		textView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		TextViewParam p=new TextViewParam(); p.textSizeDefault=sizeFactor*textSize;
		textView.setTag(p);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*textSize);
		// The negative top and bottom margins on the next line let neighbouring views overlap a
		// little vertically.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams((int)Math.round(wmargin*wMarginPercent*1.0), hmargin*hMarginPercent);
		param.rightMargin=10;param.leftMargin=10;param.topMargin=-10;param.bottomMargin=-10;
		if(idView==0){
			param.addRule(ruleOne);
			param.addRule(ruleTwo);
		}else{
			param.addRule(ruleOne, idView);
			param.addRule(ruleTwo,idView);
		}

		textView.setLayoutParams(param);
		textView.setTextColor(textColor);

		textView.setMinimumWidth(10);textView.setMinimumHeight(10);
		textView.offsetLeftAndRight(100);textView.offsetTopAndBottom(100);
		
		// The id is set after the view is added; it must still be unique because every later
		// lookup goes through findViewById.
		currentLayout.addView(textView);	textView.setId(viewID);	textView.setVisibility(View.INVISIBLE);
		

		return textView;
	}

	/**
	 * Same as newTextViewGamePlay, except that the view fills the whole parent and its gravity
	 * decides where the text lands.
	 */
	public TextView newTextViewGame(int viewID, String text, int textColor, float textSize, int wMarginPercent, int hMarginPercent, RelativeLayout currentLayout, int ruleOne, int ruleTwo, int idView, int gravity ){
		TextView textView;

		textView=new TextView(mact);
		textView.setTransformationMethod(null);
		textView.setSingleLine(false);
		textView.setGravity(gravity);
		textView.setMaxLines(20);
		textView.setVerticalScrollBarEnabled(true);
		textView.setText(text);
		textView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		TextViewParam p=new TextViewParam(); p.textSizeDefault=sizeFactor*textSize;
		textView.setTag(p);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*textSize);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		param.rightMargin=10;param.leftMargin=10;param.topMargin=-10;param.bottomMargin=-10;
		if(idView==0){
			param.addRule(ruleOne);
			param.addRule(ruleTwo);
		}else{
			param.addRule(ruleOne, idView);
			param.addRule(ruleTwo,idView);
		}

		textView.setLayoutParams(param);
		textView.setTextColor(textColor);

		textView.setMinimumWidth(10);textView.setMinimumHeight(10);
		textView.offsetLeftAndRight(100);textView.offsetTopAndBottom(100);

		currentLayout.addView(textView);	textView.setId(viewID);	textView.setVisibility(View.INVISIBLE);


		return textView;
	}
	/**
	 * Builds a fixed-size button in the bottom-right corner whose clicks are handled in onClick.
	 */
	private Button newButtonDialog(int viewID, String text, int textColor, float textSize, RelativeLayout currentLayout){
		Button butt=new Button(mact); currentLayout.addView(butt);
		butt.setTransformationMethod(null); //keeps the text case as given
		butt.setSingleLine(true);
		butt.setText(text);

		TextViewParam p=new TextViewParam(); p.textSizeDefault=sizeFactor*textSize;
		butt.setTag(p);

		butt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*textSize);

		RelativeLayout.LayoutParams buttParam=new RelativeLayout.LayoutParams(mact.wDisplay/10, mact.hDisplay/10);
		buttParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);buttParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttParam.bottomMargin=hmargin/2;buttParam.rightMargin=wmargin/2;
		butt.setLayoutParams(buttParam);
		// setBackground exists only from API 16, so older devices keep the default button
		// background.
		if(Build.VERSION.SDK_INT>15){butt.setBackground(getResources().getDrawable(R.drawable.border));}
		// A colour of 0 keeps the default text colour.
		if(textColor!=0){butt.setTextColor(textColor);}
		butt.setId(viewID); butt.setOnClickListener(this);	butt.setVisibility(View.INVISIBLE);
		return butt;
	}
	private Button newButtonGamePlay(int viewID, String text, int textColor, float textSize, RelativeLayout currentLayout, int idView, float marginRightF){	//idView Means under which view add current view
		Button butt=new Button(mact); currentLayout.addView(butt);
		butt.setTransformationMethod(null); //keeps the text case as given
		butt.setSingleLine(true);
		butt.setText(text);

		TextViewParam p=new TextViewParam(); p.textSizeDefault=sizeFactor*textSize;
		butt.setTag(p);

		butt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*textSize);

		RelativeLayout.LayoutParams buttParam=new RelativeLayout.LayoutParams(wmargin, hmargin);
		if(idView==0){
			buttParam.addRule(RelativeLayout.ALIGN_PARENT_TOP); buttParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			// When placed below another view, the button is a seventh of the display wide instead
			// of one margin.
			buttParam.width=mact.wDisplay/7;
			buttParam.addRule(RelativeLayout.BELOW, idView);
		}
		buttParam.rightMargin=1;buttParam.leftMargin=1;
		butt.setLayoutParams(buttParam);
		if(Build.VERSION.SDK_INT>15){butt.setBackground(getResources().getDrawable(R.drawable.border));}
		if(textColor!=0){butt.setTextColor(textColor);}
		butt.setId(viewID); butt.setOnClickListener(this);	butt.setVisibility(View.INVISIBLE);
		return butt;
	}

	/**
	 * Multiplies text sizes when the Chinese setting is active, e.g. 36 px becomes 54 px.
	 */
	public static final float CHINA_SIZE_FACTOR= 1.5f;

	/**
	 * Appends one dialog line to the current dialog panel and types it out; calls that carry an
	 * outdated session id do nothing.
	 */
	public void newTVDialog(final int sessionID, final int textColor, final String finalString){
		if(sessionID!=mact.DIALOG_CURRENT_SESSIONID)return;

		final TextView textViewFinal;
		textViewFinal=new TextView(mact);
		textViewFinal.setTransformationMethod(null);
		textViewFinal.setSingleLine(false);
		textViewFinal.setGravity(Gravity.RIGHT);
		textViewFinal.setMaxLines(10);
		textViewFinal.setMinimumHeight((int) (hmargin*0.2f));
		textViewFinal.setMinimumWidth(10);
		textViewFinal.setVerticalScrollBarEnabled(true);
		textViewFinal.setTextColor(textColor);



		float chinaCom=1;
		if(ActivitySetting.isCHINA())chinaCom=CHINA_SIZE_FACTOR;
		// 40 x 0.65 gives 26 px, or 39 px with the Chinese factor.
		textViewFinal.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*0.65f*chinaCom);

		RelativeLayout.LayoutParams buttParamString=new RelativeLayout.LayoutParams(	ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttParamString.rightMargin=25;buttParamString.leftMargin=10;buttParamString.topMargin=20;buttParamString.bottomMargin=0;

		// Without a panel from newDialogLayout the line is dropped.
		RelativeLayout layout=MAIN_LAYOUT.findViewById(TV_DIALOGLayout);
		if(layout==null)return;
		int size=layout.getChildCount();
		buttParamString.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The first line goes to the top; later ones go below the line with the last id, e.g. the
		// first line gets 7002 and the next is placed below 7002 and gets 7003.
		if(size==0){
			buttParamString.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}else{
			buttParamString.addRule(RelativeLayout.BELOW, newTVDialogID);
		}

		newTVDialogID++; textViewFinal.setId(newTVDialogID);

		// Checked again because the session can change while the view is being built.
		if(sessionID!=mact.DIALOG_CURRENT_SESSIONID)return;
		layout.addView(textViewFinal, buttParamString);

		// types the text out letter by letter while this dialog session stays current
		new Thread(new Runnable() {
			@Override
			public void run() {
				String iterStr="";
				for(int i=0;i< finalString.length();i++){
					if(sessionID!=mact.DIALOG_CURRENT_SESSIONID)return;
					// Each step posts the whole prefix built so far, so "Hi" is shown as "H" and
					// then "Hi"; if the session changes midway, the line keeps its partial text.
					iterStr=iterStr+Character.toString(finalString.charAt(i));
					final String finalStringOut=iterStr;
				// View changes must run on the UI thread, not on this worker thread.
				mact.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textViewFinal.setText(finalStringOut);
					}
				});

					// Pause between letters, passing TIMEOUT_ONE_LETTER to UIControl.WAITTIME.
					UIControl.WAITTIME(TIMEOUT_ONE_LETTER);
				}
			}
		}).start();

	}

	private TextView newTextViewMini(int viewID, String text, float x,float y, int textColor, float textSize, RelativeLayout currentLayout, int vis){
		TextView TVcurrentInfo=new TextView(mact);
		TVcurrentInfo.setTransformationMethod(null); //keeps the text case as given
		TVcurrentInfo.setSingleLine(true);
		TVcurrentInfo.setText(text);
		TVcurrentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFactor*textSize);
		TVcurrentInfo.setX(x); TVcurrentInfo.setY(y);
		TVcurrentInfo.setTextColor(Color.WHITE);
		TVcurrentInfo.setBackgroundColor(Color.argb(108, 108, 108, 108));
		LinearLayout.LayoutParams buttParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TVcurrentInfo.setLayoutParams(buttParam);
		TVcurrentInfo.setMinimumWidth(100);
		// The width scales with the relative size, e.g. 0.2 gives 40 px.
		TVcurrentInfo.setWidth(Math.round(200*textSize));


		// A colour of 0 leaves the text white.
		if(textColor!=0){TVcurrentInfo.setTextColor(textColor);}
		currentLayout.addView(TVcurrentInfo);
		TVcurrentInfo.setId(viewID); TVcurrentInfo.setVisibility(vis);

		return TVcurrentInfo;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Records the pause status in MAct before the menu activity starts.
			case BTN_MENU: MAct.WINDOWS_LASTSTATUS=MAct.WINDOWS_ON_PAUSE;	mact.startActivityMenu();break;


			// Skipping ends the dialog and its sound, shows the gameplay UI again and gives touch
			// input back to the gameplay handler.
			case(BTN_SKIP):mact.uiControl.stopCurrentDialog(); Sound.MediaPlayerStop(); mact.uiControl.setVisible_GamePlayUI(View.VISIBLE);
				mact.touchControl.setTouchControl(mact.touchControl.f_GamePlay);
				break;
		}
	}
	/**
	 * Changes the visibility of the restart, finish and save buttons by id through uiControl.
	 */
	private void setMenuVisible(int visible){
		mact.uiControl.setUIVisible(BTN_RESTART,visible);
		mact.uiControl.setUIVisible(BTN_FINISH,visible);
		mact.uiControl.setUIVisible(BTN_SAVE,visible);
	}


	public static final int COLOR_GRAY=200;
	/**
	 * Per-letter delay passed to UIControl.WAITTIME in newTVDialog.
	 */
	public static final int TIMEOUT_ONE_LETTER=30;

	/**
	 * Button ids are in the 1000s and text view ids in the 50000s, apart from the ids counted up
	 * from 7001 for dialog lines, so findViewById lookups don't collide.
	 */
	public static final int BTN_MENU=1002;
	public static final int BTN_SKIP=1005;
	public static final int BTN_MM_CONTINUE_SAVED=1006;
	public static final int BTN_MM_BEGIN_SCENE0=1007;
	public static final int BTN_MM_THANKS=1008;

	//  TextViews
	public static final int TV_CENTER=50004;
	public static final int TV_THINK=50006;
	public static final int TV_TASK_MAIN=50001;
	public static final int TV_TASK_CURRENT=50002;
	public static final int TV_MONEY=50003;
	public static final int PB_HEALTH=50005;
	public static final int TV_DIALOGLayout=50007;
	public static final int TV_info=50008;
	public static final int TV_fps=50009;


	public static final int BTN_RESTART=1003;
	public static final int BTN_FINISH=1004;
	public static final int BTN_SAVE=1009;

	/**
	 * Posts the change to the UI thread so callers on other threads can use it; an unknown id is
	 * ignored.
	 */
	public void ShowUIText(final int TV, final int visible, final String title){
		if(mact.ISUInull())return;
		mact.runOnUiThread(new Runnable() {
			@Override
			public void run() {		final TextView tv=MAIN_LAYOUT.findViewById(TV); if(tv==null)return;  tv.setVisibility(visible);tv.setText(title);}
		});
	}
	public void ShowUITextLink(final int TV, final int visible, final String title){
		if(mact.ISUInull())return;
		mact.runOnUiThread(new Runnable() {
			@Override
			public void run() {		final TextView tv=MAIN_LAYOUT.findViewById(TV); if(tv==null)return;
				// Parses the text as HTML, and LinkMovementMethod makes its anchors respond to
				// taps.
				tv.setText(Html.fromHtml(title,null,null));
				tv.setLinkTextColor(Color.GREEN);
				tv.setLinksClickable(true);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setVisibility(visible);}
		});
	}

	/**
	 * Swaps button captions and text sizes for the active language and then shows the last game
	 * task again.
	 */
	public void setTranslateCaption(){
		if(mact.ISUInull())return;
		mact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setText(BTN_MENU, "\u041c\u0435\u043d\u044e", "\u5f00\u59cb\u6e38\u620f", "Menu");
				setText(BTN_SKIP, "\u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c", "\u7ee7\u7eed\u6bd4\u8d5b", "Skip");
				// Sizes are always computed from the stored default, so running this twice with
				// the Chinese setting still gives 54 px, not 81 px.
				setTextSize(TV_CENTER);
				setTextSize(TV_THINK);
				setTextSize(TV_TASK_MAIN);
				setTextSize(TV_TASK_CURRENT);
				if(mact.episode!=null)mact.episode.setGameTask(Episode_001.LAST_TASKID);
			}
		private void setText(int TVid, String ru, String cn, String en){
			TextView tv=MAIN_LAYOUT.findViewById(TVid); if(tv==null)return;
			String newS=ru;
			// Russian is the default; otherwise the Chinese setting picks cn, and any other
			// setting picks en.
			if(!ActivitySetting.isRUS())if(ActivitySetting.isCHINA())newS=cn; else newS=en;
			tv.setText(newS);
		}
		private void setTextSize(int TV){
			TextView tv=MAIN_LAYOUT.findViewById(TV); if(tv==null)return;
			TextViewParam p=(TextViewParam)tv.getTag();
			// Views built without a TextViewParam tag keep their size.
			if(p==null)return;

			float chinaCom=1;
			if(ActivitySetting.isCHINA())chinaCom=CHINA_SIZE_FACTOR;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSizeDefault*chinaCom);
		}

		});
	}
	/**
	 * Sets only the text; visibility stays as it was.
	 */
	public void setGameTask(final int TV, final String title){
		if(mact.ISUInull())return;
		mact.runOnUiThread(new Runnable() {
			@Override
			public void run() {		final TextView tv=MAIN_LAYOUT.findViewById(TV);
				if(tv==null)return;  tv.setText(title);}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		try {
			mact.touchControl.onTouchEventIn(event);
		} catch (Exception e) {

		}
 		// Returning true claims the gesture, so this view keeps receiving the move and up events
 		// that follow.
 		return true;}
}
