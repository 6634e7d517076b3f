/*
 * Runs just before the list draws after a reorder. For each visible non-header row, it looks up
 * the top recorded under its item's hashCode and, if the row moved, slides it from the old spot to
 * the new one. All slides play together for the wrapper's animDuration, then the recorded tops are
 * cleared.
 */
package app.dragdrop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class ReorderAnimator implements ViewTreeObserver.OnPreDrawListener {

        public final DragAdapterWrapper wrapper;

        public ReorderAnimator(DragAdapterWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public boolean onPreDraw() {
            // Removing itself first makes it act only on the first draw after this move.
            wrapper.listView.getViewTreeObserver().removeOnPreDrawListener(this);
            int start = wrapper.listView.getFirstVisiblePosition();

            AnimatorSet animSet = new AnimatorSet();
            ArrayList<Animator> itemAnimatorList = new ArrayList<>();

            for (int i = 0; i < wrapper.listView.getChildCount(); i++) {
                View child = wrapper.listView.getChildAt(i);
                int position = start + i;

                if ((position < wrapper.listView.getHeaderViewsCount()) ||
                        (!wrapper.isValidPosition(position - wrapper.listView.getHeaderViewsCount()))) {
                    continue;
                }
                int id = wrapper.getItem(position - wrapper.listView.getHeaderViewsCount()).hashCode();
                Integer oldTop = wrapper.oldTops.get(id);
                int newTop = child.getTop();

                // slide rows that moved from their recorded position back into place
                if ((oldTop != null) && (oldTop != newTop)) {
                    // Starting translationY at oldTop - newTop shows the row where it was; old 120
                    // and new 240 start at -120 and slide to 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", oldTop - newTop, 0);
                    itemAnimatorList.add(animator);
                }
            }

            if (itemAnimatorList.size() > 0) {
                animSet.setDuration(wrapper.animDuration).playTogether(itemAnimatorList);
                animSet.start();
            }

            wrapper.oldTops.clear();

            // Returning true lets the frame proceed to draw.
            return true;
        }
    }
