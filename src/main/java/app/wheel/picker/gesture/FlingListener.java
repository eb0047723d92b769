/*
 * Turns a fling gesture into a scroll on the given WheelView.
 */
package app.wheel.picker.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener {

  public final WheelView wheelView;

  public FlingListener(WheelView wheelView) {
    this.wheelView = wheelView;
  }

  @Override
  public final boolean onFling(MotionEvent motionEvent, MotionEvent scrollMotionEvent, float velocityX, float velocityY) {
    // Only the vertical velocity is passed on; horizontal velocity and both motion events are
    // ignored.
    wheelView.scrollBy(velocityY);
    // Returning true reports the fling as handled.
    return true;
  }

}
