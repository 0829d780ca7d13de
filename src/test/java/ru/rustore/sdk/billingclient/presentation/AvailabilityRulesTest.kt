/*
 * Checks how purchase availability maps to the core feature result and how exceptions map to
 * CheckPaymentError values. Available drops its user id and becomes the single shared Available
 * object. Unavailable keeps a RuStore cause, but any other cause is thrown as it is instead of
 * being wrapped.
 */
package ru.rustore.sdk.billingclient.presentation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.presentation.state.CheckPaymentError
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult

class AvailabilityRulesTest {

    @Test
    fun toFeatureAvailabilityResult() {
        assertSame(FeatureAvailabilityResult.Available, PurchaseAvailabilityResult.Available(7L).toFeatureAvailabilityResult())
        val cause = RuStoreOutdatedException()
        assertEquals(
            FeatureAvailabilityResult.Unavailable(cause),
            PurchaseAvailabilityResult.Unavailable(cause).toFeatureAvailabilityResult()
        )
        val other = IllegalStateException()
        // assertSame proves that the thrown exception is the cause instance itself, not a new
        // exception.
        assertSame(other, assertThrows(IllegalStateException::class.java) {
            PurchaseAvailabilityResult.Unavailable(other).toFeatureAvailabilityResult()
        })
    }

    @Test
    fun fromRuStoreException() {
        assertEquals(CheckPaymentError.NOT_INSTALLED, CheckPaymentError.fromRuStoreException(RuStoreNotInstalledException()))
        assertEquals(CheckPaymentError.OUTDATED, CheckPaymentError.fromRuStoreException(RuStoreOutdatedException()))
        assertEquals(CheckPaymentError.USER_UNAUTHORIZED, CheckPaymentError.fromRuStoreException(RuStoreUserUnauthorizedException()))
        // Only the three specific exception types get their own value. A plain RuStoreException
        // and a non-RuStore exception both fall to UNKNOWN.
        assertEquals(CheckPaymentError.UNKNOWN, CheckPaymentError.fromRuStoreException(RuStoreException("other")))
        assertEquals(CheckPaymentError.UNKNOWN, CheckPaymentError.fromRuStoreException(IllegalStateException()))
    }
}
