/*
 * Models each row of the address list as an AddressModel: one shared AddressHeader instance for
 * the header, and Address objects for the user's addresses, filled from the server's JSON. The
 * header is an empty anonymous subclass, so a row is either that one instance or an Address, and
 * code can tell them apart by identity or by instanceof. Address keeps each value in a private
 * field behind a getter and setter, and @SerializedName maps the snake_case JSON keys onto the
 * camelCase fields.
 */
package models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A row of the address list: the list's header, or one of the user's addresses.
 */
public abstract class AddressModel {
    /** The header row above the addresses. */
    public static final AddressModel AddressHeader = new AddressModel() {
    };

    /**
     * A delivery or pick-up address. valid is set by the checkout once the address holds what its
     * order method needs.
     */
    public static class Address extends AddressModel implements Serializable {
        private String id;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("city_title")
        private String cityTitle;
        @SerializedName("area_title")
        private String areaTitle;
        /**
         * A boxed Integer, null when the JSON has no area_id, so unboxing it to int then throws
         * NullPointerException.
         */
        @SerializedName("area_id")
        private Integer areaId;
        @SerializedName("region_id")
        private String regionId;
        private String address;
        private String optional;
        private String phone;
        @SerializedName("street_x")
        private String streetX;
        private String comment;
        private String title;
        @SerializedName("place_id")
        private String placeId;
        @SerializedName("area_add_id")
        private String areaAddressId;
        /**
         * Boxed like areaId, so an absent driver_call stays null instead of reading as 0.
         */
        @SerializedName("driver_call")
        private Integer driverCall;
        private String names;
        @SerializedName("order_method")
        private String orderMethod;
        /**
         * Public, with isValid but no setter, so the checkout writes the field directly; it starts
         * false and, being neither transient nor annotated, goes to and from JSON under the key
         * valid.
         */
        public boolean valid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityTitle() {
            return cityTitle;
        }

        public void setCityTitle(String cityTitle) {
            this.cityTitle = cityTitle;
        }

        public String getAreaTitle() {
            return areaTitle;
        }

        public void setAreaTitle(String areaTitle) {
            this.areaTitle = areaTitle;
        }

        public Integer getAreaId() {
            return areaId;
        }

        public void setAreaId(Integer areaId) {
            this.areaId = areaId;
        }

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getOptional() {
            return optional;
        }

        public void setOptional(String optional) {
            this.optional = optional;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getStreetX() {
            return streetX;
        }

        public void setStreetX(String streetX) {
            this.streetX = streetX;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getAreaAddressId() {
            return areaAddressId;
        }

        public void setAreaAddressId(String areaAddressId) {
            this.areaAddressId = areaAddressId;
        }

        public Integer getDriverCall() {
            return driverCall;
        }

        public void setDriverCall(Integer driverCall) {
            this.driverCall = driverCall;
        }

        public String getNames() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public String getOrderMethod() {
            return orderMethod;
        }

        public void setOrderMethod(String orderMethod) {
            this.orderMethod = orderMethod;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
