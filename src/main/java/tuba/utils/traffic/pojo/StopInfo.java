/*
 * Carries a stop's title and its arrival rows as Parcelables. writeToParcel writes the fields in a
 * fixed order, which the matching creators must read back the same way. The fields are
 * package-private so that those creators can fill them.
 */
package tuba.utils.traffic.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A stop's name and its arrival records, parcelled in the order StopInfoCreator reads them.
 */
public final class StopInfo implements Parcelable {
    /**
     * Android looks the creator up through this exact field name.
     */
    public static final Parcelable.Creator CREATOR = new StopInfoCreator();
    String stopName;
    List<StopRecord> records;

    public final String getTitle() {
        return stopName;
    }

    public final List<StopRecord> getRecords() {
        return records;
    }

    @Override
    public final int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(stopName);
        // Each record is written through its own writeToParcel.
        parcel.writeList(records);
    }

    /**
     * One route's arrival at the stop, parcelled in the order StopRecordCreator reads it.
     */
    public static final class StopRecord implements Parcelable {
        public static final Parcelable.Creator CREATOR = new StopRecordCreator();
        String routeNumber;
        String routeType;
        String destination;
        String arrivalTime;

        public final String getRoute() {
            return routeNumber;
        }

        public final String getNearest() {
            return arrivalTime;
        }

        public final String getNext() {
            // Returns routeType, the second field written.
            return routeType;
        }

        public final String getDirection() {
            return destination;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            // The order is routeNumber, routeType, destination, arrivalTime.
            parcel.writeString(routeNumber);
            parcel.writeString(routeType);
            parcel.writeString(destination);
            parcel.writeString(arrivalTime);
        }
    }
}
