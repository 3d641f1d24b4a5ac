/*
 * Caches the date, title and subtitle text views and the timeline marker of one row layout, so an
 * adapter can fill them without repeated lookups.
 */
package com.lanlavel.customer.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.lanlavel.customer.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    public TextView mDate, mMessage,mSubtitle;
    public TimelineView mTimelineView;

    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);

        mDate = (TextView) itemView.findViewById(R.id.text_timeline_date);
        mMessage = (TextView) itemView.findViewById(R.id.text_timeline_title);
        mSubtitle=(TextView) itemView.findViewById(R.id.text_timeline_subtitle);
        mTimelineView = (TimelineView) itemView.findViewById(R.id.time_marker);
        // The marker's line is set from the view type given at construction, so rows that need a
        // different line must be created under a different view type.
        mTimelineView.initLine(viewType);
    }
}
