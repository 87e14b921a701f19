/*
 * Dispatches messages from the native player by message code and by level. Three codes are treated
 * as failures: status 0 and the code go to each listener through onProgressRange, then the status
 * settles on 8. Two more codes, and at level 260 the codes -23 and -24, toggle buffering through
 * onPlayChanged, while -22 at level 260 is another failure. At level 83886187, codes 1 and 0 are
 * logged as zoom on and off and passed to setState. Every message from the current player returns
 * true.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class MessageListener implements ArcMediaPlayer.onMessageListener {
    final VideoPlayer videoPlayer;

    @Override
    public boolean onMessage(ArcMediaPlayer arcmediaplayer, int message, int level) {
        // Logging comes before the player check, so messages from other players are still logged.
        Logger.info("AMMFVideoPlayer", String.format("onMessageListener, messsageinfo: %s, level: %s", new Object[] {
            Integer.valueOf(message), Integer.valueOf(level)
        }));
        // Messages from any other player return false without touching status or listeners.
        if (arcmediaplayer != videoPlayer.player)
            return false;
        if (message == 12897) {
            videoPlayer.playerStatus = 0;
            PlayerListener listener;
            // The message code itself is the third argument, so listeners can tell the failure
            // codes apart; listeners read status 0 while notified, and 8 remains afterward.
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgressRange(videoPlayer, videoPlayer.playerStatus, message))
                listener = (PlayerListener) iterator.next();

            videoPlayer.playerStatus = 8;
        } else if (message == 12898) {
            videoPlayer.playerStatus = 0;
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgressRange(videoPlayer, videoPlayer.playerStatus, message))
                listener = (PlayerListener) iterator.next();

            videoPlayer.playerStatus = 8;
        } else if (message == -29) {
            videoPlayer.playerStatus = 0;
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgressRange(videoPlayer, videoPlayer.playerStatus, message))
                listener = (PlayerListener) iterator.next();

            videoPlayer.playerStatus = 8;
        } else if (message == 32780) {
            // These two codes use the same onPlayChanged true and false pair that InfoListener
            // uses for its buffering codes.
            Logger.info("AMMFVideoPlayer", "message listener p2p buffering start");
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, true))
                listener = (PlayerListener) iterator.next();

        } else if (message == 32781) {
            Logger.info("AMMFVideoPlayer", "message listener p2p buffering end");
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, false))
                listener = (PlayerListener) iterator.next();

        }
        // The level checks run after, not instead of, the message checks above; since the code
        // sets in the chains don't overlap, any one message triggers at most one branch overall.
        if (level == 260) {
            // Example: message -22 at level 260 broadcasts status 0 with code -22 and leaves
            // status 8, while -22 at any other level is only logged.
            if (message == -22) {
                videoPlayer.playerStatus = 0;
                PlayerListener listener;
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgressRange(videoPlayer, videoPlayer.playerStatus, message))
                    listener = (PlayerListener) iterator.next();

                videoPlayer.playerStatus = 8;
            } else if (message == -23) {
                Logger.info("AMMFVideoPlayer", "message listener buffering start");
                PlayerListener listener;
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, true))
                    listener = (PlayerListener) iterator.next();

            } else if (message == -24) {
                Logger.info("AMMFVideoPlayer", "message listener buffering end");
                PlayerListener listener;
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, false))
                    listener = (PlayerListener) iterator.next();

            }
        } else if (level == 83886187)
            if (message == 1) {
                Logger.info("AMMFVideoPlayer", "magic_zoom_on");
                PlayerListener listener;
                // setState receives only the flag, not the VideoPlayer, so listeners get no
                // indication of which player sent it.
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.setState(1))
                    listener = (PlayerListener) iterator.next();

            } else if (message == 0) {
                Logger.info("AMMFVideoPlayer", "magic_zoom_off");
                PlayerListener listener;
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.setState(0))
                    listener = (PlayerListener) iterator.next();

            }
        // True is returned even when no branch matched the message or level.
        return true;
    }

    MessageListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
