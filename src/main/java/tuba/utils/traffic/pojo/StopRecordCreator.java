/*
 * Rebuilds one StopRecord from a Parcel by reading four strings in a fixed order: route number,
 * route type, destination and arrival time. The writer must use that same order.
 */
package tuba.utils.traffic.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class StopRecordCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new StopInfo.StopRecord[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        StopInfo.StopRecord record = new StopInfo.StopRecord();
        record.routeNumber = parcel.readString();
        record.routeType = parcel.readString();
        record.destination = parcel.readString();
        record.arrivalTime = parcel.readString();
        return record;
    }
}
