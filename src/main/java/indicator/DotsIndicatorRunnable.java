package indicator;

import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator;

/**
 * Posted runnable dispatching by type; every type refreshes the dots (count, colors, size and page
 * listener) through refreshDots().
 */
public final class DotsIndicatorRunnable implements Runnable {
    public final int type;
    public final BaseDotsIndicator your_view;

    public DotsIndicatorRunnable(BaseDotsIndicator baseDotsIndicator, int type) {
        this.type = type;
        this.your_view = baseDotsIndicator;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.your_view.refreshDots();
                return;
            case 1:
                this.your_view.refreshDots();
                return;
            default:
                this.your_view.refreshDots();
                return;
        }
    }
}
