/*
 * Response model wrapping a single nullable meal on top of BaseResponse.
 */
package responses

import models.Meal

class MealResponse : BaseResponse() {
    var meal: Meal? = null
}
