/*
 * Defers one of two HomeFragment initData helpers, chosen by which constructor built the object,
 * and carries a boolean flag to the helper when run.
 */
package com.lorreto.instantcamera.ui.main.home;

public final class HomeInitDataRunnable implements Runnable {
    public final int type;
    public final boolean flag;
    public final HomeFragment fragment;

    /**
     * Choosing between the two constructors by argument order sets the code: boolean first gives
     * code 0.
     */
    public HomeInitDataRunnable(boolean flag, HomeFragment homeFragment) {
        this.type = 0;
        this.flag = flag;
        this.fragment = homeFragment;
    }

    /**
     * Fragment first gives code 1, which reaches the default branch.
     */
    public HomeInitDataRunnable(HomeFragment homeFragment, boolean flag) {
        this.type = 1;
        this.fragment = homeFragment;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches pass the same fragment and flag. Only the helper called differs.
        switch (this.type) {
            case 0:
                HomeFragment$initData$5.runWithFlag0(this.fragment, this.flag);
                return;
            default:
                HomeFragment$initData$5.runWithFlag1(this.fragment, this.flag);
                return;
        }
    }
}
