/*
 * Feeds a list of TimeLineModel entries to a RecyclerView drawn with the TimelineView library.
 * TimelineView picks each row's type from the row's place among all rows, and that type is handed
 * to TimeLineViewHolder. The layout depends on the orientation and line-padding flag given at
 * construction. Binding sets a status marker, an optional formatted date, a message and a
 * subtitle.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.vipulasri.timelineview.TimelineView;
import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.DateTimeUtils;
import com.lanlavel.customer.utils.OrderStatus;
import com.lanlavel.customer.utils.Orientation;
import com.lanlavel.customer.utils.TimeLineModel;
import com.lanlavel.customer.utils.TimeLineViewHolder;
import com.lanlavel.customer.utils.VectorDrawableUtils;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private List<TimeLineModel> models;
    /**
     * Set in onCreateViewHolder from the parent view, which runs before any bind, and then used by
     * onBindViewHolder to load drawables.
     */
    private Context context;
    private LayoutInflater inflater;
    private Orientation orientation;
    private boolean withLinePadding;

    public TimeLineAdapter(List<TimeLineModel> plotModelList, Orientation orientation, boolean withLinePadding){
        models = plotModelList;
        this.orientation = orientation;
        this.withLinePadding = withLinePadding;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (models!=null? models.size():0);
    }

    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position,getItemCount());
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {

        TimeLineModel timeLineModel = models.get(position);

        // Only ACTIVE gets the status_icon marker; INACTIVE and every other status get the
        // completed drawable tinted themeBlue.
        if(timeLineModel.getStatus() == OrderStatus.INACTIVE){
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.completed, R.color.themeBlue));

        }else if(timeLineModel.getStatus() == OrderStatus.ACTIVE){
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.status_icon));

        }else {
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.completed, R.color.themeBlue));
        }

        // Visibility is set in both branches because holders are reused, and GONE also frees the
        // date's space when there is none. A present date is converted from the yyyy-MM-dd HH:mm
        // form to hh:mm a, dd-MMM-yyyy.
        if(!timeLineModel.getDate().isEmpty()) {
            holder.mDate.setVisibility(View.VISIBLE);
            String date = DateTimeUtils.parseDateTime(timeLineModel.getDate(),"yyyy-MM-dd HH:mm","hh:mm a, dd-MMM-yyyy");
            holder.mDate.setText(date);
        }
        else
            holder.mDate.setVisibility(View.GONE);

        holder.mMessage.setText(timeLineModel.getMessage());
        holder.mSubtitle.setText(timeLineModel.getmSubtitle());

    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view;

        if(orientation == Orientation.HORIZONTAL){
            view = inflater.inflate(withLinePadding ? R.layout.item_timeline_horizontal_line_padding : R.layout.item_timeline_horizontal,parent,false);
        }else {
            view = inflater.inflate(withLinePadding ? R.layout.item_timeline_line_padding : R.layout.item_timeline_line_padding,parent,false);
        }

        return new TimeLineViewHolder(view,viewType);
    }
}
