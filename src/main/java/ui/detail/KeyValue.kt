/*
 * Holds one string key and one string value as a single immutable item.
 */
package ui.detail

class KeyValue(val key: String, val value: String)
