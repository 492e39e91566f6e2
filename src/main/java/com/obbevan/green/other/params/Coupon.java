/*
 * Holds three strings and can pass through a Parcel, for example in Intent extras between screens.
 * writeToParcel writes them in a fixed order, and the Parcel constructor reads them back in the
 * same order.
 */
package com.obbevan.green.other.params;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {

    private String id;
    private String how;
    private String less;

    public Coupon(String id, String how, String less) {
        this.id = id;
        this.how = how;
        this.less = less;
    }

    /**
     * Reads in the order writeToParcel wrote, id, how, less. Changing either side alone would put
     * values into the wrong fields.
     */
    protected Coupon(Parcel in) {
        id = in.readString();
        how = in.readString();
        less = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild a Coupon, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(how);
        dest.writeString(less);
    }
}
