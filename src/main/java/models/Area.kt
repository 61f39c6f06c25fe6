/*
 * Holds one area, filled by Gson and passed between Android components as a Parcelable. Gson uses
 * SerializedName to map snake_case JSON keys onto the camelCase fields. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order and with matching read and
 * write calls. If they drift apart, every field read after the mismatch gets the wrong value.
 */
package models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Area() : Parcelable {
    var id: Int? = null
    var name: String = ""
    @SerializedName("title_bg")
    var titleBg: String = ""
    @SerializedName("title_en")
    var titleEn: String = ""
    @SerializedName("title_ru")
    var titleRu: String = ""
    @SerializedName("city_id")
    var cityId: Int? = null
    var position: String = ""
    @SerializedName("place_id")
    var placeId: String = ""
    var title: String = ""
    @SerializedName("area_add_id")
    var areaAddressId: String? = null

    constructor(parcel: Parcel) : this() {
        // The value was written with writeValue, so a null id comes back as null; the as? cast
        // keeps it nullable instead of throwing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // readString can return null, and the elvis operator maps that to "" so the non-null
        // String fields stay non-null.
        name = parcel.readString() ?: ""
        titleBg = parcel.readString() ?: ""
        titleEn = parcel.readString() ?: ""
        titleRu = parcel.readString() ?: ""
        cityId = parcel.readValue(Int::class.java.classLoader) as? Int
        position = parcel.readString() ?: ""
        placeId = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        // This is the only String field left nullable, so a null written here round-trips as null.
        areaAddressId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(titleBg)
        parcel.writeString(titleEn)
        parcel.writeString(titleRu)
        parcel.writeValue(cityId)
        parcel.writeString(position)
        parcel.writeString(placeId)
        parcel.writeString(title)
        parcel.writeString(areaAddressId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's factory through a static field named CREATOR, which is why the
     * companion object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(parcel)
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }
}
