/*
 * Checks ExpirableSessionInformation's rules: id and username cannot be changed after
 * construction, expiry cannot be undone, and setting the last request stores the current time
 * rather than the given date.
 */
package renlanor.security.spring.session.entity;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ExpirableSessionInformationTest {

	@Test
	void idAndUserAreFixedExpiryGoesOneWayAndLastRequestRefreshesToNow() {
		// Arguments run username, session id, last request, then expired flag.
		ExpirableSessionInformation session = new ExpirableSessionInformation("alice", "s1", new Date(0), false);
		assertThrows(RuntimeException.class, () -> session.setSessionId("s2"));
		assertThrows(RuntimeException.class, () -> session.setUsername("bob"));

		session.setExpired(true);
		session.setExpired(false);
		assertTrue(session.isExpired());

		session.setLastRequest(new Date(0));
		assertTrue(session.getLastRequest().getTime() > 0);
	}
}
