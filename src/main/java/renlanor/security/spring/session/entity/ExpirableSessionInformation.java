/*
 * Adapts Spring Security's SessionInformation to the Session contract, so one object can go both
 * to Spring's session handling and to the session persister. Its id and principal are fixed at
 * construction. State only moves forward: the last-request time can only be reset to now, and
 * expiry can only be switched on.
 */
package renlanor.security.spring.session.entity;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.session.SessionInformation;

import renlanor.security.session.entity.Session;
import renlanor.security.session.service.SessionRegistryService;

public class ExpirableSessionInformation extends SessionInformation implements Session {
	
	private static final Logger log = LoggerFactory.getLogger(ExpirableSessionInformation.class);

	/** 
	 * Serial version UID 
	 */
	private static final long serialVersionUID = 5931578189621732172L;
	
	/** SessionRegistryService */
	private SessionRegistryService<SessionInformation> sessionRegistryService;
	
	/**
	 * Passing expired as true expires the object immediately, so a stored session that is already
	 * expired can be rebuilt in that state.
	 */
	public ExpirableSessionInformation(Object principal, String sessionId,	Date lastRequest, boolean expired) {
		super(principal, sessionId, lastRequest);
		if (expired) {
			super.expireNow();
		}
	}
	
	@Override
	public String getUsername() {
		// The principal must be a String; any other principal type makes this cast throw
		// ClassCastException.
		return (String) getPrincipal();
	}
	
	@Override
	public void setSessionId(String sessionId) {
		throw new RuntimeException("setSessionId method is not allowed");
	}
	
	@Override
	public void setUsername(String username) {
		throw new RuntimeException("setUsername method is not allowed");
	}

	/**
	 * Refresh the last request time to now (the given date is ignored)
	 */
	@Override
	public void setLastRequest(Date lastRequest) {
		this.refreshLastRequest();
	}
	
	/**
	 * Expire the session immediately; a false value is ignored
	 */
	@Override
	public void setExpired(boolean expired) {
		if (expired) {
			super.expireNow();
		} else {
			if (log.isDebugEnabled()) {
				log.debug("setExpired method is not allow false value");
			}
		}
	}
	
	public void setSessionRegistryService(SessionRegistryService<SessionInformation> sessionRegistryService) {
		this.sessionRegistryService = sessionRegistryService;
	}
}
