/*
 * Response model with a nullable user profile and a non-null token that defaults to an empty
 * string.
 */
package responses

import models.UserProfile

class LoginResponse : BaseResponse() {
    var userInfo: UserProfile? = null
    var token: String = ""
}
