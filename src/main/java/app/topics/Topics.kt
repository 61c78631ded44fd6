/*
 * Holds a list of topics compared as sets: two lists of the same size with the same distinct
 * members are equal, whatever their order.
 */
package app.topics

import java.util.Objects

class Topics constructor(
    val topics: List<Topic>) {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Topics -> false
        topics.size != other.topics.size -> false
        else -> HashSet<Topic>(topics) == HashSet<Topic>(other.topics)
    }

    override fun hashCode(): Int {
        return Objects.hash(topics)
    }

    override fun toString(): String {
        return "Topics=$topics"
    }
}
