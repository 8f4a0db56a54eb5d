/*
 * Builds an animator that slides a view's translation from a start point to a target, picking up
 * where a cancelled earlier run left off. createPositionAnimator takes the start from the
 * transition view's position tag when present and moves the view there. If the view already
 * matches the target it returns null; otherwise one PositionListener is given to transition.b and
 * to the animator. The listener clears the tag when built, writes the position back on cancel and
 * shows the start translation while paused. When e is called it restores the start translation and
 * passes itself to transition.z.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.transition.Transition;

public class PositionAnimatorFactory {
    public static Animator createPositionAnimator(View animatedView, CapturedValues values, int scrollX, int scrollY, float previousLeft, float previousTop, final float newLeft, final float newTop, TimeInterpolator interpolator, Transition transition) {
        float startX = animatedView.getTranslationX();
        float startY = animatedView.getTranslationY();
        // A position stored on the tag by a cancelled run replaces the given start, converted to
        // translation: saved x 120, scrollX 20 and translation 5 give previousLeft 105.
        int[] savedPosition = (int[]) values.view.getTag(R.id.transition_position);
        if (savedPosition != null) {
            previousLeft = savedPosition[0] - scrollX + startX;
            previousTop = savedPosition[1] - scrollY + startY;
        }
        // Turns the start back into tag space: 105 minus 5 plus 20 gives left 120.
        int left = Math.round(previousLeft - startX) + scrollX;
        int top = Math.round(previousTop - startY) + scrollY;
        // The view is moved to the start before the check below, so it stays there even when null
        // is returned.
        animatedView.setTranslationX(previousLeft);
        animatedView.setTranslationY(previousTop);
        // Exact float equality; null means there is nothing to animate.
        if (previousLeft == newLeft && previousTop == newTop) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(animatedView, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, previousLeft, newLeft), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, previousTop, newTop));
        PositionListener listener = new PositionListener(animatedView, values.view, left, top, startX, startY);
        transition.b(listener);
        anim.addListener(listener);
        anim.addPauseListener(listener);
        anim.setInterpolator(interpolator);
        return anim;
    }

    // Stores the view's position when the animation is cancelled so a following transition can resume from it
    public static class PositionListener extends AnimatorListenerAdapter implements Transition.TransitionListener {
        public final int mEndX;
        public final int mEndY;
        public final float mStartTranslationX;
        public final float mStartTranslationY;
        public final View mTransitionView;
        public final View mView;
        public int[] mViewPosition;
        public float mPausedX;
        public float mPausedY;

        public PositionListener(View view, View transitionView, int startX, int startY, float startTranslationX, float startTranslationY) {
            this.mView = view;
            this.mTransitionView = transitionView;
            // Offset from translation to tag position. It relies on the view already sitting at
            // the start translation, so with left 120 and translation 105 it is 15.
            this.mEndX = startX - Math.round(this.mView.getTranslationX());
            this.mEndY = startY - Math.round(this.mView.getTranslationY());
            this.mStartTranslationX = startTranslationX;
            this.mStartTranslationY = startTranslationY;
            this.mViewPosition = (int[]) this.mTransitionView.getTag(R.id.transition_position);
            if (this.mViewPosition != null) {
                // The consumed position is cleared so later runs start fresh unless this one is
                // cancelled.
                this.mTransitionView.setTag(R.id.transition_position, null);
            }
        }

        @Override
        public void a(Transition transition) {
        }

        @Override
        public void b(Transition transition) {
        }

        @Override
        public void c(Transition transition) {
        }

        @Override
        public void d(Transition transition) {
        }

        @Override
        public void e(Transition transition) {
            this.mView.setTranslationX(this.mStartTranslationX);
            this.mView.setTranslationY(this.mStartTranslationY);
            transition.z(this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.mViewPosition == null) {
                this.mViewPosition = new int[2];
            }
            // With offset 15 and translation 110 at cancel, 125 is stored for the next run to
            // resume from.
            this.mViewPosition[0] = Math.round(((float) this.mEndX) + this.mView.getTranslationX());
            this.mViewPosition[1] = Math.round(((float) this.mEndY) + this.mView.getTranslationY());
            this.mTransitionView.setTag(R.id.transition_position, this.mViewPosition);
        }

        @Override
        public void onAnimationPause(Animator animation) {
            this.mPausedX = this.mView.getTranslationX();
            this.mPausedY = this.mView.getTranslationY();
            // While paused the view shows its start translation; resume restores the values saved
            // above.
            this.mView.setTranslationX(this.mStartTranslationX);
            this.mView.setTranslationY(this.mStartTranslationY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            this.mView.setTranslationX(this.mPausedX);
            this.mView.setTranslationY(this.mPausedY);
        }
    }
}
