/*
 * Lists downloadable map resources in a RecyclerView, one row each with the map's name, its
 * combined file size and a select button. Pressing the button builds a MapInfo from the map's code
 * and name and passes it to the IMapAdapter listener set through setOnMapAdapterListener. With no
 * listener set, clicks do nothing. The click subscription held in disposable is disposed when the
 * adapter leaves its RecyclerView.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IMapAdapter;
import route.genie.navigator.Model.Map.MapInfo;
import route.genie.navigator.R;
import route.genie.navigator.SKOfflineMaps.SKOfflineMapsHelper;
import route.genie.navigator.SKOfflineMaps.database.MapDownloadResource;

public class MapAdapter extends BaseAdapter<MapAdapter.ViewHolder, MapDownloadResource> {

    private IMapAdapter iMapAdapter;
    private Disposable disposable;

    public MapAdapter(Context context, Integer layout, List<MapDownloadResource> data) {
        super(context, layout, data);
    }

    public void setOnMapAdapterListener(IMapAdapter iMapAdapter){
        this.iMapAdapter = iMapAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            // Row text is the name, five spaces, then the skm and TXG file sizes added together
            // and formatted by SKOfflineMapsHelper. A failure is printed and leaves the text as
            // far as it got.
            viewHolder.tv_map_info.setText(listData.get(position).getName());
            viewHolder.tv_map_info.append("     ");
            viewHolder.tv_map_info.append(SKOfflineMapsHelper.convertBytesToStringRepresentation(listData.get(position).getSkmFileSize() + listData.get(position).getTXGFileSize()));
        } catch (Exception e){
            e.printStackTrace();
        }

        // The click subscription sits outside the try, so it is set up even when the text failed.
        // throttleFirst drops repeat clicks within 500 ms. The listener is read at click time, so
        // setting it after binding still takes effect.
        disposable = RxView.clicks(viewHolder.btn_select_map).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if(iMapAdapter != null) {
                        MapInfo mapInfo = new MapInfo();
                        mapInfo.setMap_code(listData.get(position).getCode());
                        mapInfo.setMap_name(listData.get(position).getName());
                        iMapAdapter.onSelectMap(mapInfo);
                    }
                });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_map_info)
        protected TextView tv_map_info;

        @BindView(R.id.btn_select_map)
        protected Button btn_select_map;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
