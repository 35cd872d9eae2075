package unnamed

import java.util.Locale

/** A distance in metres as the friend list shows it: "N米", or "x.x公里" from one kilometre on. */
fun distanceFormatter(meters: Float, @Suppress("UNUSED_PARAMETER") sameMeters: Float): String =
    if (meters < 1000f) "${meters.toInt()}米" else String.format(Locale.CHINA, "%.1f公里", meters / 1000f)
