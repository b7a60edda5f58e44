/*
 * Dispatches clicks for listeners that capture a single object, using a numeric kind to choose
 * which handler receives that object and the clicked view. Most kinds just cast the target and
 * forward it to a static onViewClicked or similar method. Kinds 3 to 6 do their work inline:
 * changing track settings, opening or closing the settings popup of a PlayerControls object, or
 * starting panel animators. Both fields are final, so each instance stays bound to one kind and
 * one target.
 */
package app.listeners;

import player.BasePlayback;
import player.Playback;

import controls.AnimatedPanel;
import controls.MenuItemHolder;
import controls.MenuOptionHolder;
import controls.PlayerControls;

import engine.PlaybackEngine;

import tracks.TrackSettings;
import tracks.TrackSettingsBuilder;

import android.view.View;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.dialog.NfcTapGuideDialog;
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity;
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerActivity;
import com.lorreto.instantcamera.ui.collection.MyCollectionActivity;
import com.lorreto.instantcamera.ui.common.StandardTitleBarExtKt;
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoPickerAdapter;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoBackgroundColorView;
import com.lorreto.instantcamera.ui.login.PickCountryCodeActivity;
import com.lorreto.instantcamera.ui.main.MainFragment;
import com.lorreto.instantcamera.ui.main.home.FooterAdapter;
import com.lorreto.instantcamera.ui.main.home.StatusAdapter;
import com.lorreto.instantcamera.ui.mine.AccountSecurityFragment;
import com.lorreto.instantcamera.ui.mine.AuthSettingFragment;
import com.lorreto.instantcamera.ui.mine.ChooseUserAvatarActivity;
import com.lorreto.instantcamera.ui.mine.EditProfileFragment;
import com.lorreto.instantcamera.ui.mine.LanguageFragment;
import com.lorreto.instantcamera.ui.mine.UserServerFragment;
import com.lorreto.instantcamera.ui.mine.WebManagerActivity;
import com.lorreto.instantcamera.ui.preview.FullScreenPhotoPreview;
import com.lorreto.instantcamera.ui.scan.ManualConnectionBluetoothActivity;
import com.lorreto.instantcamera.ui.scan.ScanActivity;
import com.lorreto.instantcamera.ui.tap_to_tap.TapShareQuicklyActivity;
import com.lorreto.instantcamera.ui.vbox.qr_scan.QrCodeScanActivity;
import com.lorreto.instantcamera.ui.widget.DownloadProgressDialog;
import com.lorreto.instantcamera.ui.widget.DraggableListPopup;

/** Routes clicks for listeners whose only runtime input is the clicked view. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Any value outside 0 to 28 reaches the default branch, where the target is cast to
     * DraggableListPopup.
     */
    public final int kind;
    /**
     * The single captured object. Its expected type depends on kind, and a mismatch throws
     * ClassCastException when the view is clicked.
     */
    public final Object target;

    /**
     * Takes the target first and the kind second, the reverse of BoundClickListener's constructor
     * order.
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Kind 0 stores a callback as the target and passes the view first, unlike the
                // other delegating branches.
                StandardTitleBarExtKt.invokeOnClick(v, (functions.VoidCallback) target);
                return;
            case 1:
                IDPhotoBackgroundColorView.onColorOptionClicked((IDPhotoBackgroundColorView) target, v);
                return;
            case 2:
                // Kind 2 is the only branch that does not pass the clicked view on.
                PlayerControls.onControlClicked((PlayerControls) target);
                return;
            case 3:
                {
                    // Kind 3 reaches the PlayerControls through the menu option holder's controls
                    // field.
                    PlayerControls owner = ((MenuOptionHolder) target).controls;
                    // Both checks must pass before settings are touched. With no playback, or no
                    // support for command 29, nothing changes and the popup stays open.
                    if (owner.playback != null && ((BasePlayback) owner.playback).supportsCommand(29)) {
                        TrackSettings settings = ((PlaybackEngine) owner.playback).getTrackSettings();
                        Playback session = owner.playback;
                        // The new settings are built from a builder seeded with the current ones,
                        // edited for type 1, rebuilt, and applied in a single setTrackSettings
                        // call.
                        TrackSettingsBuilder temp = new TrackSettingsBuilder(settings);
                        temp.clearOverrides(1);
                        temp.enableType(1);
                        TrackSettings targetSettings = new TrackSettings(temp);
                        ((PlaybackEngine) session).setTrackSettings(targetSettings);
                        // Main menu entry 1 gets its subtext replaced with a resource string only
                        // after the new settings are applied. The popup closes last.
                        String mode = owner.getResources().getString(2132017725);
                        owner.mainMenu.itemSubtexts[1] = mode;
                        owner.menuPopup.dismiss();
                    }
                    return;
                }
            case 4:
                {
                    MenuItemHolder self = (MenuItemHolder) target;
                    // Position 0 opens the first submenu and position 1 the second, both anchored
                    // at the settings button. Any other position, such as -1, only closes the
                    // popup.
                    int position = self.getBindingAdapterPosition();
                    PlayerControls behavior = self.controls;
                    View anchor = behavior.settingsButton;
                    if (position == 0) {
                        // getClass() throws NullPointerException when settingsButton is null, so a
                        // missing anchor fails here rather than inside showSubmenu.
                        anchor.getClass();
                        behavior.showSubmenu(behavior.firstSubmenu, anchor);
                    } else if (position == 1) {
                        anchor.getClass();
                        behavior.showSubmenu(behavior.secondSubmenu, anchor);
                    } else {
                        behavior.menuPopup.dismiss();
                    }
                    return;
                }
            case 5:
                {
                    // Kind 5 repeats the guard from kind 3 but clears overrides for type 3 and
                    // sets ignoredFlags. It updates no menu subtext before closing the popup.
                    PlayerControls owner = ((MenuOptionHolder) target).controls;
                    if (owner.playback != null && ((BasePlayback) owner.playback).supportsCommand(29)) {
                        TrackSettings settings = ((PlaybackEngine) owner.playback).getTrackSettings();
                        Playback session = owner.playback;
                        TrackSettingsBuilder temp = new TrackSettingsBuilder(settings);
                        temp.clearOverrides(3);
                        temp.ignoredFlags = -3;
                        TrackSettings targetSettings = new TrackSettings(temp);
                        ((PlaybackEngine) session).setTrackSettings(targetSettings);
                        owner.menuPopup.dismiss();
                    }
                    return;
                }
            case 6:
                {
                    AnimatedPanel panel = (AnimatedPanel) target;
                    // The panel is prepared on every click, even when the view id matches neither
                    // button and no animator starts.
                    panel.prepareForAnimation();
                    // The toggle and cancel buttons share this listener and are told apart only by
                    // view id.
                    if (v.getId() == R.id.ib_flash_downcast_toggle) {
                        panel.toggleAnimator.start();
                    } else if (v.getId() == R.id.ib_takepic_cancel) {
                        panel.cancelAnimator.start();
                    }
                    return;
                }
            case 7:
                // Kinds 7 to 28 pass the cast target and the clicked view to that class's static
                // onViewClicked.
                NfcTapGuideDialog.onViewClicked((NfcTapGuideDialog) target, v);
                return;
            case 8:
                AuthorDetailActivity.onViewClicked((AuthorDetailActivity) target, v);
                return;
            case 9:
                CollagePhotoPickerActivity.onViewClicked((CollagePhotoPickerActivity) target, v);
                return;
            case 10:
                MyCollectionActivity.onViewClicked((MyCollectionActivity) target, v);
                return;
            case 11:
                IDPhotoPickerAdapter.onViewClicked((IDPhotoPickerAdapter) target, v);
                return;
            case 12:
                PickCountryCodeActivity.onViewClicked((PickCountryCodeActivity) target, v);
                return;
            case 13:
                MainFragment.onViewClicked((MainFragment) target, v);
                return;
            case 14:
                FooterAdapter.onViewClicked((FooterAdapter) target, v);
                return;
            case 15:
                StatusAdapter.onViewClicked((StatusAdapter) target, v);
                return;
            case 16:
                AccountSecurityFragment.onViewClicked((AccountSecurityFragment) target, v);
                return;
            case 17:
                AuthSettingFragment.onViewClicked((AuthSettingFragment) target, v);
                return;
            case 18:
                ChooseUserAvatarActivity.onViewClicked((ChooseUserAvatarActivity) target, v);
                return;
            case 19:
                EditProfileFragment.onViewClicked((EditProfileFragment) target, v);
                return;
            case 20:
                LanguageFragment.onViewClicked((LanguageFragment) target, v);
                return;
            case 21:
                UserServerFragment.onViewClicked((UserServerFragment) target, v);
                return;
            case 22:
                WebManagerActivity.onViewClicked((WebManagerActivity) target, v);
                return;
            case 23:
                FullScreenPhotoPreview.onViewClicked((FullScreenPhotoPreview) target, v);
                return;
            case 24:
                ManualConnectionBluetoothActivity.onViewClicked((ManualConnectionBluetoothActivity) target, v);
                return;
            case 25:
                ScanActivity.onViewClicked((ScanActivity) target, v);
                return;
            case 26:
                TapShareQuicklyActivity.onViewClicked((TapShareQuicklyActivity) target, v);
                return;
            case 27:
                QrCodeScanActivity.onViewClicked((QrCodeScanActivity) target, v);
                return;
            case 28:
                DownloadProgressDialog.onViewClicked((DownloadProgressDialog) target, v);
                return;
            default:
                // Kind 29 and every value not listed above end here.
                DraggableListPopup.onViewClicked((DraggableListPopup) target, v);
                return;
        }
    }
}
