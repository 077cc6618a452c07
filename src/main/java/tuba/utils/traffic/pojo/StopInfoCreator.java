/*
 * Rebuilds a StopInfo from a Parcel by reading the stop name first and the list of records second;
 * a Parcel must be read in the same order it was written.
 */
package tuba.utils.traffic.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class StopInfoCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new StopInfo[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        StopInfo info = new StopInfo();
        info.stopName = parcel.readString();
        ArrayList<StopInfo.StopRecord> records = new ArrayList<>();
        parcel.readList(records, StopInfo.class.getClassLoader());
        info.records = records;
        return info;
    }
}
