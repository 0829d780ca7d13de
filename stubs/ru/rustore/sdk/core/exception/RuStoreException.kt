// Stands in for the RuStore core SDK's exceptions (ru.rustore.sdk.core.exception), not served.
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String) : RuntimeException(message)

class RuStoreNotInstalledException : RuStoreException("RuStore is not installed")

class RuStoreOutdatedException : RuStoreException("RuStore is outdated")

class RuStoreUserUnauthorizedException : RuStoreException("User is not signed in to RuStore")
