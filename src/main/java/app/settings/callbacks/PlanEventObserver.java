/*
 * Forwards androidx lifecycle Observer updates to a PlanActivity, casting each value to
 * SingleEvent; the type chosen at construction decides whether it is handled as plan info or as
 * the plan list.
 */
package app.settings.callbacks;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.settings.management.PlanActivity;
import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class PlanEventObserver implements Observer {
    public final int type;
    public final PlanActivity your_view;

    public PlanEventObserver(PlanActivity planActivity, int type) {
        this.type = type;
        this.your_view = planActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // A non-null value of another type throws ClassCastException at this cast.
                this.your_view.onPlanInfoChanged((SingleEvent) obj);
                return;
            default:
                this.your_view.onPlanListChanged((SingleEvent) obj);
                return;
        }
    }
}
