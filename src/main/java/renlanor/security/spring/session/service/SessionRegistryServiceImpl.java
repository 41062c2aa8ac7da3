/*
 * Implements the session registry on top of a SessionPersister, which stores the session records
 * keyed by session id. Reads turn each Session from the persister into a SessionInformation: the
 * object is reused when it already is one, and otherwise its fields are wrapped in an
 * ExpirableSessionInformation. Writes fetch or build a session, change it in memory and then pass
 * it to the persister's create or update, so a change reaches storage only through that final
 * call. setSessionPersister must be called before any other method.
 */
package renlanor.security.spring.session.service;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.session.SessionInformation;

import renlanor.security.session.entity.Session;
import renlanor.security.session.persist.SessionPersister;
import renlanor.security.session.service.SessionRegistryService;
import renlanor.security.spring.session.entity.ExpirableSessionInformation;

public class SessionRegistryServiceImpl implements SessionRegistryService<SessionInformation> {
	
	private static final Logger log = LoggerFactory.getLogger(SessionRegistryServiceImpl.class);
	
	/** SessionPersister */
	private SessionPersister sessionPersister;
	/**
	 * When true, refreshLastRequest returns at once and stored last-request times stay unchanged;
	 * it is false by default.
	 */
	private boolean preventRefreshLastRequest;
	
	public SessionRegistryServiceImpl() {
		this.preventRefreshLastRequest = false;
	}

	public List<SessionInformation> getAllSessions(String username, boolean includeExpiredSessions) {
		List<SessionInformation> sessions = Lists.newArrayList();
		for (Session session : sessionPersister.getAllSessions(username)) {
			// Expired sessions are skipped unless the caller asks for them; with
			// includeExpiredSessions false, a user with two sessions, one of them expired, gets a
			// one-element list.
			if (!includeExpiredSessions && session.isExpired()) {
				continue;
			}
			if (session instanceof SessionInformation) {
				sessions.add((SessionInformation) session);
			} else {
				// A record that is not a SessionInformation is rebuilt with its username as the
				// principal, and its expired flag is kept through the constructor.
				sessions.add(new ExpirableSessionInformation(session.getUsername(), session.getSessionId(), 
						session.getLastRequest(), session.isExpired()));
			}
		}
		return sessions;
	}

	public List<String> getAllUsernames() {
		return sessionPersister.getAllUsernames();
	}

	/**
	 * Registers a new session for the given user.
	 */
	public void registerNewSession(String sessionId, String username) {
		Session session = new ExpirableSessionInformation(username, sessionId, new Date(), false);
		sessionPersister.create(session);
		if (log.isDebugEnabled()) {
			log.debug("Session has been created that is used by '" + username + "'");
		}
	}

	@Override
	public SessionInformation getSession(String sessionId) {
		Session session = sessionPersister.get(sessionId);
		if (session != null) {
			if (session instanceof SessionInformation) {
				return (SessionInformation) session;
			} else {
				return new ExpirableSessionInformation(session.getUsername(), session.getSessionId(), 
						session.getLastRequest(), session.isExpired());
			}
		}
		return null;
	}

	public void removeSession(String sessionId) {
		if (sessionPersister.exists(sessionId)) {
			sessionPersister.delete(sessionId);
			if (log.isDebugEnabled()) {
				log.debug("Removed session for the " + sessionId);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Session for the " + sessionId + " does not exist.");
			}
		}
	}

	public void expireSession(String sessionId) {
		Session session = sessionPersister.get(sessionId);
		if (session != null) {
			if (!session.isExpired()) {
				session.setExpired(true);
			}
			// update runs even when the session was already expired, so the persister is written
			// on every call with an existing id.
			sessionPersister.update(session);
			if (log.isDebugEnabled()) {
				log.debug("Expired session for the " + sessionId);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Session for the " + sessionId + " does not exist.");
			}
		}
	}

	@Override
	public void expireSession(SessionInformation session) {
		if (session != null) {
			if (!session.isExpired()) {
				session.expireNow();
			}
			// The cast requires the argument to implement Session, as ExpirableSessionInformation
			// does; a plain SessionInformation would throw ClassCastException here, after it has
			// already been expired in memory.
			sessionPersister.update((Session) session);
			if (log.isDebugEnabled()) {
				log.debug("Expired session for the " + session.getSessionId());
			}
		}
	}

	public void refreshLastRequest(String sessionId) {
		if (this.isPreventRefreshLastRequest()) return;
		Session session = sessionPersister.get(sessionId);
		if (session != null) {
			session.setLastRequest(new Date());
			sessionPersister.update(session);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Session for the " + sessionId + " does not exist.");
			}
		}
	}
	
	public void setSessionPersister(SessionPersister sessionPersister) {
		this.sessionPersister = sessionPersister;
	}

	public void setPreventRefreshLastRequest(boolean preventRefresh) {
		this.preventRefreshLastRequest = preventRefresh;
	}

	public boolean isPreventRefreshLastRequest() {
		return preventRefreshLastRequest;
	}

}
