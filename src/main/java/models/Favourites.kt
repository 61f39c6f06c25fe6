/*
 * Holds a favourite entry made only of an id, which defaults to 0.
 */
package models

class Favourites(var id: Int = 0)
