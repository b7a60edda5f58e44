/* Plain stand-in for libVLC's Media (org.videolan.libvlc): the stream's URI, with no decoding. */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    final Uri uri;
    private int references = 1;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    @Override
    public boolean isReleased() {
        return references == 0;
    }

    @Override
    public Track[] getTracks() {
        return null;
    }

    /** As libVLC's: the player holds its own reference from setMedia, so releasing the caller's keeps the media. */
    void retain() {
        references++;
    }

    public void release() {
        if (references > 0) {
            references--;
        }
    }
}
