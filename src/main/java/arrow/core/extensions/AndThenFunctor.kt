/*
 * Functor for AndThen with its input fixed to X; map downcasts the Kind and delegates to
 * AndThen.map.
 */
package arrow.core.extensions

import arrow.Kind
import arrow.core.AndThen
import arrow.core.ForAndThen
import arrow.extension
import arrow.typeclasses.Functor

@extension
interface AndThenFunctor<X> : Functor<Kind<ForAndThen, X>> {
  override fun <A, B> Kind<Kind<ForAndThen, X>, A>.map(f: (A) -> B): AndThen<X, B> =
    (this as AndThen<X, A>).map(f)
}
