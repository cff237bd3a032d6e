/*
 * Single callback that receives the MapInfo chosen from a list.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Map.MapInfo;

public interface IMapAdapter {
    void onSelectMap(MapInfo mapInfo);
}
