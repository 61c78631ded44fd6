/*
 * Value type for one topic, identified by taxonomy version, model version and topic code. Two
 * instances are equal when all three match, and the hash combines the same three fields, so equal
 * topics hash alike.
 */
package app.topics

class Topic constructor(
    val taxonomyVersion: Long,
    val modelVersion: Long,
    val topicCode: Int) {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Topic -> false
        else -> taxonomyVersion == other.taxonomyVersion &&
                modelVersion == other.modelVersion &&
                topicCode == other.topicCode
    }

    override fun hashCode(): Int {
        var hash = taxonomyVersion.hashCode()
        hash = 31 * hash + modelVersion.hashCode()
        hash = 31 * hash + topicCode.hashCode()
        return hash
    }

    override fun toString(): String {
        return "Topic { ${"TaxonomyVersion=$taxonomyVersion, ModelVersion=$modelVersion, TopicCode=$topicCode"} }"
    }
}
