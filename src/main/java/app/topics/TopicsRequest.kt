/*
 * Carries the ads SDK name and whether the topics call should record an observation, with value
 * equality over both fields.
 */
package app.topics

class TopicsRequest constructor(
    val adsSdkName: String,
    val shouldRecordObservation: Boolean) {
    /**
     * The no-argument form turns observation recording off.
     */
    constructor() : this("", false)

    class Builder {

    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is TopicsRequest -> false
        else -> adsSdkName == other.adsSdkName &&
                shouldRecordObservation == other.shouldRecordObservation
    }


    override fun hashCode(): Int {
        var hash = adsSdkName.hashCode()
        hash = 31 * hash + shouldRecordObservation.hashCode()
        return hash
    }

    override fun toString(): String =
        "GetTopicsRequest: adsSdkName=$adsSdkName, shouldRecordObservation=$shouldRecordObservation"
}
