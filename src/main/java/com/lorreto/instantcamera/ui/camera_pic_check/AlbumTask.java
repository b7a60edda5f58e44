/*
 * Bundles many unrelated deferred actions into one Runnable: the constructor stores a target
 * object and an integer id, and run() casts the target to the type that id expects and performs
 * one action on it. Ids 0 to 28 each have their own case, and every other id takes the last case,
 * which flushes a pending list under a lock. Most cases only forward to a method of the target's
 * class, while ids 24 and 26 carry their own state checks inline. Each id must be paired with a
 * target of the matching type, since no case checks the type before casting.
 */
package com.lorreto.instantcamera.ui.camera_pic_check;

import B3.f7;

import android.hardware.camera2.CameraDevice;

import androidx.lifecycle.b0_2;
import androidx.work.CoroutineWorker;

import com.lorreto.instantcamera.ui.collage.adapter.PhotoPickerAdapter;
import com.lorreto.instantcamera.ui.id_photo.IDPhotoAdjustActivity;
import com.lorreto.instantcamera.ui.id_photo.IDPhotoCameraActivity;
import com.lorreto.instantcamera.ui.preview.EnhancedPhotoPreview;
import com.lorreto.instantcamera.ui.preview.FullScreenPhotoPreview;
import com.lorreto.instantcamera.ui.vbox.qr_scan.QrCodeScanActivity;
import com.lorreto.instantcamera.ui.widget.StickerView;
import com.lorreto.instantcamera.view.DateWheelLayout;
import com.lorreto.kdtablayout.KDTabLayout;
import com.lorreto.modulecommon.network.NetworkManager;
import com.lorreto.modulecommon.protocol.camera.SocketHelper;
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog;
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog;
import com.lorreto.modulecommon.ui.popup.DxUITipToConnectPopupWindow;
import com.lorreto.modulecommon.utils.AgentDebugLogger;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.evbelor.cp2100lib.operator.usb.UsbOperator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import d.j;
import d.n_2;

import org.json.JSONObject;

import p4.c_2;

import s.H_2;
import s.t_2;
import s.v_2;
import s.w_2;

import z.N_2;

public final class AlbumTask implements Runnable {
    /**
     * Selects the case in run(); it must match the runtime type of target, or that case's cast
     * throws ClassCastException.
     */
    public final int classId;
    /**
     * The object the chosen action works on; its type differs per classId, ranging from views and
     * activities to camera objects and queues.
     */
    public final Object target;

    public AlbumTask(Object obj, int classId) {
        this.classId = classId;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                AlbumActivity.finishRefreshLayout((RefreshLayout) this.target);
                return;
            case 1:
                PhotoPickerAdapter.PhotoViewHolder.bind$lambda_4((PhotoPickerAdapter.PhotoViewHolder) this.target);
                return;
            case 2:
                IDPhotoAdjustActivity.runEyePositionGuideUpdate((IDPhotoAdjustActivity) this.target);
                return;
            case 3:
                IDPhotoCameraActivity.alignEyeGuides((IDPhotoCameraActivity) this.target);
                return;
            case 4:
                EnhancedPhotoPreview.onDismissAnimationEnd((EnhancedPhotoPreview) this.target);
                return;
            case 5:
                FullScreenPhotoPreview.onDismissEnd((FullScreenPhotoPreview) this.target);
                return;
            case 6:
                QrCodeScanActivity.showInvalidQrToast((QrCodeScanActivity) this.target);
                return;
            case 7:
                StickerView.runUpdatePosition((StickerView) this.target);
                return;
            case 8:
                DateWheelLayout.refreshWheel((DateWheelLayout) this.target);
                return;
            case 9:
                KDTabLayout.updateTabs((KDTabLayout) this.target);
                return;
            case 10:
                NetworkManager.notifyNetworkState((NetworkManager) this.target);
                return;
            case 11:
                SocketHelper.NettyClientHandler.runPacketLoop((SocketHelper.NettyClientHandler) this.target);
                return;
            case 12:
                DxUIConnectingDialog.showButtonDelayed$lambda$4((DxUIConnectingDialog) this.target);
                return;
            case 13:
                DxUILoadingDialog.onTimeout((DxUILoadingDialog) this.target);
                return;
            case 14:
                ((DxUILoadingDialog.Companion) null).global$lambda$1((String) this.target);
                return;
            case 15:
                DxUITipToConnectPopupWindow.updateDismiss$lambda$6((DxUITipToConnectPopupWindow) this.target);
                return;
            case 16:
                AgentDebugLogger.logJson((JSONObject) this.target);
                return;
            case 17:
                CarouselLayoutManager.c((CarouselLayoutManager) this.target);
                return;
            case 18:
                ((MaterialBackOrchestrator) this.target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 19:
                // Runs the pending runnable once, then drops it
                j holder = (j) this.target;
                Runnable pending = holder.b;
                if (pending != null) {
                    pending.run();
                    // The reference is cleared only after run returns normally, so if run throws,
                    // the holder still keeps it.
                    holder.b = null;
                }
                return;
            case 20:
                n_2.a((n_2) this.target);
                return;
            case 21:
                UsbOperator.connect$lambda_0((UsbOperator) this.target);
                return;
            case 22:
                CoroutineWorker.a((CoroutineWorker) this.target);
                return;
            case 23:
                ((c_2) this.target).dispose();
                return;
            case 24:
                w_2 cameraSession = (w_2) this.target;
                // Both flags are cleared first, before the state is read, whatever branch follows.
                cameraSession.u = false;
                cameraSession.t = false;
                StringBuilder sb = new StringBuilder();
                sb.append("OpenCameraConfigAndClose is done, state: ");
                sb.append(t_2.k(cameraSession.H));
                cameraSession.u(sb.toString(), null);
                // t_2.j maps H to an index; the branches below treat 1 and 4 alike, treat 6 on its
                // own, and only log a message for any other index.
                int stateIndex = t_2.j(cameraSession.H);
                if (stateIndex != 1 && stateIndex != 4) {
                    if (stateIndex != 6) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("OpenCameraConfigAndClose finished while in state: ");
                        sb2.append(t_2.k(cameraSession.H));
                        cameraSession.u(sb2.toString(), null);
                    } else {
                        // Within index 6, a nonzero k is logged through w_2.w and then h.b() runs,
                        // while a zero k leads to K(false) instead.
                        int errorCode = cameraSession.k;
                        if (errorCode != 0) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("OpenCameraConfigAndClose in error: ");
                            sb3.append(w_2.w(errorCode));
                            cameraSession.u(sb3.toString(), null);
                            cameraSession.h.b();
                        } else {
                            cameraSession.K(false);
                        }
                    }
                } else {
                    // For indexes 1 and 4, f7.f receives whether m is empty, with null as its
                    // first argument, before v() runs.
                    f7.f(null, cameraSession.m.isEmpty());
                    cameraSession.v();
                }
                return;
            case 25:
                ((CameraDevice) this.target).close();
                return;
            case 26:
                b0_2 closeRequest = (b0_2) this.target;
                // Nothing happens when b is already true; otherwise the state check and one of the
                // two close calls run.
                if (!closeRequest.b) {
                    boolean expectedState = false;
                    // expectedState is true only when H is 7 or 6, and it is passed to f7.f before
                    // the branch.
                    if (((v_2) closeRequest.d).f.H == 7 || ((v_2) closeRequest.d).f.H == 6) {
                        expectedState = true;
                    }
                    f7.f(null, expectedState);
                    // c() chooses between J(true) and K(true), both called on the same f object.
                    if (((v_2) closeRequest.d).c()) {
                        ((v_2) closeRequest.d).f.J(true);
                    } else {
                        ((v_2) closeRequest.d).f.K(true);
                    }
                }
                return;
            case 27:
                ((H_2) this.target).i.c();
                return;
            case 28:
                ((N_2) this.target).clear();
                return;
            default:
                // Any id above 28, or any negative id, lands here; the target must then be an
                // s.b0_2, which is a different type from the androidx b0_2 used by id 26.
                s.b0_2 pendingQueue = (s.b0_2) this.target;
                Object lock = pendingQueue.a;
                // Holding lock a makes the emptiness check, h(b) and the clear a single step
                // against other code synchronized on the same object.
                synchronized (lock) {
                    if (!pendingQueue.b.isEmpty()) {
                        try {
                            pendingQueue.h(pendingQueue.b);
                        } finally {
                            pendingQueue.b.clear();
                        }
                    }
                }
                return;
        }
    }
}
