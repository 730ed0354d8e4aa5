/*
 * A private function object that hands back each input string unchanged, typed as a CharSequence.
 */
package com.fentador.invoice

private object IdentityStringFunction : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it
}
