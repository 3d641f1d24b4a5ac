/*
 * Holds one timeline entry (a message, a subtitle, a date string and an OrderStatus) and lets it
 * pass between Android components as a Parcelable. Fields are filled either through the
 * four-argument constructor or through the setters. writeToParcel and the Parcel constructor must
 * handle the same values in the same order: message, date, then the status as an int.
 */
package com.lanlavel.customer.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeLineModel implements Parcelable {

    private String message;
    public String mSubtitle;
    private String date;
    private OrderStatus status;

    public TimeLineModel() {
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public  String getmSubtitle(){
        return  mSubtitle;
    }

    public void semMessage(String message){
        this.message=message;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setmSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.date);
        // A null status is written as -1 so the reading side can tell it apart from ordinal 0;
        // using ordinals ties the parcel to the current order of the OrderStatus constants.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    public TimeLineModel(String message, String mSubtitle,String date, OrderStatus status) {
        this.message = message;
        this.date = date;
        this.status = status;
        this.mSubtitle = mSubtitle;
    }

    protected TimeLineModel(Parcel in) {
        this.message = in.readString();
        this.date = in.readString();
        int tmpStatus = in.readInt();
        // Reverses the encoding above: -1 becomes null, and any other value indexes
        // OrderStatus.values(), so 2 gives the third constant.
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
    }

    /**
     * The platform uses this to rebuild single instances through the protected Parcel constructor
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<TimeLineModel> CREATOR = new Parcelable.Creator<TimeLineModel>() {
        @Override
        public TimeLineModel createFromParcel(Parcel source) {
            return new TimeLineModel(source);
        }

        @Override
        public TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    };
}
