/*
 * Pairs a filter category with an optional value that defaults to null.
 */
package models

data class Filter(val value :String? = null,val filterType: FilterType)
