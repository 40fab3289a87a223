/*
 * Checks that anonymous ByteOrder and CharOrder objects, which rely only on the interfaces'
 * default members, report LT, EQ or GT from compare and a matching sign from compareTo. It also
 * checks that AndThenFunctor's map composes the mapping function after the wrapped one.
 */
package arrow.core.extensions

import arrow.core.AndThen
import arrow.core.EQ
import arrow.core.GT
import arrow.core.LT
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderAndFunctorTest {
  private val bytes = object : ByteOrder {}
  private val chars = object : CharOrder {}

  @Test
  fun byteOrderComparesLowerEqualAndGreater() = with(bytes) {
    assertEquals(LT, 1.toByte().compare(2.toByte()))
    assertEquals(EQ, 2.toByte().compare(2.toByte()))
    // (-3).toByte() is negative, so expecting GT shows bytes are compared as signed values; an
    // unsigned comparison would put it above 3.
    assertEquals(GT, 3.toByte().compare((-3).toByte()))
    assertEquals(true, 1.toByte().compareTo(2.toByte()) < 0)
    assertEquals(0, 2.toByte().compareTo(2.toByte()))
    assertEquals(true, 3.toByte().compareTo(2.toByte()) > 0)
  }

  @Test
  fun charOrderComparesLowerEqualAndGreater() = with(chars) {
    assertEquals(LT, 'a'.compare('b'))
    assertEquals(EQ, 'b'.compare('b'))
    assertEquals(GT, 'c'.compare('b'))
    assertEquals(true, 'a'.compareTo('b') < 0)
    assertEquals(0, 'b'.compareTo('b'))
    assertEquals(true, 'c'.compareTo('b') > 0)
  }

  @Test
  fun andThenMapComposesOntoTheFunction() {
    val functor = object : AndThenFunctor<Int> {}
    val mapped = with(functor) { AndThen { x: Int -> x + 1 }.map { it * 10 } }
    // 2 goes through x + 1 first and then through it * 10, giving 30; applying the mapping first
    // would give 21.
    assertEquals(30, mapped(2))
  }
}
