package indicator;

import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator;

/**
 * Posted runnable dispatching by type: 0 runs a, 1 runs c, and any other value runs b.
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
                BaseDotsIndicator.a(this.your_view);
                return;
            case 1:
                BaseDotsIndicator.c(this.your_view);
                return;
            default:
                BaseDotsIndicator.b(this.your_view);
                return;
        }
    }
}
