package networking

import models.Cuisine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands the cuisines to the success listener, or an HTTP error or a failure to the error listener.
 */
class CuisinesCallback(
    private val errorResponseListener: DataRequests.ErrorResponse,
    private val successfulRequestListener: DataRequests.SuccessfulRequestListener<List<Cuisine>>
) : Callback<List<Cuisine>> {

    override fun onResponse(call: Call<List<Cuisine>>, response: Response<List<Cuisine>>) {
        val cuisines = response.body()
        if (response.isSuccessful && cuisines != null) {
            successfulRequestListener.successfulRequest(cuisines)
        } else {
            errorResponseListener.errorResponse(response.message(), response.code())
        }
    }

    override fun onFailure(call: Call<List<Cuisine>>, t: Throwable) {
        errorResponseListener.errorResponse(t.message)
    }
}
