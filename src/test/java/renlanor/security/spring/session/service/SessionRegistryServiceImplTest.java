/*
 * Tests SessionRegistryServiceImpl over a MapSessionPersister. The test also reaches the persister
 * directly to plant sessions the registry never created. Every test starts from three registered
 * sessions, s1 and s2 for alice and s3 for bob, so list orders follow the persister's insertion
 * order.
 */
package renlanor.security.spring.session.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.session.SessionInformation;

import renlanor.security.example.MapSessionPersister;
import renlanor.security.session.entity.Session;
import renlanor.security.spring.session.entity.ExpirableSessionInformation;

class SessionRegistryServiceImplTest {

	/**
	 * Kept as a field so tests can store sessions without going through registerNewSession.
	 */
	private final MapSessionPersister persister = new MapSessionPersister();
	private final SessionRegistryServiceImpl registry = new SessionRegistryServiceImpl();

	@BeforeEach
	void setUp() {
		// The persister must be set before any registration. JUnit builds a fresh instance per
		// test, so the sessions never carry over between tests.
		registry.setSessionPersister(persister);
		registry.registerNewSession("s1", "alice");
		registry.registerNewSession("s2", "alice");
		registry.registerNewSession("s3", "bob");
	}

	@Test
	void registeredSessionsAreListedUnexpiredWithTheirUsers() {
		assertEquals(List.of("alice", "bob"), registry.getAllUsernames());
		List<SessionInformation> sessions = registry.getAllSessions("alice", false);
		assertEquals(List.of("s1", "s2"), sessions.stream().map(SessionInformation::getSessionId).toList());
		for (SessionInformation session : sessions) {
			assertFalse(session.isExpired());
			// A newly registered session's last request is roughly now, and the one-minute window
			// tolerates slow runs.
			assertTrue(System.currentTimeMillis() - session.getLastRequest().getTime() < 60000);
		}
	}

	@Test
	void expiredSessionsAreListedOnlyWhenAskedAndUnknownIdsChangeNothing() {
		// Exercises both expire overloads: by id, and by the object getSession returns.
		registry.expireSession("s1");
		registry.expireSession(registry.getSession("s2"));
		assertEquals(List.of(), registry.getAllSessions("alice", false));
		assertEquals(2, registry.getAllSessions("alice", true).size());
		assertTrue(registry.getSession("s1").isExpired());
		assertTrue(registry.getSession("s2").isExpired());

		// Expiring and removing the unknown id s9 must throw nothing and leave the stored sessions
		// as they were.
		registry.expireSession("s9");
		registry.removeSession("s9");
		registry.removeSession("s3");
		assertNull(registry.getSession("s3"));
		assertNull(registry.getSession("s9"));
		// bob drops out because usernames are drawn from the stored sessions, and his only one was
		// removed.
		assertEquals(List.of("alice"), registry.getAllUsernames());
	}

	@Test
	void refreshMovesTheLastRequestForwardUnlessPrevented() {
		// Starting at epoch zero makes any refresh visible as a time above zero.
		persister.create(new ExpirableSessionInformation("carol", "s4", new Date(0), false));
		registry.setPreventRefreshLastRequest(true);
		registry.refreshLastRequest("s4");
		assertEquals(0, registry.getSession("s4").getLastRequest().getTime());

		registry.setPreventRefreshLastRequest(false);
		registry.refreshLastRequest("s4");
		assertTrue(registry.getSession("s4").getLastRequest().getTime() > 0);
	}

	@Test
	void otherSessionTypesAreCopiedIntoExpirableSessionInformation() {
		// PlainSession is not a SessionInformation, so the registry has to convert it before
		// handing it out.
		persister.create(new PlainSession());
		assertCopied(registry.getSession("p1"));
		assertCopied(registry.getAllSessions("dave", true).get(0));
		// The planted session is already expired, so it is left out when expired sessions are not
		// requested.
		assertEquals(List.of(), registry.getAllSessions("dave", false));
	}

	private static void assertCopied(SessionInformation session) {
		assertInstanceOf(ExpirableSessionInformation.class, session);
		assertEquals("p1", session.getSessionId());
		assertEquals("dave", session.getPrincipal());
		assertEquals(0, session.getLastRequest().getTime());
		assertTrue(session.isExpired());
	}

	/** A stored Session that is not a SessionInformation. */
	private static class PlainSession implements Session {

		/**
		 * These starting values are exactly what assertCopied expects to see carried into the
		 * copy.
		 */
		private String sessionId = "p1";
		private String username = "dave";
		private Date lastRequest = new Date(0);
		private boolean expired = true;

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public Date getLastRequest() {
			return lastRequest;
		}

		public void setLastRequest(Date lastRequest) {
			this.lastRequest = lastRequest;
		}

		public boolean isExpired() {
			return expired;
		}

		public void setExpired(boolean expired) {
			this.expired = expired;
		}
	}
}
