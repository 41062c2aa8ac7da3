/*
 * Drives SessionRegistryServiceImpl from standard input until end of input. main splits each line
 * into words and hands them to run, which maps the first word to one registry call and prints
 * results through print. Lines are independent: a failing command is reported and the loop goes on
 * to the next line.
 */
package renlanor.security.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.springframework.security.core.session.SessionInformation;

import renlanor.security.spring.session.service.SessionRegistryServiceImpl;

/**
 * The library's caller: runs the commands read from standard input, one a line, on a
 * SessionRegistryServiceImpl backed by a MapSessionPersister, and prints what comes back.
 */
public class SessionRegistryExample {

	public static void main(String[] args) throws IOException {
		SessionRegistryServiceImpl registry = new SessionRegistryServiceImpl();
		registry.setSessionPersister(new MapSessionPersister());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			// Trimming first keeps leading spaces from producing an empty first word. A blank line
			// still splits to one empty word and reaches the default branch.
			String[] words = line.trim().split("\\s+");
			try {
				run(registry, words);
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println("missing a word: " + line);
			} catch (RuntimeException e) {
				System.out.println("cannot run '" + line + "': " + e);
			}
		}
	}

	private static void run(SessionRegistryServiceImpl registry, String[] words) {
		switch (words[0]) {
			case "register" -> registry.registerNewSession(words[1], words[2]);
			case "get" -> print(registry.getSession(words[1]));
			// Expired sessions are included only when the third word is exactly "all", as in
			// "sessions alice all". A missing or different third word excludes them.
			case "sessions" -> registry.getAllSessions(words[1], words.length > 2 && "all".equals(words[2]))
					.forEach(SessionRegistryExample::print);
			case "users" -> registry.getAllUsernames().forEach(System.out::println);
			case "refresh" -> registry.refreshLastRequest(words[1]);
			// parseBoolean yields true only for "true", ignoring case; any other word turns
			// prevention off.
			case "prevent-refresh" -> registry.setPreventRefreshLastRequest(Boolean.parseBoolean(words[1]));
			case "expire" -> registry.expireSession(words[1]);
			case "expire-session" -> registry.expireSession(registry.getSession(words[1]));
			case "remove" -> registry.removeSession(words[1]);
			default -> System.out.println("unknown command: " + words[0]);
		}
	}

	private static void print(SessionInformation session) {
		if (session == null) {
			System.out.println("no such session");
		} else {
			// Prints the last request as milliseconds since the epoch.
			System.out.println(session.getSessionId() + " " + session.getPrincipal() + " "
					+ session.getLastRequest().getTime() + (session.isExpired() ? " expired" : ""));
		}
	}
}
