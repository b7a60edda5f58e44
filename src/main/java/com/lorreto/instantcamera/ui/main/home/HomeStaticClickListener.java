/*
 * Dispatches clicks to static handlers that need no instance, chosen by the code given at
 * construction. The handlers span several screens: codes 0 to 9 reach HomeFragment, codes 10 and
 * 11 reach PlayActivity, code 12 reaches DyeSublimationPrinterPrintActivity, and every other code
 * reaches PLDCameraPrintActivity. Only the clicked view is passed, so the handlers get any context
 * from it.
 */
package com.lorreto.instantcamera.ui.main.home;

import android.view.View;

import com.lorreto.instantcamera.ui.play.PlayActivity;
import com.lorreto.instantcamera.ui.print.DyeSublimationPrinterPrintActivity;
import com.lorreto.instantcamera.ui.print.PLDCameraPrintActivity;

public final class HomeStaticClickListener implements View.OnClickListener {
    /**
     * The only state. Because no instance is held, one listener per code can be reused across
     * views.
     */
    public final int type;

    public HomeStaticClickListener(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns at once. For example, code 2 calls onTapShareClick and nothing else.
        switch (this.type) {
            case 0:
                HomeFragment.onStaticClick0(view);
                return;
            case 1:
                HomeFragment.onStaticClick1(view);
                return;
            case 2:
                HomeFragment.onTapShareClick(view);
                return;
            case 3:
                HomeFragment.onStaticClick3(view);
                return;
            case 4:
                HomeFragment.onStaticClick4(view);
                return;
            case 5:
                HomeFragment.onStaticClick5(view);
                return;
            case 6:
                HomeFragment.onStaticClick6(view);
                return;
            case 7:
                HomeFragment.onStaticClick7(view);
                return;
            case 8:
                HomeFragment.onStaticClick8(view);
                return;
            case 9:
                HomeFragment.onStaticClick9(view);
                return;
            // Codes 10 and 11 call PlayActivity's own static handlers, numbered from 0 again.
            case 10:
                PlayActivity.onStaticClick0(view);
                return;
            case 11:
                PlayActivity.onStaticClick1(view);
                return;
            case 12:
                DyeSublimationPrinterPrintActivity.onStaticClick(view);
                return;
            // Reached by 13 and by any value outside 0 to 12.
            default:
                PLDCameraPrintActivity.onStaticClick(view);
                return;
        }
    }
}
