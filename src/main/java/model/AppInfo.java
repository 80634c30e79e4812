/*
 * Plain data holder for one app, written to and read from a Parcel in a fixed field order; its
 * identity rests on the package name alone.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed app in the lock list. It travels to the lock screen inside an intent, so two
 * copies of the same app are equal when their package names are.
 */
public class AppInfo implements Parcelable {

    public String packageName;
    public String label;
    public boolean locked;
    // Text shown for the apps of the high-risk list; empty for the others.
    public String description;
    // -1 until the app is unlocked on the lock screen.
    public long lastUnlockTime = -1;

    public AppInfo() {
    }

    /**
     * Fields must be read in the same order and types that writeToParcel writes them; any mismatch
     * shifts every later field.
     */
    protected AppInfo(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        locked = in.readByte() != 0;
        description = in.readString();
        lastUnlockTime = in.readLong();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeString(description);
        dest.writeLong(lastUnlockTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        AppInfo other = (AppInfo) o;
        // Only packageName counts, so entries with different labels, lock flags or unlock times
        // are equal, which lets a list's contains find an app by package as AsyncLoader does; two
        // null names are also equal.
        return packageName != null ? packageName.equals(other.packageName) : other.packageName == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the package name alone, and returns 0 when it is null.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
