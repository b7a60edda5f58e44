/*
 * Routes a click on the playback screen to one of seven static PlayActivity handlers, chosen by
 * the action code set at construction.
 */
package com.lorreto.instantcamera.ui.play;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final int action;
    public final PlayActivity activity;

    public PlayClickListener(PlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 5 cover save, back, fullscreen, center play, and two separate play/pause
        // handlers, onPlayPauseClick (4) and onPlayPauseButtonClick (5).
        switch (this.action) {
            case 0:
                PlayActivity.onSaveButtonClick(this.activity, view);
                return;
            case 1:
                PlayActivity.onBackButtonClick(this.activity, view);
                return;
            case 2:
                PlayActivity.onFullscreenButtonClick(this.activity, view);
                return;
            case 3:
                PlayActivity.onCenterPlayClick(this.activity, view);
                return;
            case 4:
                PlayActivity.onPlayPauseClick(this.activity, view);
                return;
            case 5:
                PlayActivity.onPlayPauseButtonClick(this.activity, view);
                return;
            // Any code outside 0 to 5 is treated as a click on the player view.
            default:
                PlayActivity.onPlayerViewClick(this.activity, view);
                return;
        }
    }
}
