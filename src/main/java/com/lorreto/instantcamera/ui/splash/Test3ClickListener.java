/*
 * Routes a view click on Test3Activity to its pick or process handler, chosen by an int fixed at
 * construction. The activity and the view are passed through unchanged.
 */
package com.lorreto.instantcamera.ui.splash;

import android.view.View;

public final class Test3ClickListener implements View.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final Test3Activity activity;

    public Test3ClickListener(Test3Activity test3Activity, int type) {
        this.type = type;
        this.activity = test3Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Test3Activity test3Activity = this.activity;
        // Only 0 reaches onPickClick; all other values, negatives included, reach onProcessClick.
        switch (type) {
            case 0:
                Test3Activity.onPickClick(test3Activity, view);
                return;
            default:
                Test3Activity.onProcessClick(test3Activity, view);
                return;
        }
    }
}
