package ru.rustore.sdk.billingclient.domain

import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.billingclient.domain.model.SmartPayToken
import ru.rustore.sdk.billingclient.domain.model.UserId
import ru.rustore.sdk.billingclient.domain.usecase.GenerateSignaturesUseCase

@RunWith(RobolectricTestRunner::class)
class PayTokenTest {

    @Test
    fun blankTokenThrows() {
        assertThrows(IllegalArgumentException::class.java) {
            SmartPayToken(" ", 0L, UserId(1L), 60)
        }
    }

    @Test
    fun signatureHashOfKnownBytes() {
        val app = RuntimeEnvironment.getApplication()
        val signingInfo = SigningInfo()
        shadowOf(signingInfo).setSignatures(arrayOf(Signature(byteArrayOf(1, 2, 3))))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signingInfo

        assertEquals(
            listOf("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81"),
            GenerateSignaturesUseCase()(app)
        )
    }
}
