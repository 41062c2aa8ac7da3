/*
 * Implements SessionPersister over one in-memory map from session id to session. Every listing
 * walks that map, so results come back in the order each id was first stored.
 */
package renlanor.security.example;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import renlanor.security.session.entity.Session;
import renlanor.security.session.persist.SessionPersister;

/**
 * The example's in-memory stand-in for a caller's own session store: sessions kept by id, in the
 * order they came.
 */
public class MapSessionPersister implements SessionPersister {

	/**
	 * A linked map keeps first-insertion order, and putting an existing key again does not move
	 * it.
	 */
	private final Map<String, Session> sessions = Maps.newLinkedHashMap();

	public List<Session> getAllSessions(String username) {
		List<Session> userSessions = Lists.newArrayList();
		for (Session session : sessions.values()) {
			// A null username argument throws NullPointerException here, and sessions whose
			// username is null never match.
			if (username.equals(session.getUsername())) {
				userSessions.add(session);
			}
		}
		return userSessions;
	}

	public List<String> getAllUsernames() {
		// The linked set drops repeated names but keeps first appearance, so sessions for alice,
		// alice, bob give [alice, bob].
		Set<String> usernames = Sets.newLinkedHashSet();
		for (Session session : sessions.values()) {
			usernames.add(session.getUsername());
		}
		return Lists.newArrayList(usernames);
	}

	public Session get(String sessionId) {
		// Returns null for an unknown id.
		return sessions.get(sessionId);
	}

	public boolean exists(String sessionId) {
		return sessions.containsKey(sessionId);
	}

	public void create(Session session) {
		// Identical to update: creating with an id already stored replaces that session.
		sessions.put(session.getSessionId(), session);
	}

	public void update(Session session) {
		sessions.put(session.getSessionId(), session);
	}

	public void delete(String sessionId) {
		sessions.remove(sessionId);
	}
}
