/*
 * Plain stand-in for libVLC's MediaPlayer (org.videolan.libvlc; the AAR's natives are Android-only): accepts the
 * stream and reports its events on the main thread, Opening then Playing on play(), Stopped on stop(),
 * EncounteredError when there is no media. While it plays, a frame arrives at the surface VLCVout holds 30 times a
 * second (the camera's live rate) as a decoder's would: the surface's frame-available listener is told, on the
 * handler it was set with. Nothing is decoded or drawn.
 */
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.IMedia;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    /** The video output: the surface frames go to while attached. */
    public static class VLCVout {
        private SurfaceTexture surface;
        private boolean attached;

        public void setVideoSurface(SurfaceTexture surface) {
            this.surface = surface;
        }

        public void setWindowSize(int width, int height) {
        }

        public void attachViews() {
            attached = surface != null;
        }

        public void detachViews() {
            attached = false;
        }

        /** What the native side does when a frame is queued to a SurfaceTexture (SurfaceTexture.postEventFromNative). */
        void frame() {
            if (!attached || surface == null) {
                return;
            }
            try {
                Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
                post.setAccessible(true);
                post.invoke(null, new WeakReference<>(surface));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final long FRAME_MS = 1000 / 30;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final VLCVout vout = new VLCVout();
    private Media media;
    private EventListener listener;
    private boolean playing;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            vout.frame();
            main.postDelayed(this, FRAME_MS);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(IMedia media) {
        if (media != null) {
            ((Media) media).retain();
        }
        if (this.media != null) {
            this.media.release();
        }
        this.media = (Media) media;
    }

    public IMedia getMedia() {
        return media;
    }

    public VLCVout getVLCVout() {
        return vout;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (media == null || media.isReleased()) {
            post(Event.EncounteredError);
            return;
        }
        playing = true;
        post(Event.Opening);
        post(Event.Playing);
        main.removeCallbacks(frame);
        main.postDelayed(frame, FRAME_MS);
    }

    public void stop() {
        if (playing) {
            playing = false;
            main.removeCallbacks(frame);
            post(Event.Stopped);
        }
    }

    public void release() {
        stop();
        if (media != null) {
            media.release();
        }
        listener = null;
    }

    private void post(int type) {
        main.post(() -> {
            if (listener != null) {
                listener.onEvent(new Event(type));
            }
        });
    }
}
