/*
 * Response model holding a nullable list of menus on top of BaseResponse.
 */
package responses

import models.Menu

class MenuResponse : BaseResponse() {
    var menu: List<Menu>? = null
}
