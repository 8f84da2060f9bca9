// Stand-in for the YouTube iframe player (a web/device renderer that can't run here): keeps the state and tells the listeners.
package app.store.youtube.player;

import app.store.youtube.player.listeners.PlayerEventListener;
import co.classplus.app.ui.common.youtube.player.PlayerConstants;
import java.util.ArrayList;
import java.util.List;

/** A player with no picture: load cues a video of the given length, play/pause/seek change its state. */
public class PlainYouTubePlayer implements YouTubePlayer {

  private final List<PlayerEventListener> listeners = new ArrayList<>();
  public String videoId;
  public float second;
  public float rate = 1f;
  public PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;

  @Override
  public boolean addListener(PlayerEventListener listener) {
    return listeners.add(listener);
  }

  /** Cues the video paused at 0 s and reports it ready. */
  public void load(String videoId, float duration) {
    this.videoId = videoId;
    for (PlayerEventListener l : new ArrayList<>(listeners)) l.onVideoDuration(this, duration);
    setState(PlayerConstants.PlayerState.PAUSED);
    for (PlayerEventListener l : new ArrayList<>(listeners)) l.onReady(this);
  }

  @Override
  public void play() {
    // Listeners hear each state at once, on the caller's thread, and the second never advances
    // while playing; the iframe player reports both later, as the video plays.
    setState(PlayerConstants.PlayerState.PLAYING);
  }

  @Override
  public void pause() {
    setState(PlayerConstants.PlayerState.PAUSED);
  }

  @Override
  public void seekTo(float second) {
    this.second = second;
    for (PlayerEventListener l : new ArrayList<>(listeners)) l.onCurrentSecond(this, second);
  }

  @Override
  public void setPlaybackRate(float rate) {
    this.rate = rate;
  }

  private void setState(PlayerConstants.PlayerState state) {
    this.state = state;
    for (PlayerEventListener l : new ArrayList<>(listeners)) l.onStateChange(this, state);
  }
}
