/*
 * Holds the signed-in user's names, user name, gpId and saved addresses as a plain bean of four
 * private fields with getters and setters.
 */
package models;

import java.util.List;

/**
 * The signed-in user as getUserInfo gives it; kept as JSON in the preferences.
 */
public class UserProfile {
    private String names;
    private String userName;
    private String gpId;
    /**
     * Holds the very list given to setAddresses, not a copy, and is null until it is set.
     */
    private List<AddressModel.Address> addresses;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public List<AddressModel.Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressModel.Address> addresses) {
        this.addresses = addresses;
    }
}
