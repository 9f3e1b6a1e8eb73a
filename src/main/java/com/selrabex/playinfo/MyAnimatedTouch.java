/*
 * Gives a view press feedback by shrinking it to 86% on touch down and restoring full scale on up
 * or cancel, while it tracks the pressed state itself. It returns true for every event on an
 * enabled view, so the view's own click handling never sees the touches. A click happens only
 * through performClick here, when the finger lifts while still inside the view.
 */
package com.selrabex.playinfo;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class MyAnimatedTouch implements View.OnTouchListener{
    private final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (!v.isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Scales to 0.86 over 150 ms; the release animations below leave the duration at
                // the animator's default.
                v.animate().scaleX(0.86f).scaleY(0.86f).setDuration(150).setInterpolator(DECELERATE_INTERPOLATOR);
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float posX = event.getX();
                float posY = event.getY();
                // Bounds are strict and in view-local coordinates: with width 200, only 0 < x <
                // 200 keeps the press, so x = 0 or x = 200 counts as outside.
                boolean isInsideView = posX > 0.0f && posX < v.getWidth() && posY > 0.0f && posY < v.getHeight();
                if (v.isPressed() != isInsideView) {
                    v.setPressed(isInsideView);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setInterpolator(DECELERATE_INTERPOLATOR);
                if (v.isPressed()) {
                    v.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                v.animate().scaleX(1f).scaleY(1f).setInterpolator(DECELERATE_INTERPOLATOR);
                // Only a release still inside the view, as left by the last move, produces a
                // click; dragging out and lifting just restores the scale.
                if (v.isPressed()) {
                    v.performClick();
                    v.setPressed(false);
                }
                break;
        }
        return true;
    }

}
