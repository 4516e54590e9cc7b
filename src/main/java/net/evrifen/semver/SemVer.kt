package net.evrifen.semver

import kotlin.math.min

/**
 * Construct a Semantic Version model.
 * @param major Major version number
 * @param minor Minor version number
 * @param patch Patch version number
 * @param preRelease Pre-release version string
 * @param buildMetadata Build metadata string
 */
data class SemVer(
        val major: Int = 0,
        val minor: Int = 0,
        val patch: Int = 0,
        val preRelease: String? = null,
        val buildMetadata: String? = null
) : Comparable<SemVer> {

    /**
     * Zero passes these checks, so 0.0.0 is valid.
     */
    init {
        // Validates the version parts before the instance is used.
        require(major >= 0) { "Major version must be a positive number" }
        require(minor >= 0) { "Minor version must be a positive number" }
        require(patch >= 0) { "Patch version must be a positive number" }
        require(preRelease == null || preRelease matches Regex("[\\dA-Za-z\\-]+(?:\\.[\\dA-Za-z\\-]+)*")) { "Pre-release version is not valid" }
        require(buildMetadata == null || buildMetadata matches Regex("[\\dA-Za-z\\-]+(?:\\.[\\dA-Za-z\\-]+)*")) { "Build metadata is not valid" }

    }

    companion object {

        /**
         * Instantiate SemVer from a string representation of semantic version
         * @param version A valid semantic version string.
         * @return A [SemVer] model when version is valid string
         * @throws IllegalArgumentException When version string is an invalid semantic version
         */
        @JvmStatic
        fun parse(version: String): SemVer {
            // Each number, with the dot before it, is optional, so "" parses to 0.0.0 and "1.2" to 1.2.0. A
            // number beyond Int range makes toInt throw NumberFormatException, which is an
            // IllegalArgumentException.
            val regex = """(0|[1-9]\d*)?(?:\.(0|[1-9]\d*))?(?:\.(0|[1-9]\d*))?(?:-([\dA-Za-z\-]+(?:\.[\dA-Za-z\-]+)*))?(?:\+([\dA-Za-z\-]+(?:\.[\dA-Za-z\-]+)*))?""".toRegex()
            return (regex.matchEntire(version)
                    ?: throw IllegalArgumentException("Invalid version string [$version]"))
                    .let {
                        SemVer(
                                major = if (it.groupValues[1].isEmpty()) 0 else it.groupValues[1].toInt(),
                                minor = if (it.groupValues[2].isEmpty()) 0 else it.groupValues[2].toInt(),
                                patch = if (it.groupValues[3].isEmpty()) 0 else it.groupValues[3].toInt(),
                                preRelease = if (it.groupValues[4].isEmpty()) null else it.groupValues[4],
                                buildMetadata = if (it.groupValues[5].isEmpty()) null else it.groupValues[5]
                        )
                    }
        }
    }

    /**
     * Always prints all three numbers, so parse("1") prints "1.0.0".
     */
    override fun toString() = buildString {
        append("$major.$minor.$patch")
        preRelease?.let { append('-').append(it) }
        buildMetadata?.let { append('+').append(it) }
    }

    val isInitialDevelopmentPhase: Boolean
        get() = major == 0

    /**
     * buildMetadata is ignored, so 1.0.0+a compares as 0 against 1.0.0+b even though equals is
     * false.
     */
    override fun compareTo(other: SemVer): Int {
        if (major > other.major) {
            return 1
        } else if (major < other.major) {
            return -1
        }
        if (minor > other.minor) {
            return 1
        } else if (minor < other.minor) {
            return -1
        }
        if (patch > other.patch) {
            return 1
        } else if (patch < other.patch) {
            return -1
        }
        if (preRelease == null && other.preRelease == null) {
            return 0
        } else if (preRelease != null && other.preRelease == null) {
            return -1
        } else if (preRelease == null && other.preRelease != null) {
            return 1
        }

        val thisSegments = preRelease?.split(".") ?: emptyList()
        val otherSegments = other.preRelease?.split(".") ?: emptyList()
        for (i in 0..(min(thisSegments.size, otherSegments.size) - 1)) {
            val thisSegment = thisSegments[i]
            val otherSegment = otherSegments[i]
            if (thisSegment != otherSegment) {
                val thisIsNumeric = isNumeric(thisSegment)
                val otherIsNumeric = isNumeric(otherSegment)
                // Numeric segments rank below non-numeric ones: alpha.1 < alpha.beta.
                if (thisIsNumeric && !otherIsNumeric) {
                    return -1
                } else if (!thisIsNumeric && otherIsNumeric) {
                    return 1
                } else if (!thisIsNumeric && !otherIsNumeric) {
                    // Compares by character code, so "Beta" < "alpha".
                    if (thisSegment > otherSegment) {
                        return 1
                    } else if (thisSegment < otherSegment) {
                        return -1
                    }
                } else {
                    // Numeric segments compare as numbers, so 2 < 10 and "007" equals 7.
                    val thisNumber = thisSegment.toInt()
                    val otherNumber = otherSegment.toInt()
                    if (thisNumber > otherNumber) {
                        return 1
                    } else if (thisNumber < otherNumber) {
                        return -1
                    }
                }
            }
        }
        var result = 0
        // When all shared segments are equal, more segments ranks higher: alpha < alpha.1.
        if (thisSegments.size == otherSegments.size) {
            result = 0
        } else if (thisSegments.size > otherSegments.size) {
            result = 1
        } else if (thisSegments.size < otherSegments.size) {
            result = -1
        }

        return result
    }

    private fun isNumeric(value: String): Boolean = value matches Regex("\\d+")

}
