/*
 * Holds a restaurant, its menu list and an error message, each nullable.
 */
package models

class MenuDataFragment {
    var restaurant: Restaurant ?= null
    var menu : List<Menu> ?= null
    var error : String ?= null}
