/*
 * Holds a restaurant's delivery option with its opening and closing times. It is mapped from JSON
 * by Gson and can be passed as a Parcelable. The two Ints are written with writeInt and so are
 * never null. The three Strings may be null.
 */
package models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Delivery() : Parcelable {

    var id: Int = 0
    @SerializedName("restaurant_id")
    var restaurantId: Int = 0
    @SerializedName("opening_time")
    var openingTime: String? = null
    @SerializedName("closing_time")
    var closingTime: String? = null
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        // The read order must match the write order in writeToParcel exactly.
        id = parcel.readInt()
        restaurantId = parcel.readInt()
        openingTime = parcel.readString()
        closingTime = parcel.readString()
        type = parcel.readString()
    }

    override fun describeContents(): Int = 0

    /**
     * If dest is null, the safe calls skip every write and nothing is serialized.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(id)
        dest?.writeInt(restaurantId)
        dest?.writeString(openingTime)
        dest?.writeString(closingTime)
        dest?.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<Delivery> {
        override fun createFromParcel(parcel: Parcel): Delivery {
            return Delivery(parcel)
        }

        override fun newArray(size: Int): Array<Delivery?> {
            return arrayOfNulls(size)
        }
    }
}
