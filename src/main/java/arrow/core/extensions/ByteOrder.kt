/*
 * Order for Byte built on the built-in comparison, with compare mapping its Int result through
 * Ordering.fromInt.
 */
package arrow.core.extensions

import arrow.core.Ordering
import arrow.typeclasses.Order

interface ByteOrder : Order<Byte> {
  override fun Byte.compareTo(b: Byte): Int = this.compareTo(b)

  override fun Byte.compare(b: Byte): Ordering = Ordering.fromInt(this.compareTo(b))
}
