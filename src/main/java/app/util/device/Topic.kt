/*
 * Holds one topic as an immutable triple of taxonomy version, model version and topic code. Two
 * topics are equal only when all three match, and the hash code folds the same three fields with
 * the usual multiply-by-31 scheme.
 */
package app.util.device

class Topic {

  val taxonomyVersion: Long
  val topicCode: Int
  val modelVersion: Long

  /**
   * Arguments come as taxonomy, model, code, which differs from the field order, so positional
   * callers must follow this order.
   */
  constructor(taxonomyVersion: Long, modelVersion: Long, topicCode: Int) {
    this.taxonomyVersion = taxonomyVersion
    this.topicCode = topicCode
    this.modelVersion = modelVersion
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Topic) {
      return false
    }
    return (
      taxonomyVersion == other.taxonomyVersion &&
      modelVersion == other.modelVersion &&
      topicCode == other.topicCode
    )
  }

  override fun hashCode(): Int {
    var result = java.lang.Long.hashCode(taxonomyVersion)
    result = 31 * result + java.lang.Long.hashCode(modelVersion)
    result = 31 * result + topicCode
    return result
  }

  override fun toString(): String {
    return "Topic { " +
      "TaxonomyVersion=" + taxonomyVersion +
      ", ModelVersion=" + modelVersion +
      ", TopicCode=" + topicCode +
      " }"
  }
}
