package unnamed

/** Told when a restore of the cloud backup ends (true when the data was restored or imported). */
fun interface RestoreCallback {
    fun onRestored(success: Boolean)
}
