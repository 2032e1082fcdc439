/*
 * Wraps a list of topics and compares lists as unordered collections, so entry order affects
 * neither equality nor hashing.
 */
package app.util.device

import java.util.HashSet
import java.util.Objects

class TopicList(
  val topics: List<Topic>
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TopicList) {
      return false
    }

    if (topics.size != other.topics.size) {
      return false
    }

    // Lists compare by size plus distinct elements, so [a, a, b] and [a, b, b] are equal.
    return HashSet(topics) == HashSet(other.topics)
  }

  override fun hashCode(): Int {
    return Objects.hash(HashSet(topics))
  }

  override fun toString(): String {
    return "Topics=$topics"
  }

}
