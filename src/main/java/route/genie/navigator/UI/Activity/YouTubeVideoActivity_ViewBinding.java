/*
 * Connects the activity's three @BindView fields to views found under a source view, and clears
 * them on unbind. The one-argument constructor uses the window's decor view as the source. Each
 * lookup throws if the id is absent or the view has another type.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import route.genie.navigator.R;

public class YouTubeVideoActivity_ViewBinding implements Unbinder {
  private YouTubeVideoActivity target;

  public YouTubeVideoActivity_ViewBinding(YouTubeVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YouTubeVideoActivity_ViewBinding(YouTubeVideoActivity target, View source) {
    this.target = target;

    target.youtube_view = Utils.findRequiredViewAsType(source, R.id.youtube_view, "field 'youtube_view'", YouTubePlayerView.class);
    target.btn_skip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'btn_skip'", LinearLayout.class);
    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
  }

  @Override
  public void unbind() {
    YouTubeVideoActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youtube_view = null;
    target.btn_skip = null;
    target.tv_skip = null;
  }
}
