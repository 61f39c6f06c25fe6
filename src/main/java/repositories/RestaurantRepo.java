package repositories;

import androidx.lifecycle.LiveData;
import java.util.List;
import models.Cuisine;
import models.DeliveryFilters;
import models.Restaurant;
import models.RestaurantF;

/**
 * Written in Java so that Kotlin callers may use both restaurantRepo.filter and getFilter().
 */
public interface RestaurantRepo {

    /**
     * Mutable; MenuRepoImp.getMealForMenu reads its area id and order method.
     */
    DeliveryFilters getFilter();

    void setFilter(DeliveryFilters filter);

    LiveData<List<Cuisine>> getCuisines();

    List<Cuisine> getListCuisines();

    LiveData<List<RestaurantF>> getRestaurants();

    List<Restaurant> getListRestaurants();

    void fetchRestaurants(String address, Double latitude, Double longitude, RestaurantsRepoImpl.GetRestaurantsRequest listner);
}
