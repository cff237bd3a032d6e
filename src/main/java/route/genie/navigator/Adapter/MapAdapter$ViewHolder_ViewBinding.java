/*
 * Connects a MapAdapter.ViewHolder to its row view. The constructor finds the tv_map_info TextView
 * and the btn_select_map Button in source and assigns them to the holder, failing if either is
 * missing or of another type. unbind nulls both fields and throws IllegalStateException if called
 * again.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class MapAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapAdapter.ViewHolder target;

  public MapAdapter$ViewHolder_ViewBinding(MapAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_map_info = Utils.findRequiredViewAsType(source, R.id.tv_map_info, "field 'tv_map_info'", TextView.class);
    target.btn_select_map = Utils.findRequiredViewAsType(source, R.id.btn_select_map, "field 'btn_select_map'", Button.class);
  }

  @Override
  public void unbind() {
    MapAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_map_info = null;
    target.btn_select_map = null;
  }
}
