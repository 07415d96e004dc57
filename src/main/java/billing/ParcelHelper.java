/*
 * Writes and reads an optional Parcelable on a Parcel. The two methods must be used as a pair, at
 * the same point in the parcel, because the reader depends on the flag the writer put first.
 */
package billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable is written as a presence int, 0 or 1, followed by the object when present.
 */
public final class ParcelHelper {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Any nonzero flag counts as present; a 0 returns null without reading further.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
