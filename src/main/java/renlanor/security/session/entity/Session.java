/*
 * Describes a session as stored: its id, owning username, time of last request and an expired
 * flag, each readable and settable.
 */
package renlanor.security.session.entity;

import java.util.Date;

/**
 * A user's session as a SessionPersister stores it.
 */
public interface Session {

	String getSessionId();

	void setSessionId(String sessionId);

	String getUsername();

	void setUsername(String username);

	Date getLastRequest();

	void setLastRequest(Date lastRequest);

	boolean isExpired();

	void setExpired(boolean expired);
}
