/* Plain stand-in for libVLC's IMedia (org.videolan.libvlc.interfaces): a media and its tracks. */
package org.videolan.libvlc.interfaces;

public interface IMedia {
    class Track {
    }

    class VideoTrack extends Track {
        public final int width;
        public final int height;

        public VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    boolean isReleased();

    /** Null until the stream has been decoded, which never happens here. */
    Track[] getTracks();
}
