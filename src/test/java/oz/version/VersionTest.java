/*
 * Pins the exact version line of both version classes, including the leading space and the build
 * stamp.
 */
package oz.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void fullVersionLines() {
		assertEquals(" OZScheduler Version : 6.0.0101.20220118 09:00.34", OZSCHEDULERVER.getFullVersion());
		assertEquals(" OZServerFrameWork Version : 6.0.0101.20220118 09:00.34", OZSERVERFRAMEWORKVER.getFullVersion());
	}
}
