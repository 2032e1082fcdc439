/*
 * Carries the SDK name and the record-observation flag for a topics request, with value equality
 * over both fields.
 */
package app.util.device

class TopicsRequest(
  val adsSdkName: String,
  val shouldRecordObservation: Boolean,
) {
  /**
   * Defaults to an empty name with observation recording off.
   */
  constructor() : this("", false)

  class Marker

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TopicsRequest) {
      return false
    }
    return (
      adsSdkName == other.adsSdkName &&
      shouldRecordObservation == other.shouldRecordObservation
    )
  }

  override fun hashCode(): Int {
    var result = adsSdkName.hashCode()
    // 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and false, so the
    // flag hashes the same way a boxed Boolean would.
    val i = if (shouldRecordObservation) 1231 else 1237
    result = 31 * result + i
    return result
  }

  override fun toString(): String {
    return "GetTopicsRequest: adsSdkName=" +
      adsSdkName + ", shouldRecordObservation=" +
      shouldRecordObservation
  }
}
