/*
 * Declares registry operations over sessions handed out as T: listing a user's sessions with or
 * without expired ones, registering, looking up, removing, expiring, and refreshing the last
 * request.
 */
package renlanor.security.session.service;

import java.util.List;

/**
 * Registry of users' sessions, handing them out as T.
 */
public interface SessionRegistryService<T> {

	List<T> getAllSessions(String username, boolean includeExpiredSessions);

	List<String> getAllUsernames();

	void registerNewSession(String sessionId, String username);

	T getSession(String sessionId);

	void removeSession(String sessionId);

	void expireSession(String sessionId);

	void expireSession(T session);

	void refreshLastRequest(String sessionId);
}
