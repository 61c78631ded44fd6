package common

import java.io.Serializable

/** A paged list: its [items] and [loadState] (1 loading, 0 more to load, 2 at the end, -1 failed). */
data class PagingState<T>(val loadState: Int, val items: List<T> = emptyList()) : Serializable
