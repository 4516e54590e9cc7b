package net.evrifen.semver

import org.junit.Assert.assertTrue
import org.junit.Test

/** The comparison behind SignInActivity.handleAppUpgradeOptions' version gate (current 1.7.0). */
class SemVerTest {
    private val current = SemVer.parse("1.7.0")

    @Test
    fun versionGateComparesNumericallyAndRanksPreReleasesLower() {
        assertTrue(current < SemVer.parse("1.10.0"))      // force/optional upgrade: numeric, not textual
        assertTrue(current > SemVer.parse("1.6.9"))
        assertTrue(current.compareTo(SemVer.parse("1.7")) == 0)
        assertTrue(SemVer.parse("1.7.0-rc.2") < current)   // a pre-release of the same version is older
        assertTrue(SemVer.parse("1.7.0-rc.2") < SemVer.parse("1.7.0-rc.10"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun malformedVersionIsRejected() {
        SemVer.parse("v1.x")
    }
}
