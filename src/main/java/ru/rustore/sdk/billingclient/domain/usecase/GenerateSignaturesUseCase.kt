/*
 * Produces the SHA-256 fingerprint, as lowercase hex, of each signing certificate of the context's
 * own package. invoke reads the certificates through the PackageManager call suited to the SDK
 * level and hands them to hashSignatures, which hashes each one and formats it with bytesToHex,
 * keeping their order.
 */
package ru.rustore.sdk.billingclient.domain.usecase

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal class GenerateSignaturesUseCase {

    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    operator fun invoke(context: Context): List<String> {
        return hashSignatures(context.getSignatures())
    }

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    private fun Context.getSignatures(): Array<Signature> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = packageManager
                .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo
            // With several signers the current signer set is used; with one, its certificate
            // history is used instead.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners
            } else {
                signingInfo.signingCertificateHistory
            }
        } else {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashSignatures(signatures: Array<Signature>) =
        signatures.map {
            val cert = it.toByteArray()
            // A fresh digest for each certificate, so no state carries over between entries.
            val sha = MessageDigest.getInstance(SHA256)
            sha.update(cert)
            bytesToHex(sha.digest())
        }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexArray = "0123456789abcdef".toCharArray()
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking removes sign extension: byte -1 becomes 255, giving high nibble 15 and low
            // nibble 15, so "ff".
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    private companion object {
        const val SHA256 = "SHA-256"
    }
}
