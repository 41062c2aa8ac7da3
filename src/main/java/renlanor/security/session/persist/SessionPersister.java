/*
 * Declares the store that keeps sessions keyed by session id, with lookups by id or username, a
 * list of usernames, and single-session create, update and delete.
 */
package renlanor.security.session.persist;

import java.util.List;

import renlanor.security.session.entity.Session;

/**
 * Storage of sessions by session id, implemented and handed in by the library's caller.
 */
public interface SessionPersister {

	List<Session> getAllSessions(String username);

	List<String> getAllUsernames();

	Session get(String sessionId);

	boolean exists(String sessionId);

	void create(Session session);

	void update(Session session);

	void delete(String sessionId);
}
