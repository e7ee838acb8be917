/*
 * Callbacks taking a seek target as a long and a key event as a string.
 */
package com.galrifen.ios_control_center.listener;

public interface MusicControlResult  {
    public void onSeekTo(long desired);
    public void onControlMedia(String keyEvent);
}
