/*
 * Routes Android multi-touch events to whichever input handler is current, and keeps per-pointer
 * slots that tie each finger to a movement button, jump, help or a look drag. onTouchEventIn
 * stores the event, its action index and its pointer id in fields, then calls the handler's down,
 * up or move hooks. Action_UP turns a quick release into a click or a double click from stored
 * timestamps. The gameplay handler drives the hero through shared static flags in RenderGP and
 * Physics and through fields on the hero. It picks scene objects by raising a flag that the
 * renderer clears once it has looked under a point. setTouchControl swaps handlers, calling Hide
 * on the old one and Show on the new one.
 */
package com.valrenia.pastuh.embegin.utils;

import android.os.Build;
import android.view.MotionEvent;

import com.valrenia.pastuh.embegin.GamePlay.Physics;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.RenderGP;

public class TouchControl {

    /**
     * Activity that supplies the hero, physics, scene objects and display size read by the
     * handlers.
     */
    private MAct mact;

    public TouchControl( MAct mact ) {
        this.mact = mact;
    }

    //----------------------------------------TOUCH ACTION---------------------------------------
                private static float butx, buty;
                /**
                 * The hooks take no parameters and read these fields instead, so onTouchEventIn
                 * must fill them before it calls any hook. A hook reached another way sees
                 * whatever the last event left here.
                 */
                MotionEvent me;
                /**
                 * index is the position of the acting pointer within me, and id is that pointer's
                 * stable id, which is matched against the slot ids in vgc.
                 */
                int index, id;


                //------------------------------
                public int getPickObject( int _x, int _y ) {
                    // со нажатия на объект //
                    RenderGP.RENDER_GET_OBJECTPICK_X = _x;
                    // The coordinates are written before the request flag below, so the renderer
                    // never sees the flag with an old point.
                    RenderGP.RENDER_GET_OBJECTPICK_Y = _y;
                    // The loop below treats this flag turning false as the pick being finished.
                    RenderGP.RENDER_GET_OBJECTPICK = true;
                    // жду 200
                    long end = System.currentTimeMillis()+200;
                    // Spins on the calling thread for up to 200 ms and leaves as soon as the flag
                    // drops. On timeout the flag stays true, and whatever object id RenderGP holds
                    // at that moment is returned.
                    while ( end>= System.currentTimeMillis() )
                        if ( !RenderGP.RENDER_GET_OBJECTPICK )  break; //  когда объект найден из Render дать немедленно результат
                    // //
                    return RenderGP.ACTION_CURR_OBJECTID;
                }

                //------------------------------
                public void setPickObject( int id ) {
                    // The refusal sound plays instead of an action when ACTOR_FLY is 3, when the
                    // pick gave 0, or when the object is out of reach. Only when none of these
                    // holds is the scene object's action started.
                    if ( mact.mHero.ACTOR_FLY == 3 ) Sound.SOUNDPlay_Cho(); else
                    if ( id == 0 )                   Sound.SOUNDPlay_Cho(); else // пусто
                    if ( !distanceHeroObj(id) )      Sound.SOUNDPlay_Cho(); else // еще далеко
                    { mact.sceneObjects.startActionObject(id); }
                }

                //------------------------------
                private boolean distanceHeroObj( int id ) {
                    //  ограничение расстояния //
                    float xh, yh, zh;
                    // A null position, or any exception while reading it, counts as out of reach.
                    try {
                        float[] a = mact.physics.getActionObj(id);
                        if ( a==null ) return false;
                        xh = Math.abs(mact.mHero.HERO_X - a[0]);
                        yh = Math.abs(mact.mHero.HERO_Y - a[1]);
                        zh = Math.abs(mact.mHero.HERO_Z - a[2]);
                    } catch (Exception e ) { return false; }
                    //
                    if (xh > 2.2f) return false;
                    if (yh > 2.2f) return false;
                    if (zh > 2.2f) return false;
                    //
                    return true;
                }

                //--------------------------------------------------
                      //------------------ управление разными фаза BEGIN или GAMEPLAY
                      public F_Source  f_curr;
                      /**
                       * There is one handler instance per phase, created along with TouchControl.
                       * Callers pass one of these to setTouchControl, whose == test compares them
                       * by identity.
                       */
                      public F_GamePlay f_GamePlay = new F_GamePlay();
                      public F_ToBeContinue f_ToBeContinue = new F_ToBeContinue();
                      public F_FoneSpeak f_FoneSpeak = new F_FoneSpeak();
                      public F_Nothing f_Nothing = new F_Nothing();

                      // Hide предыдущий прячет
                      public void setTouchControl( F_Source f_source ) {
                          // Hides the previous handler by default.
                          setTouchControl(f_source,true);
                      }

                      /**
                       * Passing the current handler again returns early, so Show is not rerun.
                       * With is_ClearPrivious false, the old handler's Hide is skipped and
                       * whatever its Show turned on stays on.
                       */
                      public void setTouchControl( F_Source f_source, boolean is_ClearPrivious ) {
                          //
                          if ( f_curr==f_source) return; //если тот же выйти;
                          if ( f_curr!=null ) if ( is_ClearPrivious ) f_curr.Hide(); //почистить предыдущее
                          f_curr = f_source;
                          // f_source must not be null, because Show is called on it directly.
                          f_curr.Show();
                      }

                      /**
                       * Handler for the background-dialogue phase. While it is shown, the
                       * renderer's backdrop flag is on, and a press only records its time, so a
                       * quick release still goes through Action_UP's click timing.
                       */
                      class F_FoneSpeak extends F_Source {
                          F_FoneSpeak() {}
                          @Override
                          public void Show() { super.Show();

                              RenderGP.RENDER_ISDRAW_FONE = true;
                          }
                          @Override
                          public void Hide() { super.Hide();

                              // чисто операционно
                              RenderGP.RENDER_ISDRAW_FONE = false;
                          }

                          @Override public void fingerDOWN() {
                              // Only the press time is stored. Finger slots and buttons are left
                              // alone in this phase.
                              vgc.qClick = System.currentTimeMillis();
                          }

                          //--
                          @Override
                          public void fingerOnDblClick() {
                              super.fingerOnDblClick();
                          }
                      }

                //------------------------------------------------------
                     public class F_Source {
                         /**
                          * Every hook in the base handler is an empty default, so a subclass
                          * overrides only the events its phase reacts to. setTouchControl calls
                          * Show and Hide when a handler is swapped in or out.
                          */
                         public void Show() { }
                         public void Hide() { }
                            //-------------
                            public void fingerDOWN() { }
                            public void fingerOnClick() { }
                            public void fingerOnUP() {}
                            public void fingerOnDblClick() {}
                            /**
                             * onTouchEventIn calls these on every move event while the matching
                             * finger slot holds a pointer.
                             */
                            public void on1FingerMove() {}
                            public void on2FingerMove() {}
                     }

                     /**
                      * On a press, the gameplay handler first tests the on-screen buttons and then
                      * claims a finger slot. Moves of the first finger turn the view, and a
                      * release clears whichever slots that pointer held.
                      */
                     public class F_GamePlay extends F_Source {
                         F_GamePlay () {};
                         @Override
                         public void Show() { super.Show();

                         }
                         @Override
                         public void Hide() { super.Hide();

                         }

                         //----------------------------- нажатие на пол экрана - Down  ----------------------------
                         @Override
                         public void fingerDOWN() {

                           // Without a hero or scene objects the press is dropped entirely,
                           // including the timestamp that Action_UP uses to detect clicks.
                           if (mact.mHero == null) return;

                           if (mact.sceneObjects == null) return;

                         // Первое условие - нажат вперед
                         if (RenderGP.gButtonGO.onClick(butx,buty)) {
                             // Buttons are tested in this order, using the screen-fraction
                             // coordinates, and the first hit takes the pointer. Its id goes into
                             // that button's slot so fingerOnUP can undo the action when the same
                             // pointer lifts.
                             vgc.gofw.id = id;
                             mact.mHero.PLAYER_GO = 1; // вперед
                             // Animation 1 serves both directions, and fingerOnUP sets it back to
                             // 0.
                             mact.mHero.setActorAnima(1);
                             return;
                         }

                         if (RenderGP.gButtonGoBack.onClick(butx,buty)) {
                             vgc.gobk.id = id; // // -1 назад
                             mact.mHero.PLAYER_GO = -1;
                             mact.mHero.setActorAnima(1);
                             return;
                         }


                         if (RenderGP.gButtonGoJump.onClick(butx,buty)) {
                             vgc.gjmp.id = id;
                             // Jump is a one-shot flag handed to Physics rather than a held state.
                             Physics.PLAYER_JUMPCLICK = true;
                             return;
                         }

                         if (RenderGP.gButtonHelp.onClick(butx,buty)) {
                             vgc.ghlp.id = id; //
                             mact.startActivityHelp();
                             return;
                         }

                         // если второй палец занят, вернуть
                         if (vgc.fal2.id>-1) return;

                         // если да
                         if (vgc.fal1.id>-1) {

                             // первый палец убрать
                             vgc.fal1.id=-1;

                             // и добавить на второй
                             Physics.PLAYER_STEP=1;

                             // When a first finger is already down, it is dropped from slot 1 and
                             // the new pointer takes slot 2 with PLAYER_STEP at 1. Two fingers
                             // down thus switch from looking to stepping, and the old first finger
                             // no longer turns the view even while it stays down. A third finger
                             // is refused by the slot-2 check above.
                             vgc.fal2.id = id;
                             vgc.fal2.startx = (int) me.getX(index);
                             vgc.fal2.starty = (int) me.getY(index);
                             return;
                         }

                         //----------------------
                         if (vgc.fal1.id<0) {
                             // ставлю первый палец
                             vgc.fal1.id=id;
                             // With no finger down yet, this pointer becomes the look finger. Its
                             // pixel start point is the origin of the first drag step.
                             vgc.fal1.startx = (int) me.getX(index);
                             vgc.fal1.starty = (int) me.getY(index);
                         }

                          // The press time is recorded only when no button or second-finger path
                          // returned earlier. For those presses qClick keeps its older value, and
                          // Action_UP's click test compares against that.
                          vgc.qClick = System.currentTimeMillis(); // время нажатия
                         }

                         //----------------------------- нажатие и быстрое отпускание ----------------------------
                         @Override
                         public void fingerOnClick() {

                                 // найти фактор действа
                                 int id = getPickObject( (int) me.getX(index), (int) me.getY(index));
                                 // Picks at the pixel position of the lifted pointer from the
                                 // stored event, blocking for up to 200 ms in getPickObject, then
                                 // acts on the id returned.
                                 setPickObject(id);

                         }



                         //---------------- контроль движения первым пальцем -------------------------------------
                         private boolean on1FingerMoveInProcess =  false;
                         /**
                          * Turns the view from the first finger's drag. Each call rotates by the
                          * movement since the previous move event.
                          */
                         @Override
                         public void on1FingerMove() {

                             // перемещение первым пальцем по пол-экрану - поворот куда смотрит герой
                             if (vgc.fal1.id>-1) {

                                 // любое движение пальцем с поворотом только
                                 if (!on1FingerMoveInProcess) {
                                     // наложить фактор масштаб экрана var200 взглянуть на угол камеры, считаю точки
                                     on1FingerMoveInProcess =true;
                                         //
                                         float fxr = -200f * (vgc.fal1.startx - vgc.fal1.currx)/mact.wDisplay; //
                                         // The horizontal drag is scaled to 200 units per screen
                                         // width and its sign is flipped. On a 1080-wide screen,
                                         // moving right by 108 px gives startx - currx = -108, so
                                         // fxr = -200 * (-108) / 1080 = 20. The vertical drag uses
                                         // the height and is not flipped.
                                         float fxuy = 200f * (vgc.fal1.starty - vgc.fal1.curry)/ mact.hDisplay;
                                         // A signed square term makes larger steps turn more than
                                         // proportionally: fxr = 20 gives 20 + 20*20*0.1 = 60, and
                                         // fxr = -20 gives -60.
                                         float fxl = (fxr + (fxr*fxr*0.1f * Math.signum(fxr)));
                                         // The start point is then moved to the current point, so
                                         // the next move event turns only by its own step and not
                                         // by the total since the press.
                                         RenderGP.vectorSeeRotate(fxl,fxuy);

                                     //
                                     vgc.fal1.startx = vgc.fal1.currx;
                                     vgc.fal1.starty = vgc.fal1.curry;
                                     // The flag is set and cleared within one call, so it blocks
                                     // only re-entry during that call.
                                     on1FingerMoveInProcess =false;
                                 }
                             }

                         }

                         /**
                          * Left empty: in this handler the second finger acts only through
                          * PLAYER_STEP, which is set on press and cleared on release.
                          */
                         @Override
                         public void on2FingerMove() {

                         }





                         //-----------------------------   ----------------------------
                         @Override
                         public void fingerOnUP() {


                         // Without a hero, a release leaves every slot as it is.
                         if (mact.mHero == null) return;

                         // When the look finger lifts, its slot is freed and the view stops
                         // turning.
                         if (vgc.fal1.id == id) vgc.fal1.id=-1;
                         if (vgc.fal2.id == id) {

                             vgc.fal2.id=-1;
                             // Releasing the stepping finger also zeroes both the current and the
                             // target step values, so no leftover step stays in Physics.
                             Physics.PLAYER_STEP=0;

                             Physics.PLAYER_MOVE_STEP_UPDOWN_CURR = 0f;
                             Physics.PLAYER_MOVE_STEP_LEFTRIGHT_CURR = 0f;
                             //
                             Physics.PLAYER_MOVE_STEP_UPDOWN_TARGET = 0f;
                             Physics.PLAYER_MOVE_STEP_LEFTRIGHT_TARGET = 0f;
                         }


                         // какое-то не  else на предыдущий ибо touch можно двумя тронут (клик на колеса и вперед)
                         if (vgc.gofw.id == id) {
                             // Releasing the pointer held on forward stops the hero and returns it
                             // to animation 0.
                             vgc.gofw.id = -1;
                             mact.mHero.PLAYER_GO = 0; // если нажата вперед назад, но плейер стоит
                             mact.mHero.setActorAnima(0);
                         }

                         // какое-то не  else на предыдущий ибо touch можно двумя тронут (клик на колеса и вперед)
                         if (vgc.gobk.id == id) { vgc.gobk.id =  -1; mact.mHero.PLAYER_GO=0; mact.mHero.setActorAnima(0);}

                         if (vgc.gact.id == id) vgc.gact.id =  -1;
                         if (vgc.ghlp.id == id) vgc.ghlp.id =  -1;
                     }
                     }

                      /**
                       * On the end screen, any press closes the activity. API 21 and above uses
                       * finishAndRemoveTask, which also removes its task; older versions use
                       * finish.
                       */
                      public class F_ToBeContinue extends F_Source {
                          F_ToBeContinue() { };
                          @Override
                          public void fingerDOWN() {
                              if (Build.VERSION.SDK_INT >= 21) {
                                  mact.finishAndRemoveTask();
                              }  else {
                                  mact.finish();
                              }
                          }
                      }

                      /**
                       * Handler that ignores all input. UIControl.prepareToPlot installs it while
                       * a scripted scene runs.
                       */
                      public class F_Nothing extends F_Source {
                          F_Nothing () { };
                          @Override
                          public void Show() { super.Show(); }

                          @Override
                          public void Hide() { super.Hide(); }
                      }

                //------------------------------------------------------
                public void onTouchEventIn(MotionEvent _me) {

                    // CURRENT not defined
                    if (f_curr==null) return;

                    // These are stored before any hook runs, since the hooks read them from the
                    // fields.
                    me=_me;
                    index = me.getActionIndex();
                    // For ACTION_MOVE the action index is 0, so these name the first pointer only.
                    // Moves are instead matched per pointer in fingersCoordUpdate.
                    id = me.getPointerId(me.getActionIndex());

                    // позиция пальца
                    if (me.getActionMasked()==MotionEvent.ACTION_DOWN
                            || me.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN) {
                        // Button tests use screen fractions (x 540 on width 1080 gives 0.5), while
                        // finger slots keep pixels.
                        butx = me.getX(index)/mact.wDisplay;
                        buty = me.getY(index)/mact.hDisplay;

                        // The current handler's fingerDOWN runs with butx, buty, index and id
                        // already set for this pointer.
                        f_curr.fingerDOWN();
                    }

                    // палец отпущен
                    if (me.getActionMasked()==MotionEvent.ACTION_UP
                            || me.getActionMasked()==MotionEvent.ACTION_POINTER_UP) { // пустить



                        // Actions other than these and ACTION_MOVE below fall through untouched.
                        Action_UP();
                        // ACTION_UP - последний, ACTION_POINTER_UP - пред последний

                    }

                    // пока какой-то палец в движе обновл координ
                    if (me.getActionMasked()==MotionEvent.ACTION_MOVE ) {

                        // Positions are refreshed for every pointer before the move hooks run, so
                        // on1FingerMove reads this event's currx and curry.
                        fingersCoordUpdate (me);

                        // работать с двумя пальцами с каждым по отдельности

                        if (vgc.fal1.id>-1) f_curr.on1FingerMove();
                        if (vgc.fal2.id>-1) f_curr.on2FingerMove();
                    }

                }

                /**
                 * A release counts as a click only if the last recorded press was under 150 ms
                 * ago, and as a double click if the last single click was under 200 ms ago.
                 * Example: a press at t=0 and release at 100 give a click with q2Click=100; a
                 * press at 180 and release at 250 then give a double click, since 100+200 > 250. A
                 * double click does not update q2Click. fingerOnUP runs on every release, and
                 * UIControl also calls this outside any touch event.
                 */
                public void Action_UP() {


                        // нажатие
                        if (vgc.qClick + 150L > System.currentTimeMillis()) {

                            // click & dblClick
                            if ((vgc.q2Click + 200L) > System.currentTimeMillis()) {
                                // двойной допус меж двум, и вызва двойного click,
                                f_curr.fingerOnDblClick();
                            } else {
                                // одинарный click, запомнить врем, и чтобы следующий катил
                                vgc.q2Click = System.currentTimeMillis();
                                f_curr.fingerOnClick();
                            }
                        }
                        f_curr.fingerOnUP();
                    }

                //----------------------------------------SERVICE -----------------------------------------------------------
                      private void fingersCoordUpdate(MotionEvent _me) {
                          //-----------------------------------------
                          for(int index=0; index<_me.getPointerCount(); index++ ) { // палец 0, 1, 2
                              // Pointers are matched by id rather than by index, because a
                              // pointer's index can shift as others lift while its id stays fixed.
                              int pid = _me.getPointerId(index);
                              if (vgc.fal1.id == pid) {
                                  vgc.fal1.currx = (int)_me.getX(index);
                                  vgc.fal1.curry = (int)_me.getY(index);
                              }
                              if (vgc.fal2.id == pid) {
                                  vgc.fal2.currx = (int) _me.getX(index);
                                  vgc.fal2.curry = (int) _me.getY(index);
                              }

                              if (vgc.gofw.id == pid) {
                                  vgc.gofw.currx = (int)_me.getX(index);
                                  vgc.gofw.curry = (int)_me.getY(index);
                              }

                              if (vgc.gobk.id == pid) {
                                  vgc.gobk.currx = (int) _me.getX(index);
                                  vgc.gobk.curry = (int) _me.getY(index);
                              }

                              if (vgc.gjmp.id == pid) {
                                  vgc.gjmp.currx = (int)_me.getX(index);
                                  vgc.gjmp.curry = (int)_me.getY(index);
                              }

                              if (vgc.gact.id == pid) {
                                  vgc.gact.currx = (int) _me.getX(index);
                                  vgc.gact.curry = (int) _me.getY(index);
                              }

                              if (vgc.ghlp.id == pid) {
                                  vgc.ghlp.currx = (int) _me.getX(index);
                                  vgc.ghlp.curry = (int) _me.getY(index);
                              }
                          }
                      }

                      /**
                       * Per-pointer slots and click timestamps shared by all handlers. A slot is
                       * free while its id is -1, and Android pointer ids are never negative, so -1
                       * never matches a real pointer.
                       */
                      private class VisualGraficControls {

                                  public int controlPickID=0;
                                  //-------------------------------------------------------------------------------
                                  public FingerProp fal1 = new FingerProp();
                                  /**
                                   * fal1 is the look finger and fal2 the stepping finger. The
                                   * other slots record which pointer pressed each button.
                                   */
                                  public FingerProp fal2 = new FingerProp();
                                  public FingerProp gofw = new FingerProp();
                                  public FingerProp gobk = new FingerProp();
                                  public FingerProp gjmp = new FingerProp();
                                  public FingerProp gact = new FingerProp();
                                  public FingerProp ghlp = new FingerProp();


                                  /**
                                   * Wall-clock milliseconds of the last press that reached the end
                                   * of fingerDOWN and of the last single click. Both start at 0.
                                   */
                                  public long qClick;
                                  public long q2Click;

                                  public class FingerProp {
                                      public int startx=0;
                                      public int starty=0;
                                      public int currx=0;
                                      public int curry=0;
                                      /**
                                       * -1 marks the slot as empty.
                                       */
                                      public int id = -1;
                                  }
                  }
                  /**
                   * One instance per TouchControl, reached by every handler through inner-class
                   * access.
                   */
                  private VisualGraficControls vgc = new VisualGraficControls();

    //----------------------------------------/---------------------------------------
}
