/*
 * Displays fisheye video through a FishEyeRenderer and turns touch gestures into changes of the
 * renderer's view state: the ceiling or wall pose in VR mode, the per-pane yaw and pitch in the
 * four-pane EPTZ mode, or the offset, angle and tilt in panorama mode. Drags and pinches in
 * onTouchEvent change that state directly. A double tap goes to handleTouchDown, which sets
 * per-step increments and the animating flag; each updateAnimation call then moves one step until
 * a limit is reached. A release fling stores a clamped velocity, and each decelerate call applies
 * it and then divides it by 1.1. startReaders creates the reader task and the cruise controller,
 * and setMode stops and restarts them around a mode switch.
 */
package com.arcsoft.privarex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.arcsoft.privarex.VideoRenderer;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;

/**
 * Gesture state and the renderer's view state are shared through plain fields. Edits to the
 * ceiling pose that are followed by setPosition are wrapped in renderer.lock, but the other field
 * writes here are not.
 */
@SuppressLint("ClickableViewAccessibility") public class GL2JNIView extends GLSurfaceView {
   /**
    * Upper bound for zoom, which also starts at this value. An upward single-finger drag raises
    * zoom by 0.02 only while the result stays below this bound, and a downward drag lowers it only
    * while the result stays above 1.1.
    */
   float zoomMax = 3.3333333f;
   private float zoom = zoomMax;
   private Context context;

   static String TAG = "GL2JNIView";

   /**
    * Static, so it is allocated once, on the first construction, and every instance shares it. Its
    * size is frameBytes.
    */
   static ByteBuffer sharedBuffer;
   /**
    * Created in initView, which every constructor calls, so it is set after construction.
    * setPlayer and release still check it for null.
    */
   FishEyeRenderer renderer;

   private ReadYuvTask readTask;
   private GL2JNIViewCallBack listener;

   /**
    * prevX and prevY hold the previous event's position and are written at the end of every
    * onTouchEvent. prevSpanX and prevSpanY change only on events with two pointers, so the pinch
    * threshold compares consecutive two-finger events.
    */
   private float prevX, prevY, prevSpanX, prevSpanY;
   boolean touching = false;

   /**
    * When true, ACTION_UP skips reading the velocity and starting inertia, and ACTION_MOVE skips
    * computeCurrentVelocity. Each ACTION_UP resets it to false.
    */
   boolean consumed = false;

   /**
    * 鱼眼显示模式
    */
   private static final int MODE_PANORAMA = 1;
   /**
    * These mode codes are passed unchanged to renderer.setMode and renderer.applyMode, and they
    * select the branch taken in every gesture handler. The view starts in VR mode.
    */
   private static final int MODE_VR = 7;
   private static final int MODE_EPTZ = 8;

   int fishEyeMode = MODE_VR;

   private CruiseController cruise;
   float cruiseVelocity = 1f;

   /**
    * STATE_TWO_FINGERS is set when a second finger goes down and is reset only by ACTION_UP. After
    * a pinch, the remaining single finger therefore cannot drag until every finger has lifted.
    */
   private int touchState = STATE_IDLE;
   private static final int STATE_IDLE = 0;
   private static final int STATE_TWO_FINGERS = 1;
   private static final int STATE_ONE_FINGER = 2;

   /**
    * velocityX is read from the tracker on release in pixels per second, clamped to plus or minus
    * 4000, and then applied and decayed by decelerate.
    */
   float velocityX, velocityY, dragX;
   private VelocityTracker tracker;
   /**
    * The finger spacing at the previous pinch step. Dividing the current spacing by it gives the
    * incremental zoom ratio.
    */
   private float pinchDistance;

   /**
    * Used only to compute frameBytes, which sizes the shared direct buffer.
    */
   private static int frameWidth = 2160;
   private static int frameHeight = 2160;

   /**
    * 帧宽 * 帧高 * 3 / 2
    */

   static int frameBytes = frameWidth * frameHeight * 3 / 2;
   /**
    * Floors for pitch in ceiling VR mode. Wide applies when screenWidth is over 720, Mid when it
    * is over 480 up to 720, and Small below that. The double-tap animation also uses Wide and Mid
    * as its targets. pitchLimit is the floor for EPTZ pane pitch, whose ceiling is 0.
    */
   private static int yawLimitWide = -76;
   private static float yawLimitMid = -78.5f;
   private static float yawLimitSmall = -78.5f;
   private static float pitchLimit = -22.45f;
   /**
    * Gestures and the double-tap animation move the ceiling pose offset between poseOffsetMin, the
    * zoomed-in end, and poseOffsetRest, the unzoomed end.
    */
   private static float poseOffsetRest = 0.0f;             // 原始位置时的 offset
   private static float poseOffsetMin = -3.8f;              // 最小的 offset
   int screenWidth;

   /**
    * Turns pixel deltas into angle changes. For example, a 100 px horizontal drag changes the
    * ceiling rotation by 9.375.
    */
   private final float scale = 0.09375f;

   int extraC, extraD, extraE, extraF;
   String labelG, labelH;
   int countF, countG, countH, countI, countJ;
   String labelK, labelL;
   String labelX, labelY;
   int[] extraArray;
   ByteBuffer yBuffer, uBuffer, vBuffer;
   /***************自动巡航与缩放相关参数*********************/

   static int modelType = -1; // 使用的模型
   /**
    * Range for the panorama modeState.offset. A pinch pushes it down to modeOffsetMin, and a
    * double tap animates it to one end or the other. When it equals modeOffsetMin exactly, drags
    * pan more slowly and may tilt.
    */
   private static float modeOffsetMax = 0;   //   偏移量
   private static  float modeOffsetMin = -60;

   int extraI = -1;

   /*********************************************************************/
   int viewWidth = 0, viewHeight = 0;

   /**
    * Largest gap, in milliseconds, between the previous release and a new press for the press to
    * count as a double tap.
    */
   private final int tapWindow = 200; // msec

   /**
    * Copies made with MotionEvent.obtain of the latest press and release. Each new press or
    * release replaces the stored copy.
    */
   private MotionEvent lastDown, lastUp;
   private boolean doubleTapped = false;

   int extraR, extraS, extraT, extraU, extraV, extraW;


   /**
    * Per-step increment of the ceiling pose offset during a double-tap animation.
    */
   float stepD;

   /**
    * Per-step change of pitch in VR mode, or of modeState.offset in panorama mode.
    */
   float stepQ;

   /**
    * Per-step change of rotation. It turns the tapped direction toward the view while zooming in,
    * and spreads the turn back while restoring.
    */
   float stepS;
   /**
    * downX and downY record the press point; the release subtracts them to get upX and upY. lastX
    * and lastY are also rewritten when one of two fingers lifts.
    */
   private float lastX, lastY, downX, downY;
   private boolean twoFingers;
   private boolean[] slots = new boolean[4];
   int extraA = -1, extraB = -1, extraC1 = -1;
   /**
    * EPTZ pane index taken from the touch quadrant: 3 is top-left, 2 is top-right, 1 is
    * bottom-right and 0 is bottom-left. It is -1 until a pane is picked, and decelerate uses it to
    * index group.yaw.
    */
   private int selectedIndex = -1;
   /**
    * Created on first need in wall-mount VR, and started only while yaw or pitch is not zero.
    */
   BounceAnimator bounce;
   /**
    * Follows setCruiseMode. A touch that stops cruising clears it after telling the listener, so
    * the listener hears about each stop only once.
    */
   private boolean cruiseMode = false;

   /**
    * framesLeft counts down the remaining ceiling double-tap steps. stepA and stepC are the
    * per-step changes of wall tilt and blend.
    */
   float framesLeft, stepA, stepC;


   /**
    * getX and getY of the latest touch event. The EPTZ branch of updateAnimation reads them.
    */
   float touchX = 0;
   float touchY = 0;


   /***
    * 变速相关参数
    */
   boolean inertia = false;

   /**
    * 安装方式   吸顶装,靠墙装
    */
   private static final int CEILING_MOUNTING = 101;   // 吸顶
   /**
    * installPosition holds one of these codes and selects the ceiling or wall branch in VR mode.
    */
   private static final int WALL_MOUNTING = 100;      // 靠墙
   int extraM = -1, extraN = -1, extraO = -1, extraP = -1, extraQ = -1, extraZ = -1, extraA1 = -1, extraB1 = -1;

   /**
    * setMode clears this flag before switching, then calls startReaders afterwards only if it is
    * true.
    */
   boolean pendingStart = false;


   /**
    * 鱼眼安装方式 吸顶或靠墙模式变换用
    */
   int installPosition = CEILING_MOUNTING;             // 默认吸顶安装
   float touchXUnused = 0.5f;

   /**
    * direction is 1 to animate toward the zoomed-in limit and 0 to restore. viewPosition is passed
    * to renderer.setPosition on each ceiling animation step.
    */
   int direction, viewPosition = -1;
   int extraI1 = -1;


   /******************************************************************************/


   boolean flag = false;

   public void setFlag(boolean flag) {
		this.flag = flag;
   }

   /**
    * Passes the player to the renderer. The call is dropped if the renderer does not exist.
    */
   public void setPlayer(VideoRenderer player) {
      Log.e(TAG, "GL2JNIView setPlayer.");
      if (renderer != null) {
         renderer.setPlayer(player);
      }

   }

   /**
    * Releases the renderer only. The reader task and cruise controller are left untouched, so
    * stopReaders has to be called separately.
    */
   public void release() {
      Log.e(TAG, "release.");
      if (renderer != null) {
         renderer.release();
      }
   }

   /**
    * 切换鱼眼模式.
    *
    * @param iMode 模式.
    */
	public void setMode(int iMode) {
      Log.e(TAG, String.format("set fishEye mode=[%s]", iMode));
      pendingStart = false;
      // Reads the cruise state before stopReaders, because stopReaders stops cruising; this lets
      // cruising resume after the switch.
      boolean running = (cruise != null) ? cruise.running : false;
      // Stops the reader task, and with it any cruise or bounce, so nothing runs during the
      // switch.
      stopReaders();
      // Clears the fling state so it does not carry over into the new mode.
      if (inertia) {
         inertia = false;
      }
      if (renderer != null) {
         renderer.setMode(iMode);
         // In EPTZ mode every pane's cruising flag is set to match cruiseMode, so entering the
         // mode keeps the current cruise choice.
         if (iMode == MODE_EPTZ) {
            if (cruiseMode) {
               renderer.group.cruising[0] = true;
               renderer.group.cruising[1] = true;
               renderer.group.cruising[2] = true;
               renderer.group.cruising[3] = true;
            } else {
               renderer.group.cruising[0] = false;
               renderer.group.cruising[1] = false;
               renderer.group.cruising[2] = false;
               renderer.group.cruising[3] = false;
            }
         }
         // 设置新模式
         fishEyeMode = iMode;
         // fishEyeMode is updated before applyMode, so gesture handlers already use the new mode's
         // branch.
         renderer.applyMode(iMode);
      }

      if (pendingStart) {
         startReaders();
      }
      // The CruiseController survives stopReaders, because stopReaders only drops the reader task.
      // It can therefore restart here if it was running before the switch.
      if (running && (cruise != null)) {
         cruise.start();
      }
   }

   /**
    * 设置安装位置.
    *
    * @param iPos 位置.
    */
	public void setInstallPosition(int iPos) {
      // Wall mounting puts the pose back to offset 0, the largest tilt, pitch 0 and position 0.
      // Ceiling mounting leaves the pose as it is.
      this.installPosition = iPos;
      Log.e(TAG, String.format("set fishEye install position=[%s]", iPos));
      if (WALL_MOUNTING == installPosition) {
         if (renderer != null) {
            if (renderer.pose != null) {
               renderer.pose.offset = 0.0f;
               renderer.pose.tilt = ViewPose.TILT_MAX;
               renderer.pose.pitch = 0;
               renderer.pose.position = 0;
            }
         }
      }
   }

   /**
    * Runs on a detected double tap. x and y are in view coordinates; tx and ty are relative to the
    * view's on-screen origin and are used to pick the EPTZ quadrant. It only prepares the step
    * values and the flag, and updateAnimation does the stepping.
    */
   public void handleTouchDown(float x, float y, float tx, float ty) {

      // Cleared first. VR and panorama set it again at the end, and EPTZ leaves it false.
      animating = false;
      if (fishEyeMode == MODE_VR) {
         if (renderer != null && renderer.pose != null) {
			if (CEILING_MOUNTING == installPosition) {        /**************************** 吸顶校正 ************************************/
               // One degree of pitch per step. stepD is set below from the offset that must be
               // covered.
               stepQ = 1.0f;
               stepD = 0;
               // Zooming in counts the 1-degree pitch steps left to the limit; restoring counts
               // the steps back to 0. Example: restoring from pitch -30 gives 30 frames; zooming
               // in from pitch 0 gives |-76| / 1 = 76 frames.
               if (renderer.pose.offset == 0) {
                  framesLeft = (Math.abs(screenWidth > 720 ? yawLimitWide : yawLimitMid) - Math.abs(renderer.pose.pitch)) / stepQ;
               } else if (renderer.pose.pitch > yawLimitWide && renderer.pose.pitch != 0) {
                  framesLeft = Math.abs(renderer.pose.pitch) / stepQ;           // 双击过程共分多少帧
               } else {
                  framesLeft = Math.abs(yawLimitWide) / stepQ;
               }

               // An offset of 0 means the view is unzoomed, so the animation zooms in and turns
               // toward the tap. The tap's angle from the view centre, shifted by 90 degrees, is
               // spread over the pitch steps. For example, in a 1000x1000 view with a tap at (750,
               // 500), atan(0) is 0, which plus 90 gives 90; with pitch 0 on a wide screen, stepS
               // is 90/76, about 1.18 per step.
               if (renderer.pose.offset == 0) {
                  Log.e(TAG, "FishEyeSetDoubleTapParam, degree: " + Math.toDegrees(Math.atan((y - viewHeight / 2) / (x - viewWidth / 2))));
                  // 根据屏幕幅宽决定角度偏移
                  if (screenWidth > 720) {
					  if (x > viewWidth / 2) {
						  stepS = ((float) Math.toDegrees(Math.atan((y - viewHeight / 2) / (x - viewWidth / 2))) + 90) / (Math.abs(yawLimitWide) - Math.abs(renderer.pose.pitch));
					  } else {
						  stepS = ((float) Math.toDegrees(Math.atan((y - viewHeight / 2) / (x - viewWidth / 2))) - 90) / (Math.abs(yawLimitWide) - Math.abs(renderer.pose.pitch));
					  }
				  } else {
					  if (x > viewWidth / 2) {
						  stepS = ((float) Math.toDegrees(Math.atan((y - viewHeight / 2) / (x - viewWidth / 2))) + 90) / (Math.abs(yawLimitMid) - Math.abs(renderer.pose.pitch));
					  } else {
						  stepS = ((float) Math.toDegrees(Math.atan((y - viewHeight / 2) / (x - viewWidth / 2))) - 90) / (Math.abs(yawLimitMid) - Math.abs(renderer.pose.pitch));
					  }
				  }
                  // Spreads the full offset range over the steps. For example, 3.8 over 76 steps
                  // gives 0.05 per step.
                  stepD = Math.abs(poseOffsetMin) / framesLeft;
                  direction = 1;
               } else {
                  // Restoring spreads the current offset and a 90-degree turn over the steps. For
                  // example, from pitch -30 with offset -3.8 over 30 steps, stepD is about 0.127
                  // and stepS is 3.
                  stepD = Math.abs(renderer.pose.offset) / framesLeft;
                  stepS = Math.abs(90 / renderer.pose.pitch);
                  direction = 0;
               }
            } else if (WALL_MOUNTING == installPosition) {  /************ 靠墙校正 **********************/
               // Wall mounting animates tilt by 0.05 and blend by 0.04 per step. If tilt is at its
               // maximum the view zooms in; otherwise it returns to the maximum, and a bounce
               // starts if the view was panned.
               stepC = 0.04f;
               if (ViewPose.TILT_MAX == renderer.pose.tilt) {
                  stepA = 0.05f;
                  direction = 1;
               } else {
                  if (renderer.pose.yaw != 0 || renderer.pose.pitch != 0) {
                     if (bounce == null) {
                        bounce = new BounceAnimator(this);
                     }
                     bounce.running = true;
                     bounce.start(0.1f);
                  }
                  stepA = 0.05f;
                  direction = 0;
               }
            }    /*********************************************************************************/
         }

         // Set even when there is no pose, but updateAnimation checks for the pose before changing
         // anything.
         animating = true;

      } else if (fishEyeMode == MODE_EPTZ) {
         if (renderer != null && renderer.group != null) {
            // Each test uses the bounds of one quadrant. A touch exactly on an edge of 0 matches
            // none of them and keeps the previous selectedIndex.
            if (tx > 0 && tx <= viewWidth / 2 && ty > 0 && ty <= viewHeight / 2) {
               selectedIndex = 3;
            }

            if (tx > viewWidth / 2 && tx <= viewWidth && ty > 0 && ty <= viewHeight / 2) {
               selectedIndex = 2;
            }

            if (tx > viewWidth / 2 && tx <= viewWidth && ty > viewHeight / 2 && ty <= viewHeight) {
               selectedIndex = 1;
            }

            if (tx > 0 && tx <= viewWidth / 2 && ty > viewHeight / 2 && ty <= viewHeight) {
               selectedIndex = 0;
            }

            // Each double tap flips group.allActive. When it was true, all four panes are marked
            // active and it becomes false. When it was false, only the tapped pane is marked
            // active and it becomes true.
            if (renderer.group.allActive) {
               renderer.group.active[0] = true;
               renderer.group.active[1] = true;
               renderer.group.active[2] = true;
               renderer.group.active[3] = true;
               renderer.group.allActive = false;
            } else if (!renderer.group.allActive) {
               for (int index = 0; index < 4; index++) {
                  if (index == selectedIndex) {
                     renderer.group.active[index] = true;
                  } else {
                     renderer.group.active[index] = false;
                  }
               }
               renderer.group.allActive = true;
            }
         }
         animating = false;
      } else if (fishEyeMode == MODE_PANORAMA) {
         // Panorama moves the offset 1.2 per step. A negative offset animates back to
         // modeOffsetMax, and any other offset animates down to modeOffsetMin, which takes about
         // 50 steps from 0 to -60.
         stepQ = 1.2f;
         if (renderer.modeState.offset < 0) {
            direction = 0;
         } else {
            direction = 1;
         }
         animating = true;
      }
   }

   /**
    * Set by handleTouchDown and cleared by updateAnimation when a target is reached. While it is
    * false, updateAnimation does nothing.
    */
   boolean animating = false;
   int extraI2 = -1;

   /**
    * Moves the double-tap animation forward by one step per call, following the mode, mounting and
    * direction chosen in handleTouchDown.
    */
   public void updateAnimation() {
      if (animating) {
         if (fishEyeMode == MODE_VR) {
            if (renderer != null && renderer.pose != null) {
               if (CEILING_MOUNTING == installPosition) {  /******************************* 吸顶动画 *******************************/
                  if (1 == direction) {                      // 双击放大
                     // Counts one step. Pitch keeps moving only while it is above the limit, and
                     // when the count reaches 0 the pose snaps exactly to the limit values to
                     // remove float drift.
                     framesLeft = framesLeft - 1;
                     if (screenWidth > 720) {
						 if (renderer.pose.pitch > yawLimitWide) {
							 renderer.pose.pitch = renderer.pose.pitch - stepQ;      // 更新俯仰角, stepQ = 旋转步长
							 renderer.pose.rotation = renderer.pose.rotation + stepS;        // 更新旋转角, stepS = 倾斜补偿
							 // Pitch and rotation are written before the lock is taken. The offset
							 // change and setPosition are made while renderer.lock is held.
							 renderer.lock.acquire();
							 if (renderer.pose.offset > poseOffsetMin) {
								 renderer.pose.offset = renderer.pose.offset - stepD;
							 }
							 // The subtraction can overshoot, so the offset is clamped back to
							 // poseOffsetMin.
							 if (renderer.pose.offset < poseOffsetMin) {
								 renderer.pose.offset = poseOffsetMin;
							 }
							 renderer.setPosition(viewPosition);
							 renderer.lock.release();
						 }
						 if (framesLeft <= 0) {
							 renderer.pose.offset = poseOffsetMin;
							 renderer.pose.pitch = yawLimitWide;
							 doubleTapped = false;
							 animating = false;
						 }
					 } else {
						 if (renderer.pose.pitch > yawLimitMid) {
							 renderer.pose.pitch = renderer.pose.pitch - stepQ;      // 更新俯仰角, stepQ = 旋转步长
							 renderer.pose.rotation = renderer.pose.rotation + stepS;        // 更新旋转角, stepS = 倾斜补偿
							 renderer.lock.acquire();
							 if (renderer.pose.offset > poseOffsetMin) {
								 renderer.pose.offset = renderer.pose.offset - stepD;
							 }
							 if (renderer.pose.offset < poseOffsetMin) {
								 renderer.pose.offset = poseOffsetMin;
							 }
							 renderer.setPosition(viewPosition);
							 renderer.lock.release();
						 }
						 if (framesLeft <= 0) {
							 renderer.pose.offset = poseOffsetMin;
							 renderer.pose.pitch = yawLimitMid;
							 doubleTapped = false;
							 animating = false;
						 }
					 }
                  } else {        /*********************************** 还原 ****************************************/
                     // Restoring raises pitch by stepQ while it is negative and raises the offset
                     // up to poseOffsetRest. When the count runs out, both snap to their rest
                     // values.
                     framesLeft = framesLeft - 1;
                     if (renderer.pose.pitch < 0) {
                        renderer.pose.pitch = renderer.pose.pitch + stepQ;         // 更新俯仰角, stepQ = 旋转步长
                        renderer.pose.rotation = renderer.pose.rotation + stepS;       // 更新旋转角, stepS = 倾斜补偿
                        renderer.lock.acquire();
						  			if(renderer.pose.offset <= poseOffsetRest)
                              renderer.pose.offset = renderer.pose.offset + stepD;
                           if(renderer.pose.offset > poseOffsetRest)
                              renderer.pose.offset = poseOffsetRest;
                        renderer.setPosition(viewPosition);
                        renderer.lock.release();
                     }
                     if (framesLeft <= 0) {
							  renderer.pose.offset = poseOffsetRest;
                        renderer.pose.pitch = 0;
                        doubleTapped = false;
                        animating = false;
                     }
                  }
               } else if (WALL_MOUNTING == installPosition) { /******************************** 壁挂校正动画 **********************************/
                  if(1 == direction){                                                      // tilt: 视域倾斜角; blend: 混合比例系数
                     // Lowers tilt and blend together until tilt reaches TILT_MIN. Blend is then
                     // forced to 0 and never drops below it.
                     if(renderer.pose.tilt > ViewPose.TILT_MIN){
                           renderer.pose.tilt  = renderer.pose.tilt - stepA;
                           renderer.pose.blend = renderer.pose.blend-stepC;
                     }
                     if(renderer.pose.tilt <= ViewPose.TILT_MIN){
                           renderer.pose.tilt =ViewPose.TILT_MIN;
                           doubleTapped = false;
                           animating = false;
                           renderer.pose.blend = 0;
                     }
                     if(renderer.pose.blend <= 0)
                           renderer.pose.blend = 0;
                  }else if(direction == 0){
                     // Raises tilt and blend until tilt reaches TILT_MAX, where blend is set to
                     // 0.8.
                     if( renderer.pose.tilt < ViewPose.TILT_MAX){
                           renderer.pose.tilt  = renderer.pose.tilt + stepA;
                           renderer.pose.blend = renderer.pose.blend+ stepC;
                     }else if(renderer.pose.tilt >= ViewPose.TILT_MAX){
                           renderer.pose.tilt = ViewPose.TILT_MAX;
                           doubleTapped = false;
                           animating = false;
                           renderer.pose.blend = 0.8f;
                     }
                     // Once yaw and pitch are both back at 0, the bounce started by
                     // handleTouchDown has nothing left to undo and is stopped.
                     if(renderer.pose.yaw==0 && renderer.pose.pitch==0){       /**************** 偏航和俯仰都为0时停止回弹动画 **************/
                           if (bounce != null && bounce.running)  {
                              bounce.stop();
                           }
                     }
                     if(renderer.pose.blend >= 0.8f)
                           renderer.pose.blend = 0.8f;
                  }
               } /*******************************************************************************************************/
            }
         } else if (fishEyeMode == MODE_EPTZ) {
            if (renderer != null && renderer.group != null) {
               // Repeats the quadrant-to-pane mapping using the latest touch position. Unlike
               // handleTouchDown, it does not flip group.allActive.
               if (touchX > 0 && touchX <= viewWidth / 2 && touchY > 0 && touchY <= viewHeight / 2) {
                  selectedIndex = 3;
               }

               if (touchX > viewWidth / 2 && touchX <= viewWidth && touchY > 0 && touchY <= viewHeight / 2) {
                  selectedIndex = 2;
               }

               if (touchX > viewWidth / 2 && touchX <= viewWidth && touchY > viewHeight / 2 && touchY <= viewHeight) {
                  selectedIndex = 1;
               }

               if (touchX > 0 && touchX <= viewWidth / 2 && touchY > viewHeight / 2 && touchY <= viewHeight) {
                  selectedIndex = 0;
               }

               if (renderer.group.allActive) {
                  renderer.group.active[0] = true;
                  renderer.group.active[1] = true;
                  renderer.group.active[2] = true;
                  renderer.group.active[3] = true;
               } else if (!renderer.group.allActive) {
                  for (int index = 0; index < 4; index++) {
                     if (index == selectedIndex) {
                        renderer.group.active[index] = true;
                     } else {
                        renderer.group.active[index] = false;
                     }
                  }
               }
            }

         } else if (fishEyeMode == MODE_PANORAMA) {
            if (renderer != null && renderer.modeState != null) {
               // Restoring raises the offset by stepQ and moves tilt 0.035 toward 0 on each call.
               // Once the offset reaches modeOffsetMax, both snap to their final values and the
               // animation ends.
               if (direction == 0) {
                  if (renderer.modeState.offset < 0)     {
                     renderer.modeState.offset = renderer.modeState.offset + stepQ;
                  }
                  if (renderer.modeState.tilt != 0) {
                     if (renderer.modeState.tilt < 0) {
                        renderer.modeState.tilt = renderer.modeState.tilt + 0.035f;
                     }
                     else {
                        renderer.modeState.tilt = renderer.modeState.tilt - 0.035f;
                     }
                  }
                  if (renderer.modeState.offset >= modeOffsetMax) {
                     renderer.modeState.tilt = 0;
                     renderer.modeState.offset = modeOffsetMax;
                     doubleTapped = false;
                     animating = false;
                  }
               } else {
                  // Zooming in lowers the offset by stepQ and clamps it at modeOffsetMin, which
                  // ends the animation.
                  if (renderer.modeState.offset >= modeOffsetMin)
                     renderer.modeState.offset = renderer.modeState.offset - stepQ;
                  if (renderer.modeState.offset < modeOffsetMin) {
                     renderer.modeState.offset = modeOffsetMin;
                     doubleTapped = false;
                     animating = false;
                  }
               }
            }
         }
      }
   }

   /**
    * Applies one step of fling inertia per call, then divides velocityX by 1.1. For example, 4000
    * px/s turns the VR rotation by 16.875 on the first call and falls below 10 after 63 calls, for
    * a total turn of about 185.
    */
   public void decelerate() {
      if (Math.abs(velocityX) > 10) {
         if ((renderer != null) && (renderer.pose != null) && (fishEyeMode == MODE_VR)) {      /***************** VR模式下的速度控制 ****************************/
            // The sign of each change matches the single-finger drag in the same mode. Moving
            // right lowers VR rotation and EPTZ yaw and raises the panorama angle.
            if (velocityX >= 0) {
               renderer.pose.rotation -= (4.21875f * Math.abs(velocityX) / 1000);
            } else {
               renderer.pose.rotation += (4.21875f * Math.abs(velocityX) / 1000);
            }
         } else if ((renderer.group != null) && (fishEyeMode == MODE_EPTZ)) {                    /**************** EPTZ模式速度控制 *****************/
            if (velocityX >= 0) {                              // 后面与加速度相关的因子,代表速度控制精度
               // Only the pane in selectedIndex coasts. Its yaw changes by 3.375 per 1000 px/s.
               renderer.group.yaw[selectedIndex] -= (0.0750f * 45 * Math.abs(velocityX) / 1000);   // 3.375
            } else {
               renderer.group.yaw[selectedIndex] += (0.0750f * 45 * Math.abs(velocityX) / 1000);
            }
         } else if ((renderer.modeState != null) && (fishEyeMode == MODE_PANORAMA)) {         /************* 全景速度控制 *****************/
            if (velocityX > 0) {
               renderer.modeState.angle += (0.0750f * 2.5f * Math.abs(velocityX) / 1000);    // 0.1875 = 0.075f * 2.5f;
            } else {
               renderer.modeState.angle -= (0.0750f * 2.5f * Math.abs(velocityX) / 1000);    // 0.1875 = 0.075f * 2.5f;
            }
            // The angle wraps to 0 once it passes a full turn of 2π·radius in either direction.
            if (renderer.modeState.angle <= -2 * Math.PI * renderer.modeState.radius) {
               renderer.modeState.angle = 0;
            }
            if (renderer.modeState.angle >= 2 * Math.PI * renderer.modeState.radius) {
               renderer.modeState.angle = 0;
            }
         }

         velocityX = velocityX / 1.1f;
      }

      // Checked after the decay, so the call that brings the speed below 10 also ends inertia. A
      // release with zero velocity ends it on the first call.
      if (Math.abs(velocityX) < 10) {
         inertia = false;
      }

   }


   /**
    * Sets every EPTZ pane's cruising flag, then starts or stops the controller. This expects
    * cruise to exist already, which startReaders ensures.
    */
   public void setCruiseMode(boolean isCruiseMode) {
      Log.e(TAG, "isCruiseMode: " + isCruiseMode);
      cruiseMode = isCruiseMode;
      if (isCruiseMode) { // start
         if (renderer != null && renderer.group != null) {
            for (int index = 0; index < 4; index++) {
               renderer.group.cruising[index] = true;
            }
         }
         cruise.start();
      } else { // stop
         if (renderer != null && renderer.group != null) {
            for (int index = 0; index < 4; index++) {
               renderer.group.cruising[index] = false;
            }
         }
         cruise.stop();
      }
   }

   public void setCuriseVelocity(float velocity) {
      Log.e(TAG, "setCuriseVelocity, " + velocity);
      // A velocity of 0 is ignored, so cruiseVelocity keeps its previous value.
      if (0 != velocity) {
         cruiseVelocity = velocity;
      }
   }

   /**
    * The listener gets onStateChanged(false) when a touch ends cruising.
    */
   public void setGL2JNIViewCallBack(GL2JNIViewCallBack stateListener) {
      listener = stateListener;
   }

   /**
    * A translucent view asks for an RGBA 8888 config and a translucent surface format; otherwise
    * it asks for RGB 565 with no alpha. depth and stencil are passed through.
    */
   public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
      super(context);
      this.context = context;
      initView(translucent, depth, stencil);
   }

   public GL2JNIView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView(false, 0, 0);
   }

   public GL2JNIView(Context context) {
      super(context);
      this.context = context;
      initView(false, 0, 0);
   }

   /**
    * GLSurfaceView requires the config chooser and context factory to be set before setRenderer,
    * so this order must be kept. The render mode is set after the renderer.
    */
   private void initView(boolean translucent, int depth, int stencil) {
      Log.e(TAG, "GL2JNIView, init in.");
      if (sharedBuffer== null) {
         sharedBuffer = ByteBuffer.allocateDirect(frameBytes);
      }
      setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depth, stencil) : new EglConfigChooser(5, 6, 5, 0, depth, stencil));

      if (translucent) {
         getHolder().setFormat(PixelFormat.TRANSLUCENT);
      }
      setEGLContextFactory(new Es2ContextFactory(this));

      renderer = new FishEyeRenderer(this,context);
      setRenderer(renderer);
      // With RENDERMODE_WHEN_DIRTY, frames are drawn only when a render is requested.
      setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

      // Read once here. It chooses between the wide and narrow pitch limits and offset factors for
      // the life of the view.
      screenWidth = DeviceUtils.getScreenWidth(getContext());
      Log.e(TAG, "GL2JNIView, init out.");
   }

   /**
    * Repeated calls are harmless. A reader task is created and started only when none exists, and
    * the cruise controller is created once and then kept.
    */
   public void startReaders() {
      if (readTask == null) {
         readTask = new ReadYuvTask(this);
         readTask.start();     // 启动子任务线程
      }
        if (cruise==null) {
            cruise= new CruiseController(this);
        }

   }

   /**
    * Does nothing without a reader task. Otherwise it stops cruise and bounce first, then stops
    * the task and drops it so startReaders can create a new one.
    */
   public void stopReaders() {
      if (readTask != null) {
         if ((cruise != null) && (true == cruise.running)) {
            cruise.stop();
         }
         if ((bounce != null) && (bounce.running)) {
            bounce.stop();
         }
         readTask.stop();
         readTask = null;
      }

   }

   /**
    * Compares the new press with the previous release: at most 200 ms apart and less than 100 px
    * away, measured as a squared distance under 10000. For example, a release at (300, 400) and a
    * press at (360, 480) 150 ms later give exactly 10000, which does not count.
    */
   private boolean isDoubleTap(MotionEvent touchDown, MotionEvent touchUp, MotionEvent event) {
      boolean checkDoubleTap = false;
      long deltaTime = event.getEventTime() - touchUp.getEventTime();
      if (deltaTime <= tapWindow) {
         int deltaX = (int) touchUp.getX() - (int) event.getX();
         int deltaY = (int) touchUp.getY() - (int) event.getY();
         if (deltaX * deltaX + deltaY * deltaY < 10000) {
            checkDoubleTap = true;
         }
      }

      return checkDoubleTap;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {

      int pointerCount = event.getPointerCount();

      // Kept for updateAnimation, which reads the latest touch position for EPTZ.
      touchX = event.getX();
      touchY = event.getY();


      // The span between the two fingers, as separate components. It is compared with prevSpanX
      // and prevSpanY to filter out small pinch changes.
      float spanX = 0;
      float spanY = 0;
      if(pointerCount == 2){
          spanX = event.getX(0) - event.getX(1);
          spanY =  event.getY(0) - event.getY(1);
      }
      float x = event.getX();
      float y = event.getY();

      // deltaX and deltaY are computed from raw screen coordinates minus the view's origin on
      // screen. They decide which EPTZ quadrant the finger is in.
      int[] location = new int[2];
      getLocationOnScreen(location);

      // 触点相对于本视图的位置
      float deltaX = event.getRawX() - location[0];
      float deltaY = event.getRawY() - location[1];
      // Only single-pointer events feed the velocity tracker. A missing renderer rejects only
      // single-pointer events.
      if (pointerCount == 1) {
         if (tracker == null) {
            tracker = VelocityTracker.obtain();
         }
         tracker.addMovement(event);
         if (renderer == null)
            return false;
      }

      switch (event.getAction() & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN: {
            touching = true;

            // A new press stops any ongoing fling.
            if(inertia)
               inertia =false; // 按下初，停止匀速运动

            // Outside EPTZ, any press stops cruising. The listener is told only if cruiseMode was
            // on.
            if (cruise != null && fishEyeMode != MODE_EPTZ) {
               cruise.stop();
               if (listener != null && cruiseMode) {
                  Log.e(TAG, "Auto Touring stop");
                  listener.onStateChanged(false);
                  cruiseMode = false;
               }
            }
            downX = event.getX();
            downY = event.getY();
            lastX = event.getX();
            lastY = event.getY();

            // In EPTZ, a press stops cruising only for the pane under the finger. The whole
            // controller stops once no pane is cruising.
            if(fishEyeMode ==MODE_EPTZ && renderer != null && renderer.group != null){       // 关闭巡航
                          if(deltaX > 0 && deltaX <= viewWidth/2 && deltaY > 0 && deltaY <= viewHeight/2)
                  renderer.group.cruising[3] = false;

               if(deltaX > viewWidth/2 && deltaX <= viewWidth && deltaY > 0 && deltaY <= viewHeight/2)
                  renderer.group.cruising[2] = false;

               if(deltaX > viewWidth/2 && deltaX <= viewWidth && deltaY > viewHeight/2 && deltaY<=viewHeight)
                  renderer.group.cruising[1] = false;

               if(deltaX > 0 && deltaX <= viewWidth/2 && deltaY > viewHeight/2 && deltaY<=viewHeight)
                  renderer.group.cruising[0] = false;

               // The loop leaves i at 4 only if every pane's cruising flag is false.
               int i=0;
               for(i=0; i < 4; i++){
                  if(renderer.group.cruising[i]==true) // 只要有一个窗格还在巡航中, 则退出循环
                     break;
               }
               if (i == 4) {
                  if (cruise != null) {
                     cruise.stop();
                  }
                  if (listener != null && cruiseMode) {
                     Log.e(TAG, "Auto Touring stop 2");
                     listener.onStateChanged(false);
                     cruiseMode = false;
                  }
               }
                   }
                   // Compared with the previous press and release before lastDown is replaced
                   // below. A double tap stops cruising and starts the tap animation.
                   if (lastUp != null && lastDown != null && isDoubleTap(lastDown, lastUp, event)) {
               doubleTapped = true;
               if (cruise != null){
                         cruise.stop();
                  }
               handleTouchDown(x, y, deltaX, deltaY);                 // 双击
            }
            // Always mark down point
            lastDown = MotionEvent.obtain(event);
            break;
         }
         case MotionEvent.ACTION_UP: {
            touching = false;
            // Resetting to idle lets the next gesture use single-finger drags again after a pinch.
            touchState = STATE_IDLE;
            float deltaUpX = event.getX() ;
            float deltaUpY = event.getY() ;
            int upX = (int) (deltaUpX - downX);
            int upY = (int) (deltaUpY - downY);
            int distance = (upY * upY + upX * upY);
            lastUp = MotionEvent.obtain(event);
            moved = false;
            doubleTapped = false;
            // Reads the velocity last computed by computeCurrentVelocity during a move, in pixels
            // per second. The tracker is then recycled and dropped, so the next gesture gets a new
            // one.
            if (!consumed) {
               if (tracker != null) {
                  velocityX = tracker.getXVelocity(event.getPointerId(0));             // 获取水平方向是速度,VelocityTracker用于追踪触摸事件的速度
                  velocityY = tracker.getYVelocity(event.getPointerId(0));
                  dragX = upX;
                  tracker.clear();
                  tracker.recycle();
                  tracker = null;
               }

                   // Set even when the velocity clamps to 0, in which case decelerate clears it on
                   // its first call.
                   inertia = true;  // 惯性,开始计算速度

               // Clamps to plus or minus 4000 and zeroes anything slower than 300. For example,
               // -5200 becomes -4000 and 250 becomes 0, so a slow release does not fling.
               if(velocityX>=4000){
                     velocityX = 4000;
               }
               else if(velocityX<=-4000){
                     velocityX = -4000;
               }
               else if(Math.abs(velocityX)<300){
                  velocityX = 0;
               }

            }
            consumed = false;
            break;
         }
         case MotionEvent.ACTION_POINTER_DOWN: {
            // The starting spacing for this pinch. Each move then measures against the previous
            // move's spacing.
            pinchDistance = pinchSpan(event);
            twoFingers = true;
            touchState = STATE_TWO_FINGERS;     // 当两根手指按下屏幕的时候, 设置此标志
            break;
         }

         case MotionEvent.ACTION_POINTER_UP: {
            //切换双指与单指时,获取第一指落点坐标
            final int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int newIndex = upIndex == 0 ? 1 : 0;
            lastX = event.getX(newIndex);
            lastY = event.getY(newIndex);

            twoFingers = false;
            break;
         }
         case MotionEvent.ACTION_MOVE: {
            if (pointerCount == 2) {
               if(twoFingers){
                  // The ratio to the previous step, after which the baseline is updated. For
                  // example, a spacing going from 200 to 220 gives 1.1.
                  float pinchZoom = pinchSpan(event) / pinchDistance;
                  pinchDistance = pinchSpan(event);
                  float deltaspanX = spanX - prevSpanX;         // 在双指操作的两次move间的差值
                  float deltaspanY = spanY - prevSpanY;
                  // The span deltas are per event, because prevSpanX and prevSpanY update on every
                  // two-finger event. A pinch that changes by 5 px or less per event in both
                  // directions has no effect.
                  if (Math.abs(deltaspanX) > 5 || Math.abs(deltaspanY) > 5) {
                     float dx = x - prevX;
                     float dy = y - prevY;
                     if (fishEyeMode == MODE_VR) {         /*******************  双指控制俯仰和放大缩小 ******************************/
                        if(CEILING_MOUNTING == installPosition){
                           // Pinching apart lowers pitch by 1.5 times the ratio and lowers the
                           // offset in proportion to how far pitch has gone. For example, a ratio
                           // of 1.1 at pitch -37 lowers pitch by 1.65 and the offset by
                           // 0.319·37/74, about 0.16.
                           if(renderer != null && renderer.pose != null && pinchZoom > 1){
                              renderer.pose.pitch -= pinchZoom*1.5f;
                              float adjustment = 0.319f*Math.abs(renderer.pose.pitch)/74.0f;
                              // For fast pinches, where the ratio is at least about 2.67, the
                              // offset change is scaled up further.
                              if(pinchZoom*1.5f >= 4)
                                 adjustment *= pinchZoom*1.5f/4;
                              if(renderer.pose.offset >= poseOffsetMin)
                                 renderer.pose.offset = renderer.pose.offset - adjustment;                  /**************** 改变offset使其到达极限值 *****************/
                              if(0==renderer.pose.pitch && renderer.pose.offset > 0)
                                 renderer.pose.offset = 0.0f;
                           }else if(renderer != null && renderer.pose != null && pinchZoom <= 1){
                              // Pinching together raises pitch by 3 times the ratio, unless it is
                              // already 0. The offset rises toward 0, and pitch never goes above
                              // 0.
                              if(0.0f != renderer.pose.pitch)
                                 renderer.pose.pitch +=pinchZoom*3.0f;
                              if (screenWidth > 720) {
                                 float adjustment = 0.105f * Math.abs(renderer.pose.pitch) / 74;
                                 renderer.pose.offset = renderer.pose.offset + adjustment * Math.abs(pinchZoom * 3);
                              } else {
                                 float adjustment = 0.095f * Math.abs(renderer.pose.pitch) / 74;
                                 renderer.pose.offset = renderer.pose.offset + adjustment * Math.abs(pinchZoom * 3);
                              }
                              if (renderer.pose.offset > 0)
                                 renderer.pose.offset = 0;
                              if (0.0f == renderer.pose.pitch) {           /************** 还原俯仰角时改变偏移量offset *****************/
                                 if (renderer.pose.offset < poseOffsetRest) {      /***************** poseOffsetRest 原始状态的 offset **************/
                                    renderer.pose.offset = renderer.pose.offset + 0.05f;
                                 }
                              } else if(renderer.pose.pitch > 0){                    // 俯仰角不超过0
                                 renderer.pose.pitch = 0;
                              }
                           }
                           // A pinch can overshoot, so pitch is clamped to the floor for this
                           // screen width.
                           if (screenWidth > 720) {
                              if (renderer.pose.pitch < yawLimitWide) {             // 俯仰方向上的角度有个极限
                                 renderer.pose.pitch = yawLimitWide;
                              }
                           } else {
                              if (renderer.pose.pitch < yawLimitMid) {
                                 renderer.pose.pitch = yawLimitMid;
                              }
                           }
                           if (renderer.lock != null) {
                              renderer.lock.acquire();
                              renderer.setPosition(renderer.pose.position);
                              renderer.lock.release();
                           }
                        }else if (WALL_MOUNTING==installPosition) { /********************** 壁挂式双指控制模式 **********************************/
                           // Pinching apart lowers tilt by ratio/20, and pinching together raises
                           // it by ratio/10. For example, a ratio of 1.1 lowers tilt by 0.055.
                           // Tilt is then kept between TILT_MIN and TILT_MAX.
                           if(pinchZoom >= 1){
                               renderer.pose.tilt -= (pinchZoom / 20.0f );
                           } else { // tilt: 视域倾斜角度
                               renderer.pose.tilt += ( pinchZoom / 10.0f);
                           }
                           if (screenWidth > 720) {
                              if(renderer.pose.tilt < ViewPose.TILT_MIN) {
                                 renderer.pose.tilt = ViewPose.TILT_MIN;
                              } else if(renderer.pose.tilt > ViewPose.TILT_MAX){
                                 renderer.pose.tilt = ViewPose.TILT_MAX;
                              }
                           } else {
                              if(renderer.pose.tilt < ViewPose.TILT_MIN) {
                                 renderer.pose.tilt = ViewPose.TILT_MIN;
                              } else if(renderer.pose.tilt > ViewPose.TILT_MAX){
                                 renderer.pose.tilt = ViewPose.TILT_MAX;
                              }
                           }

                           // Limits yaw to plus or minus atan(-tilt/k) degrees, with k 6.1 for
                           // modelType 2 and 2.5 otherwise. For example, a tilt of -2.5 allows 45
                           // degrees either way.
                           float lens_ok_range = 0;
                           if(modelType == 2)
                               lens_ok_range = (float) Math.toDegrees(Math.atan(-renderer.pose.tilt / 6.1));
                           else
                               lens_ok_range = (float) Math.toDegrees(Math.atan(-renderer.pose.tilt / 2.5)); // 视域空间在镜头广角范围内
                           if(renderer.pose.tilt < ViewPose.TILT_MAX - 1){
                               if(renderer.pose.yaw < - lens_ok_range)
                                   renderer.pose.yaw = - lens_ok_range;
                               if(renderer.pose.yaw >   lens_ok_range)
                                   renderer.pose.yaw =   lens_ok_range;
                           }
                           // Near the largest tilt the view is treated as unzoomed. A slow bounce
                           // runs while yaw or pitch is off zero and stops once both are 0.
                           if(renderer.pose.tilt >= ViewPose.TILT_MAX - 1){
                                if(renderer.pose.yaw!=0 || renderer.pose.pitch!=0){
                                   if(bounce == null)
                                      bounce = new BounceAnimator(this);
                                   bounce.running = true;
                                   bounce.start(0.01f);
                                }
                                if(renderer.pose.yaw==0 && renderer.pose.pitch==0){
                                   if (bounce != null && bounce.running) {
                                      bounce.stop();
                                   }
                                }
                           }
                        }
                     } else if (fishEyeMode == MODE_PANORAMA) {
                        // An offset of 0 is seeded to -10 so that multiplying by the ratio has an
                        // effect. For example, -10 with a ratio of 1.2 becomes -12. Ratios below 1
                        // move the offset toward 0 without reaching it.
                        if (renderer.modeState.offset == 0) {
                           renderer.modeState.offset = -10;
                        }
                        renderer.modeState.offset = renderer.modeState.offset * pinchZoom;
                        if (renderer.modeState.offset < modeOffsetMin) {
                           renderer.modeState.offset = modeOffsetMin;
                        }
                     }
                  }
               }
            } else if (pointerCount == 1 && STATE_TWO_FINGERS != touchState) { // 单指滑动
               moved = true;
               // While a double-tap animation owns the view, dragging is ignored until the finger
               // lifts.
               if (doubleTapped) {
                  break;
               }
               float deltaX3 = x - prevX;
               float deltaY3 = y - prevY;
               touchState = STATE_ONE_FINGER;
               // Moves under 5 px are dropped. prevX and prevY still update at the end of the
               // event, so small jitter is discarded rather than added up.
               if (deltaX3 * deltaX3 + deltaY3 * deltaY3 < 25) {
                  break;
               }
               if (!consumed) {
                    // Velocity in pixels per second, read at release for the fling.
                    tracker.computeCurrentVelocity(1000);
               }
               if (fishEyeMode == MODE_VR) {
                  if (CEILING_MOUNTING == installPosition) {  /************************** 吸顶 ************************************/
                     // For example, a 100 px drag to the right lowers rotation by 9.375, and a
                     // drag downward lowers pitch. Pitch is then kept between the floor for the
                     // screen width and 0.
                     renderer.pose.rotation -= (scale * deltaX3);
                     renderer.pose.pitch -= (scale * deltaY3);

                     if (screenWidth > 720) {
                        if (renderer.pose.pitch < yawLimitWide) {
                           renderer.pose.pitch = yawLimitWide;
                        }
                     } else if (screenWidth <= 720 && screenWidth > 480) {
                        if (renderer.pose.pitch < yawLimitMid) {
                           renderer.pose.pitch = yawLimitMid;
                        }
                     } else {
                        if (renderer.pose.pitch < yawLimitSmall) {
                           renderer.pose.pitch = yawLimitSmall;
                        }
                     }

                     if (renderer.pose.pitch > 0.0f) {
                        renderer.pose.pitch = 0.0f;
                     }

                     // A downward drag zooms in: the offset falls by an amount that grows with
                     // pitch depth and with the size of the move. For example, on a wide screen at
                     // pitch -38 with a 10 px move, the amount is 0.0595·10/4·0.35, about 0.052.
                     if (deltaY3 > 0) {     // 调整放大倍数以使图像稳定(move-down)
                        if (zoom - 0.02f > 1.1f) {
                           zoom = zoom - 0.02f;
                        }
                        float adjustment;
                        if (screenWidth > 720) {
                           adjustment = 0.119f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitWide);
                        } else if (screenWidth <= 720 && screenWidth > 480) {
                           adjustment = 0.119f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitMid);
                        } else {
                           adjustment = 0.119f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitSmall);
                        }
                        if(deltaY3 >= 4  &&  deltaY3 < 20){
                           adjustment *= deltaY3 / 4;
                        } else if(deltaY3 > 20){
                           adjustment *= deltaY3 / 6;
                        }
                        // At the offset floor, the break skips setPosition for this event.
                        if(renderer.pose.offset <= poseOffsetMin){
                           renderer.pose.offset = poseOffsetMin;
                           break;
                        }
                        if(renderer.pose.offset >= poseOffsetMin){
                           renderer.pose.offset = renderer.pose.offset - adjustment*0.35f;
                        }
                        if(0 == renderer.pose.pitch && renderer.pose.offset > 0 ) {
                           renderer.pose.offset = 0.0f;
                        }
                     } else if (deltaY3 < 0) {  /******************* 调整放大倍数以使图像稳定(move-up) *************************/
                        if(zoom + 0.02f <zoomMax){
                           zoom = zoom + 0.02f;
                        }
                        float adjustment;
                        if (screenWidth > 720) {
                           adjustment = 0.065f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitWide);
                        } else if (screenWidth <= 720 && screenWidth > 480) {
                           adjustment = 0.06f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitMid);
                        } else {
                           adjustment = 0.06f * Math.abs(renderer.pose.pitch) / Math.abs(yawLimitSmall);
                        }
                        if(deltaY3 <= -3 && deltaY3 > -20){
                           adjustment *= Math.abs(deltaY3) / 3;
                        } else if(deltaY3 < -20){
                           adjustment *= Math.abs(deltaY3) / 5;
                        }
                        renderer.pose.offset = renderer.pose.offset + 0.55f * adjustment;
                        if (0 == renderer.pose.pitch && renderer.pose.offset < poseOffsetRest) {  /****************** poseOffsetRest 原始offset ****************/
                           renderer.pose.offset = renderer.pose.offset + 0.05f;
                        }
                        if (renderer.pose.offset > poseOffsetRest){
                           renderer.pose.offset = poseOffsetRest;
                           break;
                        }
                     }
                     if (renderer.lock != null) {
                        renderer.lock.acquire();
                        renderer.setPosition(renderer.pose.position);
                        renderer.lock.release();
                     }
                  } else if (WALL_MOUNTING == installPosition) {               /******************** 靠墙安放 **************************/
                     // A tilt within 1 of the maximum means the wall view is unzoomed, so drags do
                     // nothing.
                     if(renderer.pose.tilt > ViewPose.TILT_MAX - 1){
                        break;
                     }
                     // Dragging drops blend to 0. Pitch stays within plus or minus 18.5, and yaw
                     // is limited by the same lens-range formula used for pinching.
                     renderer.pose.blend = 0.0f;
                     renderer.pose.pitch -= (scale * deltaY3);            // 0.09375f 灵敏度因子
                     if(renderer.pose.pitch>18.5f)
                        renderer.pose.pitch=18.5f;
                     if(renderer.pose.pitch<-18.5f)
                        renderer.pose.pitch=-18.5f;
                     renderer.pose.yaw += (scale * deltaX3);
                     float maxAngle =0.0f;
                     if(modelType == 2)
                          maxAngle = (float) Math.toDegrees(Math.atan(-renderer.pose.tilt / 6.1));
                     else
                          maxAngle = (float) Math.toDegrees(Math.atan(-renderer.pose.tilt / 2.5));
                     if(renderer.pose.yaw < - maxAngle)
                        renderer.pose.yaw = - maxAngle;
                     if(renderer.pose.yaw >   maxAngle)
                        renderer.pose.yaw =   maxAngle;
                  }
               } else if (fishEyeMode == MODE_EPTZ) {
                  // While group.allActive is false, the drag moves the pane currently under the
                  // finger, so crossing into another quadrant switches panes in mid-drag. Each
                  // pane's pitch stays between pitchLimit and 0.
                  if (!renderer.group.allActive) {
                     if (deltaX > 0 && deltaX <= viewWidth / 2 && deltaY > 0 && deltaY <= viewHeight / 2) {
                        selectedIndex = 3;
                        renderer.group.yaw[3] -= (scale * deltaX3);
                        renderer.group.pitch[3] -= (scale * deltaY3);

                        if (renderer.group.pitch[3] < pitchLimit) {
                           renderer.group.pitch[3] = pitchLimit;
                        }
                        if (renderer.group.pitch[3] > 0.0f) {
                           renderer.group.pitch[3] = 0.0f;
                        }
                     }

                     if (deltaX > viewWidth / 2&& deltaX <= viewWidth && deltaY > 0 &&  deltaY <= viewHeight / 2) {
                        selectedIndex = 2;
                        renderer.group.yaw[2] -= (scale * deltaX3);
                        renderer.group.pitch[2] -= (scale * deltaY3);

                        if (renderer.group.pitch[2] < pitchLimit) {
                           renderer.group.pitch[2] = pitchLimit;
                        }
                        if (renderer.group.pitch[2] > 0.0f) {
                           renderer.group.pitch[2] = 0.0f;
                        }
                     }

                     if (deltaX > viewWidth / 2 && deltaX <= viewWidth && deltaY > viewHeight / 2 && deltaY <= viewHeight) {
                        selectedIndex = 1;
                        renderer.group.yaw[1] -= (scale * deltaX3);
                        renderer.group.pitch[1] -= (scale * deltaY3);

                        if (renderer.group.pitch[1] < pitchLimit) {
                           renderer.group.pitch[1] = pitchLimit;
                        }
                        if (renderer.group.pitch[1] > 0.0f) {
                           renderer.group.pitch[1] = 0.0f;
                        }
                     }

                     if (deltaX > 0 && deltaX <= viewWidth / 2 && deltaY > viewHeight / 2 && deltaY <= viewHeight) {
                        selectedIndex = 0;
                        renderer.group.yaw[0] -= (scale * deltaX3);
                        renderer.group.pitch[0] -= (scale * deltaY3);

                        if (renderer.group.pitch[0] < pitchLimit) {
                           renderer.group.pitch[0] = pitchLimit;
                        }
                        if (renderer.group.pitch[0] > 0.0f) {
                           renderer.group.pitch[0] = 0.0f;
                        }
                     }
                  } else {
                     // While group.allActive is true, the drag moves the first active pane, which
                     // handleTouchDown set to the tapped pane.
                     int index = -1;
                     for (int i = 0; i < 4; i++) {
                        if (renderer.group.active[i])  {
                           index = i;
                           break;
                        }
                     }
                     if (index != -1) {
                        selectedIndex = index;

                        renderer.group.yaw[index] -= (scale * deltaX3);
                        renderer.group.pitch[index] -= (scale * deltaY3);

                        if (renderer.group.pitch[index] < pitchLimit) {
                           renderer.group.pitch[index] = pitchLimit;
                        }
                        if (renderer.group.pitch[index] > 0.0f) {
                           renderer.group.pitch[index] = 0.0f;
                        }
                     }
                  }
               } else if ((fishEyeMode == MODE_PANORAMA)) {
                  // The exact comparison works because the pinch and the animation both assign
                  // modeOffsetMin directly. At that offset a 100 px drag pans 0.1875 instead of
                  // 0.421875.
                  if(renderer.modeState.offset == modeOffsetMin)   {
                     renderer.modeState.angle += scale*deltaX3*0.02f;
                  } else {
                     renderer.modeState.angle += scale*deltaX3*0.045f;
                  }
                  if (renderer.modeState.angle <= -2*Math.PI*renderer.modeState.radius){
                     renderer.modeState.angle = 0;
                  }
                  if (renderer.modeState.angle >=  2*Math.PI*renderer.modeState.radius){
                     renderer.modeState.angle =	0;
                  }
                  // Tilt is allowed only when fully zoomed in, within plus or minus 1. At any
                  // other offset it is reset to 0.
                  if (renderer.modeState.offset == modeOffsetMin) {
                     renderer.modeState.tilt -= 0.09375f * deltaY3 * 0.045f;
                     if (renderer.modeState.tilt > 1) {
                        renderer.modeState.tilt = 1;
                     }
                     else if (renderer.modeState.tilt < -1) {
                        renderer.modeState.tilt = -1;
                     }
                  } else {
                     renderer.modeState.tilt = 0;
                  }
               }
            }
            break;
         }
      }

      // Updated for every event, including presses, so the first move measures from the press
      // point.
      prevY = y;
      prevX = x;
      if(2 == pointerCount){
         prevSpanX = spanX;
         prevSpanY = spanY;
      }

      return true;
   }


   /**
    * Set by a single-finger move and cleared on release.
    */
   boolean moved = false;

   static void checkEglError(String prompt, EGL10 egl) {
      int error;
      // Drains every pending EGL error, logging each in hex, until eglGetError returns
      // EGL_SUCCESS.
      while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
         Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
      }
   }


   /**
    * 支持多点触摸.
    */
   @SuppressLint("NewApi")
   private float pinchSpan(MotionEvent event) {
      // The straight-line distance between pointers 0 and 1. It is called only when at least two
      // pointers are down.
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float) Math.sqrt(x * x + y * y);
   }

}
