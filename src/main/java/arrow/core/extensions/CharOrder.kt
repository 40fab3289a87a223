/*
 * Order for Char built on the built-in comparison, with compare mapping its Int result through
 * Ordering.fromInt.
 */
package arrow.core.extensions

import arrow.core.Ordering
import arrow.typeclasses.Order

interface CharOrder : Order<Char> {
  override fun Char.compareTo(b: Char): Int = this.compareTo(b)

  override fun Char.compare(b: Char): Ordering = Ordering.fromInt(this.compareTo(b))
}
